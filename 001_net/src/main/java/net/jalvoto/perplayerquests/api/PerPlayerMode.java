package net.jalvoto.perplayerquests.api;

/** Tri-state per-player override. */
public enum PerPlayerMode {
    /**
     * Three states, so a plain boolean cannot carry this override.
     */
    INHERIT,
    FORCE_ON,
    FORCE_OFF
}

/*
 * Marks a quest object as server-global, with a getter and a setter for the flag.
 */
package net.jalvoto.perplayerquests.api;

/** Server-global marker. */
public interface IServerGlobalQuest {
    boolean ppq$isServerGlobal();

    void ppq$setServerGlobal(boolean serverGlobal);
}

package net.jalvoto.perplayerquests.progression;

import dev.ftb.mods.ftbquests.quest.TeamData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2487;
import net.minecraft.class_2499;

/**
 * Store of unique-quest claims: {@code questId -> owner}. Once a quest id has an owner it is
 * owner-only; a quest with no owner can still be claimed.
 *
 * The table is written to and read from NBT through {@link #save}/{@link #load}.
 */
public final class UniqueClaims {
    private UniqueClaims() {}

    /**
     * ConcurrentHashMap so that putIfAbsent in tryClaim is one atomic check-and-set: when players
     * race for an unclaimed quest, only one of them becomes the owner.
     */
    private static final Map<Long, UUID> CLAIMS = new ConcurrentHashMap<>();

    /**
     * Returns null while the quest is unclaimed, and callers treat null as having no owner.
     */
    public static UUID owner(long questId) {
        return CLAIMS.get(questId);
    }

    public static boolean isClaimed(long questId) {
        return CLAIMS.containsKey(questId);
    }

    /**
     * Atomically claims {@code questId} for {@code player} if unclaimed. Returns {@code true}
     * when {@code player} now owns it (either freshly claimed or already owned by them);
     * {@code false} when another player owns it.
     */
    public static boolean tryClaim(long questId, UUID player) {
        // putIfAbsent returns the existing owner, so a repeat claim by the same player returns
        // true and changes nothing.
        UUID prev = CLAIMS.putIfAbsent(questId, player);
        return prev == null || prev.equals(player);
    }

    /**
     * Releases the claim on {@code questId}.
     */
    public static void release(long questId) {
        CLAIMS.remove(questId);
    }

    // --- Visibility helpers ---

    /**
     * {@code true} when {@code questId} is claimed and its owner is the actor resolved from
     * {@code teamData} by {@link PerPlayerActor#resolve}.
     */
    public static boolean isClaimedByActor(TeamData teamData, long questId) {
        UUID actor = PerPlayerActor.resolve(teamData);
        // The actor is checked first, so an unclaimed quest (null owner) never matches.
        return actor != null && actor.equals(owner(questId));
    }

    /**
     * {@code true} when {@code questId} is claimed by anyone other than the actor resolved from
     * {@code teamData}, or when no actor can be resolved for a claimed quest — i.e. the viewer
     * is locked out.
     */
    public static boolean isLockedForActor(TeamData teamData, long questId) {
        UUID owner = owner(questId);
        if (owner == null) return false;
        UUID actor = PerPlayerActor.resolve(teamData);
        return actor == null || !actor.equals(owner);
    }

    // --- Persistence ---

    public static class_2487 save() {
        class_2487 root = new class_2487();
        class_2499 claims = new class_2499();
        CLAIMS.forEach((questId, owner) -> {
            class_2487 e = new class_2487();
            e.method_10544("quest", questId);
            e.method_25927("owner", owner);
            claims.add(e);
        });
        root.method_10566("claims", claims);
        return root;
    }

    public static void load(class_2487 root) {
        // Cleared before the null check, so load(null) leaves an empty table instead of keeping
        // claims from an earlier load.
        CLAIMS.clear();
        if (root == null) return;
        // 10 = compound tag type
        class_2499 claims = root.method_10554("claims", 10);
        for (int i = 0; i < claims.size(); i++) {
            class_2487 e = claims.method_10602(i);
            CLAIMS.put(e.method_10537("quest"), e.method_25926("owner"));
        }
    }

    public static void clearAll() {
        CLAIMS.clear();
    }

    /** Snapshot for building the client sync packet. */
    public static Map<Long, UUID> snapshot() {
        // A copy, so claims or releases made while a packet is being built do not change the
        // packet.
        return new HashMap<>(CLAIMS);
    }
}

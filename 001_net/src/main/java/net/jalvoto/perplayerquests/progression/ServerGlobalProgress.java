package net.jalvoto.perplayerquests.progression;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2487;
import net.minecraft.class_2499;

/**
 * Server-global state: ONE world-shared progress value per server-global task plus started /
 * completed flags per task/quest (all keyed by base id). Saved to and loaded from NBT.
 */
public final class ServerGlobalProgress {
    private ServerGlobalProgress() {}

    // server-global task progress, keyed by base task id
    private static final Map<Long, Long> PROGRESS = new ConcurrentHashMap<>();
    // server-global quest/task started flags (keyed by base id); value = epoch-millis of when the
    // flag was last set.
    private static final Map<Long, Long> STARTED = new ConcurrentHashMap<>();
    // server-global quest/task completed flags (keyed by base id); value = epoch-millis of when the
    // flag was last set.
    private static final Map<Long, Long> COMPLETED = new ConcurrentHashMap<>();

    public static long getProgress(long taskId) {
        // An id with no entry reads as 0 progress.
        return PROGRESS.getOrDefault(taskId, 0L);
    }

    public static void setProgress(long taskId, long value) {
        // Zero or negative removes the entry, so stored values are always positive; for example,
        // setProgress(id, -3) behaves like 0.
        if (value <= 0) {
            PROGRESS.remove(taskId);
        } else {
            PROGRESS.put(taskId, value);
        }
    }

    public static boolean isStarted(long objId) {
        // The flag is the key's presence; the stored timestamp is not read here.
        return STARTED.containsKey(objId);
    }

    public static void setStarted(long objId, boolean started) {
        if (started) {
            // Setting an already-set flag refreshes its timestamp.
            STARTED.put(objId, System.currentTimeMillis());
        } else {
            STARTED.remove(objId);
        }
    }

    public static boolean isCompleted(long objId) {
        return COMPLETED.containsKey(objId);
    }

    public static void setCompleted(long objId, boolean completed) {
        if (completed) {
            COMPLETED.put(objId, System.currentTimeMillis());
        } else {
            COMPLETED.remove(objId);
        }
    }

    /** Clears all server-global data for one id. */
    public static void clear(long objId) {
        PROGRESS.remove(objId);
        STARTED.remove(objId);
        COMPLETED.remove(objId);
    }

    /** Clears all server-global data. */
    public static void clearAll() {
        PROGRESS.clear();
        STARTED.clear();
        COMPLETED.clear();
    }

    /** Copy of every shared progress value. */
    public static Map<Long, Long> snapshotProgress() {
        // Detached copy; changes to it do not touch the live state.
        return new HashMap<>(PROGRESS);
    }

    // ---- persistence -------------------------------------------------------

    public static class_2487 save() {
        class_2487 root = new class_2487();
        root.method_10566("progress", writeMap(PROGRESS));
        root.method_10566("started", writeMap(STARTED));
        root.method_10566("completed", writeMap(COMPLETED));
        return root;
    }

    public static void load(class_2487 root) {
        // Cleared first so loading replaces rather than merges; a null root leaves everything
        // empty.
        clearAll();
        if (root == null) {
            return;
        }
        // 10 = compound tag type
        readMap(root.method_10554("progress", 10), PROGRESS);
        readMap(root.method_10554("started", 10), STARTED);
        readMap(root.method_10554("completed", 10), COMPLETED);
    }

    private static class_2499 writeMap(Map<Long, Long> map) {
        class_2499 list = new class_2499();
        // Each entry is a compound with long fields "id" and "v", for example {id: 42, v: 7}.
        map.forEach((id, v) -> {
            class_2487 e = new class_2487();
            e.method_10544("id", id);
            e.method_10544("v", v);
            list.add(e);
        });
        return list;
    }

    private static void readMap(class_2499 list, Map<Long, Long> map) {
        for (int i = 0; i < list.size(); i++) {
            class_2487 e = list.method_10602(i);
            // If an id appears twice in the list, the later entry wins.
            map.put(e.method_10537("id"), e.method_10537("v"));
        }
    }
}

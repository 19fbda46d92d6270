/*
 * Ignores overlay, so each player gets chat; Minecraft shows overlay messages on the action bar.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Stand-in for Minecraft's PlayerList: the online players. */
public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    /** getPlayer(UUID) */
    public class_3222 method_14602(UUID id) {
        for (class_3222 p : players) {
            if (p.method_5667().equals(id)) return p;
        }
        return null;
    }

    /** getPlayerByName */
    public class_3222 method_14566(String name) {
        for (class_3222 p : players) {
            if (p.method_7334().getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** getPlayers */
    public List<class_3222> method_14571() {
        return players;
    }

    /** broadcastSystemMessage */
    public void method_43514(class_2561 message, boolean overlay) {
        for (class_3222 p : new ArrayList<>(players)) p.method_43496(message);
    }
}

package dev.ftb.mods.ftblibrary.snbt;

import net.minecraft.class_2487;
import net.minecraft.class_2520;

/** Stand-in for FTB Library's SNBTCompoundTag: a CompoundTag whose getCompound keeps the SNBT type. */
public class SNBTCompoundTag extends class_2487 {
    /**
     * The SNBTCompoundTag under the key. A new empty one (not stored) when absent; a plain compound
     * stored there comes back as an unstored SNBTCompoundTag copy of its entries.
     */
    public SNBTCompoundTag getCompound(String key) {
        class_2520 tag = method_10580(key);
        if (tag instanceof SNBTCompoundTag s) return s;
        SNBTCompoundTag copy = new SNBTCompoundTag();
        if (tag instanceof class_2487 c) {
            for (String k : c.method_10541()) copy.method_10566(k, c.method_10580(k));
        }
        return copy;
    }
}

package net.minecraft;

import java.util.ArrayList;

/** Stand-in for Minecraft's ListTag (class_2499): an ordered list of tags. */
public class class_2499 extends ArrayList<class_2520> implements class_2520 {
    /** getCompound(int): an empty compound if out of range or not a compound. */
    public class_2487 method_10602(int index) {
        return index >= 0 && index < size() && get(index) instanceof class_2487 c ? c : new class_2487();
    }
}

// Stands in for Minecraft's KeyBinding and its Category.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    /** The bindings the game delivers presses to. */
    public static final List<class_304> REGISTERED = new ArrayList<>();

    public final String translationKey;
    public final int defaultKey;
    public final class_11900 category;
    private int timesPressed;

    public class_304(String translationKey, int defaultKey, class_11900 category) {
        this.translationKey = translationKey;
        this.defaultKey = defaultKey;
        this.category = category;
    }

    public static void press(int key) {
        // Matches default keys only, unlike Minecraft, where the key the player chose counts.
        for (class_304 binding : REGISTERED) if (binding.defaultKey == key) binding.timesPressed++;
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) { return new class_11900(id); }

        public String translationKey() { return "key.category." + id.namespace() + "." + id.path(); }
    }
}

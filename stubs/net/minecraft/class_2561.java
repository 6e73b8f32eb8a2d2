// Stands in for Minecraft's Text: a translatable message with its arguments and colour.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2561 {
    /** The loaded language: each translation key's English string, gui.done being the game's own. */
    public static final Map<String, String> LANGUAGE = new HashMap<>(Map.of("gui.done", "Done"));

    private final String key;
    private final Object[] args;
    private class_124 formatting;

    private class_2561(String key, Object[] args) { this.key = key; this.args = args; }

    public static class_2561 method_43471(String key) { return new class_2561(key, new Object[0]); }
    public static class_2561 method_43469(String key, Object... args) { return new class_2561(key, args); }

    public class_2561 method_27692(class_124 formatting) {
        this.formatting = formatting;
        return this;
    }

    @Override
    public String toString() {
        // Fills in the translated pattern and appends the colour name, unlike Minecraft's Text,
        // whose toString prints its structure.
        String text = String.format(LANGUAGE.getOrDefault(key, key), args);
        return formatting == null ? text : text + " (" + formatting.colour + ")";
    }
}

// Stands in for Minecraft's ButtonWidget and its Builder.
package net.minecraft;

import java.util.function.Consumer;

public final class class_4185 extends class_339 {
    private final Consumer<class_4185> onPress;

    private class_4185(class_2561 message, Consumer<class_4185> onPress) {
        super(0, 0, 0, 0, message);
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, Consumer<class_4185> onPress) {
        return new class_7840(new class_4185(message, onPress));
    }

    public void press() { onPress.accept(this); }

    public record class_7840(class_4185 button) {
        public class_7840 method_46434(int x, int y, int width, int height) {
            button.setBounds(x, y, width, height);
            return this;
        }

        /**
         * Returns the same button each call; Minecraft's builder constructs a new button on every
         * build.
         */
        public class_4185 method_46431() { return button; }
    }
}

// Stands in for Minecraft's DrawContext: prints what is drawn.
package net.minecraft;

public final class class_332 {
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int colour) {
        System.out.printf("text %s centred at %d,%d colour %08X%n", text, centerX, y, colour);
    }
}

// Stands in for Minecraft's MinecraftClient.
package net.minecraft;

public final class class_310 {
    private static class_310 instance;

    public final class_315 field_1690 = new class_315();
    public class_746 field_1724 = new class_746();
    public class_437 currentScreen;
    private final class_1041 window = new class_1041();
    private final class_327 textRenderer = new class_327();

    public class_310() { instance = this; }

    public static class_310 method_1551() { return instance; }

    public class_1041 method_22683() { return window; }

    /**
     * Null leaves no screen here; Minecraft shows the title screen when no world is loaded.
     */
    public void method_1507(class_437 screen) {
        if (currentScreen != null) currentScreen.method_25432();
        currentScreen = screen;
        // The scaled size of the game's default 854 x 480 window at GUI scale 2.
        if (screen != null) screen.init(this, textRenderer, 427, 240);
    }
}

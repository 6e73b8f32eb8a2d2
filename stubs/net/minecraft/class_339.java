// Stands in for Minecraft's ClickableWidget, the base of sliders and buttons.
package net.minecraft;

/**
 * Keeps only bounds and message; Minecraft's ClickableWidget also draws and handles clicks.
 */
public abstract class class_339 {
    private int x, y, width, height;
    private class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        setBounds(x, y, width, height);
        this.message = message;
    }

    void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void method_25355(class_2561 message) { this.message = message; }

    @Override
    public String toString() { return String.format("%s at %d,%d size %dx%d", message, x, y, width, height); }
}

// Stands in for Minecraft's Screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    public final List<class_339> children = new ArrayList<>();

    protected class_437(class_2561 title) { this.field_22785 = title; }

    public void init(class_310 client, class_327 textRenderer, int width, int height) {
        field_22787 = client;
        field_22793 = textRenderer;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        method_25426();
    }

    protected void method_25426() { }
    public void method_25393() { }
    public void method_25419() { field_22787.method_1507(null); }
    public void method_25432() { }

    public void method_25394(class_332 context, int mouseX, int mouseY, float tickDelta) {
        // Prints the widgets instead of drawing them, and draws no background as Minecraft's
        // Screen does.
        for (class_339 child : children) System.out.println((child instanceof class_357 ? "slider " : "button ") + child);
    }

    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }
}

// Stands in for Minecraft's GameOptions: the gamma option at the game's default.
package net.minecraft;

public final class class_315 {
    private final class_7172<Double> gamma = new class_7172<>(0.5);

    public class_7172<Double> method_42473() { return gamma; }
}

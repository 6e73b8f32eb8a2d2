package net.tellara;

import net.tellara.config.BrightnessConfig;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

/** Registers client-only keys, ticking, and HUD feedback. */
public final class TellaRa implements ClientModInitializer {
    /**
     * Also the namespace of the key category identifier built below.
     */
    public static final String MOD_ID = "tellara";

    private static final int NORMAL_STEP_PERCENT = 10;
    private static final class_304.class_11900 CATEGORY =
        class_304.class_11900.method_74698(class_2960.method_60655(MOD_ID, "main"));

    private static BrightnessConfig config;
    private static class_304 toggleKey;
    private static class_304 increaseKey;
    private static class_304 decreaseKey;

    @Override
    public void onInitializeClient() {
        config = BrightnessConfig.load();

        // Default keys: B, '=' and '-' (GLFW key codes).
        toggleKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.tellara.toggle", 66, CATEGORY));
        increaseKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.tellara.increase", 61, CATEGORY));
        decreaseKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.tellara.decrease", 45, CATEGORY));

        // Keys are polled at the end of every client tick, even with no world loaded; the overlay
        // helpers then only skip the message.
        ClientTickEvents.END_CLIENT_TICK.register(TellaRa::onEndClientTick);
    }

    /** Returns the shared configuration instance, loading it on first use. */
    public static BrightnessConfig getConfig() { return config == null ? config = BrightnessConfig.load() : config; }

    /** Returns whether the brightness override is active. */
    public static boolean isEnabled() { return getConfig().isEnabled(); }

    /** Converts the stored whole-percent value into Minecraft's normalized gamma option. */
    public static double getGammaOverride() { return getConfig().getBrightnessPercent() / 100.0; }

    private static void onEndClientTick(class_310 client) {
        // Looping handles every press reported this tick, so an even number of toggles leaves the
        // state unchanged but still saves each time.
        while (toggleKey.method_1436()) {
            BrightnessConfig current = getConfig();
            // Changing the current level also enables the override; disabling only changes this state.
            current.setEnabled(!current.isEnabled());
            current.save();
            showToggleOverlay(client);
        }

        while (increaseKey.method_1436()) adjustBrightness(client, getStep(client));
        while (decreaseKey.method_1436()) adjustBrightness(client, -getStep(client));
    }

    /**
     * Any adjustment enables the override and saves, even when the clamp leaves the level
     * unchanged, e.g. +10 at 1200% stays 1200%.
     */
    private static void adjustBrightness(class_310 client, int amount) {
        BrightnessConfig current = getConfig();
        // BrightnessConfig clamps every caller to the complete 0–1200% domain.
        current.setBrightnessPercent(current.getBrightnessPercent() + amount);
        current.setEnabled(true);
        current.save();

        // Without a player the level is still changed and saved; only the action-bar message is
        // skipped.
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43469(
                "overlay.tellara.level", current.getBrightnessPercent()
            ).method_27692(class_124.field_1060), true);
        }
    }

    /**
     * Resulting steps: plain 10, Shift 50, Ctrl 2, Shift and Ctrl together 50 / 5 = 10.
     */
    private static int getStep(class_310 client) {
        // GLFW key codes: 340/344 are left/right Shift, 341/345 are left/right Control.
        boolean shift = class_3675.method_15987(client.method_22683(), 340)
            || class_3675.method_15987(client.method_22683(), 344);
        boolean control = class_3675.method_15987(client.method_22683(), 341)
            || class_3675.method_15987(client.method_22683(), 345);
        // Math.max below keeps the step at least 1, so Ctrl can never produce a zero step.
        int step = NORMAL_STEP_PERCENT;

        if (shift) step *= 5;      // Shift is a coarse 50% adjustment.
        if (control) step = Math.max(1, step / 5);   // Ctrl gives a deliberate 2% fine trim.
        return step;
    }

    /**
     * Toggling without a player still saves; only the feedback is dropped.
     */
    private static void showToggleOverlay(class_310 client) {
        if (client.field_1724 == null) return;
        boolean enabled = getConfig().isEnabled();
        client.field_1724.method_7353(
            class_2561.method_43471(enabled ? "overlay.tellara.enabled" : "overlay.tellara.disabled")
                .method_27692(enabled ? class_124.field_1060 : class_124.field_1061),
            true
        );
    }
}

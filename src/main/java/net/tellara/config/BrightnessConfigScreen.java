/*
 * Presents a settings screen with a brightness slider, an enable toggle and a Done button. Every
 * control edits the shared instance returned by TellaRa.getConfig(), so key handling sees each
 * change at once. Each edit starts a ten-call countdown in method_25393, and the config is saved
 * when the countdown ends. method_25419 and method_25432 both save any pending change immediately.
 */
package net.tellara.config;

import net.tellara.TellaRa;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Simple Mod Menu screen backed by BrightnessConfig. */
public final class BrightnessConfigScreen extends class_437 {
    private static final int CONTROL_WIDTH = 240;
    // Delay disk I/O briefly while the value is still changing; closing saves it immediately.
    private static final int SAVE_DELAY_TICKS = 10;

    private final class_437 parent;
    private final BrightnessConfig config;
    private class_4185 toggleButton;
    /**
     * A value of -1 means nothing is pending; a positive value is the number of countdown calls
     * left before saving.
     */
    private int saveCountdown = -1;

    public BrightnessConfigScreen(class_437 parent) {
        super(class_2561.method_43471("config.tellara.title"));
        this.parent = parent;
        this.config = TellaRa.getConfig();
    }

    @Override
    protected void method_25426() {
        // The controls are centred horizontally. top is kept at 72 or more so the controls stay
        // below the title at y 32 and the description at y 52.
        int left = (this.field_22789 - CONTROL_WIDTH) / 2;
        int top = Math.max(72, this.field_22790 / 2 - 42);

        this.method_37063(new BrightnessSlider(left, top, CONTROL_WIDTH, 20));
        toggleButton = this.method_37063(class_4185
            .method_46430(toggleText(), button -> {
                config.setEnabled(!config.isEnabled());
                button.method_25355(toggleText());
                // Every edit restarts the full delay, so rapid toggling leads to a single write.
                markDirty();
            })
            .method_46434(left, top + 28, CONTROL_WIDTH, 20)
            .method_46431());
        this.method_37063(class_4185
            .method_46430(class_2561.method_43471("gui.done"), button -> this.method_25419())
            .method_46434((this.field_22789 - 120) / 2, top + 64, 120, 20)
            .method_46431());
    }

    @Override
    public void method_25393() {
        // The countdown only moves while an edit is pending. After ten calls with no further edits
        // it reaches 0 and saves.
        if (saveCountdown > 0 && --saveCountdown == 0) {
            saveChanges();
        }
    }

    @Override
    public void method_25419() {
        saveChanges();
        // The parent screen given to the constructor is handed back through method_1507.
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    @Override
    public void method_25432() {
        // Save pending changes when the screen is removed, not only via Done.
        saveChanges();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float tickDelta) {
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 32, 0xFFFFFFFF);
        context.method_27534(
            this.field_22793,
            class_2561.method_43471("config.tellara.description"),
            this.field_22789 / 2,
            52,
            0xFFA0A0A0
        );
        super.method_25394(context, mouseX, mouseY, tickDelta);
    }

    private class_2561 toggleText() {
        return class_2561.method_43471(
            config.isEnabled() ? "config.tellara.enabled" : "config.tellara.disabled"
        ).method_27692(config.isEnabled() ? class_124.field_1060 : class_124.field_1061);
    }

    private void markDirty() { saveCountdown = SAVE_DELAY_TICKS; }

    private void saveChanges() {
        // This writes only when an edit is pending, so repeated close paths cause at most one
        // write.
        if (saveCountdown >= 0) {
            config.save();
            saveCountdown = -1;
        }
    }

    /**
     * The slider's internal value is a fraction of 1200 percent, so a level of 600 starts it at
     * 0.5.
     */
    private final class BrightnessSlider extends class_357 {
        private BrightnessSlider(int x, int y, int width, int height) {
            super(x, y, width, height,
                sliderText(config.getBrightnessPercent()),
                config.getBrightnessPercent() / (double) BrightnessConfig.MAX_BRIGHTNESS_PERCENT);
        }

        @Override
        protected void method_25346() {
            method_25355(sliderText(percentFromValue()));
        }

        @Override
        protected void method_25344() {
            config.setBrightnessPercent(percentFromValue());
            // Each slider change updates the shared config in memory at once, but the disk write
            // is deferred.
            markDirty();
        }

        private int percentFromValue() {
            // Rounding maps the fraction back to whole percents. For example, 0.25 gives 300.
            return (int) Math.round(field_22753 * BrightnessConfig.MAX_BRIGHTNESS_PERCENT);
        }
    }

    private static class_2561 sliderText(int brightnessPercent) {
        return class_2561.method_43469("config.tellara.brightness", brightnessPercent);
    }
}

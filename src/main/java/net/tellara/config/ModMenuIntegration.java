package net.tellara.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/** Provides Brightness Plus' settings screen to Mod Menu. */
public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The constructor reference takes the screen handed in by Mod Menu as the parent returned
        // to on close.
        return BrightnessConfigScreen::new;
    }
}

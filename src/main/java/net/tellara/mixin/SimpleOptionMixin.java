/*
 * Hooks the head of every SimpleOption value read; setting the return value cancels the read, so
 * the stored value is skipped.
 */
package net.tellara.mixin;

import net.tellara.TellaRa;
import net.minecraft.class_310;
import net.minecraft.class_7172;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Applies the brightness override: the gamma option reads as the override while it is enabled. */
@Mixin(class_7172.class)
public abstract class SimpleOptionMixin {
    @Inject(method = "method_41753", at = @At("HEAD"), cancellable = true)
    private void tellara$overrideGamma(CallbackInfoReturnable<Object> info) {
        // isEnabled goes first, so the client is looked up only while the override is on;
        // comparing by identity leaves every other option's reads alone.
        if (TellaRa.isEnabled() && (Object) this == class_310.method_1551().field_1690.method_42473()) {
            info.setReturnValue(TellaRa.getGammaOverride());
        }
    }
}

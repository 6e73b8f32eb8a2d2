// Stands in for Minecraft's ClientPlayerEntity: prints each message sent to the player.
package net.minecraft;

public final class class_746 {
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println((overlay ? "[action bar] " : "[chat] ") + message);
    }
}

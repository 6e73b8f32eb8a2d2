// Stands in for Minecraft's Window: knows which keys are held.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_1041 {
    public final Set<Integer> heldKeys = new HashSet<>();
}

// Stand-in for Minecraft's InteractionHand (part of the stand-in game in stubs/, not Mojang's code).
package net.minecraft.world;

/**
 * Minecraft also has OFF_HAND.
 */
public enum InteractionHand {
    MAIN_HAND
}

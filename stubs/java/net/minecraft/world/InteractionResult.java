// Stand-in for Minecraft's InteractionResult (part of the stand-in game in stubs/, not Mojang's code).
package net.minecraft.world;

/**
 * Minecraft also has CONSUME, PASS and FAIL.
 */
public enum InteractionResult {
    SUCCESS
}

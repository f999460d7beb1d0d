// Stand-in for Minecraft's Direction (part of the stand-in game in stubs/, not Mojang's code).
package net.minecraft.core;

/**
 * Only two of Minecraft's six directions.
 */
public enum Direction {
    DOWN,
    UP
}

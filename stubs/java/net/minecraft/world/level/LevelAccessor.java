// Stand-in for Minecraft's LevelAccessor (part of the stand-in game in stubs/, not Mojang's code).
package net.minecraft.world.level;

public interface LevelAccessor {
}

// Stand-in for Minecraft's MinecraftServer (part of the stand-in game in stubs/, not Mojang's code): one level, one player.
package net.minecraft.server;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private static MinecraftServer current;
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    public final Level level = new Level(this);
    public ServerPlayer player;

    public MinecraftServer() {
        current = this;
    }

    public static MinecraftServer current() {
        return current;
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }
}

// Stand-in for Minecraft's ServerPlayer (part of the stand-in game in stubs/, not Mojang's code). What it is shown is printed.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    private PlayerAdvancements advancements = new PlayerAdvancements();
    public int permissionLevel;

    public ServerPlayer(MinecraftServer server, String name) {
        super(server.level, name);
        this.f_8924_ = server;
    }

    /** The same player after it died and respawned: a new entity with the old one's name, UUID and advancements. */
    public ServerPlayer(MinecraftServer server, ServerPlayer old) {
        this(server, old.m_6302_());
        this.uuid = old.uuid;
        this.advancements = old.advancements;
        this.permissionLevel = old.permissionLevel;
    }

    public PlayerAdvancements m_8960_() {
        return advancements;
    }

    public void m_213846_(Component message) {
        System.out.println("[Chat] " + message.getString());
    }

    public void m_5661_(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[Action bar] " : "[Chat] ") + message.getString());
    }
}

// Stand-in for Minecraft's CommandSourceStack (part of the stand-in game in stubs/, not Mojang's code).
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(Entity entity, int permissionLevel) {
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public Entity m_81373_() {
        return entity;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /**
     * broadcastToOps is ignored here, while Minecraft also relays the message to operators when it
     * is true.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        if (entity instanceof ServerPlayer player) {
            player.m_213846_(message.get());
        } else {
            System.out.println("[Server] " + message.get().getString());
        }
    }
}

/*
 * Defines the empty client-to-server toggle message: encode writes nothing, decode builds a fresh
 * instance, and handle passes the sending player to ReinforcementServerState.handleToggleRequest.
 */
package fr.fennonix.jjkaccurate;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client to server: the player asks to toggle Reinforcement. It carries no data. */
public final class ReinforcementTogglePacket {
    public static void encode(ReinforcementTogglePacket packet, FriendlyByteBuf buffer) {
    }

    public static ReinforcementTogglePacket decode(FriendlyByteBuf buffer) {
        return new ReinforcementTogglePacket();
    }

    public static void handle(ReinforcementTogglePacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        // enqueueWork defers the state change to the main server thread instead of running it on
        // the network thread.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // With no sender player, nothing is toggled.
            if (player != null) {
                ReinforcementServerState.handleToggleRequest(player);
            }
        });
        // Marks the packet handled now, although the queued work runs later.
        ctx.setPacketHandled(true);
    }
}

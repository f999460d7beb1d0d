/*
 * On the client, at the end of each client tick, sends one ReinforcementTogglePacket to the server
 * for each time m_90859_ on the Reinforcement key mapping returns true.
 */
package fr.fennonix.jjkaccurate;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkaccurate", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ReinforcementKeyHandler {
    private ReinforcementKeyHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in a START and an END phase, so without this check the key would be
        // polled twice per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Each press asks the server to toggle Reinforcement.
        while (ReinforcementKeybinds.REINFORCEMENT.m_90859_()) {
            ReinforcementNetwork.CHANNEL.sendToServer(new ReinforcementTogglePacket());
        }
    }
}

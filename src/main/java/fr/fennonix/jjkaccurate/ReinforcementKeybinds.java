/*
 * Registers a single client-side key mapping for toggling Reinforcement on the mod event bus,
 * under its own controls category.
 */
package fr.fennonix.jjkaccurate;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkaccurate", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ReinforcementKeybinds {
    public static final KeyMapping REINFORCEMENT = new KeyMapping(
            "key.jjkaccurate.reinforcement_toggle", -1, "key.categories.jjkaccurate");

    private ReinforcementKeybinds() {
    }

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        // Unbound by default, but available in Options > Controls.
        event.register(REINFORCEMENT);
    }
}

/*
 * On each server player's end-of-tick, while ReinforcementServerState reports the player active,
 * reapplies a short f_19600_ effect two levels above the level recorded when reinforcement began;
 * the record is dropped once the player is inactive, so the next activation records afresh.
 */
package fr.fennonix.jjkaccurate;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkaccurate")
public final class ReinforcementStrengthEffect {
    /**
     * Weak keys let a player object that is no longer referenced elsewhere drop out of the map.
     */
    private static final Map<ServerPlayer, Integer> BASE = new WeakHashMap<>();

    private ReinforcementStrengthEffect() {}

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        if (!ReinforcementServerState.isActive(player)) {
            BASE.remove(player);
            return;
        }
        // Niveau de Force d'origine, -1 si le joueur n'en avait pas
        Integer base = BASE.get(player);
        // Read only on the first active tick; later ticks would see the boosted effect and add two
        // again.
        if (base == null) {
            MobEffectInstance existing = player.m_21124_(MobEffects.f_19600_);
            base = existing == null ? -1 : existing.m_19564_();
            BASE.put(player, base);
        }
        // Example: base -1 gives 1, base 0 gives 2.
        int boosted = base + 2;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 10, boosted, false, false));
    }
}

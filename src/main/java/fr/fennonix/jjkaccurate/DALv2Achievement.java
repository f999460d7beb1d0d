/*
 * Awards every remaining criterion of the LV2 advancement to a server player, calling the game
 * methods directly rather than through reflection. It logs and returns early if the argument is
 * not a server player, the server field is null, the advancement id does not resolve, or the
 * advancement is already complete. Otherwise it logs how many award calls returned true.
 */
package fr.fennonix.jjkaccurate;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public final class DALv2Achievement {
    private DALv2Achievement() {}

    public static void grant(Object user) {
        try {
            if (!(user instanceof ServerPlayer player)) {
                System.err.println("[JJK Accurate][DA LV2 ADV] player is not ServerPlayer");
                return;
            }

            if (player.f_8924_ == null) {
                System.err.println("[JJK Accurate][DA LV2 ADV] server is null");
                return;
            }

            ResourceLocation id = new ResourceLocation("jjkaccurate:domain_amplification_lv2");
            Advancement advancement = player.f_8924_.m_129889_().m_136041_(id);

            if (advancement == null) {
                System.err.println("[JJK Accurate][DA LV2 ADV] advancement resource NOT FOUND");
                return;
            }

            PlayerAdvancements advancements = player.m_8960_();
            AdvancementProgress progress = advancements.m_135996_(advancement);

            if (progress.m_8193_()) {
                System.out.println("[JJK Accurate][DA LV2 ADV] already granted");
                return;
            }

            int granted = 0;
            // Only remaining criteria are visited, so ones already earned are skipped. The granted
            // count includes only awards that returned true.
            for (String criterion : progress.m_8219_()) {
                if (advancements.m_135988_(advancement, criterion)) granted++;
            }

            System.out.println("[JJK Accurate][DA LV2 ADV] GRANTED criteria=" + granted);
        } catch (Throwable e) {
            System.err.println("[JJK Accurate][DA LV2 ADV] ERROR: " + e);
            e.printStackTrace();
        }
    }
}

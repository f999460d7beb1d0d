// Stand-in for JujutsuCraft's Domain Amplification mastery item (part of the stand-in game in stubs/, not the JujutsuCraft
// mod's code). It calls the stand-in Mixin runtime where Mixin would weave the handlers that target it.
package net.mcreator.jujutsucraft.item;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class ItemMasterDomainAmplificationItem extends Item {
    private static final String METHOD = "m_7203_(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/player/Player;"
            + "Lnet/minecraft/world/InteractionHand;)Lnet/minecraft/world/InteractionResultHolder;";

    /** Using the item grants the Domain Amplification mastery and uses one item. */
    @Override
    @SuppressWarnings("unchecked")
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        CallbackInfo ci = Mixins.inject(ItemMasterDomainAmplificationItem.class, METHOD, "HEAD", true, level, player, hand);
        if (ci != null) return ((CallbackInfoReturnable<InteractionResultHolder<ItemStack>>) ci).getReturnValue();
        ItemStack stack = player.m_21120_(hand);
        if (player instanceof ServerPlayer serverPlayer) {
            Advancement mastery = serverPlayer.f_8924_.m_129889_()
                    .m_136041_(new ResourceLocation("jujutsucraft:mastery_domain_amplification"));
            for (String criterion : serverPlayer.m_8960_().m_135996_(mastery).m_8219_()) {
                serverPlayer.m_8960_().m_135988_(mastery, criterion);
            }
        }
        stack.m_41774_(1);
        return new InteractionResultHolder<>(InteractionResult.SUCCESS, stack);
    }
}

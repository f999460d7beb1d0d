package fr.fennonix.jjkaccurate.mixin;

import fr.fennonix.jjkaccurate.DALv2Achievement;
import fr.fennonix.jjkaccurate.DASecondMasteryHook;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Level-II (Second Mastery) branch of the Domain Amplification Mastery item.
 *
 * <p>The hook's result is used only when {@link DASecondMasteryHook#tryHandle}
 * handles the use; otherwise the return value is left untouched.
 */
@Mixin(targets = "net.mcreator.jujutsucraft.item.ItemMasterDomainAmplificationItem", remap = false)
public abstract class DomainAmplificationMasteryItemMixin {

    /**
     * With remap false this exact method name is matched as written.
     */
    @Inject(method = "m_7203_", at = @At("HEAD"), cancellable = true, remap = false)
    private void jjka$secondMastery(Level level, Player player, InteractionHand hand,
                                     CallbackInfoReturnable<InteractionResultHolder<ItemStack>> cir) {
        Object result = DASecondMasteryHook.tryHandle(level, player, hand);
        // A null result means unhandled, and the item's own use logic runs normally.
        if (result != null) {
            // Second mastery handled: grant the achievement and return the hook's result.
            DALv2Achievement.grant(player);
            // Setting the return value on a cancellable injection also ends the original method
            // here.
            cir.setReturnValue((InteractionResultHolder) result);
        }
    }
}

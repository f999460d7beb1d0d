package fr.fennonix.jjkaccurate.mixin;

import fr.fennonix.jjkaccurate.CooldownDisplay;
import fr.fennonix.jjkaccurate.DA1Cooldown;
import fr.fennonix.jjkaccurate.DALevelManager;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Layers the DA cooldown machinery on the key-press procedure.
 *
 * <ul>
 *   <li>{@code jjkaccurate$cooldown} — if a cooldown is active, cancel the
 *       procedure and show the cooldown.</li>
 *   <li>{@code jjkaccurate$armAfterDisable} — while at level I, arm the
 *       cooldown.</li>
 * </ul>
 */
@Mixin(targets = "net.mcreator.jujutsucraft.procedures.KeyDomainAmplificationOnKeyPressedProcedure", remap = false)
public abstract class DomainAmplificationKeyMixin {
    /**
     * Descriptor of the static execute(Entity) method returning void, shared by both injections so
     * they always target the same method.
     */
    private static final String TARGET = "execute(Lnet/minecraft/world/entity/Entity;)V";

    @Inject(method = TARGET, at = @At("HEAD"), cancellable = true, remap = false)
    private static void jjkaccurate$cooldown(Entity entity, CallbackInfo ci) {
        // Level I: blocked while the level I cooldown is running.
        if (DALevelManager.getLevel(entity) == 1 && DA1Cooldown.shouldBlock(entity)) {
            // Cancelling at HEAD skips the whole procedure, so the RETURN injection below does not
            // run and the cooldown is not re-armed.
            ci.cancel();
            CooldownDisplay.tryShow(entity);
            // Returning here keeps shouldCancelKey from also being consulted and the display from
            // being shown twice.
            return;
        }

        // Other levels: the level manager decides whether the key press is cancelled.
        if (DALevelManager.shouldCancelKey(entity)) {
            ci.cancel();
            CooldownDisplay.tryShow(entity);
        }
    }

    @Inject(method = TARGET, at = @At("RETURN"), remap = false)
    private static void jjkaccurate$armAfterDisable(Entity entity, CallbackInfo ci) {
        // The level is read again after the procedure ran, so the arming uses the level as it is
        // at return.
        if (DALevelManager.getLevel(entity) == 1) {
            DA1Cooldown.arm(entity);
        }
    }
}

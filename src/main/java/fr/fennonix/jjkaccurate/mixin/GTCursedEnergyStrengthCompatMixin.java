/*
 * While a player's reinforcement is active, the execute method of Cxp3Procedure sees the f_19600_
 * level as two lower than it is. The HEAD injection stores the call's entity in a thread-local.
 * The two redirects adjust the presence check and the amplifier read. The RETURN injection then
 * clears the stored entity.
 */
package fr.fennonix.jjkaccurate.mixin;

import fr.fennonix.jjkaccurate.ReinforcementServerState;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Compatibilité avec GT Jujutsu Kaisen.
 *
 * <p>
 * JJK Accurate ajoute +2 Force au-dessus du niveau actuel.
 * Tant que le renforcement est actif, la procédure GT voit le niveau
 * de Force d'avant cet ajout de +2.
 * </p>
 */
@Mixin(targets = "net.mcreator.jujutsukaisengt.procedures.Cxp3Procedure",
       remap = false)
public abstract class GTCursedEnergyStrengthCompatMixin {
    private static final String TARGET =
            "execute(Lnet/minecraftforge/eventbus/api/Event;"
                    + "Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V";

    /**
     * The amplifier redirect receives only the instance and not its owner, so the owner of the
     * call in progress on this thread is kept here.
     */
    private static final ThreadLocal<Entity> JJKA_ENTITY = new ThreadLocal<>();

    @Inject(method = TARGET, at = @At("HEAD"), remap = false)
    private static void jjka$captureEntity(
            Event event,
            LevelAccessor world,
            double x,
            double y,
            double z,
            Entity entity,
            CallbackInfo ci
    ) {
        JJKA_ENTITY.set(entity);
    }

    @Inject(method = TARGET, at = @At("RETURN"), remap = false)
    private static void jjka$clearEntity(
            Event event,
            LevelAccessor world,
            double x,
            double y,
            double z,
            Entity entity,
            CallbackInfo ci
    ) {
        // Removed on return so the thread does not keep the entity referenced after the call.
        JJKA_ENTITY.remove();
    }

    @Redirect(
            method = TARGET,
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;"
                            + "m_21023_(Lnet/minecraft/world/effect/MobEffect;)Z"
            ),
            remap = false
    )
    private static boolean jjka$gtCeSeesPreRoStrengthPresence(LivingEntity entity, MobEffect effect) {
        // Only f_19600_ on an active player is adjusted; any other effect or entity gets the
        // normal check.
        if (effect == MobEffects.f_19600_
                && entity instanceof Player player
                && ReinforcementServerState.isActive(player)) {
            MobEffectInstance instance = entity.m_21124_(effect);
            // Present only if the level minus two is still at least zero: level 2 (boost over 0)
            // counts as present, and level 1 (boost over base -1) counts as absent.
            return instance != null && instance.m_19564_() - 2 >= 0;
        }
        return entity.m_21023_(effect);
    }

    @Redirect(
            method = TARGET,
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/effect/MobEffectInstance;m_19564_()I"
            ),
            remap = false
    )
    private static int jjka$gtCeSeesPreRoStrengthAmplifier(MobEffectInstance instance) {
        // Subtracts two from every m_19564_ call in the procedure while the captured player is
        // active, whatever effect the instance holds; for example, 3 becomes 1.
        Entity entity = JJKA_ENTITY.get();
        if (entity instanceof Player player
                && ReinforcementServerState.isActive(player)) {
            return instance.m_19564_() - 2;
        }

        return instance.m_19564_();
    }
}

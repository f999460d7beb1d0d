// Stand-in for JujutsuCraft V's ReturnEnergyColor3Procedure (part of the stand-in game in stubs/, not the JujutsuCraft V mod's code).
// The particle of the player's cursed energy: colours 28 to 30 have a particle of their own, the rest the plain one.
package net.mcreator.jujutsucraftv.procedures;

import net.mcreator.jujutsucraftv.network.JujutsucraftvModVariables;
import net.minecraft.world.entity.Entity;

public class ReturnEnergyColor3Procedure {
    private static final String[] OWN_PARTICLES = {"particle_thunder_blue", "particle_deep_green", "particle_blood_red"};

    public static String execute(Entity entity) {
        int color = (int) entity.getCapability(JujutsucraftvModVariables.PLAYER_VARIABLES_CAPABILITY)
                .orElse(new JujutsucraftvModVariables.PlayerVariables()).PlayerParticleColor;
        return "jujutsucraftv:" + (color >= 28 && color < 28 + OWN_PARTICLES.length ? OWN_PARTICLES[color - 28] : "particle_curse_power");
    }
}

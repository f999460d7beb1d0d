// Stand-in for JujutsuCraft V's player variables (part of the stand-in game in stubs/, not the JujutsuCraft V mod's code).
package net.mcreator.jujutsucraftv.network;

import net.minecraftforge.common.capabilities.Capability;

public class JujutsucraftvModVariables {
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>(PlayerVariables::new);

    public static class PlayerVariables {
        public double PlayerParticleColor;
    }
}

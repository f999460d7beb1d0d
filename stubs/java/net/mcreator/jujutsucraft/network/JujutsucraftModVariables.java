// Stand-in for JujutsuCraft's player variables (part of the stand-in game in stubs/, not the JujutsuCraft mod's code).
package net.mcreator.jujutsucraft.network;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.capabilities.Capability;

public class JujutsucraftModVariables {
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>(PlayerVariables::new);

    public static class PlayerVariables {
        public double PlayerLevel;
        public double PlayerCursePower;
        public double PlayerCursePowerChange;
        public double PlayerCurseTechnique;
        public boolean FlagSixEyes;

        /** Sends the variables to the player's client; client and server share these objects here. */
        public void syncPlayerVariables(Entity entity) {
        }
    }
}

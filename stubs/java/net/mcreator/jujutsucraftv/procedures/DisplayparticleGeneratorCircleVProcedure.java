// Stand-in for JujutsuCraft V's DisplayparticleGeneratorCircleVProcedure (part of the stand-in game in stubs/, not the JujutsuCraft V
// mod's code). Nothing is rendered: each circle is recorded so that the console's status can show it.
package net.mcreator.jujutsucraftv.procedures;

import net.minecraft.world.level.LevelAccessor;

public class DisplayparticleGeneratorCircleVProcedure {
    public static int circles;
    public static String lastCircle = "none";

    public static void execute(LevelAccessor world, double amount, double speed, double radius, double radiusEnd,
                               double spread, double x, double xEnd, double y, double yEnd, double offset,
                               double z, double zEnd, String particle) {
        circles++;
        lastCircle = (int) amount + " x " + particle + " around " + x + ", " + y + " to " + yEnd + ", " + z;
    }
}

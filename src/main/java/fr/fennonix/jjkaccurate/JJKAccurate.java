/*
 * Mod entry class for id jjkaccurate; its constructor runs init on two runtimes at load.
 */
package fr.fennonix.jjkaccurate;

import net.minecraftforge.fml.common.Mod;

@Mod("jjkaccurate")
public final class JJKAccurate {
   public static final String MODID = "jjkaccurate";

   public JJKAccurate() {
      DAStateCooldownRuntime.init();
      DALevel2Runtime.init();
   }
}

/*
 * Reports whether a player has the jujutsucraft DOMAIN_AMPLIFICATION effect. The effect object and
 * the matching check method are resolved by reflection once and kept in volatile static fields for
 * later calls. Any failure is printed once to standard error and reported as not active.
 */
package fr.fennonix.jjkaccurate;

import java.lang.reflect.Method;

public final class DomainAmplificationStateCompat {
   private static volatile Object effect;
   private static volatile Method hasEffect;
   private static volatile boolean warned;

   private DomainAmplificationStateCompat() {
   }

   public static boolean isActive(Object player) {
      if (player == null) {
         return false;
      } else {
         try {
            Object instance = effect;
            if (instance == null) {
               Object holder = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects").getField("DOMAIN_AMPLIFICATION").get(null);
               instance = holder.getClass().getMethod("get").invoke(holder);
               effect = instance;
            }

            Method method = hasEffect;
            if (method == null) {
               // The candidate must take a parameter whose type is named MobEffect. When none is
               // found nothing is cached, so the search repeats on every call and the answer is
               // false.
               for(Method candidate : player.getClass().getMethods()) {
                  if ((candidate.getName().equals("m_21023_") || candidate.getName().equals("hasEffect")) && candidate.getParameterCount() == 1 && candidate.getParameterTypes()[0].getName().equals("net.minecraft.world.effect.MobEffect")) {
                     method = candidate;
                     hasEffect = candidate;
                     break;
                  }
               }
            }

            return method != null && Boolean.TRUE.equals(method.invoke(player, instance));
         } catch (Throwable e) {
            if (!warned) {
               warned = true;
               System.err.println("[JJK Accurate][DA GLOW] direct state read failed: " + e);
            }

            return false;
         }
      }
   }
}

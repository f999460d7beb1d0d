/*
 * Chooses the ChatFormatting colour name for a player's glow team. It first reads a numeric colour
 * id from the player's capability data and maps it through a fixed table. If that yields nothing,
 * it asks a mod procedure for a particle name and matches keywords in it, and failing that it
 * returns AQUA. Each lookup swallows its own exceptions and returns null, so the result is always
 * a colour name.
 */
package fr.fennonix.jjkaccurate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

public final class JJKACurseColorResolver {
   private JJKACurseColorResolver() {}

   public static String desiredColor(Object player) {
      Integer id = readColorId(player);
      if (id != null) {
         return mapId(id);
      } else {
         String colorName = mapParticle(resolveParticle(player));
         // AQUA is the last fallback when no particle keyword matched.
         return colorName != null ? colorName : "AQUA";
      }
   }

   /**
    * Ids 1 to 27 map to colour names, several sharing one; readColorId already rejects other ids,
    * and the default AQUA covers anything else.
    */
   private static String mapId(int id) {
      switch(id) {
         case 1:
            return "AQUA";
         case 2:
            return "GOLD";
         case 3:
            return "LIGHT_PURPLE";
         case 4:
            return "GREEN";
         case 5:
            return "DARK_PURPLE";
         case 6:
            return "YELLOW";
         case 7:
            return "RED";
         case 8:
            return "DARK_BLUE";
         case 9:
            return "DARK_GREEN";
         case 10:
            return "BLACK";
         case 11:
            return "WHITE";
         case 12:
            return "LIGHT_PURPLE";
         case 13:
            return "RED";
         case 14:
            return "LIGHT_PURPLE";
         case 15:
            return "AQUA";
         case 16:
            return "DARK_PURPLE";
         case 17:
            return "DARK_BLUE";
         case 18:
            return "AQUA";
         case 19:
            return "WHITE";
         case 20:
            return "GOLD";
         case 21:
            return "RED";
         case 22:
            return "DARK_GRAY";
         case 23:
            return "LIGHT_PURPLE";
         case 24:
            return "WHITE";
         case 25:
            return "WHITE";
         case 26:
            return "YELLOW";
         case 27:
            return "LIGHT_PURPLE";
         default:
            return "AQUA";
      }
   }

   /**
    * Checks run in order and the first match wins, so specific phrases beat the broad words below
    * them: thunder_red gives RED, not the LIGHT_PURPLE a bare red would give, and deep_blue gives
    * DARK_BLUE instead of AQUA. Returns null for null, empty or unmatched names.
    */
   private static String mapParticle(String particle) {
      if (particle != null && !particle.isEmpty()) {
         String p = particle.toLowerCase(Locale.ROOT);
         // orange_to_purple is tested before orange and purple, so it gives LIGHT_PURPLE.
         if (p.contains("orange_to_purple") || p.contains("rainbow") || p.contains("enchant") || p.contains("flower")) {
            return "LIGHT_PURPLE";
         } else if (p.contains("deep_blue") || p.contains("thunder_blue")) {
            return "DARK_BLUE";
         } else if (p.contains("deep_green")) {
            return "DARK_GREEN";
         } else if (p.contains("deep_red") || p.contains("blood_red") || p.contains("thunder_red")) {
            return "RED";
         } else if (p.contains("black")) {
            return "BLACK";
         } else if (p.contains("white") || p.contains("end_rod") || p.contains("rice") || p.contains("ice")) {
            return "WHITE";
         } else if (p.contains("yellow") || p.contains("light_medium")) {
            return "YELLOW";
         } else if (p.contains("orange") || p.contains("magma")) {
            return "GOLD";
         } else if (p.contains("purple") || p.contains("zawazawa")) {
            return "DARK_PURPLE";
         } else if (p.contains("green")) {
            return "GREEN";
         } else if (p.contains("red")) {
            return "LIGHT_PURPLE";
         } else {
            return p.contains("blue") || p.contains("water") || p.contains("soul") ? "AQUA" : null;
         }
      } else {
         return null;
      }
   }

   /**
    * Calls a static execute method on the procedure class that takes a parameter accepting the
    * player and returns String; any failure or non-String result gives null.
    */
   private static String resolveParticle(Object player) {
      if (player == null) {
         return null;
      } else {
         try {
            Class<?> procedure = Class.forName("net.mcreator.jujutsucraftv.procedures.ReturnEnergyColor3Procedure");

            for(Method method : procedure.getMethods()) {
               if (method.getName().equals("execute")
                  && method.getParameterCount() == 1
                  && method.getReturnType() == String.class
                  && method.getParameterTypes()[0].isInstance(player)) {
                  Object result = method.invoke(null, player);
                  return result instanceof String ? (String)result : null;
               }
            }

            return null;
         } catch (Throwable error) {
            return null;
         }
      }
   }

   /**
    * Reads PlayerParticleColor from the player's capability data, rounds it to the nearest int and
    * accepts it only in 1 to 27; e.g. 3.6 rounds to 4, while 0 or 28 yields null and sends
    * desiredColor down the particle path.
    */
   private static Integer readColorId(Object player) {
      if (player == null) {
         return null;
      } else {
         try {
            Class<?> variables = Class.forName("net.mcreator.jujutsucraftv.network.JujutsucraftvModVariables");
            Object capability = variables.getField("PLAYER_VARIABLES_CAPABILITY").get(null);
            if (capability == null) {
               return null;
            }

            Method getCapability = null;

            for(Method method : player.getClass().getMethods()) {
               if (method.getName().equals("getCapability") && method.getParameterCount() == 2) {
                  getCapability = method;
                  break;
               }
            }

            if (getCapability == null) {
               return null;
            }

            Object holder = getCapability.invoke(player, capability, null);
            if (holder == null) {
               return null;
            }

            Method orElse = null;

            for(Method method : holder.getClass().getMethods()) {
               if (method.getName().equals("orElse") && method.getParameterCount() == 1) {
                  orElse = method;
                  break;
               }
            }

            if (orElse == null) {
               return null;
            }

            Class<?> playerVarsClass = Class.forName("net.mcreator.jujutsucraftv.network.JujutsucraftvModVariables$PlayerVariables");
            // A fresh default PlayerVariables is passed to orElse, so a player without the
            // capability still yields an object, and its default field value is what gets read.
            Object vars = orElse.invoke(holder, playerVarsClass.getConstructor().newInstance());
            if (vars == null) {
               return null;
            }

            Field field = playerVarsClass.getField("PlayerParticleColor");
            int id = (int)Math.round(field.getDouble(vars));
            return id >= 1 && id <= 27 ? id : null;
         } catch (Throwable error) {
            return null;
         }
      }
   }
}

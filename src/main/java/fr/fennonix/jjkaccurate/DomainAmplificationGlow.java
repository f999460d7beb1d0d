/*
 * Makes server-side players glow while they carry the DOMAIN_AMPLIFICATION effect, tinting the
 * outline by moving them onto a scoreboard team coloured by JJKACurseColorResolver. Every game and
 * mod member is reached by reflection, matched by name or signature, and any failure is caught in
 * the tick handler. While the effect is present, each tick reapplies glow and team and records the
 * player in OWNED. Once the effect is gone, glow is cleared and the player goes back to the team
 * saved in OLD_TEAMS, both collections being keyed by scoreboard name.
 */
package fr.fennonix.jjkaccurate;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkaccurate", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DomainAmplificationGlow {
   /**
    * Team each player was on before their first recolour, or null when they had none; the entry is
    * written once and removed on restore, so the glow team never replaces the saved one.
    */
   private static final Map<String, Object> OLD_TEAMS = new HashMap<>();
   /**
    * Players whose glow this class turned on; only these get glow cleared and team restored, so
    * players glowing for other reasons are left alone when they lack the effect.
    */
   private static final Set<String> OWNED = new HashSet<>();
   /**
    * Set after the first failure so only one error line is printed; later failures are silent and
    * the handler still runs every tick.
    */
   private static boolean warned;

   private DomainAmplificationGlow() {}

   @SubscribeEvent
   public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
      if (event != null && event.player != null && event.phase == TickEvent.Phase.END) {
         Player player = event.player;

         try {
            // Teams and glow are only changed on the server; a side check that fails counts as
            // server.
            if (isClientSide(player)) {
               return;
            }

            // The effect is fetched fresh each tick, and colour and team are reapplied every tick,
            // so a colour change shows without the effect ending.
            if (hasEffect(player, getDA())) {
               setGlowing(player, true);
               applyColorTeam(player, desiredColor(player));
               OWNED.add(getScoreboardName(player));
            } else if (OWNED.remove(getScoreboardName(player))) {
               setGlowing(player, false);
               restoreTeam(player);
            }
         } catch (Throwable error) {
            warnOnce(error);
         }
      }
   }

   private static String desiredColor(Object player) {
      return JJKACurseColorResolver.desiredColor(player);
   }

   /**
    * Saves the current team once, then joins the per-colour team, creating it if needed; e.g.
    * colour LIGHT_PURPLE gives team jjka_da_light_purple. The colour is set on every call, which
    * re-tints a team that already exists.
    */
   private static void applyColorTeam(Object player, String color) throws Exception {
      Object scoreboard = getScoreboard(player);
      if (scoreboard != null) {
         String name = getScoreboardName(player);
         if (name != null) {
            Object oldTeam = getPlayersTeam(scoreboard, name);
            // containsKey rather than a null check: a player with no team stores null, and on
            // later ticks, when the player already sits on the glow team, the saved entry must not
            // be overwritten.
            if (!OLD_TEAMS.containsKey(name)) {
               OLD_TEAMS.put(name, oldTeam);
            }

            String teamName = "jjka_da_" + color.toLowerCase(Locale.ROOT);
            Object team = getTeam(scoreboard, teamName);
            if (team == null) {
               team = addTeam(scoreboard, teamName);
            }

            if (team != null) {
               setTeamColor(team, color);
               addPlayerToTeam(scoreboard, name, team);
            }
         }
      }
   }

   /**
    * Leaves whatever team the player is on, then rejoins the saved team if one was stored; a null
    * or absent entry leaves the player teamless.
    */
   private static void restoreTeam(Object player) throws Exception {
      Object scoreboard = getScoreboard(player);
      if (scoreboard != null) {
         String name = getScoreboardName(player);
         if (name != null) {
            removePlayerFromTeam(scoreboard, name);
            Object oldTeam = OLD_TEAMS.remove(name);
            if (oldTeam != null) {
               addPlayerToTeam(scoreboard, name, oldTeam);
            }
         }
      }
   }

   /**
    * Takes the first public zero-argument method on the level whose return type is Scoreboard;
    * returns null if the level or such a method is missing.
    */
   private static Object getScoreboard(Object player) throws Exception {
      Object level = invokeZero(player, "m_9236_", "level");
      if (level == null) {
         return null;
      } else {
         for(Method method : level.getClass().getMethods()) {
            if (method.getParameterCount() == 0 && method.getReturnType().getName().equals("net.minecraft.world.scores.Scoreboard")) {
               return method.invoke(level);
            }
         }

         return null;
      }
   }

   private static String getScoreboardName(Object player) throws Exception {
      Object value = invokeZero(player, "m_6302_", "getScoreboardName");
      return value == null ? null : String.valueOf(value);
   }

   private static Object getPlayersTeam(Object scoreboard, String name) throws Exception {
      return findTeam(scoreboard, name, "getPlayersTeam", "m_83500_");
   }

   /**
    * Invokes the first public method that takes one String, returns PlayerTeam and has one of the
    * given names; null when none matches.
    */
   private static Object findTeam(Object scoreboard, String name, String... methodNames) throws Exception {
      for(Method method : scoreboard.getClass().getMethods()) {
         if (method.getParameterCount() == 1
            && method.getParameterTypes()[0] == String.class
            && method.getReturnType().getName().equals("net.minecraft.world.scores.PlayerTeam")
            && Arrays.asList(methodNames).contains(method.getName())) {
            return method.invoke(scoreboard, name);
         }
      }

      return null;
   }

   private static Object getTeam(Object scoreboard, String name) throws Exception {
      return findTeam(scoreboard, name, "getPlayerTeam", "m_83489_");
   }

   private static Object addTeam(Object scoreboard, String name) throws Exception {
      for(Method method : scoreboard.getClass().getMethods()) {
         if (method.getParameterCount() == 1
            && method.getParameterTypes()[0] == String.class
            && method.getReturnType().getName().equals("net.minecraft.world.scores.PlayerTeam")) {
            String methodName = method.getName();
            if (methodName.equals("addPlayerTeam") || methodName.equals("m_8340_")) {
               return method.invoke(scoreboard, name);
            }
         }
      }

      return null;
   }

   /**
    * Matched by shape alone, with no name check: any two-argument method taking a String and a
    * parameter that accepts the team and returning boolean. The first one found is invoked and its
    * result ignored; nothing happens if none matches.
    */
   private static void addPlayerToTeam(Object scoreboard, String playerName, Object team) throws Exception {
      for(Method method : scoreboard.getClass().getMethods()) {
         if (method.getParameterCount() == 2
            && method.getParameterTypes()[0] == String.class
            && method.getParameterTypes()[1].isInstance(team)
            && method.getReturnType() == Boolean.TYPE) {
            method.invoke(scoreboard, playerName, team);
            return;
         }
      }
   }

   /**
    * Needs one of two names plus a String parameter and a boolean return; silently does nothing
    * when none matches.
    */
   private static void removePlayerFromTeam(Object scoreboard, String playerName) throws Exception {
      for(Method method : scoreboard.getClass().getMethods()) {
         if (method.getParameterCount() == 1 && method.getParameterTypes()[0] == String.class && method.getReturnType() == Boolean.TYPE) {
            String methodName = method.getName();
            if (methodName.equals("removePlayerFromTeam") || methodName.equals("m_8347_")) {
               method.invoke(scoreboard, playerName);
               return;
            }
         }
      }
   }

   /**
    * The colour string must be an exact ChatFormatting constant name, else Enum.valueOf throws and
    * the tick's work stops; the first one-argument method taking ChatFormatting receives the
    * value.
    */
   private static void setTeamColor(Object team, String color) throws Exception {
      Class<?> chatFormatting = Class.forName("net.minecraft.ChatFormatting");
      Enum<?> value = Enum.valueOf(chatFormatting.asSubclass(Enum.class), color);

      for(Method method : team.getClass().getMethods()) {
         if (method.getParameterCount() == 1 && method.getParameterTypes()[0] == chatFormatting) {
            method.invoke(team, value);
            return;
         }
      }
   }

   /**
    * Calls the first public method with a boolean parameter named any of the three candidates;
    * no-op if none exists.
    */
   private static void setGlowing(Object player, boolean glowing) throws Exception {
      for(Method method : player.getClass().getMethods()) {
         if (method.getParameterCount() == 1
            && method.getParameterTypes()[0] == Boolean.TYPE
            && (method.getName().equals("m_146915_") || method.getName().equals("setGlowingTag") || method.getName().equals("setGlowing"))) {
            method.invoke(player, glowing);
            return;
         }
      }
   }

   /**
    * Returns null both when no zero-argument method has any of the names and when the one found
    * returns null, so callers cannot tell the cases apart.
    */
   private static Object invokeZero(Object target, String... names) throws Exception {
      for(Method method : target.getClass().getMethods()) {
         if (method.getParameterCount() == 0) {
            for(String name : names) {
               if (method.getName().equals(name)) {
                  return method.invoke(target);
               }
            }
         }
      }

      return null;
   }

   private static Object getPlayerVars(Object player) throws Exception {
      Class<?> variables = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables");
      Object capability = variables.getField("PLAYER_VARIABLES_CAPABILITY").get(null);

      for(Method method : player.getClass().getMethods()) {
         if ((method.getName().equals("getCapability") || method.getName().equals("m_150109_")) && method.getParameterCount() >= 1) {
            Object holder = method.getParameterCount() == 1 ? method.invoke(player, capability) : method.invoke(player, capability, null);
            if (holder == null) {
               continue;
            }

            for(Method resolve : holder.getClass().getMethods()) {
               if (resolve.getParameterCount() == 0 && (resolve.getName().equals("orElse") || resolve.getName().equals("resolve"))) {
                  try {
                     Object resolved = resolve.invoke(holder);
                     if (resolved instanceof Optional) {
                        return ((Optional)resolved).orElse(null);
                     }

                     if (resolved != null) {
                        return resolved;
                     }
                  } catch (Throwable ignored) {
                  }
               }
            }

            for(Method defaultMethod : holder.getClass().getMethods()) {
               if (defaultMethod.getParameterCount() == 1 && defaultMethod.getName().equals("orElse")) {
                  return defaultMethod.invoke(holder, new Object[]{null});
               }
            }
         }
      }

      return null;
   }

   /**
    * Reads the static DOMAIN_AMPLIFICATION holder and calls its get method for the effect
    * instance; a missing class or field throws to the tick handler.
    */
   private static Object getDA() throws Exception {
      Class<?> mobEffects = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects");
      Object holder = mobEffects.getField("DOMAIN_AMPLIFICATION").get(null);
      return holder.getClass().getMethod("get").invoke(holder);
   }

   /**
    * Picks a method with either name, one parameter and a boolean return whose parameter type
    * accepts the effect; with a null effect the first name match is used. Returns false when no
    * method fits.
    */
   private static boolean hasEffect(Object player, Object effect) throws Exception {
      for(Method method : player.getClass().getMethods()) {
         if ((method.getName().equals("m_21023_") || method.getName().equals("hasEffect"))
            && method.getParameterCount() == 1
            && method.getReturnType() == Boolean.TYPE) {
            Class<?> paramType = method.getParameterTypes()[0];
            if (effect == null || paramType.isInstance(effect) || paramType.isAssignableFrom(effect.getClass())) {
               return (Boolean)method.invoke(player, effect);
            }
         }
      }

      return false;
   }

   /**
    * A missing level, a non-Boolean result or any exception yields false, which the caller treats
    * as server side.
    */
   private static boolean isClientSide(Object player) {
      try {
         Object level = invokeZero(player, "m_9236_", "level");
         if (level == null) {
            return false;
         } else {
            Object value = invokeZero(level, "m_5776_", "isClientSide");
            return value instanceof Boolean ? (Boolean)value : false;
         }
      } catch (Throwable error) {
         return false;
      }
   }

   private static void warnOnce(Throwable throwable) {
      if (!warned) {
         warned = true;
         System.err.println("[JJK Accurate] DA glow disabled: " + throwable);
      }
   }
}

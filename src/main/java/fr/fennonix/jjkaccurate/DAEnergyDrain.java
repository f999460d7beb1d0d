/*
 * Drains curse energy from server players while the jujutsucraft DOMAIN_AMPLIFICATION effect is on
 * them, and prints the energy fields shortly after the effect ends. All access goes through
 * reflection. init finds the event bus and registers tickEvent as a PlayerTickEvent listener.
 * tickEvent then reaches the player's variables through vars, writes PlayerCursePower and calls
 * sync. Three weak maps keyed by the player object carry state between ticks: the tracked energy,
 * whether the effect was on last tick, and the tick on which it ended.
 */
package fr.fennonix.jjkaccurate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Consumer;

public final class DAEnergyDrain {
   /**
    * Set only after the listener is added, so a failed init leaves it false and a later init call
    * tries again.
    */
   private static boolean registered;
   private static boolean warned;
   /**
    * The energy value the drain counts down from. It is seeded from PlayerCursePower on the first
    * active tick and cleared on every inactive tick. Weak keys let a player object that nothing
    * else references drop out of all three maps.
    */
   private static final Map<Object, Double> TRACKED_CE = new WeakHashMap<>();
   /**
    * Holds TRUE while the effect was present on the player's last handled tick; the entry is
    * removed on the first tick it is absent.
    */
   private static final Map<Object, Boolean> WAS_ACTIVE = new WeakHashMap<>();
   /**
    * The tick count at which the effect was found gone, kept until the OFF+20 log or until the
    * effect comes back.
    */
   private static final Map<Object, Integer> OFF_TICK = new WeakHashMap<>();

   private DAEnergyDrain() {
   }

   /**
    * Being synchronized together with the registered check means two callers cannot add the
    * listener twice. Any failure, including missing Forge classes, is printed to standard error
    * and not thrown.
    */
   public static synchronized void init() {
      if (!registered) {
         try {
            Object bus = Class.forName("net.minecraftforge.common.MinecraftForge").getField("EVENT_BUS").get(null);
            Class<?> tick = Class.forName("net.minecraftforge.event.TickEvent$PlayerTickEvent");
            Enum priority = Enum.valueOf(Class.forName("net.minecraftforge.eventbus.api.EventPriority").asSubclass(Enum.class), "LOWEST");
            // Find addListener(EventPriority, boolean, Class, Consumer) on the event bus
            Method add = null;
            // Matches by shape rather than exact types: the first public addListener with four
            // parameters whose third is Class and whose fourth accepts a Consumer. If none
            // matches, the NoSuchMethodException below is caught at the end.
            for(Method m : bus.getClass().getMethods()) {
               Class<?>[] p = m.getParameterTypes();
               if (m.getName().equals("addListener") && p.length == 4 && p[2] == Class.class && Consumer.class.isAssignableFrom(p[3])) {
                  add = m;
                  break;
               }
            }

            if (add == null) {
               throw new NoSuchMethodException("addListener");
            }

            // Arguments follow that shape: LOWEST priority, false, the PlayerTickEvent class, and
            // tickEvent wrapped as a Consumer.
            add.invoke(bus, priority, false, tick, (Consumer<Object>) DAEnergyDrain::tickEvent);
            registered = true;
            System.out.println("[JJK Accurate][DA CE] DIAGNOSTIC REGISTERED");
         } catch (Throwable e) {
            System.err.println("[JJK Accurate][DA CE] diagnostic init failed: " + e);
         }

      }
   }

   /**
    * Acts only in the END phase, comparing the phase's string form with END, and only for
    * ServerPlayer instances. Each such player goes either to the drain branch or to the
    * delayed-logging branch.
    */
   private static void tickEvent(Object event) {
      try {
         if ("END".equals(String.valueOf(field(event, "phase")))) {
            Object player = field(event, "player");
            if (player != null) {
               if (Class.forName("net.minecraft.server.level.ServerPlayer").isInstance(player)) {
                  if (!hasDomainAmplification(player)) {
                     // Log the curse energy state at 0, 10 and 20 ticks after the effect ends
                     if (Boolean.TRUE.equals(WAS_ACTIVE.remove(player))) {
                        // WAS_ACTIVE.remove returns TRUE only on the first tick the effect is
                        // absent, so OFF+0 is logged once per ending.
                        int tick = tickCount(player);
                        OFF_TICK.put(player, tick);
                        logState("OFF+0", player, tick);
                     } else {
                        Integer off = OFF_TICK.get(player);
                        if (off != null) {
                           int tick = tickCount(player);
                           // Example: the effect is gone at tick 1000, so OFF+10 prints at 1010
                           // and OFF+20 at 1020. The entry is then dropped and logging stops.
                           int elapsed = tick - off;
                           if (elapsed == 10) {
                              logState("OFF+10", player, tick);
                           }

                           if (elapsed == 20) {
                              logState("OFF+20", player, tick);
                              OFF_TICK.remove(player);
                           }
                        }
                     }

                     // Clearing the tracked value means a later activation starts from whatever
                     // PlayerCursePower holds at that time.
                     TRACKED_CE.remove(player);
                  } else {
                     // Marking the player active and dropping OFF_TICK cancels any OFF+10 or
                     // OFF+20 logs still pending from an earlier ending.
                     WAS_ACTIVE.put(player, Boolean.TRUE);
                     OFF_TICK.remove(player);
                     Object vars = vars(player);
                     if (vars != null) {
                        Field current = vars.getClass().getField("PlayerCursePower");
                        Field change = vars.getClass().getField("PlayerCursePowerChange");
                        // PlayerCursePowerChange is zeroed on every active tick, not only on drain
                        // ticks.
                        change.setDouble(vars, 0.0D);
                        int tick = tickCount(player);
                        double ce = current.getDouble(vars);
                        Double tracked = TRACKED_CE.get(player);
                        if (tracked == null) {
                           tracked = ce;
                           TRACKED_CE.put(player, ce);
                        }

                        // Drain 2 curse energy every 5 ticks from the tracked value
                        if (tick % 5 == 0) {
                           // The next value comes from the tracked value, not the live field, so
                           // any other write to PlayerCursePower between drains is overwritten.
                           // The multiple-of-5 test uses the absolute tick count, so the first
                           // drain lands 0 to 4 ticks after activation. Example: tracked 7 gives
                           // 5, 3, 1, then 0, and stays at 0.
                           double next = Math.max(0.0D, tracked - 2.0D);
                           current.setDouble(vars, next);
                           change.setDouble(vars, 0.0D);
                           sync(vars, player);
                           TRACKED_CE.put(player, next);
                        }
                     }
                  }
               }
            }
         }
      } catch (Throwable e) {
         // Only the first failure is printed. The listener stays registered, and later ticks run
         // the same code again with no further message.
         if (!warned) {
            warned = true;
            System.err.println("[JJK Accurate][DA CE] drain disabled: " + e);
         }
      }

   }

   /**
    * Read failures are printed to standard output, not thrown, so a diagnostic read cannot
    * interrupt tickEvent.
    */
   private static void logState(String label, Object player, int tick) {
      try {
         Object vars = vars(player);
         if (vars == null) {
            System.out.println("[JJK Accurate][DA DIAG][" + label + "] tick=" + tick + " vars=null");
            return;
         }

         double current = readDouble(vars, "PlayerCursePower");
         double change = readDouble(vars, "PlayerCursePowerChange");
         double max = readDouble(vars, "PlayerCursePowerMAX");
         double former = readDouble(vars, "PlayerCursePowerFormer");
         System.out.println("[JJK Accurate][DA DIAG][" + label + "] tick=" + tick + " current=" + current + " change=" + change + " max=" + max + " former=" + former);
      } catch (Throwable e) {
         System.out.println("[JJK Accurate][DA DIAG][" + label + "] read failed: " + e);
      }

   }

   private static double readDouble(Object vars, String name) throws Exception {
      Field f = vars.getClass().getField(name);
      return f.getDouble(vars);
   }

   /**
    * If f_19797_ is not found, field returns null and the cast throws; tickEvent's catch handles
    * it.
    */
   private static int tickCount(Object player) throws Exception {
      return ((Number)field(player, "f_19797_")).intValue();
   }

   /**
    * The effect is fetched from the holder on every call. The method invoked is the first public
    * m_21023_ or hasEffect that has one parameter accepting the effect and returns primitive
    * boolean. If no method matches, the result is false.
    */
   private static boolean hasDomainAmplification(Object player) throws Exception {
      Object holder = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects").getField("DOMAIN_AMPLIFICATION").get(null);
      Object effect = holder.getClass().getMethod("get").invoke(holder);
      for(Method m : player.getClass().getMethods()) {
         String name = m.getName();
         if ((name.equals("m_21023_") || name.equals("hasEffect")) && m.getParameterCount() == 1 && m.getReturnType() == Boolean.TYPE) {
            Class<?> p = m.getParameterTypes()[0];
            if (p.isInstance(effect) || p.isAssignableFrom(effect.getClass())) {
               return (Boolean)m.invoke(player, effect);
            }
         }
      }

      return false;
   }

   /**
    * Uses the first public getCapability whose first parameter is Capability, passing null as the
    * second argument when it takes two. It then unwraps the Optional that resolve returns; an
    * empty Optional or no such method gives null.
    */
   private static Object vars(Object player) throws Exception {
      Object capability = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables").getField("PLAYER_VARIABLES_CAPABILITY").get(null);
      for(Method m : player.getClass().getMethods()) {
         if (m.getName().equals("getCapability") && m.getParameterCount() >= 1 && m.getParameterTypes()[0].getName().equals("net.minecraftforge.common.capabilities.Capability")) {
            Object cap = m.getParameterCount() == 1 ? m.invoke(player, capability) : m.invoke(player, capability, null);
            Object optional = cap.getClass().getMethod("resolve").invoke(cap);
            return ((Optional<?>) optional).orElse(null);
         }
      }

      return null;
   }

   /**
    * Calls the first one-argument syncPlayerVariables with the player, and does nothing if there
    * is none.
    */
   private static void sync(Object vars, Object player) throws Exception {
      for(Method m : vars.getClass().getMethods()) {
         if (m.getName().equals("syncPlayerVariables") && m.getParameterCount() == 1) {
            m.invoke(vars, player);
            return;
         }
      }

   }

   // Reads a public or declared field, walking up the class hierarchy
   private static Object field(Object owner, String name) throws Exception {
      // getField already covers inherited public fields; the getDeclaredField fallback reaches
      // non-public ones class by class. Returns null when no class has the name, so callers cannot
      // tell a missing field from one holding null.
      for(Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
         try {
            Field f;
            try {
               f = c.getField(name);
            } catch (NoSuchFieldException e) {
               f = c.getDeclaredField(name);
               f.setAccessible(true);
            }

            return f.get(owner);
         } catch (NoSuchFieldException e) {
         }
      }

      return null;
   }
}

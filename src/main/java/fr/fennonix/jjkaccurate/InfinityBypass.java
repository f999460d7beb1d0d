/*
 * Lets an attack through when the attacker has the DOMAIN_AMPLIFICATION effect and the victim has
 * INFINITY_EFFECT: if another handler cancelled the LivingAttackEvent, this one uncancels it. Game
 * and mod members are reached by reflection, and the first failure prints one error line.
 */
package fr.fennonix.jjkaccurate;

import java.lang.reflect.Method;

import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkaccurate", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class InfinityBypass {
   private static boolean warned;

   private InfinityBypass() {}

   /**
    * LOWEST priority with receiveCanceled makes this run after other handlers and still receive
    * events they cancelled, so it sees the final cancel state.
    */
   @SubscribeEvent(
      priority = EventPriority.LOWEST,
      receiveCanceled = true
   )
   public static void onLivingAttack(LivingAttackEvent event) {
      if (event != null) {
         try {
            Object victim = invoke0(event, "getEntity");
            Object source = invoke0(event, "getSource");
            // A null source or source entity ends the handler with no change.
            Object attacker = source == null ? null : invoke0Either(source, "getEntity", "m_7639_");
            if (victim == null || attacker == null) {
               return;
            }

            Object da = getEffect("DOMAIN_AMPLIFICATION");
            Object infinity = getEffect("INFINITY_EFFECT");
            // Only a cancelled event is touched, and only to clear the flag; uncancelled events
            // pass through as they are.
            if (hasEffect(attacker, da) && hasEffect(victim, infinity) && isCanceled(event)) {
               setCanceled(event, false);
            }
         } catch (Throwable error) {
            if (!warned) {
               warned = true;
               System.err.println("[JJK Accurate] Infinity bypass hook disabled: " + error);
            }
         }
      }
   }

   private static Object getEffect(String field) throws Exception {
      Class<?> cls = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects");
      Object holder = cls.getField(field).get(null);
      Method get = holder.getClass().getMethod("get");
      return get.invoke(holder);
   }

   /**
    * Same selection as in DomainAmplificationGlow: a method with either name, one parameter
    * accepting the effect and a boolean return; false when none fits.
    */
   private static boolean hasEffect(Object entity, Object effect) throws Exception {
      for(Method method : entity.getClass().getMethods()) {
         if ((method.getName().equals("m_21023_") || method.getName().equals("hasEffect"))
            && method.getParameterCount() == 1
            && method.getReturnType() == Boolean.TYPE) {
            Class<?> paramType = method.getParameterTypes()[0];
            if (effect == null || paramType.isInstance(effect) || paramType.isAssignableFrom(effect.getClass())) {
               return (Boolean)method.invoke(entity, effect);
            }
         }
      }

      return false;
   }

   /**
    * getMethod finds public methods only, inherited ones included, and throws
    * NoSuchMethodException when absent.
    */
   private static Object invoke0(Object target, String name) throws Exception {
      Method method = target.getClass().getMethod(name);
      return method.invoke(target);
   }

   /**
    * Falls back to the second name only on NoSuchMethodException; other failures propagate.
    */
   private static Object invoke0Either(Object target, String first, String second) throws Exception {
      try {
         return invoke0(target, first);
      } catch (NoSuchMethodException e) {
         return invoke0(target, second);
      }
   }

   private static boolean isCanceled(Object event) throws Exception {
      Method is = event.getClass().getMethod("isCanceled");
      return (Boolean)is.invoke(event);
   }

   private static void setCanceled(Object event, boolean value) throws Exception {
      Method set = event.getClass().getMethod("setCanceled", Boolean.TYPE);
      set.invoke(event, value);
   }
}

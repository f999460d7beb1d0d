/*
 * Tracks a per-player, server-side cooldown of 100 game ticks: arm records the tick it ends at,
 * and shouldBlock reports true until game time reaches it, then drops the entry. On the client arm
 * does nothing and shouldBlock returns false.
 */
package fr.fennonix.jjkaccurate;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LV1Cooldown {
   private static final int TICKS = 100;
   /**
    * Player key to the game tick at which blocking ends.
    */
   private static final Map<String, Integer> UNTIL = new ConcurrentHashMap<>();

   private LV1Cooldown() {}

   public static void arm(Object player) {
      if (player != null && !isClient(player)) {
         UNTIL.put(key(player), tick(player) + TICKS);
      }
   }

   public static boolean shouldBlock(Object player) {
      if (player != null && !isClient(player)) {
         String key = key(player);
         Integer until = UNTIL.get(key);
         if (until == null) {
            return false;
         } else if (tick(player) >= until) {
            UNTIL.remove(key);
            return false;
         } else {
            return true;
         }
      } else {
         return false;
      }
   }

   private static String key(Object player) {
      try {
         Object uuid = call(player, "getUUID", "m_20148_");
         if (uuid != null) {
            return uuid.toString();
         }
      } catch (Throwable ignored) {
      }

      // Without a UUID the key is class name plus identity hash, so it holds only for that same
      // player object.
      return player.getClass().getName() + "@" + System.identityHashCode(player);
   }

   private static int tick(Object player) {
      try {
         Object value = call(call(player, "level", "m_9236_"), "getGameTime", "m_46467_");
         // Game time is truncated to int; any failure gives 0.
         return value instanceof Number ? ((Number)value).intValue() : 0;
      } catch (Throwable error) {
         return 0;
      }
   }

   private static boolean isClient(Object player) {
      try {
         Object level = call(player, "level", "m_9236_");
         Object value = call(level, "isClientSide", "m_5776_");
         return Boolean.TRUE.equals(value);
      } catch (Throwable error) {
         return false;
      }
   }

   /**
    * Returns null for a null target or when no public zero-argument method has one of the names,
    * so chained calls such as the one in tick pass null along instead of throwing.
    */
   private static Object call(Object target, String... names) throws Exception {
      if (target == null) {
         return null;
      } else {
         for(Method method : target.getClass().getMethods()) {
            for(String name : names) {
               if (method.getName().equals(name) && method.getParameterCount() == 0) {
                  method.setAccessible(true);
                  return method.invoke(target);
               }
            }
         }

         return null;
      }
   }
}

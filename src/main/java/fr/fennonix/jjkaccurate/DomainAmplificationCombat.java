/*
 * Rescales hurt damage at LOW priority depending on whether the attacker and the victim carry the
 * domain amplification effect. The attacker, the direct entity, the damage id and the effect
 * checks are all read by reflection, and the final amount is written back through setAmount.
 */
package fr.fennonix.jjkaccurate;

import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkaccurate", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DomainAmplificationCombat {
    private static boolean warned;

    private DomainAmplificationCombat() {}

    /**
     * Example: 10 melee damage between two amplified players becomes 13 from the attacker bonus,
     * then 9.75 after the victim's 0.75 direct reduction.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onLivingHurt(LivingHurtEvent event) {
        try {
            Object victim = invoke0(event, "getEntity");
            Object source = invoke0(event, "getSource");
            Object attacker = source == null ? null : invoke0Either(source, "getEntity", "m_7639_");
            Object direct = source == null ? null : invoke0Either(source, "getDirectEntity", "m_7640_");
            float amount = ((Number) invoke0(event, "getAmount")).floatValue();
            if (amount <= 0.0F) return;
            boolean attackerDA = attacker != null && hasDA(attacker);
            boolean victimDA = victim != null && hasDA(victim);
            // An attack is direct when the attacker has no separate direct entity or is itself the
            // direct entity; a projectile as the direct entity makes it indirect.
            boolean directAttack = attacker != null && (direct == null || direct == attacker);
            if (attackerDA && directAttack) amount *= 1.30F;
            if (victimDA) {
                String id = damageId(source);
                // Only one victim reduction applies, checked in this order: sure-hit 0.70, then
                // technique 0.50, then plain direct 0.75. Damage with no attacker and no matching
                // id keeps its amount.
                boolean surehit = containsAny(id, "domain", "sure_hit", "surehit", "sure hit");
                boolean technique = (attacker != null && !directAttack) || containsAny(id, "curse", "technique", "magic", "jujutsu", "dismantle", "cleave");
                if (surehit) amount *= 0.70F;
                else if (technique) amount *= 0.50F;
                else if (directAttack) amount *= 0.75F;
            }
            setAmount(event, amount);
        } catch (Throwable t) {
            // Only the first failure is printed; later events still run the hook.
            if (!warned) { warned = true; System.err.println("[JJK Accurate] DA combat hook disabled: " + t); }
        }
    }

    private static boolean containsAny(String s, String... ns) { for (String n : ns) if (s.contains(n)) return true; return false; }
    /**
     * A null source gives an empty id that matches no keyword; otherwise the id is the lowercased
     * message id, or the source's own text if that cannot be read.
     */
    private static String damageId(Object source) {
        if (source == null) return "";
        try { Object id = invoke0Either(source, "getMsgId", "m_269291_"); if (id != null) return String.valueOf(id).toLowerCase(Locale.ROOT); } catch (Throwable ignored) {}
        return String.valueOf(source).toLowerCase(Locale.ROOT);
    }
    private static boolean hasDA(Object living) throws Exception {
        Object holder = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects").getField("DOMAIN_AMPLIFICATION").get(null);
        Object effect = holder.getClass().getMethod("get").invoke(holder);
        for (Method m : living.getClass().getMethods()) if ((m.getName().equals("hasEffect") || m.getName().equals("m_21023_")) && m.getParameterCount() == 1 && m.getReturnType() == boolean.class) {
            Class<?> t = m.getParameterTypes()[0];
            // Picks the hasEffect overload whose parameter type accepts the resolved effect and
            // skips overloads taking other types.
            if (t.isInstance(effect) || t.isAssignableFrom(effect.getClass())) return (Boolean) m.invoke(living, effect);
        }
        return false;
    }
    private static Object invoke0(Object o, String n) throws Exception { return o.getClass().getMethod(n).invoke(o); }
    /**
     * Any exception from the first name, including one thrown inside the method, leads to a call
     * by the second name.
     */
    private static Object invoke0Either(Object o, String n, String srg) throws Exception { try { return invoke0(o, n); } catch (Exception ignored) { return invoke0(o, srg); } }
    /**
     * If no float setter is found, the exception reaches the hook's catch and the amount is left
     * unchanged.
     */
    private static void setAmount(Object event, float amount) throws Exception { for (Method m : event.getClass().getMethods()) if ((m.getName().equals("setAmount") || m.getName().equals("m_21317_")) && m.getParameterCount() == 1 && m.getParameterTypes()[0] == float.class) { m.invoke(event, amount); return; } throw new NoSuchMethodException("setAmount"); }
}

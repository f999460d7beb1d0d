/*
 * Reports whether DomainAmplificationCooldown cancels the player's key, and tries to display the
 * remaining cooldown either way.
 */
package fr.fennonix.jjkaccurate;

public final class DA1Cooldown {
    private DA1Cooldown() {}

    public static boolean shouldBlock(Object player) {
        boolean blocked = DomainAmplificationCooldown.shouldCancelKey(player);
        CooldownDisplay.tryShow(player);
        return blocked;
    }

    public static void arm(Object player) {
    }
}

// Stand-in for Minecraft's AdvancementProgress (part of the stand-in game in stubs/, not Mojang's code).
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.criteria = advancement.getCriteria();
    }

    /**
     * Every criterion must be granted, with no requirement groups; no criteria gives true here,
     * false in Minecraft.
     */
    public boolean m_8193_() {
        return done.containsAll(criteria);
    }

    public Iterable<String> m_8219_() {
        List<String> remaining = new ArrayList<>(criteria);
        remaining.removeAll(done);
        return remaining;
    }

    public boolean grant(String criterion) {
        return criteria.contains(criterion) && done.add(criterion);
    }

    public boolean revoke(String criterion) {
        return done.remove(criterion);
    }
}

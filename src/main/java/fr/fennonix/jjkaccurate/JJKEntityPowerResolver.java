/*
 * Maps a living entity to a Resistance amplifier from its runtime class, returning UNKNOWN when no
 * value applies. Only classes in the two jujutsucraft entity packages are considered. Fixed simple
 * names are checked first, then the cursed-spirit name pattern. Exact sorcerer and curse-user
 * classes are then scored from the Datapower value they write into a fresh NBT tag.
 */
package fr.fennonix.jjkaccurate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

/**
 * Resolves the Resistance amplifier for JJK NPCs from their entity class.
 * Entities mapped to UNKNOWN are left alone.
 */
public final class JJKEntityPowerResolver {
    /**
     * Sentinel for "no amplifier"; it is kept apart from -1, which is a real result returned for
     * weaker entities.
     */
    public static final int UNKNOWN = -2;
    /**
     * Group 1 is a single grade digit and group 2 one or two further digits, so
     * "CursedSpiritGrade12Entity" gives grade 1; a name with only one digit after "Grade" does not
     * match.
     */
    private static final Pattern CURSED_SPIRIT_PATTERN =
            Pattern.compile("^CursedSpiritGrade(\\d)(\\d{1,2})Entity$");

    private JJKEntityPowerResolver() {
    }

    public static int resolveResistanceAmplifier(LivingEntity entity) {
        if (entity == null) {
            return UNKNOWN;
        }

        String className = entity.getClass().getName();
        String simpleName = entity.getClass().getSimpleName();
        // Uses the fully qualified name, so look-alike simple names from other packages never
        // reach the table below.
        boolean jujutsucraftEntity = className.startsWith("net.mcreator.jujutsucraft.entity.")
                || className.startsWith("net.mcreator.jujutsucraftv.entity.");
        if (!jujutsucraftEntity) {
            return UNKNOWN;
        }

        // These names are excluded before any mapping, so they keep whatever Resistance they
        // already have.
        if (simpleName.equals("FushiguroTojiEntity")
                || simpleName.equals("FushiguroTojiBugEntity")
                || simpleName.equals("ZeninMakiCullingGameEntity")) {
            return UNKNOWN;
        }
        if (simpleName.equals("SukunaEntity")) return 1;
        if (simpleName.equals("SukunaFushiguroEntity")) return 2;
        if (simpleName.equals("SukunaPerfectEntity")) return 3;
        if (simpleName.equals("ChosoEntity")) return 1;
        if (simpleName.equals("EsoEntity") || simpleName.equals("KechizuEntity")) return 0;
        if (simpleName.equals("GetoSuguruEntity")) return 1;
        if (simpleName.equals("GetoSuguruCurseUserEntity")) return 1;
        if (simpleName.equals("KenjakuEntity")) return 2;
        if (simpleName.equals("GojoSatoruEntity") || simpleName.equals("GojoSatoruSchoolDaysEntity")
                || simpleName.equals("OkkotsuYutaEntity") || simpleName.equals("OkkotsuYutaCullingGameEntity")
                || simpleName.equals("TsukumoYukiEntity") || simpleName.equals("UroTakakoEntity")
                || simpleName.equals("YorozuEntity") || simpleName.equals("TakabaFumihikoEntity")) return 1;
        if (simpleName.equals("IshigoriRyuEntity") || simpleName.equals("RyuEntity")
                || simpleName.equals("MiguelEntity") || simpleName.equals("MiguelDancerEntity")) return 2;
        if (simpleName.equals("ItadoriYujiEntity")) return 0;
        if (simpleName.equals("ItadoriYujiShibuyaEntity")) return 1;
        if (simpleName.equals("ItadoriYujiShinjukuEntity")) return 2;
        if (simpleName.equals("NanamiKentoEntity") || simpleName.equals("TodoAoiEntity")
                || simpleName.equals("MeiMeiEntity") || simpleName.equals("KusakabeAtsuyaEntity")
                || simpleName.equals("ZeninNaobitoEntity") || simpleName.equals("ZeninNaoyaEntity")
                || simpleName.equals("ZeninJinichiEntity") || simpleName.equals("HakariKinjiEntity")
                || simpleName.equals("KashimoHajimeEntity") || simpleName.equals("HigurumaHiromiEntity")
                || simpleName.equals("UraumeEntity") || simpleName.equals("ReggieStarEntity")
                || simpleName.equals("FushiguroMegumiShibuyaEntity")) return 1;
        if (simpleName.equals("InoTakumaEntity") || simpleName.equals("NishimiyaMomoEntity")
                || simpleName.equals("KamoNoritoshiEntity") || simpleName.equals("InumakiTogeEntity")
                || simpleName.equals("MechamaruEntity") || simpleName.equals("PandaNormalEntity")
                || simpleName.equals("FushiguroMegumiEntity")) return 0;
        if (simpleName.equals("NobaraKugisakiEntity") || simpleName.equals("MiwaKasumiEntity")) return -1;
        if (simpleName.equals("ZeninMakiEntity")) return UNKNOWN;

        Matcher cursedSpirit = CURSED_SPIRIT_PATTERN.matcher(simpleName);
        if (cursedSpirit.matches()) {
            // Only the first digit decides the grade: for example "CursedSpiritGrade310Entity"
            // gives 3 and then -1, while grades 4 to 9 fall through to UNKNOWN.
            return switch (Integer.parseInt(cursedSpirit.group(1))) {
                case 0, 1 -> 1; // Grade 0 maps to the same amplifier as Grade 1.
                case 2 -> 0;
                case 3 -> -1;
                default -> UNKNOWN;
            };
        }

        // Compares the exact runtime class name, so subclasses of these two entities never take
        // this branch.
        if (className.equals("net.mcreator.jujutsucraft.entity.JujutsuSorcererEntity")
                || className.equals("net.mcreator.jujutsucraft.entity.CurseUserEntity")) {
            CompoundTag tag = new CompoundTag();
            try {
                // The empty tag is passed to the entity and then read back; if the entity writes
                // no Datapower key, the result is UNKNOWN.
                entity.m_20240_(tag);
                if (!tag.m_128441_("Datapower")) {
                    return UNKNOWN;
                }

                // Datapower is divided by 4, capped at 3 and rounded half up: 5 gives 1.25, then
                // 1, then -1; 6 gives 1.5, then 2, then 0; 10 gives 2.5, then 3, then 1; anything
                // at or above 12 gives 1.
                int playerLevel = (int) Math.round(Math.min(tag.m_128451_("Datapower") / 4.0, 3.0));
                if (playerLevel <= 1) return -1;
                if (playerLevel == 2) return 0;
                return 1;
            } catch (Throwable ignored) {
                return UNKNOWN;
            }
        }

        // Other jujutsucraft entities that match no name, pattern or class above.
        return UNKNOWN;
    }
}

/*
 * Turns a player's stats into four raw scores (combat power, speed, endurance, awakening) and a
 * letter grade from A to F for each, packed into EidolonStats. When the AuraSkills bridge reports
 * it is available, scores are weighted AuraSkills stat levels plus mana. Otherwise they come from
 * vanilla attributes, level and experience, with their own thresholds. The final boolean records
 * which source was used.
 */
package ru.quatenor.engine.eidolon.service;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;

import ru.quatenor.engine.eidolon.model.EidolonStats;
import ru.quatenor.engine.integration.auraskills.AuraSkillsBridge;

public final class StatGradeService {

    private final AuraSkillsBridge auraSkillsBridge;

    public StatGradeService(AuraSkillsBridge auraSkillsBridge) {
        this.auraSkillsBridge = auraSkillsBridge;
    }

    public EidolonStats buildStats(Player player) {
        // LUCK feeds both speed and awakening in this branch. Example combat power: STRENGTH 20,
        // CRIT_DAMAGE 10, CRIT_CHANCE 5 gives 20 + 3.5 + 1.0 = 24.5, which grades C against the
        // thresholds 48/32/20.
        if (auraSkillsBridge.isAvailable()) {
            double combatPower = auraSkillsBridge.getStatLevel(player, "STRENGTH")
                    + auraSkillsBridge.getStatLevel(player, "CRIT_DAMAGE") * 0.35
                    + auraSkillsBridge.getStatLevel(player, "CRIT_CHANCE") * 0.20;

            double speed = auraSkillsBridge.getStatLevel(player, "SPEED") * 1.65
                    + auraSkillsBridge.getStatLevel(player, "LUCK") * 0.15;

            double endurance = auraSkillsBridge.getStatLevel(player, "HEALTH") * 1.15
                    + auraSkillsBridge.getStatLevel(player, "TOUGHNESS") * 1.55
                    + auraSkillsBridge.getStatLevel(player, "REGENERATION") * 0.55;

            double awakening = auraSkillsBridge.getStatLevel(player, "WISDOM") * 1.75
                    + auraSkillsBridge.getMaxMana(player) * 0.10
                    + auraSkillsBridge.getMana(player) * 0.05
                    + auraSkillsBridge.getStatLevel(player, "LUCK") * 0.20;

            return new EidolonStats(
                    grade(combatPower, 48, 32, 20, 12, 5),
                    grade(speed, 42, 28, 17, 10, 4),
                    grade(endurance, 84, 56, 34, 18, 8),
                    grade(awakening, 58, 38, 24, 13, 6),
                    combatPower,
                    speed,
                    endurance,
                    awakening,
                    true
            );
        }

        // Default-ish example: movement speed 0.10 × 100 = 10 plus walk speed 0.2 × 50 = 10 gives
        // a speed of 20, which grades C. Max health 20 with no armor gives an endurance of 20,
        // which grades D. getExp is the progress fraction toward the next level, so it adds at
        // most 12 to awakening.
        double combatPower = attr(player, Attribute.GENERIC_ATTACK_DAMAGE, 2.0) * 3.0 + player.getLevel() * 0.20;
        double speed = attr(player, Attribute.GENERIC_MOVEMENT_SPEED, 0.10) * 100.0
                + (player.getWalkSpeed() * 50.0);
        double endurance = attr(player, Attribute.GENERIC_MAX_HEALTH, 20.0)
                + attr(player, Attribute.GENERIC_ARMOR, 0.0) * 4.0;
        double awakening = player.getLevel() * 1.50
                + player.getExp() * 12.0
                + attr(player, Attribute.GENERIC_LUCK, 0.0) * 8.0;

        return new EidolonStats(
                grade(combatPower, 40, 28, 20, 14, 8),
                grade(speed, 36, 26, 18, 12, 7),
                grade(endurance, 42, 30, 22, 14, 8),
                grade(awakening, 36, 26, 18, 10, 5),
                combatPower,
                speed,
                endurance,
                awakening,
                false
        );
    }

    /**
     * The fallback is used when the player has no instance of the attribute.
     */
    private double attr(Player player, Attribute attribute, double fallback) {
        AttributeInstance instance = player.getAttribute(attribute);
        return instance != null ? instance.getValue() : fallback;
    }

    /**
     * Thresholds are tested from A down to E and the first one met wins, so they must be passed in
     * descending order. A score below eMin, or NaN (every comparison with it is false), yields F.
     */
    private String grade(double score, double aMin, double bMin, double cMin, double dMin, double eMin) {
        if (score >= aMin) {
            return "A";
        }
        if (score >= bMin) {
            return "B";
        }
        if (score >= cMin) {
            return "C";
        }
        if (score >= dMin) {
            return "D";
        }
        if (score >= eMin) {
            return "E";
        }
        return "F";
    }
}

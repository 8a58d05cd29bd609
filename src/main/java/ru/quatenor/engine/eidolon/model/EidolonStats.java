/*
 * Immutable record of an eidolon's four stats, each held as display text and as a number, plus an
 * aura flag; toCompactLine joins the four text forms into one line.
 */
package ru.quatenor.engine.eidolon.model;

public record EidolonStats(
        String strength,
        String speed,
        String durability,
        String potential,
        double strengthValue,
        double speedValue,
        double durabilityValue,
        double potentialValue,
        boolean auraBacked
) {
    public String toCompactLine() {
        return "СИЛА " + strength + "  СКОРОСТЬ " + speed + "  ПРОЧНОСТЬ " + durability + "  ПОТЕНЦИАЛ " + potential;
    }
}

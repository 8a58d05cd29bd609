/*
 * Pairs a skill with the mouse button that casts it from a hotbar slot.
 */
package ru.quatenor.engine.eidolon.skill;

public record SkillBinding(EidolonSkillType skillType, SkillBindMode bindMode) {
}

/*
 * Says which mouse button triggers a skill binding and gives its short label.
 */
package ru.quatenor.engine.eidolon.skill;

import org.bukkit.ChatColor;
import org.bukkit.event.block.Action;

public enum SkillBindMode {
    LEFT_CLICK("ЛКМ"),
    RIGHT_CLICK("ПКМ");

    private final String display;

    SkillBindMode(String display) {
        this.display = display;
    }

    public String getDisplay() {
        return display;
    }

    /**
     * Prefixes the label with the light purple code directly instead of translating & codes.
     */
    public String getColoredDisplay() {
        return ChatColor.LIGHT_PURPLE + display;
    }

    /**
     * Accepts clicks on air or on a block for the chosen button; any other action never matches.
     */
    public boolean matches(Action action) {
        return switch (this) {
            case LEFT_CLICK -> action == Action.LEFT_CLICK_AIR || action == Action.LEFT_CLICK_BLOCK;
            case RIGHT_CLICK -> action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK;
        };
    }
}

/*
 * Defines the six eidolon skills and their fixed tuning. Each constant carries a plain name, an
 * &-coded display name, an icon material, the mana cost EidolonSkillService asks AuraSkills to
 * consume, the cooldown in server ticks it stores on the session after a cast, and description
 * lines.
 */
package ru.quatenor.engine.eidolon.skill;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;

public enum EidolonSkillType {
    /**
     * Arguments follow the constructor order: id, display name, icon, mana cost, cooldown ticks,
     * description. For example, 24 ticks is 1.2 seconds at the standard 20 ticks per second.
     */
    SOUL_BOLT(
            "Soul Bolt",
            "&dДушевный болт",
            Material.AMETHYST_SHARD,
            8.0D,
            24,
            List.of(
                    "&7Пробивающий магический выстрел",
                    "&8Хорошо скейлится от силы и потенциала"
            )
    ),
    VOID_STEP(
            "Void Step",
            "&bШаг пустоты",
            Material.FEATHER,
            6.0D,
            40,
            List.of(
                    "&7Рывок в направлении взгляда",
                    "&8Хорошо скейлится от скорости"
            )
    ),
    HOST_RECALL(
            "Host Recall",
            "&5Возврат к носителю",
            Material.ECHO_SHARD,
            4.0D,
            14,
            List.of(
                    "&7Мгновенно возвращает к носителю",
                    "&8Чистая утилита без урона"
            )
    ),
    HOST_GUARD(
            "Host Guard",
            "&aОпека носителя",
            Material.SHIELD,
            10.0D,
            80,
            List.of(
                    "&7Даёт носителю краткую защиту",
                    "&8Скейлится от прочности"
            )
    ),
    PULSE_WAVE(
            "Pulse Wave",
            "&eИмпульсная волна",
            Material.BLAZE_POWDER,
            11.0D,
            60,
            List.of(
                    "&7Отталкивает и ранит врагов вокруг",
                    "&8Скейлится от потенциала"
            )
    ),
    SOUL_STRIKE(
            "Soul Strike",
            "&cУдар души",
            Material.IRON_SWORD,
            7.0D,
            18,
            List.of(
                    "&7Ближний конусный разрез",
                    "&8Скейлится от силы"
            )
    );

    private final String id;
    private final String displayName;
    private final Material icon;
    /**
     * Checked and consumed through AuraSkillsBridge before the skill runs.
     */
    private final double manaCost;
    private final int cooldownTicks;
    /**
     * Built with List.of, so the lines cannot be modified; they keep their raw & codes, unlike
     * getColoredName.
     */
    private final List<String> description;

    EidolonSkillType(String id, String displayName, Material icon, double manaCost, int cooldownTicks, List<String> description) {
        this.id = id;
        this.displayName = displayName;
        this.icon = icon;
        this.manaCost = manaCost;
        this.cooldownTicks = cooldownTicks;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Material getIcon() {
        return icon;
    }

    public double getManaCost() {
        return manaCost;
    }

    public int getCooldownTicks() {
        return cooldownTicks;
    }

    public List<String> getDescription() {
        return description;
    }

    /**
     * Translates the & codes in displayName on each call; the low-mana message uses it.
     */
    public String getColoredName() {
        return ChatColor.translateAlternateColorCodes('&', displayName);
    }
}

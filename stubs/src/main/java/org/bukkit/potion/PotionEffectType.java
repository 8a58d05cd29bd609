// Stand-in of the Paper 1.20.4 API (stubs/, not the real server): only what the plugin calls.
package org.bukkit.potion;

public enum PotionEffectType {
    INVISIBILITY, GLOWING, DAMAGE_RESISTANCE, ABSORPTION
}

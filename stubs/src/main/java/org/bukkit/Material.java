// Stand-in of the Paper 1.20.4 API (stubs/, not the real server): only what the plugin calls.
package org.bukkit;

public enum Material {
    AIR, NETHERITE_INGOT, AMETHYST_SHARD, FEATHER, ECHO_SHARD, SHIELD, BLAZE_POWDER, IRON_SWORD, BOOK, ARROW,
    BLACK_STAINED_GLASS_PANE;

    public boolean isAir() {
        return this == AIR;
    }
}

// Stand-in of the Paper 1.20.4 API (stubs/, not the real server): only what the plugin calls.
package org.bukkit;

public enum Sound {
    BLOCK_RESPAWN_ANCHOR_CHARGE, ENTITY_EVOKER_CAST_SPELL, ENTITY_ENDERMAN_TELEPORT, ENTITY_ALLAY_ITEM_TAKEN,
    ITEM_SHIELD_BLOCK, ENTITY_WARDEN_SONIC_BOOM, ENTITY_PLAYER_ATTACK_SWEEP
}

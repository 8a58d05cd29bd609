/*
 * Immutable record of a sealed player: their UUID, a second UUID held as standUuid, the seal
 * location and the game mode recorded before sealing. All four values are fixed at construction
 * and exposed only through getters.
 */
package ru.quatenor.engine.eidolon.model;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;

public final class SealedSession {
    private final UUID playerUuid;
    private final UUID standUuid;
    /**
     * Location is a mutable Bukkit object returned by reference, so changing the returned value
     * changes this session's seal location.
     */
    private final Location sealLocation;
    private final GameMode previousGameMode;

    public SealedSession(UUID playerUuid, UUID standUuid, Location sealLocation, GameMode previousGameMode) {
        this.playerUuid = playerUuid;
        this.standUuid = standUuid;
        this.sealLocation = sealLocation;
        this.previousGameMode = previousGameMode;
    }

    public UUID getPlayerUuid() {
        return playerUuid;
    }

    public UUID getStandUuid() {
        return standUuid;
    }

    public Location getSealLocation() {
        return sealLocation;
    }

    public GameMode getPreviousGameMode() {
        return previousGameMode;
    }
}

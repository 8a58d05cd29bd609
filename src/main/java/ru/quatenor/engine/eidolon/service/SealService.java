/*
 * Puts a player into a sealed state and later takes them out of it, tracking each seal as a
 * session. trySeal spawns a marked armor stand at the player's block centre, records the session,
 * consumes one item from the main hand and pins the player to the stand in spectator mode. Two
 * concurrent maps hold the shared state, keyed by player and by stand, and every removal path
 * clears both. tickSession is meant to be called repeatedly for each session to keep the player
 * attached. releaseSeal, consumeForBinding and cleanupAll end sessions in different ways.
 */
package ru.quatenor.engine.eidolon.service;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import ru.quatenor.engine.eidolon.model.SealedSession;
import ru.quatenor.engine.util.ArtifactFactory;

public final class SealService {

    private final JavaPlugin plugin;
    private final ArtifactFactory artifactFactory;

    /**
     * Holds one session per player UUID; a key's presence is what isSealed tests.
     */
    private final Map<UUID, SealedSession> sessionsByPlayer = new ConcurrentHashMap<>();
    /**
     * Reverse index from stand entity UUID to player UUID, so an interaction with a stand can find
     * its session.
     */
    private final Map<UUID, UUID> standToPlayer = new ConcurrentHashMap<>();

    public SealService(JavaPlugin plugin, ArtifactFactory artifactFactory) {
        this.plugin = plugin;
        this.artifactFactory = artifactFactory;
    }

    /**
     * Returns false with no side effects if the player is already sealed or the item fails the
     * arrow check. The sealed check runs first, so only a sealed player gets a message.
     */
    public boolean trySeal(Player player, ItemStack itemInHand) {
        if (isSealed(player.getUniqueId())) {
            player.sendMessage(color("&cТы уже находишься в состоянии запечатывания."));
            return false;
        }

        if (!artifactFactory.isArrowOfIndeterminacy(itemInHand)) {
            return false;
        }

        // Snaps to the centre of the block under the player, e.g. (10.7, 64, -3.2) gives block
        // (10, 64, -4) and then (10.5, 64, -3.5).
        Location sealLocation = player.getLocation().getBlock().getLocation().add(0.5, 0.0, 0.5);
        ArmorStand stand = spawnSealStand(sealLocation, player.getName(), player.getUniqueId());
        if (stand == null) {
            player.sendMessage(color("&cНе удалось создать печать."));
            return false;
        }

        // The current game mode is stored so that releaseSeal can restore it later.
        sessionsByPlayer.put(
                player.getUniqueId(),
                new SealedSession(player.getUniqueId(), stand.getUniqueId(), sealLocation, player.getGameMode())
        );
        standToPlayer.put(stand.getUniqueId(), player.getUniqueId());

        // The item is taken only after the stand spawned, so a failed spawn costs nothing.
        consumeOneFromMainHand(player);
        player.setGameMode(GameMode.SPECTATOR);
        player.teleport(sealLocation);
        player.setSpectatorTarget(stand);
        player.sendTitle(
                color("&5Запечатывание"),
                color("&7Ты перешёл в новую форму существования"),
                10,
                50,
                15
        );

        World world = sealLocation.getWorld();
        if (world != null) {
            world.spawnParticle(Particle.SOUL, sealLocation.clone().add(0, 1, 0), 30, 0.35, 0.55, 0.35, 0.01);
            world.playSound(sealLocation, Sound.BLOCK_RESPAWN_ANCHOR_CHARGE, 0.9f, 1.0f);
        }

        return true;
    }

    public boolean isSealed(UUID playerUuid) {
        return sessionsByPlayer.containsKey(playerUuid);
    }

    /**
     * Two-step lookup that is empty if the stand is unknown or its player's session is already
     * gone.
     */
    public Optional<SealedSession> getSessionByStand(UUID standUuid) {
        UUID playerUuid = standToPlayer.get(standUuid);
        return playerUuid == null
                ? Optional.empty()
                : Optional.ofNullable(sessionsByPlayer.get(playerUuid));
    }

    /**
     * Returns the map's live values view rather than a copy. Its iteration tolerates removals made
     * by tickSession or releaseSeal during the loop.
     */
    public Collection<SealedSession> getSessions() {
        return sessionsByPlayer.values();
    }

    /**
     * Delegates to the factory's entity marking, so this also recognises stands that are not in
     * the maps.
     */
    public boolean isSealStand(Entity entity) {
        return artifactFactory.isSealStand(entity);
    }

    public UUID getSealOwner(Entity entity) {
        return artifactFactory.getSealStandOwner(entity);
    }

    /**
     * Removes the session and its stand but does not restore the game mode or move the player. The
     * returned session still carries the previous mode and location.
     */
    public Optional<SealedSession> consumeForBinding(UUID playerUuid) {
        SealedSession session = sessionsByPlayer.remove(playerUuid);
        if (session == null) {
            return Optional.empty();
        }

        standToPlayer.remove(session.getStandUuid());

        ArmorStand stand = getStand(session.getStandUuid());
        if (stand != null) {
            stand.remove();
        }

        return Optional.of(session);
    }

    /**
     * Держит игрока в spectator, привязанным к стенду.
     * Если игрок вышел — сессия удаляется; если стенд исчез — печать снимается.
     */
    public void tickSession(SealedSession session) {
        Player player = Bukkit.getPlayer(session.getPlayerUuid());
        ArmorStand stand = getStand(session.getStandUuid());

        // An offline player cannot be restored or messaged, so the session is dropped quietly
        // instead of going through releaseSeal.
        if (player == null || !player.isOnline()) {
            if (stand != null) {
                stand.remove();
            }
            sessionsByPlayer.remove(session.getPlayerUuid());
            standToPlayer.remove(session.getStandUuid());
            return;
        }

        // A vanished or invalid stand ends the seal with a message and restores the player.
        if (stand == null || !stand.isValid()) {
            releaseSeal(session.getPlayerUuid(), SealReleaseReason.STAND_MISSING);
            return;
        }

        if (player.getGameMode() != GameMode.SPECTATOR) {
            player.setGameMode(GameMode.SPECTATOR);
        }

        if (player.getSpectatorTarget() == null || !player.getSpectatorTarget().getUniqueId().equals(stand.getUniqueId())) {
            player.setSpectatorTarget(stand);
        }

        // Teleports only across worlds or beyond 2 blocks (squared distance 4), so small drift is
        // left alone.
        if (!player.getWorld().getUID().equals(stand.getWorld().getUID())
                || player.getLocation().distanceSquared(stand.getLocation()) > 4.0) {
            player.teleport(stand.getLocation());
        }
    }

    public void releaseSeal(UUID playerUuid, SealReleaseReason reason) {
        // Removing first makes repeated calls harmless, because later calls find no session and
        // return.
        SealedSession session = sessionsByPlayer.remove(playerUuid);
        if (session == null) {
            return;
        }

        standToPlayer.remove(session.getStandUuid());

        ArmorStand stand = getStand(session.getStandUuid());
        // Prefers the stand's current position and falls back to the original seal spot when the
        // stand is gone.
        Location safeLocation = stand != null ? stand.getLocation() : session.getSealLocation();

        if (stand != null) {
            stand.remove();
        }

        Player player = Bukkit.getPlayer(playerUuid);
        if (player != null && player.isOnline()) {
            try {
                player.setSpectatorTarget(null);
            } catch (IllegalStateException ignored) {
                // Игрок всё равно возвращается в прошлый режим и телепортируется.
            }

            // The mode is restored only while still spectator, so a mode changed elsewhere is
            // kept.
            if (player.getGameMode() == GameMode.SPECTATOR) {
                player.setGameMode(session.getPreviousGameMode());
            }

            // Uses a looser threshold than tickSession: a different world or more than 3 blocks
            // away (squared 9).
            if (!player.getWorld().getUID().equals(safeLocation.getWorld().getUID())
                    || player.getLocation().distanceSquared(safeLocation) > 9.0) {
                player.teleport(safeLocation);
            }

            // SERVER_DISABLE matches none of these branches, so shutdown sends no message.
            if (reason == SealReleaseReason.MANUAL) {
                player.sendMessage(color("&7Печать была разомкнута."));
            }
            if (reason == SealReleaseReason.PLAYER_QUIT) {
                player.sendMessage(color("&7Печать была снята из-за выхода с сервера."));
            }
            if (reason == SealReleaseReason.STAND_MISSING) {
                player.sendMessage(color("&cПечать разрушена. Форма ожидания сорвана."));
            }
        }
    }

    public void cleanupAll() {
        // Keys are copied first because releaseSeal removes entries from the map during the loop.
        for (UUID uuid : sessionsByPlayer.keySet().toArray(UUID[]::new)) {
            releaseSeal(uuid, SealReleaseReason.SERVER_DISABLE);
        }
    }

    private ArmorStand spawnSealStand(Location location, String playerName, UUID ownerUuid) {
        World world = location.getWorld();
        if (world == null) {
            return null;
        }

        // The consumer marks the stand before Bukkit adds it to the world.
        return world.spawn(location, ArmorStand.class, stand -> artifactFactory.markSealStand(stand, ownerUuid, playerName));
    }

    private ArmorStand getStand(UUID standUuid) {
        Entity entity = Bukkit.getEntity(standUuid);
        // Null covers an unloaded entity, an unknown UUID, or an entity that is not an armor
        // stand.
        return entity instanceof ArmorStand stand ? stand : null;
    }

    private void consumeOneFromMainHand(Player player) {
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        // A stack of one (or an empty slot) clears the hand instead of leaving a zero-amount
        // stack.
        if (mainHand.getAmount() <= 1) {
            player.getInventory().setItemInMainHand(null);
        } else {
            mainHand.setAmount(mainHand.getAmount() - 1);
            player.getInventory().setItemInMainHand(mainHand);
        }
    }

    private String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}

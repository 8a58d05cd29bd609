/*
 * Links a host player to an eidolon player, who is the owner of the seal stand the host binds
 * from. bindFromStand runs its checks, consumes the seal and records the session in two maps that
 * are kept in step: eidolon to session, and host to eidolon. It then moves the eidolon beside the
 * host and leaves it in adventure mode, invisible and glowing, with skill items in hotbar slots 0
 * to 2. A repeating caller passes each session to tickLinkedSession, which keeps the eidolon near
 * the host, renews its effects and shows stats. Every way of ending a link goes through the
 * private releaseLink, which drops both map entries before it restores the eidolon's saved slots
 * and game mode.
 */
package ru.quatenor.engine.eidolon.service;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import ru.quatenor.engine.eidolon.model.EidolonStats;
import ru.quatenor.engine.eidolon.model.LinkedSession;
import ru.quatenor.engine.eidolon.model.SealedSession;
import ru.quatenor.engine.eidolon.skill.SkillBinding;
import ru.quatenor.engine.integration.auraskills.AuraSkillsBridge;
import ru.quatenor.engine.util.ArtifactFactory;

public final class LinkService {
    private final ArtifactFactory artifactFactory;
    private final SealService sealService;
    private final StatGradeService statGradeService;
    private final AuraSkillsBridge auraSkillsBridge;

    /**
     * Keyed by eidolon UUID. This map is the authoritative set of live links. Because it is
     * concurrent, a session can be removed while getLinkedSessions() is being iterated, without a
     * ConcurrentModificationException.
     */
    private final Map<UUID, LinkedSession> linkedByEidolon = new ConcurrentHashMap<>();
    /**
     * Reverse index from host UUID to eidolon UUID. Each entry mirrors a session in
     * linkedByEidolon, and bindFromStand and releaseLink add or remove both entries together.
     */
    private final Map<UUID, UUID> hostToEidolon = new ConcurrentHashMap<>();

    public LinkService(
            ArtifactFactory artifactFactory,
            SealService sealService,
            StatGradeService statGradeService,
            AuraSkillsBridge auraSkillsBridge
    ) {
        this.artifactFactory = artifactFactory;
        this.sealService = sealService;
        this.statGradeService = statGradeService;
        this.auraSkillsBridge = auraSkillsBridge;
    }

    /**
     * Returns false with a message at the first failed check, in this order: the owner is
     * unreadable, the seal is the host's own, the host is already a host, an eidolon or sealed,
     * the owner is already linked, or the owner is offline. consumeForBinding runs only after all
     * of these pass.
     */
    public boolean bindFromStand(Player host, Entity standEntity) {
        UUID ownerUuid = sealService.getSealOwner(standEntity);
        if (ownerUuid == null) {
            host.sendMessage(color("&cЭта печать не содержит читаемого владельца."));
            return false;
        }

        if (ownerUuid.equals(host.getUniqueId())) {
            host.sendMessage(color("&8Нельзя связать собственную печать."));
            return false;
        }

        if (isLinkedHost(host.getUniqueId()) || isLinkedEidolon(host.getUniqueId()) || sealService.isSealed(host.getUniqueId())) {
            host.sendMessage(color("&cТы уже занят другой экзистенциальной формой."));
            return false;
        }

        if (isLinkedHost(ownerUuid) || isLinkedEidolon(ownerUuid)) {
            host.sendMessage(color("&cЭта душа уже с кем-то связана."));
            return false;
        }

        Player eidolon = Bukkit.getPlayer(ownerUuid);
        if (eidolon == null || !eidolon.isOnline()) {
            host.sendMessage(color("&cВладелец печати сейчас недоступен."));
            return false;
        }

        // An empty result sends the invalid-seal message and returns false. The consumed session
        // provides the game mode that is restored on release.
        Optional<SealedSession> consumed = sealService.consumeForBinding(ownerUuid);
        if (consumed.isEmpty()) {
            host.sendMessage(color("&cПечать уже недействительна."));
            return false;
        }

        SealedSession sealedSession = consumed.get();
        EidolonStats stats = statGradeService.buildStats(eidolon);
        // The eidolon's hotbar slots 0-2 are cloned here, before refreshSkillSlots overwrites
        // them, so that release can put the original items back.
        LinkedSession session = new LinkedSession(
                ownerUuid,
                host.getUniqueId(),
                stats,
                sealedSession.getPreviousGameMode(),
                snapshotSlots(eidolon)
        );

        // Both maps are filled before any state changes, so isLinkedEidolon and isLinkedHost
        // already report the link during the setup below.
        linkedByEidolon.put(ownerUuid, session);
        hostToEidolon.put(host.getUniqueId(), ownerUuid);

        eidolon.setGameMode(GameMode.ADVENTURE);
        // Bukkit throws IllegalStateException from setSpectatorTarget when the player is not in
        // spectator mode. That is the case right after the switch to adventure, so the exception
        // is swallowed.
        try {
            eidolon.setSpectatorTarget(null);
        } catch (IllegalStateException ignored) {
        }
        eidolon.teleport(nextToHost(host));
        // Turned off so the eidolon does not push, or get pushed by, the host it is placed beside.
        eidolon.setCollidable(false);
        applyEidolonState(eidolon);
        refreshSkillSlots(eidolon, session);

        host.sendTitle(color("&5Связка душ"), color("&7Ты стал носителем эйдолона"), 10, 50, 15);
        eidolon.sendTitle(color("&dЭйдолон"), color("&7Ты проявился рядом с носителем"), 10, 50, 15);
        host.sendMessage(color("&dТы стал носителем эйдолона &f" + eidolon.getName() + "&d."));
        eidolon.sendMessage(color("&dТвоя воля связана с носителем &f" + host.getName() + "&d."));
        if (stats.auraBacked()) {
            eidolon.sendMessage(color("&9Статы эйдолона синхронизированы с AuraSkills."));
        }
        eidolon.sendMessage(color("&8/sayrexengine binds &7- открыть меню биндов слотов I-III"));
        return true;
    }

    public boolean isLinkedEidolon(UUID uuid) {
        return linkedByEidolon.containsKey(uuid);
    }

    public boolean isLinkedHost(UUID uuid) {
        return hostToEidolon.containsKey(uuid);
    }

    public Collection<LinkedSession> getLinkedSessions() {
        return linkedByEidolon.values();
    }

    public LinkedSession getSessionByEidolon(UUID uuid) {
        return linkedByEidolon.get(uuid);
    }

    public Player getHostPlayer(LinkedSession session) {
        return Bukkit.getPlayer(session.getHostUuid());
    }

    /**
     * Does nothing for an unlinked UUID. For an offline eidolon the binding is still stored, and
     * the items are rewritten by the next refreshSkillSlots call.
     */
    public void bindSkill(UUID eidolonUuid, int slot, SkillBinding binding) {
        LinkedSession session = linkedByEidolon.get(eidolonUuid);
        if (session == null) {
            return;
        }
        session.setBinding(slot, binding);
        Player eidolon = Bukkit.getPlayer(eidolonUuid);
        if (eidolon != null && eidolon.isOnline()) {
            refreshSkillSlots(eidolon, session);
        }
    }

    /**
     * The presence checks run first and release the session before returning, so the steps after
     * them can assume both players are online.
     */
    public void tickLinkedSession(LinkedSession session) {
        Player eidolon = Bukkit.getPlayer(session.getEidolonUuid());
        Player host = Bukkit.getPlayer(session.getHostUuid());
        if (eidolon == null || !eidolon.isOnline()) {
            releaseLink(session, LinkReleaseReason.EIDOLON_QUIT);
            return;
        }
        if (host == null || !host.isOnline()) {
            releaseLink(session, LinkReleaseReason.HOST_QUIT);
            return;
        }

        // 400 is 20 squared, so an eidolon in another world or more than 20 blocks away is
        // teleported back. Worlds are compared first because the || short-circuits, and
        // distanceSquared throws for locations in different worlds.
        if (!eidolon.getWorld().getUID().equals(host.getWorld().getUID())
                || eidolon.getLocation().distanceSquared(host.getLocation()) > 400.0D) {
            eidolon.teleport(nextToHost(host));
        }

        // The effects last 100 ticks and are renewed on every call, so they hold only while
        // ticking continues.
        applyEidolonState(eidolon);
        // Rewriting the slots on every call replaces anything the eidolon put into slots 0-2.
        refreshSkillSlots(eidolon, session);

        double mana = auraSkillsBridge.getMana(eidolon);
        double maxMana = auraSkillsBridge.getMaxMana(eidolon);
        // The mana text is added only when the bridge reports that it is available; the stats line
        // is always shown.
        String manaPart = auraSkillsBridge.isAvailable()
                ? "  &9МАНА " + trim(mana) + "/" + trim(maxMana) : "";
        eidolon.sendActionBar(color("&d" + session.getStats().toCompactLine() + manaPart));
        // The host sees the eidolon's name and its four stats in the order
        // strength/speed/durability/potential.
        host.sendActionBar(color("&5ЭЙДОЛОН " + eidolon.getName() + " &8["
                + session.getStats().strength() + "/"
                + session.getStats().speed() + "/"
                + session.getStats().durability() + "/"
                + session.getStats().potential() + "]"));

        World world = eidolon.getWorld();
        Location base = eidolon.getLocation().clone().add(0.0, 1.0, 0.0);
        world.spawnParticle(Particle.SOUL, base, 6, 0.2, 0.35, 0.2, 0.01);
        world.spawnParticle(Particle.SOUL_FIRE_FLAME, base, 2, 0.12, 0.2, 0.12, 0.001);
    }

    /**
     * Accepts either participant's UUID. It tries the UUID as an eidolon key first, then maps a
     * host to its eidolon. An unknown UUID is a no-op, so releasing twice does nothing the second
     * time.
     */
    public void releaseLink(UUID participantUuid, LinkReleaseReason reason) {
        LinkedSession byEidolon = linkedByEidolon.get(participantUuid);
        if (byEidolon != null) {
            releaseLink(byEidolon, reason);
            return;
        }
        UUID eidolonUuid = hostToEidolon.get(participantUuid);
        if (eidolonUuid != null) {
            LinkedSession session = linkedByEidolon.get(eidolonUuid);
            if (session != null) {
                releaseLink(session, reason);
            }
        }
    }

    /**
     * The eidolon role is checked first. One UUID cannot hold both roles, because bindFromStand
     * refuses a host or owner who is already linked in either role.
     */
    public void handleQuit(Player player) {
        if (isLinkedEidolon(player.getUniqueId())) {
            releaseLink(player.getUniqueId(), LinkReleaseReason.EIDOLON_QUIT);
        } else if (isLinkedHost(player.getUniqueId())) {
            releaseLink(player.getUniqueId(), LinkReleaseReason.HOST_QUIT);
        }
    }

    public void handleDeath(Player player) {
        if (isLinkedEidolon(player.getUniqueId())) {
            releaseLink(player.getUniqueId(), LinkReleaseReason.EIDOLON_DEATH);
        } else if (isLinkedHost(player.getUniqueId())) {
            releaseLink(player.getUniqueId(), LinkReleaseReason.HOST_DEATH);
        }
    }

    /**
     * Checks both directions, so the argument order does not matter. It is true only when one
     * player is the other's linked eidolon and the other is that eidolon's host.
     */
    public boolean isProtectedPair(Player first, Player second) {
        LinkedSession session = linkedByEidolon.get(first.getUniqueId());
        if (session != null && session.getHostUuid().equals(second.getUniqueId())) {
            return true;
        }
        session = linkedByEidolon.get(second.getUniqueId());
        return session != null && session.getHostUuid().equals(first.getUniqueId());
    }

    /**
     * Slots 0-2 hold the bound skill items and are locked only for a player who is currently
     * linked as an eidolon.
     */
    public boolean isLockedSkillSlot(Player player, int slot) {
        return isLinkedEidolon(player.getUniqueId()) && slot >= 0 && slot <= 2;
    }

    public void cleanupAll() {
        // The keys are copied to an array first, because each release removes entries from the map
        // being walked.
        for (UUID uuid : linkedByEidolon.keySet().toArray(UUID[]::new)) {
            releaseLink(uuid, LinkReleaseReason.SERVER_DISABLE);
        }
    }

    /**
     * The map entries are removed before anything else, so the link ends even when both players
     * are offline. The inventory, effects and game mode are restored only for an online eidolon.
     */
    private void releaseLink(LinkedSession session, LinkReleaseReason reason) {
        linkedByEidolon.remove(session.getEidolonUuid());
        hostToEidolon.remove(session.getHostUuid());

        Player eidolon = Bukkit.getPlayer(session.getEidolonUuid());
        Player host = Bukkit.getPlayer(session.getHostUuid());

        if (eidolon != null && eidolon.isOnline()) {
            // The saved stacks are cloned again, so the session's snapshot array is not placed
            // into the inventory itself.
            eidolon.getInventory().setItem(0, cloneOrNull(session.getSavedSlots()[0]));
            eidolon.getInventory().setItem(1, cloneOrNull(session.getSavedSlots()[1]));
            eidolon.getInventory().setItem(2, cloneOrNull(session.getSavedSlots()[2]));
            eidolon.removePotionEffect(PotionEffectType.INVISIBILITY);
            eidolon.removePotionEffect(PotionEffectType.GLOWING);
            eidolon.setCollidable(true);
            eidolon.setGameMode(session.getPreviousGameMode());
            eidolon.sendMessage(color("&7Связка душ разомкнута: &f" + reason.name()));
        }

        if (host != null && host.isOnline()) {
            host.sendMessage(color("&7Связка душ разомкнута: &f" + reason.name()));
        }
    }

    private void applyEidolonState(Player player) {
        // Duration of 100 ticks, with the ambient flag, particles and icon all turned off.
        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100, 0, false, false, false));
        player.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 100, 0, false, false, false));
    }

    public void refreshSkillSlots(Player player, LinkedSession session) {
        player.getInventory().setItem(0, artifactFactory.createBoundSkillSlotItem(0, session.getBinding(0), false));
        player.getInventory().setItem(1, artifactFactory.createBoundSkillSlotItem(1, session.getBinding(1), false));
        player.getInventory().setItem(2, artifactFactory.createBoundSkillSlotItem(2, session.getBinding(2), false));
    }

    /**
     * Copies hotbar slots 0-2; empty slots stay null.
     */
    private ItemStack[] snapshotSlots(Player player) {
        ItemStack[] items = new ItemStack[3];
        for (int i = 0; i < 3; i++) {
            items[i] = cloneOrNull(player.getInventory().getItem(i));
        }
        return items;
    }

    private ItemStack cloneOrNull(ItemStack item) {
        return item == null ? null : item.clone();
    }

    private Location nextToHost(Player host) {
        // Example: a host at (0,64,0) facing level along +X gives (1.35,64.1,0). The direction
        // includes pitch, so a host looking straight down gives y = 64 - 1.35 + 0.1 = 62.75.
        return host.getLocation().clone().add(host.getLocation().getDirection().normalize().multiply(1.35)).add(0.0, 0.1, 0.0);
    }

    private String trim(double value) {
        // Whole values print without decimals and others with one decimal, for example 20.0 gives
        // "20" and 12.34 gives "12.3". Locale.US keeps the decimal point a dot.
        return value == (long) value ? Long.toString((long) value) : String.format(Locale.US, "%.1f", value);
    }

    private String color(String text) {
        // Turns & colour codes into the section-sign codes that chat renders, for example "&c"
        // becomes red.
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}

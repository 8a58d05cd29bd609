/*
 * Runs an eidolon's hotbar skills when it clicks. handleInteract checks that the player is a
 * linked eidolon holding slot 0 to 2, finds the session binding for that slot and its click mode,
 * then gates the cast on the slot's cooldown, an online host and AuraSkills mana before
 * dispatching to one cast method per EidolonSkillType. The cast methods read session stats to
 * scale damage or duration and use isValidEnemy to spare the eidolon, its host and protected
 * players. The slot cooldown is set only after a cast reports success.
 */
package ru.quatenor.engine.eidolon.skill;

import java.util.List;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

import ru.quatenor.engine.eidolon.model.LinkedSession;
import ru.quatenor.engine.eidolon.service.LinkService;
import ru.quatenor.engine.integration.auraskills.AuraSkillsBridge;

/**
 * Holds no state besides the two services; bindings and cooldowns live in the LinkedSession.
 */
public final class EidolonSkillService {
    private final LinkService linkService;
    private final AuraSkillsBridge auraSkillsBridge;

    public EidolonSkillService(LinkService linkService, AuraSkillsBridge auraSkillsBridge) {
        this.linkService = linkService;
        this.auraSkillsBridge = auraSkillsBridge;
    }

    /**
     * Returns false when the click is not a skill use: the player is not a linked eidolon, the
     * held slot is outside 0 to 2, there is no session, or the slot has no binding or one for the
     * other mouse button. Once a binding matches it returns true, even when cooldown, an absent
     * host or too little mana blocks the cast.
     */
    public boolean handleInteract(Player eidolon, Action action) {
        if (!linkService.isLinkedEidolon(eidolon.getUniqueId())) {
            return false;
        }
        // Only the first three hotbar slots hold skill bindings
        int hotbarSlot = eidolon.getInventory().getHeldItemSlot();
        if (hotbarSlot < 0 || hotbarSlot > 2) {
            return false;
        }
        LinkedSession session = linkService.getSessionByEidolon(eidolon.getUniqueId());
        if (session == null) {
            return false;
        }
        SkillBinding binding = session.getBinding(hotbarSlot);
        if (binding == null || !binding.bindMode().matches(action)) {
            return false;
        }
        // Cooldown is shown in seconds with one decimal; e.g. 1540 ms remaining prints as 1.5, and
        // Locale.US keeps the decimal separator a dot.
        long remaining = session.getRemainingCooldownMillis(hotbarSlot);
        if (remaining > 0L) {
            eidolon.sendActionBar(color("&8Откат: &f" + String.format(Locale.US, "%.1f", remaining / 1000.0D) + "с"));
            return true;
        }
        // The host is checked before mana is taken, so an unavailable host costs no mana.
        Player host = linkService.getHostPlayer(session);
        if (host == null || !host.isOnline()) {
            eidolon.sendMessage(color("&cНоситель недоступен."));
            return true;
        }

        EidolonSkillType skill = binding.skillType();
        // Mana is spent before the cast runs and is not returned afterwards; on too little mana
        // the message names the skill by its colored name.
        if (!auraSkillsBridge.consumeMana(eidolon, skill.getManaCost())) {
            eidolon.sendMessage(color("&9Недостаточно маны для &f" + skill.getColoredName() + "&9."));
            return true;
        }

        // A switch expression over the enum with no default, so a new EidolonSkillType constant
        // will not compile until it gets a case here.
        boolean result = switch (skill) {
            case SOUL_BOLT -> castSoulBolt(eidolon, host, session);
            case VOID_STEP -> castVoidStep(eidolon);
            case HOST_RECALL -> castHostRecall(eidolon, host);
            case HOST_GUARD -> castHostGuard(eidolon, host, session);
            case PULSE_WAVE -> castPulseWave(eidolon, host, session);
            case SOUL_STRIKE -> castSoulStrike(eidolon, host, session);
        };
        // Every cast method here returns true, so each cast that gets this far starts the slot's
        // cooldown from the skill type; e.g. SOUL_BOLT sets 24 ticks.
        if (result) {
            session.setCooldownTicks(hotbarSlot, skill.getCooldownTicks());
        }
        return true;
    }

    /**
     * Casts a ray from the eye up to 16 blocks with a 0.35 hit margin, taking only valid enemies.
     * The particle trail ends at the hit point or, on a miss, 16 blocks along the look direction.
     */
    private boolean castSoulBolt(Player eidolon, Player host, LinkedSession session) {
        Location eye = eidolon.getEyeLocation();
        RayTraceResult rayTrace = eidolon.getWorld().rayTraceEntities(
                eye,
                eye.getDirection(),
                16.0D,
                0.35D,
                entity -> isValidEnemy(entity, eidolon, host)
        );
        Location end = rayTrace != null && rayTrace.getHitPosition() != null
                ? rayTrace.getHitPosition().toLocation(eidolon.getWorld())
                : eye.clone().add(eye.getDirection().multiply(16.0D));

        drawLine(eye, end, Particle.SOUL_FIRE_FLAME, 0.16D, 1);
        drawLine(eye, end, Particle.SOUL, 0.22D, 1);
        eidolon.getWorld().playSound(eidolon.getLocation(), Sound.ENTITY_EVOKER_CAST_SPELL, 0.75f, 1.4f);

        if (rayTrace != null && rayTrace.getHitEntity() instanceof LivingEntity target) {
            // Damage is 4 + 0.09 × strength + 0.035 × potential; e.g. strength 50 and potential 40
            // give 4 + 4.5 + 1.4 = 9.9.
            double damage = 4.0D
                    + (session.getStats().strengthValue() * 0.09D)
                    + (session.getStats().potentialValue() * 0.035D);
            target.damage(damage, eidolon);
            // Clears any burning on the target after the hit.
            target.setFireTicks(0);
            target.getWorld().spawnParticle(Particle.SOUL, target.getLocation().add(0.0D, 1.0D, 0.0D), 12, 0.25D, 0.35D, 0.25D, 0.01D);
        }
        return true;
    }

    /**
     * Dashes up to 6 blocks along the full look vector, pitch included, to the last probe where
     * both that block and the one above are passable. If the first probe is blocked, the
     * destination stays the eidolon's own position.
     */
    private boolean castVoidStep(Player eidolon) {
        Vector direction = eidolon.getLocation().getDirection().normalize();
        Location destination = eidolon.getLocation().clone();
        // Advance block by block until the feet or head position is obstructed
        for (int i = 0; i < 6; i++) {
            Location probe = eidolon.getLocation().clone().add(direction.clone().multiply(i + 1));
            if (probe.getBlock().isPassable() && probe.clone().add(0.0D, 1.0D, 0.0D).getBlock().isPassable()) {
                destination = probe;
            } else {
                break;
            }
        }
        eidolon.getWorld().spawnParticle(Particle.PORTAL, eidolon.getLocation().clone().add(0.0D, 1.0D, 0.0D), 25, 0.2D, 0.35D, 0.2D, 0.30D);
        eidolon.teleport(destination.add(0.0D, 0.05D, 0.0D));
        eidolon.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME, eidolon.getLocation().clone().add(0.0D, 1.0D, 0.0D), 14, 0.25D, 0.35D, 0.25D, 0.02D);
        eidolon.getWorld().playSound(eidolon.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 0.6f, 1.5f);
        return true;
    }

    /**
     * Places the eidolon 1.1 blocks in front of the host along the host's look direction and 0.1
     * higher. The cloned host location carries the host's yaw and pitch, so the eidolon ends up
     * facing the same way.
     */
    private boolean castHostRecall(Player eidolon, Player host) {
        eidolon.teleport(host.getLocation().clone()
                .add(host.getLocation().getDirection().normalize().multiply(1.1D))
                .add(0.0D, 0.1D, 0.0D));
        eidolon.getWorld().spawnParticle(Particle.SOUL, eidolon.getLocation().clone().add(0.0D, 1.0D, 0.0D), 20, 0.2D, 0.35D, 0.2D, 0.01D);
        eidolon.getWorld().playSound(eidolon.getLocation(), Sound.ENTITY_ALLAY_ITEM_TAKEN, 0.8f, 1.6f);
        return true;
    }

    private boolean castHostGuard(Player eidolon, Player host, LinkedSession session) {
        // Duration is 60 ticks plus durability capped at 60, so 60 to 120 ticks for durability
        // from 0 upward; e.g. durability 45 gives 105 ticks.
        int durationTicks = 60 + (int) Math.min(60.0D, session.getStats().durabilityValue());
        host.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, durationTicks, 0, false, true, true));
        // Absorption uses amplifier 1 (level II) once durability reaches 60, otherwise level I.
        // Both effects are non-ambient and show particles and an icon.
        host.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, durationTicks, session.getStats().durabilityValue() >= 60.0D ? 1 : 0, false, true, true));
        host.getWorld().spawnParticle(Particle.WAX_ON, host.getLocation().clone().add(0.0D, 1.0D, 0.0D), 20, 0.35D, 0.5D, 0.35D, 0.02D);
        host.getWorld().playSound(host.getLocation(), Sound.ITEM_SHIELD_BLOCK, 0.9f, 1.25f);
        return true;
    }

    private boolean castPulseWave(Player eidolon, Player host, LinkedSession session) {
        // The search area is a box reaching 3.5 blocks from the eidolon on each axis, not a
        // sphere.
        double radius = 3.5D;
        List<Entity> nearby = eidolon.getNearbyEntities(radius, radius, radius);
        boolean hitSomething = false;
        for (Entity entity : nearby) {
            if (!(entity instanceof LivingEntity living) || !isValidEnemy(entity, eidolon, host)) {
                continue;
            }
            // Points each enemy straight away from the eidolon at length 1.2, then overwrites the
            // vertical part with a fixed 0.28 lift. setVelocity replaces the current motion rather
            // than adding to it.
            Vector knockback = entity.getLocation().toVector().subtract(eidolon.getLocation().toVector()).normalize()
                    .multiply(1.2D)
                    .setY(0.28D);
            entity.setVelocity(knockback);
            // Damage is 2.5 + 0.08 × potential; potential 50 gives 6.5.
            living.damage(2.5D + (session.getStats().potentialValue() * 0.08D), eidolon);
            hitSomething = true;
        }
        eidolon.getWorld().spawnParticle(Particle.SONIC_BOOM, eidolon.getLocation().clone().add(0.0D, 1.0D, 0.0D), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        eidolon.getWorld().spawnParticle(Particle.SOUL, eidolon.getLocation().clone().add(0.0D, 1.0D, 0.0D), 24, 1.25D, 0.65D, 1.25D, 0.02D);
        eidolon.getWorld().playSound(eidolon.getLocation(), Sound.ENTITY_WARDEN_SONIC_BOOM, 0.45f, 2.0f);
        return true;
    }

    private boolean castSoulStrike(Player eidolon, Player host, LinkedSession session) {
        // origin is one block above the feet and is used only to place the particles.
        Location origin = eidolon.getLocation().clone().add(0.0D, 1.0D, 0.0D);
        Vector direction = eidolon.getLocation().getDirection().normalize();
        boolean hit = false;
        // Candidates come from a box reaching 3.2 blocks horizontally and 2.2 vertically from the
        // eidolon.
        for (Entity entity : eidolon.getNearbyEntities(3.2D, 2.2D, 3.2D)) {
            if (!(entity instanceof LivingEntity living) || !isValidEnemy(entity, eidolon, host)) {
                continue;
            }
            // Only targets inside the frontal cone are hit
            Vector toTarget = entity.getLocation().toVector().subtract(eidolon.getLocation().toVector()).normalize();
            // Between unit vectors a dot product of 0.45 is about 63 degrees, so the cone spans
            // roughly 126 degrees around the look vector, pitch included.
            if (direction.dot(toTarget) < 0.45D) {
                continue;
            }
            // Damage is 3.8 + 0.10 × strength; strength 30 gives 6.8.
            living.damage(3.8D + (session.getStats().strengthValue() * 0.10D), eidolon);
            hit = true;
        }
        eidolon.getWorld().spawnParticle(Particle.SWEEP_ATTACK, origin, 3, 0.45D, 0.2D, 0.45D, 0.0D);
        eidolon.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME, origin, 12, 0.4D, 0.2D, 0.4D, 0.02D);
        eidolon.getWorld().playSound(eidolon.getLocation(), Sound.ENTITY_PLAYER_ATTACK_SWEEP, 0.8f, 1.3f);
        return true;
    }

    /**
     * Target filter for every damaging skill. It rejects non-living entities, the eidolon itself,
     * its host, and any player that linkService reports as a protected pair with the eidolon.
     */
    private boolean isValidEnemy(Entity entity, Player eidolon, Player host) {
        if (!(entity instanceof LivingEntity)) {
            return false;
        }
        if (entity.getUniqueId().equals(eidolon.getUniqueId()) || entity.getUniqueId().equals(host.getUniqueId())) {
            return false;
        }
        if (entity instanceof Player otherPlayer && linkService.isProtectedPair(eidolon, otherPlayer)) {
            return false;
        }
        return true;
    }

    /**
     * Spawns count particles every step blocks from one point toward the other; e.g. a 16-block
     * bolt with step 0.16 gives 100 points. A null world or zero length returns early, the latter
     * before a zero vector would be normalized.
     */
    private void drawLine(Location from, Location to, Particle particle, double step, int count) {
        World world = from.getWorld();
        if (world == null) {
            return;
        }
        Vector direction = to.toVector().subtract(from.toVector());
        double length = direction.length();
        if (length <= 0.0D) {
            return;
        }
        // direction is scaled in place to one step, so each add moves the point exactly step
        // blocks.
        direction.normalize().multiply(step);
        Location point = from.clone();
        for (double d = 0.0D; d < length; d += step) {
            world.spawnParticle(particle, point, count, 0.0D, 0.0D, 0.0D, 0.0D);
            point.add(direction);
        }
    }

    /**
     * Turns & color codes into chat color codes for messages and the action bar.
     */
    private String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}

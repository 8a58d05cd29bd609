// Stand-in of the Paper 1.20.4 API (stubs/, not the real server): only what the plugin calls.
package org.bukkit.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private final EntityEquipment equipment = new EntityEquipment();
    private double health;
    private int fireTicks;
    private boolean collidable = true;

    protected LivingEntity(UUID uuid, Location location) {
        super(uuid, location);
        for (Attribute attribute : Attribute.values()) {
            attributes.put(attribute, new AttributeInstance(attribute.getDefaultValue()));
        }
        this.health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double getHealth() {
        return health;
    }

    /** Health reaching 0 kills. */
    public void setHealth(double health) {
        // Bukkit throws IllegalArgumentException for health below 0 or above the maximum; this
        // stub clamps it, so setHealth(25) with a maximum of 20 gives 20.
        this.health = Math.max(0.0D, Math.min(health, getMaxHealth()));
        if (this.health == 0.0D) {
            die();
        }
    }

    protected double getMaxHealth() {
        return getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue();
    }

    /** A dead entity leaves the world. */
    protected void die() {
        remove();
    }

    public Location getEyeLocation() {
        // Every living entity has its eyes 1.62 above its feet here, the height of a standing
        // player; Bukkit takes the eye height from the entity's type and pose.
        return getLocation().add(0.0D, 1.62D, 0.0D);
    }

    public void damage(double amount) {
        damage(amount, null);
    }

    /** Fires the damage event, by the source when there is one; health drops unless it was cancelled. */
    public void damage(double amount, Entity source) {
        EntityDamageEvent event = source == null
                ? new EntityDamageEvent(this, amount)
                : new EntityDamageByEntityEvent(source, this, amount);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            setHealth(health - amount);
        }
    }

    /** An effect replaces the one of the same type. */
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.type(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return effects.values();
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int fireTicks) {
        this.fireTicks = fireTicks;
    }

    /** One tick of the effect and fire timers. */
    public void tickPotionEffects() {
        effects.replaceAll((type, effect) -> effect.withDuration(effect.duration() - 1));
        effects.values().removeIf(effect -> effect.duration() <= 0);
        fireTicks = Math.max(0, fireTicks - 1);
    }

    public boolean isCollidable() {
        return collidable;
    }

    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }

    /** No mob picks up items here. */
    public void setCanPickupItems(boolean canPickupItems) {
    }

    /** Nothing despawns here. */
    public void setRemoveWhenFarAway(boolean remove) {
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }
}

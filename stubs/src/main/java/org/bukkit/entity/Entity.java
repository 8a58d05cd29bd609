// Stand-in of the Paper 1.20.4 API (stubs/, not the real server): only what the plugin calls.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

/** An entity is in the world from the server's addEntity until remove. */
public class Entity {
    private final int entityId = Bukkit.getServer().nextEntityId();
    private final UUID uuid;
    private final PersistentDataContainer container = new PersistentDataContainer();
    private Location location;
    private Vector velocity = new Vector(0.0D, 0.0D, 0.0D);

    protected Entity(UUID uuid, Location location) {
        this.uuid = uuid;
        this.location = location.clone();
    }

    public int getEntityId() {
        return entityId;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    /** A copy, so changing it does not move the entity. */
    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location destination) {
        this.location = destination.clone();
        return true;
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    /** Kept as given: no physics runs here to move the entity by it. */
    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    public void remove() {
        Bukkit.getServer().removeEntity(this);
    }

    public boolean isValid() {
        return Bukkit.getServer().isSpawned(this);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    /** The other entities of this world whose position lies in the box x, y, z around this one. */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return getWorld().getEntities().stream().filter(other -> other != this
                && Math.abs(other.location.getX() - location.getX()) <= x
                && Math.abs(other.location.getY() - location.getY()) <= y
                && Math.abs(other.location.getZ() - location.getZ()) <= z).toList();
    }

    // Flags for the client and the physics, neither of which runs here: nothing to keep.

    public void setInvulnerable(boolean invulnerable) {
    }

    public void setSilent(boolean silent) {
    }

    public void setGravity(boolean gravity) {
    }

    public void setPersistent(boolean persistent) {
    }

    public void setCustomNameVisible(boolean visible) {
    }
}

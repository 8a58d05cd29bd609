// Stand-in of the Paper 1.20.4 API (stubs/, not the real server): only what the plugin calls.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.entity.Entity;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/** A world is all air but the blocks set solid; its entities are the server's that stand in it. */
public final class World {
    private final String name;
    private final UUID uid;
    private final Set<List<Integer>> solidBlocks = new HashSet<>();

    public World(String name) {
        this.name = name;
        this.uid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public UUID getUID() {
        return uid;
    }

    public boolean isSolid(int x, int y, int z) {
        return solidBlocks.contains(List.of(x, y, z));
    }

    public void setSolid(int x, int y, int z, boolean solid) {
        if (solid) {
            solidBlocks.add(List.of(x, y, z));
        } else {
            solidBlocks.remove(List.of(x, y, z));
        }
    }

    public List<Entity> getEntities() {
        return Bukkit.getServer().getEntities().stream().filter(entity -> entity.getWorld() == this).toList();
    }

    /** Particles are not drawn: there is no client. */
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
    }

    /** Sounds are not played: there is no client. */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    /** The function sees the new entity before it is added to the world. */
    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<T> function) {
        T entity;
        try {
            entity = type.getConstructor(Location.class).newInstance(location.clone());
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), ex);
        }
        function.accept(entity);
        Bukkit.getServer().addEntity(entity);
        return entity;
    }

    /**
     * Tests the ray against each entity's box, 0.6 wide and 1.8 high, widened by raySize on every
     * side; the nearest hit that passes the filter wins.
     */
    public RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, double raySize, Predicate<Entity> filter) {
        Vector dir = direction.clone().normalize();
        double[] origin = {start.getX(), start.getY(), start.getZ()};
        double[] step = {dir.getX(), dir.getY(), dir.getZ()};
        Entity nearest = null;
        double nearestDistance = maxDistance;
        for (Entity entity : getEntities()) {
            if (!filter.test(entity)) {
                continue;
            }
            Location at = entity.getLocation();
            double half = 0.3D + raySize;
            double[] min = {at.getX() - half, at.getY() - raySize, at.getZ() - half};
            double[] max = {at.getX() + half, at.getY() + 1.8D + raySize, at.getZ() + half};
            double enter = 0.0D;
            double exit = nearestDistance;
            for (int axis = 0; axis < 3 && enter <= exit; axis++) {
                if (Math.abs(step[axis]) < 1.0E-9) {
                    if (origin[axis] < min[axis] || origin[axis] > max[axis]) {
                        exit = -1.0D;
                    }
                    continue;
                }
                double first = (min[axis] - origin[axis]) / step[axis];
                double second = (max[axis] - origin[axis]) / step[axis];
                enter = Math.max(enter, Math.min(first, second));
                exit = Math.min(exit, Math.max(first, second));
            }
            if (enter <= exit) {
                nearest = entity;
                nearestDistance = enter;
            }
        }
        return nearest == null ? null : new RayTraceResult(start.toVector().add(dir.multiply(nearestDistance)), nearest);
    }
}

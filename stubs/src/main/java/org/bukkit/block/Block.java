// Stand-in of the Paper 1.20.4 API (stubs/, not the real server): only what the plugin calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

/** A block position in a world; it is solid or air, as the world records it. */
public final class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public boolean isPassable() {
        return !world.isSolid(x, y, z);
    }
}

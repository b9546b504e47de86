// Stand-in for Bukkit's World: its blocks are kept in memory only.
package org.bukkit;

import java.util.*;

import org.bukkit.block.Block;

public record World(String getName, Map<Location, Material> blocks) {
    public UUID getUID() { return UUID.nameUUIDFromBytes(getName.getBytes()); }
    public void setType(Block block, Material type) { blocks.put(block.getLocation(), type); }

    public Block getBlockAt(int x, int y, int z) {
        Location location = new Location(this, x, y, z);
        return new Block(location, blocks.getOrDefault(location, Material.AIR));
    }
}

// Stand-in for Bukkit's Block.
package org.bukkit.block;

import org.bukkit.*;

/**
 * Holds the type read at lookup; Bukkit's Block reads the world live.
 */
public record Block(Location getLocation, Material getType) {
}

// Stand-in for Bukkit's BlockBreakEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;

/**
 * Has no player and cannot be cancelled, unlike Bukkit's.
 */
public record BlockBreakEvent(Block getBlock) {
}

// Stand-in for Bukkit's PlayerBedLeaveEvent.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public record PlayerBedLeaveEvent(Player getPlayer, Block getBed) {
}

// Stand-in for Bukkit's InventoryClickEvent; no item moves here to cancel.
package org.bukkit.event.inventory;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public record InventoryClickEvent(Inventory getView, CommandSender getWhoClicked, int getRawSlot) {
    public void setCancelled(boolean cancel) {}
}

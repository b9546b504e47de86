// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender {
    private final String name;
    private final Collection<?> permissions;
    private Location location;
    private Inventory view;

    public Player(String name, Collection<?> permissions, Location location) {
        this.name = name;
        this.permissions = permissions;
        this.location = location;
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }
    /**
     * Only names given at join count; Bukkit also weighs operator status and permission defaults.
     */
    public boolean hasPermission(String permission) { return permissions.contains(permission); }
    public boolean isOnline() { return Bukkit.getPlayer(name) == this; }
    public Location getLocation() { return location.clone(); }
    public Inventory getOpenInventory() { return view; }

    public void teleport(Location target) {
        location = target;
        sendMessage("teleported to " + target);
    }

    public void openInventory(Inventory inventory) {
        view = inventory;
        sendMessage("opened " + inventory.getTitle() + ", " + inventory.getSize() + " slots");
        for (int slot = 0; slot < inventory.getSize(); slot++) if (inventory.items()[slot] != null) sendMessage(slot + ": " + inventory.items()[slot]);
    }

    public void closeInventory() { view = null; }
}

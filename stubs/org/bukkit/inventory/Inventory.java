// Stand-in for Bukkit's Inventory and InventoryView.
package org.bukkit.inventory;

public record Inventory(ItemStack[] items, String getTitle) {
    public Inventory getTopInventory() { return this; }
    public int getSize() { return items.length; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }
}

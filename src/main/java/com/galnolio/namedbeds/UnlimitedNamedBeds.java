/*
 * Lets players give names to beds they sleep in and choose one of them after respawning, keeping
 * the list in the plugin config. Entering a bed the player has not yet recorded sets a flag;
 * leaving that bed schedules a chat prompt, and the player's next chat message becomes the bed's
 * name in their per-owner list. On respawn, entries whose block is no longer a bed are pruned and
 * an inventory menu lists the rest, where clicking a slot teleports to that bed. Breaking a bed
 * block deletes it from every owner's list, and each change rewrites the whole "beds" section.
 */
package com.galnolio.namedbeds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public final class UnlimitedNamedBeds extends JavaPlugin implements Listener {

    /**
     * Menu views are recognised only by this title, so the string used at creation must match the
     * click and close checks.
     */
    private static final String TITLE = "Named Beds";

    /**
     * Insertion order matters: a bed's index in its owner's list is its slot in the menu. This map
     * is only touched on the main thread.
     */
    private final Map<UUID, List<NamedBed>> beds = new HashMap<>();
    /**
     * Concurrent because the asynchronous chat handler removes entries from it off the main
     * thread.
     */
    private final Map<UUID, PendingName> pendingNames = new ConcurrentHashMap<>();
    /**
     * A flag set on bed entry and consumed on bed leave, linking the two events.
     */
    private final Map<UUID, Boolean> sleepingInNewBed = new HashMap<>();
    /**
     * Zero means no limit; negative config values are clamped to zero.
     */
    private int maxBeds;

    @Override
    public void onEnable() {
        // Ensures a config exists before loadBeds reads its "beds" section, and the beds are
        // loaded before any event can touch them.
        saveDefaultConfig();
        loadBeds();
        maxBeds = Math.max(0, getConfig().getInt("maximum-beds", 0));
        Bukkit.getPluginManager().registerEvents(this, this);
        getLogger().info("Unlimited Named Beds enabled");
    }

    @Override
    public void onDisable() {
        saveBeds();
    }

    @EventHandler
    public void onBedEnter(PlayerBedEnterEvent event) {
        Player player = event.getPlayer();
        if (event.getBed() == null || !player.hasPermission("namedbeds.use")) return;
        Location location = event.getBed().getLocation();
        // Only beds this player has not already recorded, and only with the naming permission,
        // lead to a prompt.
        if (findBed(player.getUniqueId(), location) == null && player.hasPermission("namedbeds.name")) {
            sleepingInNewBed.put(player.getUniqueId(), true);
        }
    }

    @EventHandler
    public void onBedLeave(PlayerBedLeaveEvent event) {
        Player player = event.getPlayer();
        // remove consumes the flag, so each qualifying sleep prompts at most once; with no flag,
        // remove returns null and nothing happens.
        if (!Boolean.TRUE.equals(sleepingInNewBed.remove(player.getUniqueId()))) return;
        Bukkit.getScheduler().runTask(this, () -> openNamePrompt(player, event.getBed().getLocation()));
    }

    /**
     * Runs a tick after leaving the bed, hence the online check. With maxBeds 3 and three saved
     * beds, the prompt is refused.
     */
    private void openNamePrompt(Player player, Location location) {
        if (!player.isOnline()) return;
        if (maxBeds > 0 && bedsFor(player).size() >= maxBeds) {
            player.sendMessage(ChatColor.RED + "You have reached the maximum of " + maxBeds + " named beds.");
            return;
        }
        pendingNames.put(player.getUniqueId(), new PendingName(location));
        player.sendMessage(ChatColor.YELLOW + "Type the name for this bed in chat, or type " + ChatColor.WHITE + "cancel" + ChatColor.YELLOW + ".");
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        // Removing rather than reading means only the first chat message after the prompt is taken
        // as the name.
        PendingName pending = pendingNames.remove(event.getPlayer().getUniqueId());
        if (pending == null) return;
        event.setCancelled(true);
        // Colour codes are stripped and spaces trimmed before the cancel and blank checks.
        String name = ChatColor.stripColor(event.getMessage()).trim();
        // The rest runs on the main thread because it changes the beds map and writes the config.
        Bukkit.getScheduler().runTask(this, () -> {
            if (name.equalsIgnoreCase("cancel") || name.isBlank()) {
                event.getPlayer().sendMessage(ChatColor.GRAY + "Bed naming cancelled.");
                return;
            }
            Player player = event.getPlayer();
            // Checked again because the count may have changed since the prompt opened.
            if (maxBeds > 0 && bedsFor(player).size() >= maxBeds) {
                player.sendMessage(ChatColor.RED + "You have reached the maximum number of named beds.");
                return;
            }
            NamedBed bed = new NamedBed(cleanName(name), pending.location());
            // Drops any earlier entry at the same spot so a location is stored at most once per
            // owner.
            bedsFor(player).removeIf(existing -> existing.location().equals(pending.location()));
            bedsFor(player).add(bed);
            saveBeds();
            player.sendMessage(ChatColor.GREEN + "Saved bed: " + ChatColor.WHITE + bed.name());
        });
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        if (!player.hasPermission("namedbeds.use")) return;
        Bukkit.getScheduler().runTask(this, () -> {
            // Pruning first ensures the menu and its slot indexes only cover beds that still
            // exist.
            removeBrokenBeds(player);
            if (!bedsFor(player).isEmpty()) openBedMenu(player);
        });
    }

    private void openBedMenu(Player player) {
        List<NamedBed> valid = bedsFor(player);
        // Size rounds up to a multiple of 9 within 9 to 54: 10 beds give (18/9)*9 = 18 slots, none
        // give 9, and 60 give 54, so only the first 54 appear.
        Inventory inventory = Bukkit.createInventory(null, Math.min(54, Math.max(9, ((valid.size() + 8) / 9) * 9)), TITLE);
        for (int i = 0; i < valid.size() && i < inventory.getSize(); i++) {
            NamedBed bed = valid.get(i);
            ItemStack item = new ItemStack(Material.RED_BED);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(ChatColor.GREEN + bed.name());
            meta.setLore(List.of(ChatColor.GRAY + worldLabel(bed.location()), ChatColor.DARK_GRAY + "Click to respawn here"));
            item.setItemMeta(meta);
            inventory.setItem(i, item);
        }
        player.openInventory(inventory);
    }

    @EventHandler
    public void onMenuClick(InventoryClickEvent event) {
        if (!TITLE.equals(event.getView().getTitle()) || !(event.getWhoClicked() instanceof Player player)) return;
        // Every click in the menu is cancelled so the bed items can't be taken or moved.
        event.setCancelled(true);
        // Only slots of the menu itself map to beds, not the player's own inventory below it
        if (event.getRawSlot() < 0 || event.getRawSlot() >= bedsFor(player).size()
                || event.getRawSlot() >= event.getView().getTopInventory().getSize()) return;
        // The raw slot equals the list index, matching the order openBedMenu filled the slots in.
        NamedBed bed = bedsFor(player).get(event.getRawSlot());
        // Centres the player on the block and lifts them slightly; the offsets stay within the
        // same block, so the validity check below still tests the bed block.
        Location target = bed.location().clone().add(0.5, 0.1, 0.5);
        // Keeps the player's current facing instead of the zero angles of the stored block
        // location.
        target.setYaw(player.getLocation().getYaw());
        target.setPitch(player.getLocation().getPitch());
        if (!isValidBed(target)) {
            // A vanished bed is removed and saved, and the menu reopens with the shortened list.
            bedsFor(player).remove(bed);
            saveBeds();
            player.closeInventory();
            openBedMenu(player);
            return;
        }
        player.closeInventory();
        player.teleport(target);
        player.sendMessage(ChatColor.GREEN + "Respawned at " + ChatColor.WHITE + bed.name());
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        if (!isBed(event.getBlock().getType())) return;
        Location location = event.getBlock().getLocation();
        boolean changed = false;
        // Each owner's list is checked, and |= keeps the flag true once any list loses an entry,
        // so one save covers all.
        for (List<NamedBed> playerBeds : beds.values()) changed |= playerBeds.removeIf(bed -> bed.location().equals(location));
        if (changed) saveBeds();
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Clears half-finished naming state so it can't carry into the player's next session.
        pendingNames.remove(event.getPlayer().getUniqueId());
        sleepingInNewBed.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (!TITLE.equals(event.getView().getTitle())) return;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            reloadConfig();
            // The clamp is applied again; saved beds are not reloaded, and the next saveBeds
            // writes the in-memory beds back into the fresh config.
            maxBeds = Math.max(0, getConfig().getInt("maximum-beds", 0));
            sender.sendMessage(ChatColor.GREEN + "Named Beds configuration reloaded.");
            return true;
        }
        sender.sendMessage(ChatColor.YELLOW + "Usage: /namedbeds reload");
        return true;
    }

    private String cleanName(String name) {
        // A 40-character name keeps only its first 32 characters.
        return name.length() > 32 ? name.substring(0, 32) : name;
    }

    private String worldLabel(Location location) {
        return location.getWorld() == null ? "Unknown world" : location.getWorld().getName() + " (" + location.getBlockX() + ", " + location.getBlockY() + ", " + location.getBlockZ() + ")";
    }

    private List<NamedBed> bedsFor(Player player) {
        // Creates and stores an empty list on first access, so callers can add to the result
        // directly.
        return beds.computeIfAbsent(player.getUniqueId(), ignored -> new ArrayList<>());
    }

    private NamedBed findBed(UUID owner, Location location) {
        // Read-only lookup that, unlike bedsFor, never adds an entry for the owner.
        return beds.getOrDefault(owner, List.of()).stream().filter(bed -> bed.location().equals(location)).findFirst().orElse(null);
    }

    private boolean isBed(Material material) {
        // Matches every bed colour by the common material name suffix.
        return material.name().endsWith("_BED");
    }

    private boolean isValidBed(Location location) {
        // The world check comes first because getBlock needs a world.
        return location.getWorld() != null && isBed(location.getBlock().getType());
    }

    private void removeBrokenBeds(Player player) {
        // Saves only when at least one entry was removed.
        if (bedsFor(player).removeIf(bed -> !isValidBed(bed.location()))) saveBeds();
    }

    private void loadBeds() {
        beds.clear();
        // Owner UUIDs are the top-level keys; without a "beds" section nothing is loaded.
        for (String ownerKey : getConfig().getConfigurationSection("beds") == null ? List.<String>of() : getConfig().getConfigurationSection("beds").getKeys(false)) {
            UUID owner;
            try {
                owner = UUID.fromString(ownerKey);
            } catch (IllegalArgumentException ignored) {
                // Keys that are not UUIDs are skipped.
                continue;
            }
            List<NamedBed> list = new ArrayList<>();
            for (Map<?, ?> raw : getConfig().getMapList("beds." + ownerKey)) {
                // Beds in worlds not currently loaded are dropped, and the next save leaves them
                // out of the file.
                World world = Bukkit.getWorld(UUID.fromString(String.valueOf(raw.get("world"))));
                if (world == null) continue;
                // Only world and coordinates are stored, so loaded locations have zero yaw and
                // pitch, like block locations.
                list.add(new NamedBed(String.valueOf(raw.get("name")), new Location(world, ((Number) raw.get("x")).doubleValue(), ((Number) raw.get("y")).doubleValue(), ((Number) raw.get("z")).doubleValue())));
            }
            beds.put(owner, list);
        }
    }

    private void saveBeds() {
        // Clearing the whole section first makes removed owners and beds disappear from the file.
        getConfig().set("beds", null);
        for (Map.Entry<UUID, List<NamedBed>> entry : beds.entrySet()) {
            List<Map<String, Object>> serialized = new ArrayList<>();
            for (NamedBed bed : entry.getValue()) {
                Map<String, Object> raw = new HashMap<>();
                raw.put("name", bed.name());
                // Worlds are saved by UID, matching the lookup in loadBeds.
                raw.put("world", bed.location().getWorld().getUID().toString());
                raw.put("x", bed.location().getX());
                raw.put("y", bed.location().getY());
                raw.put("z", bed.location().getZ());
                serialized.add(raw);
            }
            getConfig().set("beds." + entry.getKey(), serialized);
        }
        saveConfig();
    }

    /**
     * Record equality relies on Location.equals, which compares world, coordinates and angles.
     */
    private record NamedBed(String name, Location location) {
    }

    /**
     * Holds the bed location between the chat prompt and the player's reply.
     */
    private record PendingName(Location location) {
    }
}

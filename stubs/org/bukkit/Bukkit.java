// Stand-in for Bukkit and a Minecraft server run from console lines.
package org.bukkit;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.atomic.AtomicBoolean;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Bukkit {
    private static final Bukkit server = new Bukkit();
    private static final Map<String, Object> description = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
    private static final Map<String, Player> players = new HashMap<>();
    private static final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private static final List<Runnable> tasks = new ArrayList<>();
    private static PrintStream out;
    private static World world;
    private static JavaPlugin plugin;

    public static void main(String[] args) throws ReflectiveOperationException {
        run(Path.of("target/server"), new Scanner(System.in).useDelimiter("\\R"), System.out);
    }

    public static void run(Path folder, Iterator<String> lines, PrintStream output) throws ReflectiveOperationException {
        out = output;
        world = new World("world", new HashMap<>());
        players.clear();
        handlers.clear();
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(folder.resolve("plugins").resolve((String) description.get("name")));
        plugin.onEnable();
        for (String line; lines.hasNext() && !(line = lines.next().trim()).equals("stop"); ) {
            perform(line, line.split(" +"));
            while (!tasks.isEmpty()) tasks.remove(0).run();
        }
        plugin.onDisable();
    }

    /**
     * Returns this object for both managers; Bukkit returns separate PluginManager and
     * BukkitScheduler objects.
     */
    public static Bukkit getPluginManager() { return server; }
    public static Bukkit getScheduler() { return server; }
    /**
     * Exact name match only; Bukkit's getPlayer also accepts a case-insensitive name prefix.
     */
    public static Player getPlayer(String name) { return players.get(name); }
    public static World getWorld(UUID id) { return world.getUID().equals(id) ? world : null; }
    /**
     * Ignores the holder and never checks size; Bukkit rejects sizes that are not a multiple of 9.
     */
    public static Inventory createInventory(Object holder, int size, String title) { return new Inventory(new ItemStack[size], title); }
    public static void print(String text) { out.println(ChatColor.stripColor(text)); }

    public void registerEvents(Listener listener, JavaPlugin owner) {
        for (Method method : listener.getClass().getMethods()) if (method.isAnnotationPresent(EventHandler.class)) handlers.put(method, listener);
    }

    /**
     * Tasks run once the current console line finishes; Bukkit runs them on the next server tick.
     */
    public void runTask(JavaPlugin owner, Runnable task) { tasks.add(task); }

    private static <T> T callEvent(T event) throws ReflectiveOperationException {
        // Handlers run in registration order, ignoring priority and ignoreCancelled, both of which
        // Bukkit honours.
        for (Method method : handlers.keySet()) if (method.getParameterTypes()[0].isInstance(event)) method.invoke(handlers.get(method), event);
        return event;
    }

    private static void perform(String line, String[] words) throws ReflectiveOperationException {
        Player player = players.get(words.length > 1 ? words[1] : "");
        switch (words[0]) {
            case "join" -> join(words);
            case "place" -> world.setType(block(words, 1), Material.valueOf(words[4]));
            case "sleep" -> callEvent(new PlayerBedEnterEvent(player, block(words, 2)));
            case "wake" -> callEvent(new PlayerBedLeaveEvent(player, block(words, 2)));
            case "respawn" -> callEvent(new PlayerRespawnEvent(player));
            case "click" -> callEvent(new InventoryClickEvent(player.getOpenInventory(), player, Integer.parseInt(words[2])));
            case "break" -> world.setType(callEvent(new BlockBreakEvent(block(words, 1))).getBlock(), Material.AIR);
            case "quit" -> players.remove(words[1], callEvent(new PlayerQuitEvent(player)).getPlayer());
            case "chat" -> {
                String message = line.replaceFirst("\\S+ +\\S+ ?", "");
                if (!callEvent(new AsyncPlayerChatEvent(player, message, new AtomicBoolean())).cancelled().get()) print("<" + words[1] + "> " + message);
            }
            default -> {
                String label = line.startsWith("/") ? words[0].substring(1) : "";
                if (!((Map<?, ?>) description.get("commands")).containsKey(label)) print("Unknown line: " + line);
                else plugin.onCommand(() -> "console", new Command(), label, Arrays.copyOfRange(words, 1, words.length));
            }
        }
    }

    private static Block block(String[] words, int at) { return world.getBlockAt(Integer.parseInt(words[at]), Integer.parseInt(words[at + 1]), Integer.parseInt(words[at + 2])); }

    private static void join(String[] words) {
        Collection<?> permissions = words.length > 2 ? List.of(words).subList(2, words.length) : ((Map<?, ?>) description.get("permissions")).keySet();
        players.put(words[1], new Player(words[1], permissions, new Location(world, 0, 64, 0)));
    }
}

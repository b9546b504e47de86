// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.nio.file.*;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import org.bukkit.command.*;
import org.bukkit.configuration.file.YamlConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private Path configFile;
    private YamlConfiguration config;

    public void init(Path dataFolder) { configFile = io(() -> Files.createDirectories(dataFolder)).resolve("config.yml"); }
    public void onEnable() {}
    public void onDisable() {}
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    public Logger getLogger() { return Logger.getGlobal(); }
    public void saveConfig() { io(() -> Files.writeString(configFile, new Yaml().dumpAsMap(config.values()))); }
    /**
     * Loads the file alone and returns it; Bukkit's reloadConfig returns void and layers the jar's
     * config.yml underneath as defaults.
     */
    public YamlConfiguration reloadConfig() { return config = new YamlConfiguration(new Yaml().load(io(() -> Files.readString(configFile)))); }
    public YamlConfiguration getConfig() { return config == null ? reloadConfig() : config; }

    public void saveDefaultConfig() { if (Files.notExists(configFile)) io(() -> Files.copy(getClass().getResourceAsStream("/config.yml"), configFile)); }

    private static <T> T io(Callable<T> action) {
        try {
            return action.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for Bukkit's YamlConfiguration.
package org.bukkit.configuration.file;

import java.util.*;

@SuppressWarnings("unchecked")
public record YamlConfiguration(Map<String, Object> values) {
    public int getInt(String path, int fallback) { return get(path) instanceof Number number ? number.intValue() : fallback; }
    public YamlConfiguration getConfigurationSection(String path) { return get(path) instanceof Map section ? new YamlConfiguration(section) : null; }
    /**
     * Ignores deep, giving only top-level keys; Bukkit adds nested paths when deep is true.
     */
    public Set<String> getKeys(boolean deep) { return values.keySet(); }
    public List<Map<?, ?>> getMapList(String path) { return get(path) instanceof List list ? list : List.of(); }

    public void set(String path, Object value) {
        String[] keys = path.split("\\.", 2);
        if (keys.length == 2) new YamlConfiguration((Map<String, Object>) values.computeIfAbsent(keys[0], key -> new LinkedHashMap<>())).set(keys[1], value);
        else if (value == null) values.remove(path);
        else values.put(path, value);
    }

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) value = value instanceof Map<?, ?> section ? section.get(key) : null;
        return value;
    }
}

// Stand-in for the Bukkit API (org.bukkit.configuration.MemorySection): a section kept in a map; the root's defaults answer for missing keys.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final Configuration root;
    private final MemorySection parent;
    private final String path;
    private final String fullPath;

    // For the root, which must be a Configuration.
    protected MemorySection() {
        this.root = (Configuration) this;
        this.parent = null;
        this.path = "";
        this.fullPath = "";
    }

    protected MemorySection(MemorySection parent, String path) {
        this.root = parent.getRoot();
        this.parent = parent;
        this.path = path;
        this.fullPath = parent.fullPath.isEmpty() ? path : parent.fullPath + "." + path;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> result = new LinkedHashSet<>();
        ConfigurationSection defaults = getDefaultSection();
        if (defaults != null && root.options().copyDefaults()) result.addAll(defaults.getKeys(deep));
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.add(entry.getKey());
            if (deep && entry.getValue() instanceof ConfigurationSection) {
                for (String key : ((ConfigurationSection) entry.getValue()).getKeys(true)) result.add(entry.getKey() + "." + key);
            }
        }
        return result;
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> result = new LinkedHashMap<>();
        ConfigurationSection defaults = getDefaultSection();
        if (defaults != null && root.options().copyDefaults()) result.putAll(defaults.getValues(deep));
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
            if (deep && entry.getValue() instanceof ConfigurationSection) {
                for (Map.Entry<String, Object> sub : ((ConfigurationSection) entry.getValue()).getValues(true).entrySet()) {
                    result.put(entry.getKey() + "." + sub.getKey(), sub.getValue());
                }
            }
        }
        return result;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isSet(String path) {
        // The root's copyDefaults option is ignored here, so a path set only in the defaults gives
        // false. In Bukkit, isSet falls back to contains when copyDefaults is on, and returns true
        // for such a path.
        return get(path, null) != null;
    }

    @Override
    public String getCurrentPath() {
        return fullPath;
    }

    @Override
    public String getName() {
        return path;
    }

    @Override
    public Configuration getRoot() {
        return root;
    }

    public ConfigurationSection getParent() {
        return parent;
    }

    @Override
    public Object get(String path) {
        return get(path, getDefault(path));
    }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        MemorySection section = this;
        int start = 0;
        int dot;
        while ((dot = path.indexOf('.', start)) != -1) {
            Object next = section.map.get(path.substring(start, dot));
            if (!(next instanceof MemorySection)) return def;
            section = (MemorySection) next;
            start = dot + 1;
        }
        Object value = section.map.get(path.substring(start));
        return value == null ? def : value;
    }

    @Override
    public void set(String path, Object value) {
        MemorySection section = this;
        int start = 0;
        int dot;
        while ((dot = path.indexOf('.', start)) != -1) {
            String node = path.substring(start, dot);
            Object next = section.map.get(node);
            if (!(next instanceof MemorySection)) {
                if (value == null) return;
                next = new MemorySection(section, node);
                section.map.put(node, next);
            }
            section = (MemorySection) next;
            start = dot + 1;
        }
        String key = path.substring(start);
        if (value == null) {
            section.map.remove(key);
        } else if (value instanceof ConfigurationSection) {
            // Sections and maps are copied into new child sections here. Bukkit's set stores the
            // given object as it is, and only createSection and loading turn maps into sections.
            section.map.put(key, section.copyOf(key, ((ConfigurationSection) value).getValues(false)));
        } else if (value instanceof Map) {
            section.map.put(key, section.copyOf(key, (Map<?, ?>) value));
        } else {
            section.map.put(key, value);
        }
    }

    // A new child section holding the given values (nested maps and sections become sections).
    private MemorySection copyOf(String key, Map<?, ?> values) {
        MemorySection child = new MemorySection(this, key);
        for (Map.Entry<?, ?> entry : values.entrySet()) child.set(String.valueOf(entry.getKey()), entry.getValue());
        return child;
    }

    @Override
    public ConfigurationSection createSection(String path) {
        set(path, new LinkedHashMap<>());
        return getConfigurationSection(path);
    }

    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        set(path, values);
        return getConfigurationSection(path);
    }

    @Override
    public String getString(String path) {
        Object def = getDefault(path);
        return getString(path, def != null ? def.toString() : null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : def;
    }

    @Override
    public int getInt(String path) {
        Object def = getDefault(path);
        return getInt(path, def instanceof Number ? ((Number) def).intValue() : 0);
    }

    @Override
    public int getInt(String path, int def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    @Override
    public long getLong(String path) {
        Object def = getDefault(path);
        return getLong(path, def instanceof Number ? ((Number) def).longValue() : 0L);
    }

    @Override
    public long getLong(String path, long def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    @Override
    public boolean getBoolean(String path) {
        Object def = getDefault(path);
        return getBoolean(path, def instanceof Boolean ? (Boolean) def : false);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    @Override
    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    @Override
    public List<String> getStringList(String path) {
        List<?> list = getList(path);
        List<String> result = new ArrayList<>();
        if (list == null) return result;
        for (Object object : list) {
            if (object instanceof String || object instanceof Number || object instanceof Boolean || object instanceof Character) {
                result.add(String.valueOf(object));
            }
        }
        return result;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        // A section found only in the defaults is returned as the defaults' own object. Bukkit
        // instead creates an empty section at that path in this configuration and returns that.
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    protected Object getDefault(String path) {
        Configuration defaults = root.getDefaults();
        if (defaults == null) return null;
        return defaults.get(fullPath.isEmpty() ? path : fullPath + "." + path);
    }

    private ConfigurationSection getDefaultSection() {
        Configuration defaults = root.getDefaults();
        if (defaults == null) return null;
        return fullPath.isEmpty() ? defaults : defaults.getConfigurationSection(fullPath);
    }

    @Override
    public String toString() {
        // This lists the stored values. Bukkit's toString shows only the path and the root's class
        // name.
        return getClass().getSimpleName() + "[path='" + fullPath + "', values=" + map + "]";
    }
}

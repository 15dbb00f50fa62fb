// Stand-in for the Bukkit API (org.bukkit.plugin.PluginDescriptionFile): what a plugin.yml declares.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    private final String description;
    private final List<String> authors;
    private final List<String> depend;
    private final List<String> softDepend;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    public PluginDescriptionFile(InputStream stream) {
        Object loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
        // Problems are reported as IllegalArgumentException here, where Bukkit throws its checked
        // InvalidDescriptionException.
        if (!(loaded instanceof Map)) throw new IllegalArgumentException("plugin.yml is not a map");
        Map<?, ?> map = (Map<?, ?>) loaded;
        if (map.get("name") == null) throw new IllegalArgumentException("plugin.yml has no name");
        if (map.get("main") == null) throw new IllegalArgumentException("plugin.yml has no main");
        if (map.get("version") == null) throw new IllegalArgumentException("plugin.yml has no version");
        // Neither name nor main is validated; Bukkit rejects names with characters other than
        // letters, digits, spaces, underscores, dots and hyphens, and a main class under
        // org.bukkit.
        name = map.get("name").toString().replace(' ', '_');
        main = map.get("main").toString();
        version = map.get("version").toString();
        description = map.get("description") == null ? null : map.get("description").toString();
        authors = new ArrayList<>();
        if (map.get("author") != null) authors.add(map.get("author").toString());
        authors.addAll(list(map.get("authors")));
        // A single value counts as a one-item list here, whereas Bukkit rejects a depend or
        // softdepend entry that is not a list.
        depend = list(map.get("depend"));
        softDepend = list(map.get("softdepend"));
        if (map.get("commands") instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) map.get("commands")).entrySet()) {
                Map<String, Object> data = new LinkedHashMap<>();
                if (entry.getValue() instanceof Map) {
                    for (Map.Entry<?, ?> field : ((Map<?, ?>) entry.getValue()).entrySet()) data.put(field.getKey().toString(), field.getValue());
                }
                commands.put(entry.getKey().toString(), data);
            }
        }
    }

    private static List<String> list(Object value) {
        List<String> result = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<?>) value) result.add(item.toString());
        } else if (value != null) {
            result.add(value.toString());
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getAuthors() {
        // These lists are mutable, unlike Bukkit's, which cannot be changed.
        return authors;
    }

    public List<String> getDepend() {
        return depend;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }

    public String getFullName() {
        return name + " v" + version;
    }
}

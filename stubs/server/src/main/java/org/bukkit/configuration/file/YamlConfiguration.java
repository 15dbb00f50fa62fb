// Stand-in for the Bukkit API (org.bukkit.configuration.file.YamlConfiguration): a configuration kept as YAML, on SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setIndent(2);
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setAllowUnicode(true);
        Yaml yaml = new Yaml(new Representer(options), options);
        String dump = yaml.dump(plain(getValues(false)));
        // No header is added before the dump. Bukkit's saveToString writes the options' header
        // above it, and its loadFromString reads leading comment lines back as that header. This
        // stub does neither.
        return dump.equals("{}\n") ? "" : dump;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object input;
        try {
            input = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage(), e);
        }
        map.clear();
        if (input == null) return;
        if (!(input instanceof Map)) throw new InvalidConfigurationException("Top level is not a Map.");
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) input).entrySet()) set(String.valueOf(entry.getKey()), entry.getValue());
    }

    // Sections become plain maps for SnakeYAML.
    private static Object plain(Object value) {
        if (value instanceof ConfigurationSection) value = ((ConfigurationSection) value).getValues(false);
        if (value instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) result.put(String.valueOf(entry.getKey()), plain(entry.getValue()));
            return result;
        }
        if (value instanceof List) {
            List<Object> result = new ArrayList<>();
            for (Object item : (List<?>) value) result.add(plain(item));
            return result;
        }
        return value;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
            // A missing file gives an empty configuration.
        } catch (IOException | InvalidConfigurationException ex) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(InputStream stream) {
        if (stream == null) throw new IllegalArgumentException("Stream cannot be null");
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(stream);
        } catch (IOException | InvalidConfigurationException ex) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load configuration from stream", ex);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        if (reader == null) throw new IllegalArgumentException("Reader cannot be null");
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException ex) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load configuration from reader", ex);
        }
        return config;
    }
}

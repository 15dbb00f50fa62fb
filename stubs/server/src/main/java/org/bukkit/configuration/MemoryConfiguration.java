// Stand-in for the Bukkit API (org.bukkit.configuration.MemoryConfiguration): a root section in memory, with defaults.
package org.bukkit.configuration;

public class MemoryConfiguration extends MemorySection implements Configuration {
    protected Configuration defaults;
    private final ConfigurationOptions options = new ConfigurationOptions();

    public MemoryConfiguration() {
    }

    public MemoryConfiguration(Configuration defaults) {
        this.defaults = defaults;
    }

    @Override
    public void addDefault(String path, Object value) {
        if (defaults == null) defaults = new MemoryConfiguration();
        defaults.set(path, value);
    }

    @Override
    public void setDefaults(Configuration defaults) {
        // Null is accepted here and clears the defaults, whereas Bukkit's setDefaults rejects
        // null.
        this.defaults = defaults;
    }

    @Override
    public Configuration getDefaults() {
        return defaults;
    }

    @Override
    public ConfigurationOptions options() {
        return options;
    }
}

// Stand-in for the Bukkit API (org.bukkit.configuration.ConfigurationOptions): whether defaults are copied into the configuration.
package org.bukkit.configuration;

public class ConfigurationOptions {
    private boolean copyDefaults = false;

    public boolean copyDefaults() {
        return copyDefaults;
    }

    public ConfigurationOptions copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }
}

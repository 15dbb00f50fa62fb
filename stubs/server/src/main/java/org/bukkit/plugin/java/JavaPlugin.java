// Stand-in for the Bukkit API (org.bukkit.plugin.java.JavaPlugin): a plugin's main class, with its folder, config.yml and resources from its own jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLogger;

public abstract class JavaPlugin implements Plugin {
    private final PluginClassLoader classLoader;
    private final Server server;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final File file;
    private final File configFile;
    private boolean isEnabled = false;
    private FileConfiguration newConfig;
    private Logger logger;

    public JavaPlugin() {
        PluginClassLoader pending = PluginClassLoader.PENDING.get();
        if (pending == null) throw new IllegalStateException("JavaPlugin requires to be created by the server's plugin loader");
        this.classLoader = pending;
        this.server = pending.loader.getServer();
        this.description = pending.description;
        this.dataFolder = pending.dataFolder;
        this.file = pending.file;
        this.configFile = new File(dataFolder, "config.yml");
    }

    @Override
    public final File getDataFolder() {
        return dataFolder;
    }

    protected File getFile() {
        return file;
    }

    protected final ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    @Override
    public final Server getServer() {
        return server;
    }

    @Override
    public final boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public Logger getLogger() {
        if (logger == null) logger = new PluginLogger(this);
        return logger;
    }

    @Override
    public FileConfiguration getConfig() {
        if (newConfig == null) reloadConfig();
        return newConfig;
    }

    // dataFolder/config.yml, with the jar's config.yml as defaults.
    @Override
    public void reloadConfig() {
        newConfig = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = getResource("config.yml");
        if (defaults != null) newConfig.setDefaults(YamlConfiguration.loadConfiguration(defaults));
    }

    @Override
    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Could not save config to " + configFile, ex);
        }
    }

    @Override
    public void saveDefaultConfig() {
        if (!configFile.exists()) saveResource("config.yml", false);
    }

    // Copies a file of the plugin's own jar into its data folder.
    @Override
    public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + file);
        File outFile = new File(dataFolder, resourcePath);
        outFile.getParentFile().mkdirs();
        try (InputStream input = in) {
            if (!outFile.exists() || replace) {
                try (OutputStream out = Files.newOutputStream(outFile.toPath())) {
                    input.transferTo(out);
                }
            } else {
                getLogger().log(Level.WARNING, "Could not save " + outFile.getName() + " to " + outFile + " because " + outFile.getName() + " already exists.");
            }
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile, ex);
        }
    }

    // A file of the plugin's own jar, or null.
    @Override
    public InputStream getResource(String filename) {
        if (filename == null) throw new IllegalArgumentException("Filename cannot be null");
        try {
            // Only this plugin's jar is searched. Bukkit instead calls the class loader's
            // getResource, which asks the parent loader first, so a file of the same name on the
            // server's class path can be found there but never here.
            URL url = classLoader.findOwnResource(filename);
            if (url == null) return null;
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException ex) {
            return null;
        }
    }

    // The command this plugin declares in plugin.yml, or null.
    public PluginCommand getCommand(String name) {
        String alias = name.toLowerCase();
        PluginCommand command = server.getPluginCommand(alias);
        if (command == null || command.getPlugin() != this) command = server.getPluginCommand(description.getName().toLowerCase() + ":" + alias);
        return command != null && command.getPlugin() == this ? command : null;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return null;
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    protected final void setEnabled(boolean enabled) {
        if (isEnabled == enabled) return;
        isEnabled = enabled;
        if (isEnabled) onEnable();
        else onDisable();
    }

    /**
     * This is not part of Bukkit's JavaPlugin: it clears the enabled flag without calling
     * onDisable.
     */
    final void markDisabled() {
        isEnabled = false;
    }

    @Override
    public String toString() {
        return description.getFullName();
    }
}

// Stand-in for the Bukkit API (org.bukkit.plugin.java.JavaPluginLoader): reads plugin.yml, makes each plugin's class loader and main class, enables and disables.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {
    private final Server server;
    private final List<PluginClassLoader> loaders = new CopyOnWriteArrayList<>();

    public JavaPluginLoader(Server server) {
        this.server = server;
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getPluginDescription(File jar) throws IOException {
        try (JarFile jarFile = new JarFile(jar)) {
            JarEntry entry = jarFile.getJarEntry("plugin.yml");
            // A jar without plugin.yml gives an IOException here, where Bukkit throws an
            // InvalidDescriptionException.
            if (entry == null) throw new IOException("Jar does not contain plugin.yml");
            try (InputStream in = jarFile.getInputStream(entry)) {
                return new PluginDescriptionFile(in);
            }
        }
    }

    // Makes the plugin's class loader (parent: the server's) and instantiates its main class; the data folder is plugins/<name>.
    public Plugin loadPlugin(File jar, PluginDescriptionFile description) throws Exception {
        File dataFolder = new File(jar.getParentFile(), description.getName());
        PluginClassLoader classLoader = new PluginClassLoader(this, server.getClass().getClassLoader(), description, dataFolder, jar);
        loaders.add(classLoader);
        try {
            Class<?> mainClass = Class.forName(description.getMain(), true, classLoader);
            if (!JavaPlugin.class.isAssignableFrom(mainClass)) {
                throw new IllegalArgumentException("main class `" + description.getMain() + "' does not extend JavaPlugin");
            }
            PluginClassLoader.PENDING.set(classLoader);
            try {
                return (Plugin) mainClass.getDeclaredConstructor().newInstance();
            } finally {
                PluginClassLoader.PENDING.remove();
            }
        } catch (Throwable ex) {
            loaders.remove(classLoader);
            classLoader.close();
            throw ex;
        }
    }

    // A class from another plugin's jar, for a plugin that (soft)depends on it.
    Class<?> getClassByName(String name, PluginClassLoader asking) {
        for (PluginClassLoader other : loaders) {
            if (other == asking) continue;
            try {
                return other.findLocalClass(name);
            } catch (ClassNotFoundException | LinkageError ignored) {
                // not in that jar
            }
        }
        return null;
    }

    /**
     * This only sets the flag and calls onEnable. Unlike Bukkit, it fires no PluginEnableEvent,
     * logs no line, and lets an exception from onEnable reach the caller.
     */
    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    /**
     * Likewise, no PluginDisableEvent is fired and nothing catches an exception from onDisable.
     */
    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
    }

    public void markDisabled(Plugin plugin) {
        ((JavaPlugin) plugin).markDisabled();
    }

    public void close() {
        for (PluginClassLoader classLoader : loaders) {
            try {
                classLoader.close();
            } catch (IOException ignored) {
                // closing only frees the jar
            }
        }
        loaders.clear();
    }
}

// Stand-in for the Bukkit API (org.bukkit.plugin.java.PluginClassLoader): a plugin jar's class loader, parent-first, falling back to the other plugins' loaders.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.plugin.PluginDescriptionFile;

final class PluginClassLoader extends URLClassLoader {
    // What the JavaPlugin constructor picks up while the loader instantiates the main class.
    static final ThreadLocal<PluginClassLoader> PENDING = new ThreadLocal<>();

    final JavaPluginLoader loader;
    final PluginDescriptionFile description;
    final File dataFolder;
    final File file;

    PluginClassLoader(JavaPluginLoader loader, ClassLoader parent, PluginDescriptionFile description, File dataFolder, File file)
            throws MalformedURLException {
        super(new URL[]{file.toURI().toURL()}, parent);
        this.loader = loader;
        this.description = description;
        this.dataFolder = dataFolder;
        this.file = file;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        try {
            return findLocalClass(name);
        } catch (ClassNotFoundException ex) {
            Class<?> found = loader.getClassByName(name, this);
            if (found == null) throw ex;
            return found;
        }
    }

    // A class of this jar only.
    Class<?> findLocalClass(String name) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            return loaded != null ? loaded : super.findClass(name);
        }
    }

    // A resource of this jar only.
    URL findOwnResource(String name) {
        return findResource(name);
    }
}

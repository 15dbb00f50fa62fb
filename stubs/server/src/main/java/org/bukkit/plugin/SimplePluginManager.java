// Stand-in for the Bukkit API (org.bukkit.plugin.SimplePluginManager): loads plugins/*.jar in dependency order, enables them, passes events.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPluginLoader;

public final class SimplePluginManager implements PluginManager {
    private final Server server;
    private final SimpleCommandMap commandMap;
    private final JavaPluginLoader loader;
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();
    private final List<Plugin> enabledOrder = new CopyOnWriteArrayList<>();
    private final List<RegisteredListener> listeners = new CopyOnWriteArrayList<>();

    public SimplePluginManager(Server server, SimpleCommandMap commandMap) {
        this.server = server;
        this.commandMap = commandMap;
        this.loader = new JavaPluginLoader(server);
    }

    // Loads every *.jar of the folder by its plugin.yml, dependencies first; returns the plugins in that order.
    public Plugin[] loadPlugins(File directory) {
        File[] jars = directory.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) return new Plugin[0];
        Arrays.sort(jars);
        Map<String, PluginDescriptionFile> descriptions = new LinkedHashMap<>();
        Map<String, File> files = new LinkedHashMap<>();
        for (File jar : jars) {
            try {
                PluginDescriptionFile description = loader.getPluginDescription(jar);
                if (descriptions.containsKey(description.getName())) {
                    server.getLogger().severe("Ambiguous plugin name '" + description.getName() + "' for files '" + jar + "' and '" + files.get(description.getName()) + "'");
                    continue;
                }
                descriptions.put(description.getName(), description);
                files.put(description.getName(), jar);
            } catch (Exception ex) {
                server.getLogger().log(Level.SEVERE, "Could not load '" + jar + "': invalid plugin.yml", ex);
            }
        }
        // Drop plugins whose hard dependencies are missing, until none is dropped.
        boolean dropped = true;
        while (dropped) {
            dropped = false;
            for (PluginDescriptionFile description : new ArrayList<>(descriptions.values())) {
                for (String depend : description.getDepend()) {
                    if (!descriptions.containsKey(depend)) {
                        server.getLogger().severe("Could not load '" + files.get(description.getName()) + "': Unknown dependency " + depend);
                        descriptions.remove(description.getName());
                        dropped = true;
                        break;
                    }
                }
            }
        }
        List<Plugin> loaded = new ArrayList<>();
        for (String name : dependencyOrder(descriptions)) {
            PluginDescriptionFile description = descriptions.get(name);
            try {
                server.getLogger().info("[" + name + "] Loading " + description.getFullName());
                Plugin plugin = loader.loadPlugin(files.get(name), description);
                plugins.add(plugin);
                loaded.add(plugin);
                // onLoad runs here, right after each plugin loads, and a failure is logged as a
                // load failure; in CraftBukkit the server calls onLoad itself after loadPlugins
                // returns.
                plugin.onLoad();
            } catch (Throwable ex) {
                server.getLogger().log(Level.SEVERE, "Could not load '" + files.get(name) + "' in folder '" + directory + "'", ex);
            }
        }
        return loaded.toArray(new Plugin[0]);
    }

    // Names ordered so that each plugin's (soft)dependencies come before it; a cycle is broken in file order.
    private static List<String> dependencyOrder(Map<String, PluginDescriptionFile> descriptions) {
        Set<String> ordered = new LinkedHashSet<>();
        List<String> remaining = new ArrayList<>(descriptions.keySet());
        while (!remaining.isEmpty()) {
            String next = null;
            for (String name : remaining) {
                PluginDescriptionFile description = descriptions.get(name);
                List<String> needs = new ArrayList<>(description.getDepend());
                needs.addAll(description.getSoftDepend());
                needs.removeIf(need -> !descriptions.containsKey(need) || ordered.contains(need) || need.equals(name));
                if (needs.isEmpty()) {
                    next = name;
                    break;
                }
            }
            // Any cycle, including one of hard dependencies, is broken by taking the first
            // remaining name; Bukkit drops plugins whose hard dependencies form a cycle.
            if (next == null) next = remaining.get(0);
            ordered.add(next);
            remaining.remove(next);
        }
        return new ArrayList<>(ordered);
    }

    @Override
    public Plugin getPlugin(String name) {
        for (Plugin plugin : plugins) {
            if (plugin.getDescription().getName().equals(name.replace(' ', '_'))) return plugin;
        }
        return null;
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return isPluginEnabled(getPlugin(name));
    }

    @Override
    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && plugins.contains(plugin) && plugin.isEnabled();
    }

    // Registers the plugin's commands and calls onEnable; a plugin that throws is logged and disabled.
    @Override
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        commandMap.registerFromDescription(plugin);
        server.getLogger().info("[" + plugin.getName() + "] Enabling " + plugin.getDescription().getFullName());
        try {
            loader.enablePlugin(plugin);
            enabledOrder.add(plugin);
        } catch (Throwable ex) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
            loader.markDisabled(plugin);
            unregisterListeners(plugin);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        server.getLogger().info("[" + plugin.getName() + "] Disabling " + plugin.getDescription().getFullName());
        try {
            loader.disablePlugin(plugin);
        } catch (Throwable ex) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
        }
        enabledOrder.remove(plugin);
        // Only event listeners are dropped here; Bukkit also cancels the plugin's scheduled tasks
        // and unregisters its services and plugin channels.
        unregisterListeners(plugin);
    }

    public void enablePlugins() {
        for (Plugin plugin : plugins) enablePlugin(plugin);
    }

    // onDisable for each enabled plugin, last enabled first; then the class loaders are closed.
    public void disablePlugins() {
        // Plugins are disabled in reverse enable order, while Bukkit uses reverse load order, and
        // this method also clears plugins, listeners and commands, which Bukkit leaves to
        // clearPlugins.
        List<Plugin> order = new ArrayList<>(enabledOrder);
        for (int i = order.size() - 1; i >= 0; i--) disablePlugin(order.get(i));
        for (Plugin plugin : plugins) disablePlugin(plugin);
        plugins.clear();
        listeners.clear();
        commandMap.clearCommands();
        loader.close();
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException here.
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            if (method.getAnnotation(EventHandler.class) == null || method.isBridge() || method.isSynthetic()) continue;
            if (method.getParameterTypes().length != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                plugin.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \""
                        + method.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            method.setAccessible(true);
            // Handlers are called in registration order; this EventHandler has no priority or
            // ignoreCancelled, which Bukkit uses to order and filter handlers.
            listeners.add(new RegisteredListener(plugin, listener, method));
        }
    }

    private void unregisterListeners(Plugin plugin) {
        listeners.removeIf(registered -> registered.plugin == plugin);
    }

    @Override
    public void callEvent(Event event) {
        for (RegisteredListener registered : listeners) {
            // Matching by isInstance lets a handler for a base class such as PlayerEvent receive
            // every subclass; Bukkit delivers events through each event class's HandlerList and
            // will not register such handlers.
            if (!registered.method.getParameterTypes()[0].isInstance(event) || !registered.plugin.isEnabled()) continue;
            try {
                registered.method.invoke(registered.listener, event);
            } catch (InvocationTargetException ex) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + registered.plugin.getDescription().getFullName(), ex.getCause());
            } catch (IllegalAccessException ex) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName(), ex);
            }
        }
    }

    private static final class RegisteredListener {
        final Plugin plugin;
        final Listener listener;
        final Method method;

        RegisteredListener(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
        }
    }
}

// Stand-in for CraftBukkit (org.bukkit.craftbukkit.v1_7_R4.CraftServer): one world, players joining through the game's classes, plugins from plugins/*.jar, commands and events.
package org.bukkit.craftbukkit.v1_7_R4;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.v1_7_R4.EntityPlayer;
import net.minecraft.server.v1_7_R4.MinecraftServer;
import net.minecraft.server.v1_7_R4.NetworkManager;
import net.minecraft.server.v1_7_R4.Packet;
import net.minecraft.server.v1_7_R4.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_7_R4.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_7_R4.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_7_R4.PlayerConnection;
import net.minecraft.server.v1_7_R4.PlayerInteractManager;
import net.minecraft.server.v1_7_R4.WorldServer;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_7_R4.command.CraftConsoleSender;
import org.bukkit.craftbukkit.v1_7_R4.command.TellrawCommand;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.SimplePluginManager;
import standin.ClientView;
import standin.MojangApi;

public final class CraftServer implements Server {
    private static final Logger LOGGER = consoleLogger();

    // The game server; the plugin reflects on this field by name.
    public final MinecraftServer console;
    private final File folder;
    private final CraftWorld world;
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final SimplePluginManager pluginManager;
    private final CraftConsoleSender consoleSender = new CraftConsoleSender(this);
    private final List<CraftPlayer> players = new CopyOnWriteArrayList<>();
    private final Set<String> ops = ConcurrentHashMap.newKeySet();
    private final Map<String, Set<String>> permissions = new ConcurrentHashMap<>();
    private volatile boolean running;

    public CraftServer(File folder) {
        this.folder = folder;
        this.console = new MinecraftServer();
        this.world = new CraftWorld(this, new WorldServer(console), "world");
        this.pluginManager = new SimplePluginManager(this, commandMap);
    }

    // Makes folder/plugins, becomes Bukkit's server, loads and enables every plugins/*.jar.
    public static CraftServer start(File folder) {
        CraftServer server = new CraftServer(folder);
        File pluginFolder = new File(folder, "plugins");
        pluginFolder.mkdirs();
        Bukkit.setServer(server);
        server.running = true;
        LOGGER.info("This server is running " + server.getName() + " version " + server.getVersion());
        server.pluginManager.loadPlugins(pluginFolder);
        server.pluginManager.enablePlugins();
        server.commandMap.register("minecraft", new TellrawCommand());
        LOGGER.info("Done: " + server.pluginManager.getPlugins().length + " plugin(s) loaded");
        return server;
    }

    // Disables the plugins (last enabled first); the players are dropped without events.
    public synchronized void stop() {
        if (!running) return;
        running = false;
        LOGGER.info("Stopping server");
        pluginManager.disablePlugins();
        players.clear();
    }

    public boolean isRunning() {
        return running;
    }

    public File getFolder() {
        return folder;
    }

    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    // A client connects as `name`: login and join events, then tab list entries and spawns both ways.
    public synchronized CraftPlayer join(String name) {
        if (getPlayerExact(name) != null) throw new IllegalStateException(name + " is already online");
        ClientView client = new ClientView(name);
        UUID id = offlineUuid(name);
        EntityPlayer handle = new EntityPlayer(console, world.getHandle(), new GameProfile(id, name), new PlayerInteractManager(world.getHandle()));
        new PlayerConnection(console, new NetworkManager(client.channel()), handle);
        MojangApi.remember(name);
        CraftPlayer player = new CraftPlayer(this, handle, client, name, id);
        players.add(player);
        LOGGER.info(name + "[/127.0.0.1] logged in with entity id " + handle.getId());
        pluginManager.callEvent(new PlayerLoginEvent(player, "localhost"));
        // The join event carries a null message, and nothing is broadcast after it. CraftBukkit
        // sets a yellow "joined the game" line and sends whatever message the plugins leave to
        // everyone.
        pluginManager.callEvent(new PlayerJoinEvent(player, null));
        for (CraftPlayer online : players) {
            send(online, new PacketPlayOutPlayerInfo(name, true, 1000));
            if (online != player) send(player, new PacketPlayOutPlayerInfo(online.getName(), true, 1000));
        }
        for (CraftPlayer other : players) {
            if (other == player) continue;
            send(player, new PacketPlayOutNamedEntitySpawn(other.getHandle()));
            send(other, new PacketPlayOutNamedEntitySpawn(handle));
        }
        return player;
    }

    // The player leaves: the others drop its tab list entry and entity, then the quit event, then it goes offline.
    public synchronized void quit(Player leaving) {
        if (!(leaving instanceof CraftPlayer) || !players.contains(leaving)) return;
        CraftPlayer player = (CraftPlayer) leaving;
        LOGGER.info(player.getName() + " lost connection: Disconnected");
        for (CraftPlayer other : players) {
            if (other == player) continue;
            send(other, new PacketPlayOutPlayerInfo(player.getName(), false, 9999));
            send(other, new PacketPlayOutEntityDestroy(player.getEntityId()));
        }
        // The quit event also carries a null message and nothing is broadcast, unlike
        // CraftBukkit's "left the game" line.
        pluginManager.callEvent(new PlayerQuitEvent(player, null));
        players.remove(player);
    }

    private static void send(CraftPlayer player, Packet packet) {
        player.getHandle().playerConnection.sendPacket(packet);
    }

    // The player types a line: "/..." runs a command as the player, anything else is chat to everyone.
    public void chat(CraftPlayer player, String line) {
        // No PlayerCommandPreprocessEvent or chat event is fired, so plugins can neither change
        // nor cancel the line. CraftBukkit passes commands and chat through those events first.
        if (line.startsWith("/")) {
            LOGGER.info(player.getName() + " issued server command: " + line);
            dispatchCommand(player, line.substring(1));
            return;
        }
        String message = "<" + player.getDisplayName() + "> " + line;
        LOGGER.info(message);
        for (CraftPlayer online : players) online.sendMessage(message);
    }

    // Completions for a command line ("/nick se", or without the slash); a trailing space completes an empty argument.
    public List<String> tabComplete(CommandSender sender, String line) {
        boolean slash = line.startsWith("/");
        String commandLine = slash ? line.substring(1) : line;
        List<String> completions;
        try {
            completions = commandMap.tabComplete(sender, commandLine);
        } catch (CommandException ex) {
            // The exception is only logged. CraftBukkit's tab completion also sends the player a
            // red internal-error message.
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex.getCause());
            return new ArrayList<>();
        }
        if (completions == null) return new ArrayList<>();
        if (slash && commandLine.indexOf(' ') == -1) {
            List<String> withSlash = new ArrayList<>();
            for (String completion : completions) withSlash.add("/" + completion);
            return withSlash;
        }
        return new ArrayList<>(completions);
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        // CraftBukkit's dispatchCommand does not catch CommandException: the player connection
        // turns it into the red message. This stub catches it here instead.
        try {
            if (commandMap.dispatch(sender, commandLine)) return true;
        } catch (CommandException ex) {
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex.getCause());
            return false;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    public boolean isOp(String name) {
        return ops.contains(name.toLowerCase());
    }

    public void setOp(String name, boolean value) {
        if (value) ops.add(name.toLowerCase());
        else ops.remove(name.toLowerCase());
    }

    public boolean hasGrantedPermission(String name, String permission) {
        Set<String> granted = permissions.get(name.toLowerCase());
        return granted != null && granted.contains(permission.toLowerCase());
    }

    public void grantPermission(String name, String permission, boolean value) {
        Set<String> granted = permissions.computeIfAbsent(name.toLowerCase(), key -> ConcurrentHashMap.newKeySet());
        if (value) granted.add(permission.toLowerCase());
        else granted.remove(permission.toLowerCase());
    }

    @Override
    public String getName() {
        return "CraftBukkit";
    }

    @Override
    public String getVersion() {
        return "git-Bukkit-standin (MC: 1.7.10)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.7.10-R0.1-SNAPSHOT";
    }

    @Override
    public Collection<CraftPlayer> getOnlinePlayers() {
        return Collections.unmodifiableList(new ArrayList<>(players));
    }

    // Exact name first, else the shortest online name starting with it (ignoring case), as Bukkit does.
    @Override
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) return found;
        String lowerName = name.toLowerCase();
        int delta = Integer.MAX_VALUE;
        for (CraftPlayer player : players) {
            if (player.getName().toLowerCase().startsWith(lowerName)) {
                int curDelta = player.getName().length() - lowerName.length();
                if (curDelta < delta) {
                    found = player;
                    delta = curDelta;
                }
            }
        }
        return found;
    }

    @Override
    public Player getPlayer(UUID id) {
        for (CraftPlayer player : players) {
            if (player.getUniqueId().equals(id)) return player;
        }
        return null;
    }

    @Override
    public Player getPlayerExact(String name) {
        for (CraftPlayer player : players) {
            if (player.getName().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        // The UUID is always the offline-mode one, and each call makes a new object. CraftBukkit
        // first looks the name up in its user cache, which can query Mojang's profile service, and
        // keeps offline players by UUID.
        return online != null ? online : new CraftOfflinePlayer(this, name, offlineUuid(name));
    }

    @Override
    public List<World> getWorlds() {
        // The list cannot be changed, unlike CraftBukkit's, which returns a new ArrayList.
        return List.of(world);
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equalsIgnoreCase(name) ? world : null;
    }

    @Override
    public SimplePluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        Command command = commandMap.getCommand(name);
        return command instanceof PluginCommand ? (PluginCommand) command : null;
    }

    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    @Override
    public CraftConsoleSender getConsoleSender() {
        return consoleSender;
    }

    @Override
    public int broadcastMessage(String message) {
        // Every player and the console get the message with no permission check. CraftBukkit sends
        // it only to holders of bukkit.broadcast.user and counts those.
        for (CraftPlayer player : players) player.sendMessage(message);
        consoleSender.sendMessage(message);
        return players.size() + 1;
    }

    @Override
    public Logger getLogger() {
        return LOGGER;
    }

    // The "Minecraft" logger, printing "[LEVEL] message" to stdout.
    private static Logger consoleLogger() {
        Logger logger = Logger.getLogger("Minecraft");
        logger.setUseParentHandlers(false);
        for (Handler handler : logger.getHandlers()) logger.removeHandler(handler);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String message = record.getMessage();
                if (record.getParameters() != null && message != null) {
                    message = java.text.MessageFormat.format(message, record.getParameters());
                }
                System.out.println("[" + record.getLevel() + "] " + message);
                if (record.getThrown() != null) record.getThrown().printStackTrace(System.out);
            }

            @Override
            public void flush() {
                System.out.flush();
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }
}

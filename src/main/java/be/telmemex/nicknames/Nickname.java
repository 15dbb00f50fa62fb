/*
 * Starts and stops the plugin. onEnable saves the default config, builds the message sender for
 * the configured language, and wraps the store picked by the config's storage key in a
 * PlayerDataCache. It then registers NicknameCommands under /nick through HelpCommand, creates the
 * NickManager and registers the two listeners, in that order. The static fields hold services that
 * the rest of the plugin reads through this class. instance is assigned before any other step, so
 * it is already set while the later steps run. onDisable flushes the cache only if onEnable got as
 * far as creating it.
 */
package be.telmemex.nicknames;

import be.telmemex.nicknames.chat4.ChatSender;
import be.telmemex.nicknames.chat4.ChatSenderFactory;
import be.telmemex.nicknames.command.NicknameCommands;
import be.telmemex.nicknames.command.help.HelpCommand;
import be.telmemex.nicknames.common.Permissions;
import be.telmemex.nicknames.listener.DisplayNameListener;
import be.telmemex.nicknames.listener.PacketNickListener;
import be.telmemex.nicknames.packet.NickManager;
import be.telmemex.nicknames.storage.MySqlNicknameStorage;
import be.telmemex.nicknames.storage.NicknameStorage;
import be.telmemex.nicknames.storage.PlayerDataCache;
import be.telmemex.nicknames.storage.YamlDataStore;

import java.io.File;
import java.sql.SQLException;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plugin's main class
 */
public class Nickname extends JavaPlugin {

    public static Nickname instance;
    public static ChatSender messages;
    public static Permissions permissions;
    public static NickManager nickManager;

    private PlayerDataCache storage;
    private HelpCommand commandFramework;

    @Override
    public void onEnable() {
        instance = this;
        // Writes config.yml from the jar when none exists, so the reads of language and storage
        // below find a value.
        saveDefaultConfig();

        messages = ChatSenderFactory.createSender(this, getConfig().getString("language"));
        permissions = new Permissions();
        storage = new PlayerDataCache(createStore());

        commandFramework = new HelpCommand(this, messages);
        commandFramework.registerClass(NicknameCommands.class);
        getCommand("nick").setExecutor(commandFramework);
        getCommand("nick").setTabCompleter(commandFramework);

        try {
            nickManager = new NickManager(this);
        } catch (ReflectiveOperationException e) {
            // Throwing here aborts onEnable, so neither listener below is registered.
            throw new IllegalStateException("Could not reach the server's scoreboard packets", e);
        }
        getServer().getPluginManager().registerEvents(new DisplayNameListener(), this);
        getServer().getPluginManager().registerEvents(new PacketNickListener(), this);
    }

    @Override
    public void onDisable() {
        // storage stays null if onEnable failed before creating it, for example when createStore
        // threw on a database error.
        if (storage != null) getStorage().flush();
    }

    // The config's storage key chooses where the player data is kept
    private NicknameStorage createStore() {
        // Any other value uses the YAML file, including a missing key, because
        // equalsIgnoreCase(null) is false. Case is ignored, so "MySQL" also selects the database.
        if (!"mysql".equalsIgnoreCase(getConfig().getString("storage")))
            return new YamlDataStore(new File(getDataFolder(), "data.yml"));
        try {
            return new MySqlNicknameStorage();
        } catch (SQLException e) {
            throw new IllegalStateException("Could not connect to the MySQL database", e);
        }
    }

    public PlayerDataCache getStorage() {
        return storage;
    }

    public HelpCommand getCommandFramework() {
        return commandFramework;
    }
}

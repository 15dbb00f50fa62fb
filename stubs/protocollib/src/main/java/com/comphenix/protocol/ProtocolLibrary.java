// Stand-in for the ProtocolLib plugin (3.x, as for 1.7.10): the plugin itself, and the entry point to its protocol manager.
package com.comphenix.protocol;

import com.comphenix.protocol.injector.PacketFilterManager;

import org.bukkit.plugin.java.JavaPlugin;

public class ProtocolLibrary extends JavaPlugin {
    private static ProtocolManager protocolManager;

    @Override
    public void onLoad() {
        protocolManager = new PacketFilterManager();
    }

    @Override
    public void onDisable() {
        protocolManager = null;
    }

    // null until ProtocolLib has been loaded by the server.
    public static ProtocolManager getProtocolManager() {
        return protocolManager;
    }
}

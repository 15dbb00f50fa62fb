// Stand-in for the Bukkit API (org.bukkit.event.player.PlayerLoginEvent): a player is logging in.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
    private final String hostname;

    public PlayerLoginEvent(Player player, String hostname) {
        super(player);
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }
}

/*
 * Sets each joining player's display name from stored nickname data, and drops that data from
 * storage when the player quits. On login, '&' colour codes in the stored nick are translated
 * first. A nick that differs from the account name gets the configured prefix in front. Otherwise,
 * when Essentials is enabled, its nickname is used, unless that nickname is "off" or equals the
 * account name.
 */
package be.telmemex.nicknames.listener;

import be.telmemex.nicknames.Nickname;

import com.earth2me.essentials.Essentials;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class DisplayNameListener implements Listener {


    @EventHandler
    public void onPlayerLogin(final PlayerLoginEvent event) {
        Nickname.messages.sendDebug("Login");
        // The player data read here is removed from storage by name in onPlayerQuit, so the two
        // handlers work as a pair.
        String displayName = ChatColor.translateAlternateColorCodes('&', Nickname.instance.getStorage().getOrLoad(event.getPlayer()).getDisplayNick(event.getPlayer()));
        if (!displayName.equals(event.getPlayer().getName())) {
            String prefix = Nickname.instance.getConfig().getString("prefix");

            // Example: with prefix "~", the nick "Bob" becomes "~Bob", while a nick that is
            // already "~Bob" is left as it is, so the prefix is never doubled.
            if (!displayName.startsWith(prefix))
                displayName = prefix + displayName;

            event.getPlayer().setDisplayName(displayName);
        } else {
            if (Nickname.instance.getServer().getPluginManager().isPluginEnabled("Essentials")) {
                Essentials plugin = (Essentials) Nickname.instance.getServer().getPluginManager().getPlugin("Essentials");
                try {
                    // If the Essentials user has no nickname, the calls here throw
                    // NullPointerException. The catch below swallows it, so the display name stays
                    // at its default.
                    if (!plugin.getUser(event.getPlayer().getName()).getNickname().equalsIgnoreCase("off")
                            && !plugin.getUser(event.getPlayer().getName()).getNickname().toLowerCase().equalsIgnoreCase(event.getPlayer().getName())) {
                        // ChatColor.RESET is appended so that colours in the nickname stop at its
                        // end instead of running into later text.
                        final String essentialsNick = plugin.getUser(event.getPlayer()).getNickname() + ChatColor.RESET;
                        event.getPlayer().setDisplayName(essentialsNick);
                    }
                } catch (final NullPointerException e) {
                }
            }
        }
    }

    @EventHandler
    public void onPlayerQuit(final PlayerQuitEvent event) {
        Nickname.messages.sendDebug("Quit");
        Nickname.instance.getStorage().removeByName(event.getPlayer().getName());
    }
}

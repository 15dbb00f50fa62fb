/*
 * Rewrites outgoing player-info and named-entity-spawn packets so that a viewer sees other players
 * under their stored nickname instead of their account name. The constructor registers this
 * listener with a PacketHandler, and login adds the player to it, so packets for that player reach
 * onPacket. On quit, the nick manager is told to remove the player. For player-info packets, a
 * buddy nick the viewer set for the target wins over the target's own nick. A scoreboard team
 * named after the target's real name carries the target's original prefix and suffix.
 */
package be.telmemex.nicknames.listener;

import be.telmemex.nicknames.Nickname;
import be.telmemex.nicknames.packet.NamedEntityPacket;
import be.telmemex.nicknames.packet.injector.PacketEvent;
import be.telmemex.nicknames.packet.injector.PacketHandler;
import be.telmemex.nicknames.packet.injector.PacketInterceptor;
import be.telmemex.nicknames.packet.playerinfo.PlayerInfoPacket;
import be.telmemex.nicknames.nms.NmsClass;
import be.telmemex.nicknames.profile.GameProfileWrapper;
import be.telmemex.nicknames.storage.Nametag;
import be.telmemex.nicknames.storage.PlayerData;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PacketNickListener implements PacketInterceptor, Listener {

    /**
     * Routes packets of every player added to it into onPacket under the name "spy_nick_listener".
     * Players must be added at login before any of their packets are rewritten.
     */
    private PacketHandler packetHandler;

    public PacketNickListener() {
        packetHandler = new PacketHandler("spy_nick_listener", this);
    }

    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent event) {
        // Synchronized on this listener so that two logins never call addPlayer on the handler at
        // the same time.
        synchronized (this) {
            packetHandler.addPlayer(event.getPlayer());
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Nickname.nickManager.removePlayer(event.getPlayer());
    }

    @Override
    public void onPacket(PacketEvent event) {
        // Packets are matched by their exact runtime class against the resolved server classes.
        // Any other packet passes through untouched.
        if (event.getPacket().getClass().equals(NmsClass.PACKET_PLAY_OUT_PLAYER_INFO.getTargetClass())) {
            final PlayerInfoPacket info = PlayerInfoPacket.wrap(event.getPacket());
            try {
                final GameProfileWrapper profile = info.getProfile();
                // Entries about the viewer themself, and entries without a profile, are returned
                // unchanged, so the viewer's own entry keeps the real name.
                if (profile == null || profile.getName().equals(event.getPlayer().getName())) return;
                // nickData belongs to the player the packet describes, and playerData to the
                // viewer receiving it. A null nickData means the described player has no stored
                // entry, and the packet is sent as it came.
                final PlayerData nickData = Nickname.instance.getStorage().getByName(profile.getName());
                PlayerData playerData = Nickname.instance.getStorage().getOrLoad(event.getPlayer());
                if (nickData != null) {
                    final Nametag nametag;
                    // Example: if the viewer stored a buddy nick for the target's UUID, that text
                    // names the target for this viewer only. Otherwise the target's own Nametag
                    // name is shown.
                    if (playerData.getBuddyNick(nickData.getUuid()) != null)
                        nametag = new Nametag(playerData.getBuddyNick(nickData.getUuid()));
                    else nametag = new Nametag(nickData);

                    profile.setName(nametag.getName());
                    info.setProfile(profile);
                    // Setting the wrapped handle back on the event makes it the packet that is
                    // sent out.
                    event.setPacket(info.getHandle());

                    // Team prefix and suffix always come from the target's own nametag, even when
                    // a buddy nick replaced the name.
                    final Nametag originalNametag = new Nametag(nickData);

                    // The team is keyed by the target's real account name. The first time, it is
                    // created from the original prefix, an empty string, the suffix and the shown
                    // name. After that, the viewer is added to the existing team.
                    if (!Nickname.nickManager.getTeamManager().teamExists(nickData.getPlayerName())) {
                        Nickname.nickManager.getTeamManager().createTeam(nickData.getPlayerName(), originalNametag.getPrefix(), "", originalNametag.getSuffix(), nametag.getName());
                    } else {
                        Nickname.nickManager.getTeamManager().addPlayerToTeam(event.getPlayer(), nickData.getPlayerName());
                    }

                }
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) { }

        } else if (event.getPacket().getClass().equals(NmsClass.PACKET_PLAY_OUT_NAMED_ENTITY_SPAWN.getTargetClass())) {
            // Spawn packets get only the target's own nick. Buddy nicks and teams are not handled
            // on this path.
            NamedEntityPacket spawn = NamedEntityPacket.wrap(event.getPacket());
            // hasProfile skips spawn packet layouts that have no GameProfile field, where
            // getProfile would return null.
            if (spawn.hasProfile()) {
                try {
                    final GameProfileWrapper profile = spawn.getProfile();
                    if (profile.getName() == null || profile.getName().equals(event.getPlayer().getName())) return;
                    PlayerData nickData = Nickname.instance.getStorage().getByName(profile.getName());
                    if (nickData != null) {
                        profile.setName(new Nametag(nickData).getName());
                        spawn.setProfile(profile);
                        event.setPacket(spawn.getHandle());
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

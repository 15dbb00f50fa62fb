package be.telmemex.nicknames.packet;

import be.telmemex.nicknames.packet.injector.PacketHandler;
import be.telmemex.nicknames.packet.playerinfo.PlayerInfoAction;
import be.telmemex.nicknames.packet.playerinfo.PlayerInfoPacket;
import be.telmemex.nicknames.packet.team.ScoreboardTeam;
import be.telmemex.nicknames.packet.team.TeamManager;
import be.telmemex.nicknames.profile.GameProfileWrapper;
import be.telmemex.nicknames.storage.Nametag;
import be.telmemex.nicknames.storage.PlayerData;
import be.telmemex.nicknames.util.player.PlayerFinder;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Shows the nicknames to the other players: in their tab list, above the head and through the scoreboard teams
 */
public class NickManager {

    private final TeamManager teamManager;

    public NickManager(JavaPlugin plugin) throws ReflectiveOperationException {
        teamManager = new TeamManager(plugin);
    }

    public TeamManager getTeamManager() {
        return teamManager;
    }

    /**
     * Gives the player's team the nametag of the nick, then sends the player's info and spawn again to the others
     */
    public void updateNametag(PlayerData playerData) {
        Player player = playerData.getPlayer();
        Nametag nametag = new Nametag(playerData);
        try {
            // The name the others were shown: the entry of the player's team, or the real name
            ScoreboardTeam team = teamManager.getTeam(playerData.getPlayerName());
            // Teams are keyed by the real name. The first entry of an existing team is the name
            // the others see, so such a team must hold an entry.
            String shown = team == null ? player.getName() : team.getPlayers().iterator().next();
            // Removed before the new team of the same name is created.
            if (team != null)
                teamManager.removeTeam(playerData.getPlayerName());
            teamManager.createTeam(playerData.getPlayerName(), nametag.getPrefix(), "", nametag.getSuffix(), nametag.getName());
            // Built once from the old shown name, so every other client drops the entry it holds.
            Object removal = new PlayerInfoPacket(player, new GameProfileWrapper(shown, null), PlayerInfoAction.REMOVE_PLAYER).getHandle();

            for (Player other : PlayerFinder.getOnlinePlayers()) {
                // The player's own client gets none of these packets.
                if (other.equals(player)) continue;
                // Past the nick listener's handler, which would rename the removal to the new nick
                PacketHandler.sendPast("spy_nick_listener", other, removal);
                // Per viewer: remove the old info, add the new, then destroy and respawn the
                // entity so the head name changes too.
                new PlayerInfoPacket(player, PlayerInfoAction.ADD_PLAYER).sendTo(other);
                new EntityDestroyPacket(player).sendTo(other);
                new NamedEntityPacket(player).sendTo(other);
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the player's own team, then takes the player out of every team
     */
    public void removePlayer(Player player) {
        try {
            // The player's own team goes first, then the name is taken out of every other team.
            teamManager.removeTeam(player.getName());
            teamManager.removePlayerFromAllTeams(player.getName());
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}

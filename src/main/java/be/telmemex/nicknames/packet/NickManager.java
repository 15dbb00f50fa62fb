package be.telmemex.nicknames.packet;

import be.telmemex.nicknames.packet.playerinfo.PlayerInfoAction;
import be.telmemex.nicknames.packet.playerinfo.PlayerInfoPacket;
import be.telmemex.nicknames.packet.team.TeamManager;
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

    public TeamManager getDatabase() {
        return teamManager;
    }

    /**
     * Gives the player's team the nametag of the nick, then sends the player's info and spawn again to the others
     */
    public void updateNametag(PlayerData playerData) {
        Player player = playerData.getPlayer();
        Nametag nametag = new Nametag(playerData);
        try {
            if (teamManager.teamExists(playerData.getPlayerName()))
                teamManager.removeTeam(playerData.getPlayerName());
            teamManager.createTeam(playerData.getPlayerName(), nametag.getPrefix(), "", nametag.getSuffix(), nametag.getName());

            for (Player other : PlayerFinder.getOnlinePlayers()) {
                if (other.equals(player)) continue;
                new PlayerInfoPacket(player, PlayerInfoAction.REMOVE_PLAYER).sendTo(other);
                new PlayerInfoPacket(player, PlayerInfoAction.ADD_PLAYER).sendTo(other);
                new EntityDestroyPacket(player).sendTo(other);
                new NamedEntityPacket(player).sendTo(other);
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the player out of every team and removes the player's own team
     */
    public void removePlayer(Player player) {
        try {
            teamManager.removePlayerFromAllTeams(player.getName());
            teamManager.removeTeam(player.getName());
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }
}

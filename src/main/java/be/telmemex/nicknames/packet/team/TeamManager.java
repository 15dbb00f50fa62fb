/*
 * Tracks scoreboard teams and which players have been sent each team, and sends team packets as
 * teams and their members change. The map teamPlayers links each team to the players that were
 * sent its packets. createTeam registers a team before sendPacket fills that list, and
 * syncAllPlayers, addPlayers and addPlayerToTeam later send create and member packets to players
 * not yet listed. Teams are found by exact name with a linear scan, and every createTeam variant
 * rejects a name that is already taken.
 */
package be.telmemex.nicknames.packet.team;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.Nullable;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import be.telmemex.nicknames.util.player.PlayerFinder;
import be.telmemex.nicknames.nms.NmsPacket;

public class TeamManager {

    /**
     * Maps each team to the players that have received its team packets. ScoreboardTeam does not
     * override equals or hashCode, so map lookups need the very instance that getTeam returns.
     */
    private Map<ScoreboardTeam, List<Player>> teamPlayers;

    public TeamManager(JavaPlugin plugin) throws NoSuchMethodException, NoSuchFieldException, ClassNotFoundException {
        teamPlayers = new HashMap<ScoreboardTeam, List<Player>>();
    }

    public void syncAllPlayers() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        for (Entry<ScoreboardTeam, List<Player>> entry : this.teamPlayers.entrySet()) {
            // Every online player missing from a team's list gets the create packet, then the
            // member packet if the team has members. The player is then recorded so a later call
            // skips them.
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (!entry.getValue().contains(player)) {
                    new TeamPacket(entry.getKey(), TeamMode.TEAM_CREATE).sendTo(player);
                    if (entry.getKey().getPlayers().size() > 0)
                        new TeamPacket(entry.getKey(), TeamMode.PLAYER_ADD).sendTo(player);
                    entry.getValue().add(player);
                }
            }
        }
    }

    public void addPlayers(Collection<Player> players) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        // Copies the collection into an array and uses the varargs version.
        addPlayers(players.toArray(new Player[players.size()]));
    }

    public void addPlayers(Player... players) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        for (Entry<ScoreboardTeam, List<Player>> entry : this.teamPlayers.entrySet()) {
            for (Player player : players) {
                // Unlike syncAllPlayers, this also skips a player who is already a member of the
                // team by name.
                if (!entry.getValue().contains(player) && !entry.getKey().hasPlayer(player.getName())) {
                    new TeamPacket(entry.getKey(), TeamMode.TEAM_CREATE).sendTo(player);
                    if (entry.getKey().getPlayers().size() > 0)
                        new TeamPacket(entry.getKey(), TeamMode.PLAYER_ADD).sendTo(player);
                    entry.getValue().add(player);
                }
            }
        }
    }

    /**
     * Sends the packets of a team to a specific player.
     *
     * @param player   The player to send the packet to.
     * @param teamName The team string.
     */
    public void addPlayerToTeam(Player player, String teamName) throws IllegalAccessException, InvocationTargetException, InstantiationException, IllegalArgumentException {
        ScoreboardTeam scoreboardTeam = getTeam(teamName);
        if (scoreboardTeam != null) {
            // getTeam only returns keys of this map, so the list is present here.
            List<Player> players = this.teamPlayers.get(scoreboardTeam);
            if (!players.contains(player)) {
                new TeamPacket(scoreboardTeam, TeamMode.TEAM_CREATE).sendTo(player);
                if (scoreboardTeam.getPlayers().size() > 0)
                    new TeamPacket(scoreboardTeam, TeamMode.PLAYER_ADD).sendTo(player);
                players.add(player);
            }
            return;
        }
        // Reached only when no team has exactly that name.
        throw new IllegalArgumentException("Failed to find the team: '" + teamName + "'");
    }

    /* TEAM CREATION */

    public void createTeam(String teamName) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
        // Names are compared exactly, so "Red" and "red" can both exist as teams.
        if (getTeam(teamName) != null)
            throw new IllegalArgumentException("The team " + teamName + " already exists");

        ScoreboardTeam scoreboardTeam = new ScoreboardTeam(teamName);

        // The team must be in the map before sendPacket runs, because sendPacket reads this list
        // and adds the recipients to it.
        this.teamPlayers.put(scoreboardTeam, new ArrayList<Player>());
        sendPacket(new TeamPacket(scoreboardTeam, TeamMode.TEAM_CREATE), scoreboardTeam);
    }

    public void createTeam(String teamName, String teamPrefix, String teamDisplayName, String teamSuffix) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        // Creates a team with no members.
        createTeam(teamName, teamPrefix, teamDisplayName, teamSuffix, new ArrayList<Player>());
    }

    public void createTeam(String teamName, String teamPrefix, String teamDisplayName, String teamSuffix, Player... players) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
        List<Player> playerList = new ArrayList<Player>();

        for (Player player : players)
            playerList.add(player);

        createTeam(teamName, teamPrefix, teamDisplayName, teamSuffix, playerList);
    }

    public void createTeam(String teamName, String teamPrefix, String teamDisplayName, String teamSuffix, List<Player> players) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
        if (getTeam(teamName) != null)
            throw new IllegalArgumentException("The team " + teamName + " already exists");

        List<String> playerNames = new ArrayList<String>();
        // Only player names are kept, each as its own alias; the team does not store the Player
        // objects.
        for (Player player : players)
            playerNames.add(player.getName());

        ScoreboardTeam scoreboardTeam = new ScoreboardTeam(teamName, teamPrefix, teamDisplayName, teamSuffix, playerNames);

        this.teamPlayers.put(scoreboardTeam, new ArrayList<Player>());
        sendPacket(new TeamPacket(scoreboardTeam, TeamMode.TEAM_CREATE), scoreboardTeam);
    }

    public void createTeam(String teamName, String teamPrefix, String teamDisplayName, String teamSuffix, String... players) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
        if (getTeam(teamName) != null)
            throw new IllegalArgumentException("The team " + teamName + " already exists");

        List<String> playerNames = new ArrayList<String>();
        for (String name : players)
            playerNames.add(name);

        ScoreboardTeam scoreboardTeam = new ScoreboardTeam(teamName, teamPrefix, teamDisplayName, teamSuffix, playerNames);

        this.teamPlayers.put(scoreboardTeam, new ArrayList<Player>());
        sendPacket(new TeamPacket(scoreboardTeam, TeamMode.TEAM_CREATE), scoreboardTeam);
    }

    public void createTeam(String teamName, String teamPrefix, String teamDisplayName, String teamSuffix, Map<Player, String> players) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
        if (getTeam(teamName) != null)
            throw new IllegalArgumentException("The team " + teamName + " already exists");

        Map<String, String> playerEntries = new HashMap<String, String>();
        for (Player player : players.keySet()) {
            // Each name maps to its alias, e.g. a player Steve given alias "Guard" is stored as
            // Steve -> Guard, so packets list "Guard".
            playerEntries.put(player.getName(), players.get(player));
        }

        ScoreboardTeam scoreboardTeam = new ScoreboardTeam(teamName, teamPrefix, teamDisplayName, teamSuffix, playerEntries);

        this.teamPlayers.put(scoreboardTeam, new ArrayList<Player>());
        sendPacket(new TeamPacket(scoreboardTeam, TeamMode.TEAM_CREATE), scoreboardTeam);
    }

    /* TEAM UPDATE */

    public void updateTeam(String teamName, String teamPrefix, String teamDisplayName, String teamSuffix) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, InstantiationException {
        ScoreboardTeam scoreboardTeam = getTeam(teamName);

        if (scoreboardTeam == null)
            throw new IllegalArgumentException("The team " + teamName + " does not exists");

        scoreboardTeam.setPrefix(teamPrefix);
        scoreboardTeam.setDisplayName(teamDisplayName);
        scoreboardTeam.setSuffix(teamSuffix);

        // The member list goes along with the new prefix, display name and suffix, because the
        // factory writes it for every mode.
        sendPacket(new TeamPacket(scoreboardTeam, TeamMode.TEAM_UPDATE), scoreboardTeam);
    }

    /* TEAM REMOVAL */

    public void removeTeam(String teamName) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        // An explicit iterator lets the entry be removed during the loop without a
        // ConcurrentModificationException.
        for (Iterator<Entry<ScoreboardTeam, List<Player>>> it = this.teamPlayers.entrySet().iterator(); it.hasNext(); ) {
            Entry<ScoreboardTeam, List<Player>> entry = it.next();
            ScoreboardTeam scoreboardTeam = entry.getKey();
            if (scoreboardTeam.getName().equals(teamName)) {
                // The remove packet is sent before the entry is dropped, because sendPacket still
                // needs this team's list in the map.
                sendPacket(new TeamPacket(scoreboardTeam, TeamMode.TEAM_REMOVE), scoreboardTeam);
                it.remove();
            }
        }
    }

    /* PLAYERS */

    public void addPlayerToTeam(String teamName, Player player) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        ScoreboardTeam scoreboardTeam = getTeam(teamName);

        if (scoreboardTeam == null)
            throw new IllegalArgumentException("The team " + teamName + " does not exists");

        scoreboardTeam.addPlayer(player.getName());
        // The packet carries every alias of the team, not only the new one. It goes to online
        // players whose names are not among those aliases, so the player just added does not
        // receive it.
        sendPacket(new TeamPacket(scoreboardTeam, TeamMode.PLAYER_ADD), scoreboardTeam);
    }

    public void addPlayerWithAlias(String teamName, Player player, String alias) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        ScoreboardTeam scoreboardTeam = getTeam(teamName);

        if (scoreboardTeam == null)
            throw new IllegalArgumentException("The team " + teamName + " does not exists");

        // If the name is already a member, its alias is replaced.
        scoreboardTeam.addPlayer(player.getName(), alias);
        sendPacket(new TeamPacket(scoreboardTeam, TeamMode.PLAYER_ADD), scoreboardTeam);
    }

    public void removePlayerFromAllTeams(String name) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        for (Entry<ScoreboardTeam, List<Player>> entry : this.teamPlayers.entrySet()) {
            // Membership is checked by name, the map key, not by alias.
            if (entry.getKey().hasPlayer(name)) {
                entry.getKey().removePlayer(name);
                List<String> playerList = new LinkedList<String>();
                playerList.add(name);
                // The removal packet lists only this name, not any alias stored for it, and goes
                // to the players cached for the team rather than to all online players.
                new TeamPacket(entry.getKey().getName(), "", "", "", playerList, TeamMode.PLAYER_REMOVE).sendTo(entry.getValue().toArray(new Player[0]));
            }
            // Runs for every team, whether or not the name was a member, and matches names
            // ignoring case.
            for (Iterator<Player> it = entry.getValue().iterator(); it.hasNext(); ) {
                Player player = it.next();
                if (player.getName().equalsIgnoreCase(name)) {
                    it.remove();
                }
            }
        }
    }

    /* HELPERS */

    public boolean teamExists(String name) {
        return getTeam(name) != null;
    }

    /**
     * Find the team having the specified name.
     *
     * @param name The name of the team.
     * @return The scoreboard team or null if it could not be found.
     */
    @Nullable
    public ScoreboardTeam getTeam(String name) {
        // Returns the first team whose name equals the given one exactly.
        for (Entry<ScoreboardTeam, List<Player>> entry : this.teamPlayers.entrySet()) {
            if (entry.getKey().getName().equals(name))
                return entry.getKey();
        }
        return null;
    }

    public boolean teamContainsPlayer(String teamName, String playerName) {
        ScoreboardTeam scoreboardTeam = getTeam(teamName);

        // A missing team raises IllegalArgumentException instead of returning false.
        if (scoreboardTeam == null)
            throw new IllegalArgumentException("The team " + teamName + " does not exists");
        return scoreboardTeam.hasPlayer(playerName);
    }

    public boolean teamContainsPlayer(String teamName, Player player) {
        ScoreboardTeam scoreboardTeam = getTeam(teamName);

        if (scoreboardTeam == null)
            throw new IllegalArgumentException("The team " + teamName + " does not exists");
        return scoreboardTeam.hasPlayer(player.getName());
    }

    /**
     * Helper method to send a {@code NmsPacket} once to each online player that is not a member of the team.
     * <p/>
     * Players that receive the packet are added to the cached players of the team.
     *
     * @param packet  The packet to send.
     * @param team the team object to find players from.
     */
    private void sendPacket(NmsPacket packet, ScoreboardTeam team) {
        List<Player> players = new ArrayList<Player>();
        // This is null for a team that is not in teamPlayers, and the loop would then fail on the
        // first recipient; callers put the team in the map first.
        List<Player> teamMembers = this.teamPlayers.get(team);

        for (Player player : PlayerFinder.getOnlinePlayers()) {
            // Compares the player's name with the team's aliases, so a member whose alias differs
            // from their name still receives the packet.
            if (!team.getPlayers().contains(player.getName())) {
                players.add(player);
                if (!teamMembers.contains(player))
                    teamMembers.add(player);
            }
        }

        // All collected players are passed to one sendTo call.
        packet.sendTo(players.toArray(new Player[players.size()]));
    }

}

/*
 * Holds one scoreboard team's name, texts, options and members in memory for TeamManager and the
 * team packet factories. Members are kept in a map from player name to alias. hasPlayer and
 * removePlayer look at names, while getPlayers returns the aliases, which are what the packet
 * factories write. Members added without an explicit alias are stored with their name as their own
 * alias.
 */
package be.telmemex.nicknames.packet.team;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreboardTeam {

    private String name;
    private String displayName;
    private String prefix;
    private String suffix;
    private String visibility;
    private int color;
    /**
     * Keys are player names and values are the aliases shown in packets; putting an existing name
     * again replaces its alias.
     */
    private Map<String, String> players;
    private int packOption;

    public ScoreboardTeam(String name) {
        // Defaults to an empty prefix and suffix, the name reused as the display name, and no
        // members.
        this(name, "", name, "", new ArrayList<String>());
    }

    public ScoreboardTeam(String name, String prefix, String displayName, String suffix, List<String> players) {
        // Fills in visibility "always", color -1 and pack option 1.
        this(name, prefix, displayName, suffix, "always", -1, players, 1);
    }

    public ScoreboardTeam(String name, String prefix, String displayName, String suffix, Map<String, String> players) {
        this(name, prefix, displayName, suffix, "always", -1, players, 1);
    }

    public ScoreboardTeam(String name, String prefix, String displayName, String suffix, String visibility, int color, List<String> players, int packOption) {
        this.name = name;
        this.displayName = displayName;
        this.prefix = prefix;
        this.suffix = suffix;
        this.visibility = visibility;
        this.color = color;
        // Names are copied into a fresh map, each mapping to itself, so duplicate names collapse
        // into one entry and later changes to the list have no effect on the team.
        this.players = new HashMap<String, String>();
        for (String s : players) {
            this.players.put(s, s);
        }
        this.packOption = packOption;
    }

    public ScoreboardTeam(String name, String prefix, String displayName, String suffix, String visibility, int color, Map<String, String> players, int packOption) {
        this.name = name;
        this.displayName = displayName;
        this.prefix = prefix;
        this.suffix = suffix;
        this.visibility = visibility;
        this.color = color;
        // The given map is kept as is, not copied, so addPlayer and removePlayer also change the
        // caller's map.
        this.players = players;
        this.packOption = packOption;
    }

    public void addPlayer(String playerName) {
        this.players.put(playerName, playerName);
    }

    public void addPlayer(String playerName, String alias) {
        this.players.put(playerName, alias);
    }

    public void removePlayer(String playerName) {
        // Names that are not members are left alone.
        if (this.players.containsKey(playerName))
            this.players.remove(playerName);
    }

    public boolean hasPlayer(String playerName) {
        return this.players.containsKey(playerName);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPackOption(int packOption) {
        this.packOption = packOption;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getVisibility() {
        return visibility;
    }

    public int getColor() {
        return color;
    }

    /**
     * Returns a live view of the aliases that reflects later membership changes; a member added
     * with addPlayer(name, alias) appears as the alias, not the name.
     */
    public Collection<String> getPlayers() {
        return this.players.values();
    }

    public int getPackOption() {
        return packOption;
    }

    @Override
    public String toString() {
        return "TeamObject{" +
                "teamName='" + name + '\'' +
                ", teamDisplayName='" + displayName + '\'' +
                ", teamPrefix='" + prefix + '\'' +
                ", teamSuffix='" + suffix + '\'' +
                ", visibility='" + visibility + '\'' +
                ", color=" + color +
                ", players=" + players +
                ", packOption=" + packOption +
                '}';
    }
}

/*
 * Base type for building scoreboard team packets as plain Objects, either for a single player or
 * from a ScoreboardTeam, with the mode chosen by the caller.
 */
package be.telmemex.nicknames.packet.team;

import org.bukkit.entity.Player;

abstract class TeamPacketFactory {

    protected final String namePrefix = "SPY";

    public abstract Object buildPlayerPacket(Player player, TeamMode mode) throws IllegalAccessException, InstantiationException;

    public abstract Object buildTeamPacket(ScoreboardTeam team, TeamMode mode) throws IllegalAccessException, InstantiationException;

}

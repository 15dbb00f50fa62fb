package be.telmemex.nicknames.packet.team;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import be.telmemex.nicknames.util.player.PlayerFinder;
import be.telmemex.nicknames.nms.NmsPacket;

/**
 * Packet ScoreboardTeam:
 * Sends a team with its prefix, display name, suffix and players.
 *
 * @see TeamManager
 * @see ScoreboardTeam
 * @see TeamMode
 */
public class TeamPacket extends NmsPacket {

	/**
	 * Stays null when neither version check passes or construction throws. The constructors then
	 * fail with NullPointerException.
	 */
	private static TeamPacketFactory factory;

	static {
		// There is no else between the two checks. If both were true, the legacy factory set
		// second would replace this one.
		if (PlayerFinder.isVersion(1, 8))
			try {
				factory = new ModernTeamPacketFactory();
			} catch (NoSuchMethodException ex) {
				// Failures are printed and loading continues, leaving the factory unset.
				ex.printStackTrace();
			} catch (NoSuchFieldException ex) {
				ex.printStackTrace();
			} catch (ClassNotFoundException ex) {
				ex.printStackTrace();
			}
		if (PlayerFinder.isVersion(1, 7))
			factory = new LegacyTeamPacketFactory();
	}

	/**
	 * Instantiate a new ScoreboardTeam packet.
	 *
	 * @param mode The mode of the packet.
	 * @deprecated use {@link #TeamPacket(ScoreboardTeam, TeamMode)} instead.
	 */
	@Deprecated
	public TeamPacket(String teamName, String prefix, String displayName, String suffix, List<String> players, TeamMode mode) throws InstantiationException, IllegalAccessException, InvocationTargetException {
		// The list-based ScoreboardTeam constructor makes each alias equal its name and uses the
		// default visibility, color and pack option.
		super(factory.buildTeamPacket(new ScoreboardTeam(teamName, prefix, displayName, suffix, players), mode));
	}

	/**
	 * Instantiate a new ScoreboardTeam packet.
	 *
	 * @param mode The mode of the packet.
	 */
	public TeamPacket(ScoreboardTeam scoreboardTeam, TeamMode mode) throws InstantiationException, IllegalAccessException, InvocationTargetException {
		// The team's strings are read now. Its players collection is passed on as returned by
		// getPlayers.
		super(factory.buildTeamPacket(scoreboardTeam, mode));
	}

}

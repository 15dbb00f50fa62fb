/*
 * Fills scoreboard team packets by creating an empty packet through reflection and writing its
 * fields one by one. Every packet starts from createPacket, which sets the mode and a pack option
 * of 1. buildPlayerPacket then makes a one-player team named after the player, while
 * buildTeamPacket copies the fields of a ScoreboardTeam.
 */
package be.telmemex.nicknames.packet.team;

import java.util.Collections;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

import be.telmemex.nicknames.nms.NmsClass;
import be.telmemex.nicknames.nms.NmsField;

class LegacyTeamPacketFactory extends TeamPacketFactory {

    @Override
    public Object buildPlayerPacket(Player player, TeamMode mode) throws IllegalAccessException, InstantiationException {
        Object packet = createPacket(mode);
        if (player == null)
            throw new NullPointerException("Trying to send scoreboardAdd packet but players are null");

        // The member list is written only when the team is being created.
        if (mode.equals(TeamMode.TEAM_CREATE))
            NmsField.TEAM_PLAYERS.setValue(packet, Collections.singletonList(player.getName()));

        String displayName = player.getDisplayName();
        // Display names of 12 characters or more are cut to their first 12, e.g. a 17-character
        // name keeps characters 0 to 11, before the reset code and " {" are appended.
        if (displayName.length() >= 12)
            displayName = displayName.substring(0, 12);

        NmsField.TEAM_PREFIX.setValue(packet, displayName + ChatColor.RESET + " {");
        NmsField.TEAM_DISPLAY_NAME.setValue(packet, player.getName());
        NmsField.TEAM_SUFFIX.setValue(packet, "}");
        NmsField.TEAM_NAME.setValue(packet, player.getName());

        return packet;
    }

    @Override
    public Object buildTeamPacket(ScoreboardTeam team, TeamMode mode) throws IllegalAccessException, InstantiationException {
        Object packet = createPacket(mode);
        // getPlayers returns the values of the team's map, so this fails only when the team was
        // built with a null map.
        if (team.getPlayers() == null)
            throw new NullPointerException("Trying to send scoreboardAdd packet but players was null");

        NmsField.TEAM_PREFIX.setValue(packet, team.getPrefix());
        NmsField.TEAM_DISPLAY_NAME.setValue(packet, team.getDisplayName());
        NmsField.TEAM_SUFFIX.setValue(packet, team.getSuffix());
        NmsField.TEAM_NAME.setValue(packet, team.getName());
        // The player collection is written for every mode. The team's visibility, color and
        // packOption are not written here.
        NmsField.TEAM_PLAYERS.setValue(packet, team.getPlayers());

        return packet;
    }

    protected Object createPacket(TeamMode mode) throws IllegalAccessException, InstantiationException {
        // Uses the packet class's no-argument constructor.
        Object packet = NmsClass.PACKET_PLAY_OUT_SCOREBOARD_TEAM.getTargetClass().newInstance();
        NmsField.TEAM_MODE.setValue(packet, mode.getValue());
        NmsField.TEAM_PACK_OPTION.setValue(packet, 1);
        return packet;
    }


}

/*
 * Names the scoreboard team packet modes, each with the number that createPacket writes into the
 * packet's mode field.
 */
package be.telmemex.nicknames.packet.team;

public enum TeamMode {

    TEAM_CREATE(0),
    TEAM_REMOVE(1),
    TEAM_UPDATE(2),
    PLAYER_ADD(3),
    PLAYER_REMOVE(4);

    int value;

    public static TeamMode[] copyValues() {
        return values().clone();
    }

    public static TeamMode byName(String name) {
        return Enum.valueOf(TeamMode.class, name);
    }

    TeamMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

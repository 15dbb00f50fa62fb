/*
 * Lists the player-info actions, each with the int passed to the older packet constructor and a
 * label matched by name against the server's own action enum.
 */
package be.telmemex.nicknames.packet.playerinfo;

public enum PlayerInfoAction {

    ADD_PLAYER(1000, "ADD_PLAYER"),
    UPDATE_GAME_MODE(0, "UPDATE_GAME_MODE"),
    UPDATE_LATENCY(0, "UPDATE_LATENCY"),
    UPDATE_DISPLAY_NAME(0, "UPDATE_DISPLAY_NAME"),
    REMOVE_PLAYER(9999, "REMOVE_PLAYER");

    private int ping;
    private String label;

    /**
     * Each caller gets its own array, which it can change without affecting other callers.
     */
    public static PlayerInfoAction[] copyValues() {
        return values().clone();
    }

    public static PlayerInfoAction byName(String name) {
        // Throws IllegalArgumentException when no constant has exactly that name.
        return Enum.valueOf(PlayerInfoAction.class, name);
    }

    PlayerInfoAction(int ping, String label) {
        this.ping = ping;
        this.label = label;
    }

    public int getPing() {
        return ping;
    }

    public String getLabel() {
        return label;
    }
}

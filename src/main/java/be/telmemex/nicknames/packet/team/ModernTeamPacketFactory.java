/*
 * Keeps the legacy team packet behaviour unchanged: buildTeamPacket only delegates to the parent,
 * and the constructor only declares the exceptions that callers catch.
 */
package be.telmemex.nicknames.packet.team;

class ModernTeamPacketFactory extends LegacyTeamPacketFactory {

    public ModernTeamPacketFactory() throws NoSuchMethodException, NoSuchFieldException, ClassNotFoundException {
    }

    @Override
    public Object buildTeamPacket(ScoreboardTeam team, TeamMode mode) throws IllegalAccessException, InstantiationException {
        return super.buildTeamPacket(team, mode);
    }

}

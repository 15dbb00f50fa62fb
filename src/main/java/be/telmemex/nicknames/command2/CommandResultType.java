/*
 * Kinds of outcome a CommandResult records. getAll returns a fresh copy of the array, and
 * fromString needs the exact, case-sensitive constant name and throws IllegalArgumentException
 * otherwise.
 */
package be.telmemex.nicknames.command2;

public enum CommandResultType
{
    NO_PERMISSION,
    RAW_MESSAGE,
    JSON_MESSAGE,
    PLAYER_ONLY,
    NO_PLAYER_FOUND,
    NOT_ENOUGH_MONEY,
    WRONG_USAGE,
    COMPLETED;

    public static CommandResultType[] getAll()
    {
        return CommandResultType.values().clone();
    }
    public static CommandResultType fromString(String value)
    {
        return CommandResultType.valueOf(CommandResultType.class, value);
    }
}

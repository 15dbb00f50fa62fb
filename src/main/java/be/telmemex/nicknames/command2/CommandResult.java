/*
 * Immutable outcome of a command, built only through the static factories. Each factory fixes the
 * result type and sets at most one of money, message or jsonMessage, leaving the others zero or
 * null, so readers should check result before using the other fields.
 */
package be.telmemex.nicknames.command2;

import be.telmemex.nicknames.chat3.ChatMessage;

public class CommandResult
{
    public final CommandResultType result;
    /**
     * Nonzero only for notEnoughMoney, where it holds the cost passed in.
     */
    public final double money;
    /**
     * Set only by ofRaw and noPlayerFoundWithMessage, otherwise null.
     */
    public final String message;
    public final ChatMessage jsonMessage;

    private CommandResult(CommandResultType result, double money, String message, ChatMessage jsonMessage)
    {
        this.result = result;
        this.money = money;
        this.message = message;
        this.jsonMessage = jsonMessage;
    }

    public static CommandResult noPermission()
    {
        return new CommandResult(CommandResultType.NO_PERMISSION, 0, null, null);
    }

    public static CommandResult ofRaw(String message)
    {
        return new CommandResult(CommandResultType.RAW_MESSAGE, 0, message, null);
    }

    /**
     * The only factory that sets jsonMessage.
     */
    public static CommandResult ofJson(ChatMessage jsonMessage)
    {
        return new CommandResult(CommandResultType.JSON_MESSAGE, 0, null, jsonMessage);
    }

    public static CommandResult playerOnly()
    {
        return new CommandResult(CommandResultType.PLAYER_ONLY, 0, null, null);
    }

    public static CommandResult noPlayerFound()
    {
        return new CommandResult(CommandResultType.NO_PLAYER_FOUND, 0, null, null);
    }

    /**
     * Uses the same NO_PLAYER_FOUND type as noPlayerFound, so only a non-null message tells the
     * two apart.
     */
    public static CommandResult noPlayerFoundWithMessage(String message)
    {
        return new CommandResult(CommandResultType.NO_PLAYER_FOUND, 0, message, null);
    }

    public static CommandResult notEnoughMoney(double cost)
    {
        return new CommandResult(CommandResultType.NOT_ENOUGH_MONEY, cost, null, null);
    }

    public static CommandResult completed()
    {
        return new CommandResult(CommandResultType.COMPLETED, 0, null, null);
    }

    public static CommandResult wrongUsage()
    {
        return new CommandResult(CommandResultType.WRONG_USAGE, 0, null, null);
    }
}

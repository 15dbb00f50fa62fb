/*
 * Routes a Bukkit command to the method registered for its sub command. registerClass creates one
 * handler instance per class and records each of its SubCommand-annotated methods. onCommand
 * resolves the first argument through the alias map. dispatch then picks the entry whose command
 * and name both match, ignoring case. run checks permission and sender type, fills the parameters
 * and invokes the method. sendWithFormat turns the returned CommandResult into chat. Because
 * commands is a LinkedHashMap, the lookup and tab completion walk sub commands in registration
 * order.
 */
package be.telmemex.nicknames.command.help;

import be.telmemex.nicknames.chat4.LocalizedMessenger;
import be.telmemex.nicknames.command.annotation.Aliases;
import be.telmemex.nicknames.command.annotation.SubCommand;
import be.telmemex.nicknames.command2.CommandResult;
import be.telmemex.nicknames.common.Permissions;
import be.telmemex.nicknames.lib.config.CommandConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Runs the sub commands declared by the methods annotated with {@link SubCommand}:
 * the annotation's command is the command, its name the sub command and its hint's node the permission node.
 * The parameters after the sender take the arguments; {@link Aliases} names stand in for missing ones.
 */
public abstract class AbstractCommand implements CommandHandler {

    protected final JavaPlugin plugin;
    protected final LocalizedMessenger messenger;
    protected final String[] helpHeader;
    /**
     * Annotations with equal member values are equal keys. A later method carrying the same
     * annotation values therefore replaces the earlier method's entry.
     */
    protected final Map<SubCommand, Method> commands = new LinkedHashMap<>();
    protected final Permissions permissionChecker = new Permissions();
    /**
     * All methods of one registered class share the single instance made in registerClass.
     */
    private final Map<Method, Object> handlers = new HashMap<>();
    /**
     * Keys are stored in lower case and values as given. dispatch compares names ignoring case
     * anyway.
     */
    private final Map<String, String> aliases = new HashMap<>();

    public AbstractCommand(final JavaPlugin plugin, final LocalizedMessenger messenger) {
        this(plugin, messenger, new CommandConfig("&e------ &6" + plugin.getName() + " &e------"));
    }

    public AbstractCommand(final JavaPlugin plugin, final LocalizedMessenger messenger, final CommandConfig commandConfig) {
        this.plugin = plugin;
        this.messenger = messenger;
        this.helpHeader = commandConfig.getHelpHeader();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments, the first entry of this command named "~none" runs with the empty
        // array. If there is none, help page 1 is shown.
        if (args.length == 0) {
            for (SubCommand subCommand : commands.keySet()) {
                if (subCommand.command().equalsIgnoreCase(command.getName()) && hasNoSubCommand(subCommand.name())) {
                    dispatch(subCommand.name(), command.getName(), sender, args);
                    return true;
                }
            }
            showHelpPage(command.getName(), sender, 1);
            return true;
        }
        // Example: after addAlias("Nn", "set"), typing "/nick nN x" looks up "nn" and calls
        // dispatch("set", "nick", sender, ["x"]). An unaliased first argument is passed on as
        // typed.
        String name = aliases.containsKey(args[0].toLowerCase()) ? aliases.get(args[0].toLowerCase()) : args[0];
        // Drops the sub command's own name. A single argument leaves an empty array.
        dispatch(name, command.getName(), sender, Arrays.copyOfRange(args, 1, args.length));
        return true;
    }

    @Override
    public void registerClass(final Class clazz) {
        try {
            // Needs a no-argument constructor. Any reflective failure is printed, and no method of
            // that class gets registered.
            Object handler = clazz.getDeclaredConstructor().newInstance();
            for (Method method : clazz.getDeclaredMethods()) {
                // getDeclaredMethods skips inherited methods, so only methods written in this
                // class become sub commands.
                if (!method.isAnnotationPresent(SubCommand.class)) continue;
                commands.put(method.getAnnotation(SubCommand.class), method);
                handlers.put(method, handler);
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addAlias(String newCommand, String oldCommand) {
        aliases.put(newCommand.toLowerCase(), oldCommand);
    }

    /**
     * Runs the sub command of a command; an unknown sub command shows the help
     *
     * @param name    The sub command
     * @param command The command
     */
    @Override
    public void dispatch(String name, String command, CommandSender sender, String[] args) {
        for (Map.Entry<SubCommand, Method> entry : commands.entrySet()) {
            if (entry.getKey().command().equalsIgnoreCase(command) && entry.getKey().name().equalsIgnoreCase(name)) {
                sendWithFormat(run(entry.getKey(), entry.getValue(), sender, args), sender, entry.getKey());
                return;
            }
        }
        showHelpPage(command, sender, 1);
    }

    private CommandResult run(SubCommand command, Method method, CommandSender sender, String[] args) {
        // Permission is checked before the player-only rule, so a sender failing both gets the
        // no-permission message.
        if (!mayUse(sender, command))
            return CommandResult.noPermission();
        if (ReflectionUtil.hasPlayerParameter(method) && !(sender instanceof Player))
            return CommandResult.playerOnly();

        String[] defaults = method.isAnnotationPresent(Aliases.class) ? method.getAnnotation(Aliases.class).names() : new String[0];
        Object[] parameters = new Object[method.getParameterTypes().length];
        parameters[0] = sender;
        // Parameter i takes argument i-1, or otherwise the Aliases name at that same position.
        // Example: for (sender, a, b) with args ["x"] and names {"d1","d2"}, a gets "x" and b gets
        // "d2". Extra arguments are ignored. A slot with neither returns wrong usage before
        // anything is invoked.
        for (int i = 1; i < parameters.length; i++) {
            if (i - 1 < args.length) parameters[i] = args[i - 1];
            else if (i - 1 < defaults.length) parameters[i] = defaults[i - 1];
            else return CommandResult.wrongUsage();
        }

        try {
            // An exception thrown inside the command arrives wrapped in InvocationTargetException,
            // a ReflectiveOperationException, and is rethrown unchecked.
            Object result = method.invoke(handlers.get(method), parameters);
            if (result instanceof CommandResult) return (CommandResult) result;
            if (result instanceof String) return CommandResult.ofRaw((String) result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Any other return value, including null from a void method, counts as completed.
        return CommandResult.completed();
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> options = new ArrayList<>();
        // Only the first argument is completed; deeper positions get an empty list.
        if (args.length != 1) return options;
        for (SubCommand subCommand : commands.keySet()) {
            // Offers sub commands the sender may use whose names start with the typed text
            // lowered. contains keeps a name once even when several entries share it.
            if (subCommand.command().equalsIgnoreCase(command.getName()) && mayUse(sender, subCommand)
                    && subCommand.name().startsWith(args[0].toLowerCase()) && !options.contains(subCommand.name()))
                options.add(subCommand.name());
        }
        return options;
    }

    // A hint with the node "none" asks no permission
    protected boolean mayUse(CommandSender sender, SubCommand command) {
        return command.hint().node().equals("none") || permissionChecker.hasPermission(sender, command.hint().node());
    }

    protected boolean hasNoSubCommand(String name) {
        return name.equals("~none");
    }

    protected void sendWithFormat(CommandResult commandResult, CommandSender target, SubCommand command) {
        // RAW_MESSAGE and NO_PLAYER_FOUND send their own text when present. WRONG_USAGE shows this
        // sub command's help entry. Every other result sends nothing.
        switch (commandResult.result) {
            case RAW_MESSAGE:
            case NO_PLAYER_FOUND:
                if (commandResult.message != null) messenger.send(target, commandResult.message);
                break;
            case NO_PERMISSION:
                messenger.send(target, LocalizedMessenger.noPermissionMessage);
                break;
            case PLAYER_ONLY:
                messenger.send(target, LocalizedMessenger.noPlayerMessage);
                break;
            case WRONG_USAGE:
                sendEntry(target, command);
                break;
            default:
                break;
        }
    }
}

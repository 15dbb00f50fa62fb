// Stand-in for a server console: starts the stand-in CraftBukkit server (and the Mojang API stand-in) in a folder and reads lines that players and the console type.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;

public final class Console {
    private static final String HELP = "lines: join NAME | quit NAME | op NAME | deop NAME | perm NAME [-]NODE | NAME /command or chat"
            + " | /command (as console) | tab NAME|console /line | view NAME | stop";

    private final CraftServer server;
    // Players whose client output is shown after each line (those who quit are shown once more, then dropped).
    private final Map<String, CraftPlayer> shown = new LinkedHashMap<>();

    private Console(CraftServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java standin.Console <serverFolder> [plugin jars...]");
            System.exit(2);
        }
        File folder = new File(args[0]);
        File plugins = new File(folder, "plugins");
        plugins.mkdirs();
        for (int i = 1; i < args.length; i++) {
            File jar = new File(args[i]);
            Files.copy(jar.toPath(), new File(plugins, jar.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        System.out.println("Mojang API stand-in at " + MojangApi.start(Integer.getInteger("mojang.port", 25580)));
        Console console = new Console(CraftServer.start(folder));
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                console.handle(line.strip().isEmpty() ? "" : line.stripLeading());
            } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException ex) {
                System.out.println("?? " + ex.getMessage() + "; " + HELP);
            } catch (RuntimeException ex) {
                ex.printStackTrace(System.out);
            }
            console.printClients();
        }
        console.server.stop();
        console.printClients();
        MojangApi.stop();
    }

    private void handle(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        // Unlike a real server console, which runs a typed line as a command without a leading
        // slash, only lines starting with "/" reach the server's command dispatcher here; the rest
        // must be one of the harness verbs in HELP or a player name, and a bare "stop" ends the
        // loop instead of being dispatched.
        if (line.startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line.substring(1));
            return;
        }
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        if (!words[0].equals("tab")) rest = rest.trim();
        switch (words[0]) {
            case "join" -> {
                CraftPlayer player = server.join(rest);
                shown.put(player.getName(), player);
            }
            case "quit" -> server.quit(player(rest));
            case "op" -> player(rest).setOp(true);
            case "deop" -> player(rest).setOp(false);
            case "perm" -> {
                String[] perm = rest.split(" ", 2);
                CraftPlayer player = player(perm[0]);
                if (perm[1].startsWith("-")) player.removePermission(perm[1].substring(1));
                else player.addPermission(perm[1]);
            }
            case "tab" -> {
                String[] tab = rest.split(" ", 2);
                List<String> completions = tab[0].equals("console")
                        ? server.tabComplete(server.getConsoleSender(), tab[1])
                        : server.tabComplete(player(tab[0]), tab[1]);
                System.out.println("[tab] " + String.join(", ", completions));
            }
            case "view" -> System.out.println(player(rest).getClient().describe().replace('\u00A7', '&'));
            default -> {
                CraftPlayer player = (CraftPlayer) server.getPlayerExact(words[0].trim());
                if (player == null) {
                    System.out.println("?? " + HELP);
                } else {
                    server.chat(player, rest);
                }
            }
        }
    }

    private CraftPlayer player(String name) {
        CraftPlayer player = (CraftPlayer) server.getPlayerExact(name.trim());
        if (player == null) throw new IllegalArgumentException("no player " + name + " online");
        return player;
    }

    // Prints "[name] text" for each chat line the players' clients got since the last line (§ codes shown as &).
    private void printClients() {
        server.getConsoleSender().takeLines();
        for (CraftPlayer player : new ArrayList<>(shown.values())) {
            for (String text : player.getClient().takeNewChat()) {
                System.out.println("[" + player.getName() + "] " + text.replace('\u00A7', '&'));
            }
            if (!player.isOnline()) shown.remove(player.getName());
        }
    }
}

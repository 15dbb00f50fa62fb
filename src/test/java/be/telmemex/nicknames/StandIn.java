package be.telmemex.nicknames;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;

import standin.MojangApi;

/**
 * The stand-in server in a folder, with the packaged plugin jar in its plugins/, as a server owner runs it
 */
class StandIn implements AutoCloseable {

    static final String MOJANG = MojangApi.start(0);

    final File folder;
    CraftServer server;

    /**
     * @param config config.yml lines of the test; the Mojang addresses point at the Mojang stand-in
     */
    StandIn(File folder, String... config) throws IOException {
        this.folder = folder;
        Path plugins = folder.toPath().resolve("plugins");
        Files.createDirectories(plugins.resolve("Nicknames"));
        // REPLACE_EXISTING lets a server start again in a folder used before, as the ProtocolLib
        // test does.
        Files.copy(Path.of(System.getProperty("plugin.jar")), plugins.resolve("Nicknames.jar"), StandardCopyOption.REPLACE_EXISTING);
        List<String> lines = new ArrayList<>(Arrays.asList(config));
        // The Mojang lines are appended after the test's own config lines.
        lines.addAll(List.of("mojang:", "  profiles: " + MOJANG + "/profiles/minecraft", "  sessionServer: " + MOJANG + "/session/minecraft/profile/"));
        // Written anew on each start, overwriting the config of an earlier start in this folder.
        Files.write(plugins.resolve("Nicknames/config.yml"), lines);
        server = CraftServer.start(folder);
    }

    // Puts a stand-in plugin jar (a system property names it) into plugins/ before the start
    static File withPlugin(File folder, String jarProperty) throws IOException {
        Path jar = Path.of(System.getProperty(jarProperty));
        Files.createDirectories(folder.toPath().resolve("plugins"));
        Files.copy(jar, folder.toPath().resolve("plugins").resolve(jar.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        return folder;
    }

    CraftPlayer join(String name, String... permissions) {
        // Permissions are granted before the join, so they hold from the player's first moment.
        for (String permission : permissions) server.grantPermission(name, permission, true);
        return server.join(name);
    }

    // What the player's client shows, colours stripped, after the player typed the line
    List<String> type(CraftPlayer player, String line) {
        // Earlier chat is drained so only the answer to this line is returned.
        player.getClient().takeNewChat();
        server.chat(player, line);
        return strip(player.getClient().takeNewChat());
    }

    // What the console shows after the line was typed at it
    List<String> console(String command) {
        server.getConsoleSender().takeLines();
        server.dispatchCommand(server.getConsoleSender(), command);
        return strip(server.getConsoleSender().takeLines());
    }

    /**
     * The folder stays, so data.yml and the config survive the restart.
     */
    void restart() {
        server.stop();
        server = CraftServer.start(folder);
    }

    static List<String> strip(List<String> lines) {
        List<String> stripped = new ArrayList<>();
        for (String line : lines) stripped.add(ChatColor.stripColor(line));
        return stripped;
    }

    @Override
    public void close() {
        server.stop();
    }
}

// Stand-in for CraftBukkit's console sender: prints "[console] " + each line (§ codes shown as &) and records the lines for tests.
package org.bukkit.craftbukkit.v1_7_R4.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

public class CraftConsoleSender implements ConsoleCommandSender {
    private final Server server;
    private final List<String> lines = new ArrayList<>();

    public CraftConsoleSender(Server server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        if (message == null) return;
        for (String line : message.split("\n")) {
            synchronized (lines) {
                lines.add(line);
            }
            // Lines go to standard output with a "[console] " prefix and are also kept for
            // takeLines, an accessor the Bukkit console sender does not have.
            System.out.println("[console] " + line.replace('\u00A7', '&'));
        }
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String message : messages) sendMessage(message);
    }

    // The lines (with § codes) received since the last call.
    public List<String> takeLines() {
        synchronized (lines) {
            List<String> taken = new ArrayList<>(lines);
            lines.clear();
            return taken;
        }
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}

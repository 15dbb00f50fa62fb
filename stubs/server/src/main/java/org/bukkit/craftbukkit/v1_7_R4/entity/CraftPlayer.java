// Stand-in for CraftBukkit (org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer): an online player; getHandle() gives the game's EntityPlayer, messages go out as chat packets.
package org.bukkit.craftbukkit.v1_7_R4.entity;

import java.util.UUID;

import net.minecraft.server.v1_7_R4.ChatComponentText;
import net.minecraft.server.v1_7_R4.EntityPlayer;
import net.minecraft.server.v1_7_R4.PacketPlayOutChat;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.bukkit.entity.Player;
import standin.ClientView;

public class CraftPlayer implements Player {
    private final CraftServer server;
    private final EntityPlayer entity;
    private final ClientView client;
    private final String name;
    private final UUID id;
    private String displayName;

    public CraftPlayer(CraftServer server, EntityPlayer entity, ClientView client, String name, UUID id) {
        this.server = server;
        this.entity = entity;
        this.client = client;
        this.name = name;
        this.id = id;
        this.displayName = name;
    }

    public EntityPlayer getHandle() {
        return entity;
    }

    // What this player's game client has received.
    public ClientView getClient() {
        return client;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name == null ? this.name : name;
    }

    @Override
    public String getPlayerListName() {
        return name;
    }

    @Override
    public int getEntityId() {
        return entity.getId();
    }

    @Override
    public World getWorld() {
        // This always gives the server's first world; CraftBukkit gives the world the player's
        // entity is in.
        return server.getWorlds().get(0);
    }

    @Override
    public CraftServer getServer() {
        return server;
    }

    @Override
    public boolean isOnline() {
        return server.getOnlinePlayers().contains(this);
    }

    @Override
    public Player getPlayer() {
        return isOnline() ? this : null;
    }

    @Override
    public boolean isOp() {
        return server.isOp(name);
    }

    @Override
    public void setOp(boolean value) {
        server.setOp(name, value);
    }

    // Op, or granted with addPermission.
    @Override
    public boolean hasPermission(String permission) {
        // addPermission and removePermission exist only in this stub; Bukkit resolves permissions
        // through attachments and permission defaults, so an op can be refused a permission whose
        // default is false.
        return isOp() || server.hasGrantedPermission(name, permission);
    }

    public void addPermission(String permission) {
        server.grantPermission(name, permission, true);
    }

    public void removePermission(String permission) {
        server.grantPermission(name, permission, false);
    }

    // Each line becomes one chat packet, as CraftBukkit sends legacy text.
    @Override
    public void sendMessage(String message) {
        if (message == null || entity.playerConnection == null) return;
        for (String line : message.split("\n")) {
            entity.playerConnection.sendPacket(new PacketPlayOutChat(new ChatComponentText(line), true));
        }
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String message : messages) sendMessage(message);
    }

    @Override
    public void chat(String message) {
        server.chat(this, message);
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    @Override
    public void kickPlayer(String message) {
        // The reason arrives as ordinary chat before the player is removed, whereas CraftBukkit
        // sends it as the disconnect message.
        if (message != null) sendMessage(message);
        server.quit(this);
    }

    @Override
    public String toString() {
        return "CraftPlayer{name=" + name + '}';
    }
}

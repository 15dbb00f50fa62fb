// Stand-in for the game's PlayerConnection (1.7.10): the server side of a player's connection; sendPacket writes to the channel.
package net.minecraft.server.v1_7_R4;

public class PlayerConnection {
    public final NetworkManager networkManager;
    private final MinecraftServer minecraftServer;
    public EntityPlayer player;

    public PlayerConnection(MinecraftServer server, NetworkManager networkManager, EntityPlayer player) {
        this.minecraftServer = server;
        this.networkManager = networkManager;
        this.player = player;
        player.playerConnection = this;
    }

    public void sendPacket(Packet packet) {
        networkManager.handle(packet);
    }
}

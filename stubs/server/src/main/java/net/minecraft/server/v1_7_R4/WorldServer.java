// Stand-in for the game's WorldServer (1.7.10): a world run by a server.
package net.minecraft.server.v1_7_R4;

public class WorldServer {
    private final MinecraftServer server;

    public WorldServer(MinecraftServer server) {
        this.server = server;
    }
}

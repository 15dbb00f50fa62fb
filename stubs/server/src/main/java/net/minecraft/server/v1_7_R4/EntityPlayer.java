// Stand-in for the game's EntityPlayer (1.7.10): a connected player; its connection is set by PlayerConnection.
package net.minecraft.server.v1_7_R4;

import com.mojang.authlib.GameProfile;

public class EntityPlayer extends EntityHuman {
    public PlayerConnection playerConnection;
    public final MinecraftServer server;
    public final PlayerInteractManager playerInteractManager;

    public EntityPlayer(MinecraftServer server, WorldServer world, GameProfile profile, PlayerInteractManager interactManager) {
        super(world, profile);
        this.server = server;
        this.playerInteractManager = interactManager;
    }
}

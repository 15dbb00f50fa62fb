// Stand-in for the game's PlayerInteractManager (1.7.10): a player's block/item interactions in a world.
package net.minecraft.server.v1_7_R4;

public class PlayerInteractManager {
    public WorldServer world;

    public PlayerInteractManager(WorldServer world) {
        this.world = world;
    }
}

// Stand-in for the game's EntityHuman (1.7.10): a player-shaped entity; its GameProfile sits in the field `i`.
package net.minecraft.server.v1_7_R4;

import com.mojang.authlib.GameProfile;

public abstract class EntityHuman extends Entity {
    private GameProfile i;

    public EntityHuman(WorldServer world, GameProfile profile) {
        super(world);
        this.i = profile;
    }

    public GameProfile getProfile() {
        return i;
    }
}

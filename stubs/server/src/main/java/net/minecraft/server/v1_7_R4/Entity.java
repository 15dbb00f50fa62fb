// Stand-in for the game's Entity (1.7.10): a thing in a world with a server-wide unique id, counting up.
package net.minecraft.server.v1_7_R4;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class Entity {
    private static final AtomicInteger entityCount = new AtomicInteger(1);

    private int id = entityCount.getAndIncrement();
    public WorldServer world;

    public Entity(WorldServer world) {
        this.world = world;
    }

    public int getId() {
        return id;
    }
}

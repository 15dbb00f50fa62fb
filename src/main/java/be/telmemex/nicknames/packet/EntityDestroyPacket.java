/*
 * Builds an entity-destroy packet for one player's entity. The reflective constructor gets a
 * single-element int array holding that player's entity id, wrapped as the only argument.
 */
package be.telmemex.nicknames.packet;

import be.telmemex.nicknames.nms.NmsClass;
import be.telmemex.nicknames.nms.NmsPacket;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.entity.Player;

public class EntityDestroyPacket extends NmsPacket {

    public EntityDestroyPacket(final Player player) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        super(NmsClass.PACKET_PLAY_OUT_ENTITY_DESTROY.instantiate(new Object[]{new int[]{player.getEntityId()}}));
    }
}

/*
 * Static shortcuts that reach a Bukkit player's server-side handle and connection through
 * NmsMethod and NmsField, and that find enum constants by their string form; reflective failures
 * are printed and turned into null.
 */
package be.telmemex.nicknames.nms;

import java.lang.reflect.InvocationTargetException;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;

public class NmsHelper {

    public static Object getEntityPlayer(Player player) {
        try {
            return NmsMethod.GET_ENTITY_PLAYER.invoke(player);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Object getPlayerConnection(Player player) {
        try {
            // A null handle makes getValue throw NullPointerException, which is not caught here.
            return NmsField.PLAYER_CONNECTION.getValue(getEntityPlayer(player));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Nullable
    public static Object findEnumByName(Class enumClass, String name) {
        // Compares toString rather than name() and returns the first constant whose text matches.
        // enumClass must be an enum type, since getEnumConstants gives null otherwise.
        for (Object constant : enumClass.getEnumConstants()) {
            if (constant.toString().equals(name))
                return constant;
        }

        return null;
    }

    @Nullable
    public static Object findEnumByName(NmsClass nmsClasses, String name) {
        return findEnumByName(nmsClasses.getTargetClass(), name);
    }
}

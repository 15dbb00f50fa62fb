/*
 * Reports whether a method's first parameter is exactly Player. Subclasses or later positions do
 * not count, and parameterless methods give false.
 */
package be.telmemex.nicknames.command.help;

import java.lang.reflect.Method;

import org.bukkit.entity.Player;

class ReflectionUtil {

    public static boolean hasPlayerParameter(Method method) {
        if (method.getParameterTypes().length <= 0)
            return false;
        if (method.getParameterTypes()[0].equals(Player.class))
            return true;
        return false;
    }
}

/*
 * Variant of Chat17Sender for the layout where the serializer is nested inside IChatBaseComponent
 * and the chat packet constructor takes a byte instead of a boolean. It inherits both send
 * methods, so only detection and packet construction differ. The factory tries this class first on
 * 1.8 servers and falls through to the 1.7 checks when isSupported returns false.
 */
package be.telmemex.nicknames.chat4;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

class Chat18Sender extends Chat17Sender {
	public Chat18Sender(JavaPlugin plugin) {
		super(plugin);
	}

	public Chat18Sender(JavaPlugin plugin, String language) {
		super(plugin, language);
	}

	@Override
	public boolean isSupported() {
		try {
			Class<?> serializerClass = ReflectionUtils.getNmsClass("IChatBaseComponent$ChatSerializer");

			// The parse method is actually invoked, so an exception thrown inside it arrives as
			// InvocationTargetException and also makes the check fail.
			serializerClass.getMethod("a", String.class).invoke(null, "");
			// If no constructor takes a byte, NoSuchMethodException is thrown and the check
			// returns false.
			ReflectionUtils.getNmsClass("PacketPlayOutChat").getConstructor(ReflectionUtils.getNmsClass("IChatBaseComponent"), byte.class);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected void sendJsonPacket(String json, Player receiver) {
		try {
			final Class<?> chatComponentClass = ReflectionUtils.getNmsClass("IChatBaseComponent");
			final Class<?> chatSerializerClass = ReflectionUtils.getNmsClass("IChatBaseComponent$ChatSerializer");
			Method m = chatSerializerClass.getMethod("a", String.class);
			Object chatComponent = m.invoke(null, json);
			Object json2Packet = ReflectionUtils.getNmsClass("PacketPlayOutChat").getConstructor(chatComponentClass, byte.class)
											.newInstance(chatComponent, (byte) 0x01);
			Object entityPlayer = receiver.getClass().getDeclaredMethod("getHandle").invoke(receiver);
			Object pConnection = entityPlayer.getClass().getDeclaredField("playerConnection").get(entityPlayer);
			// The handle, connection and send steps are the same as in Chat17Sender; only the
			// packet differs.
			pConnection.getClass().getDeclaredMethod("sendPacket", ReflectionUtils.getNmsClass("Packet")).invoke(pConnection, json2Packet);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}

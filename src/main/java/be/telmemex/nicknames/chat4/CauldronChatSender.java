/*
 * Sends JSON chat to players on servers whose internal classes use the net.minecraft.* package
 * layout and reflective member names. It reuses both send methods of Chat17Sender and replaces
 * only the support check and the packet construction. isSupported looks up the same four members
 * that sendJsonPacket later uses, so a positive check means each reflective step can at least be
 * resolved.
 */
package be.telmemex.nicknames.chat4;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

class CauldronChatSender extends Chat17Sender {
	public CauldronChatSender(JavaPlugin plugin) {
		super(plugin);
	}

	public CauldronChatSender(JavaPlugin plugin, String language) {
		super(plugin, language);
	}

	@Override
	public boolean isSupported() {
		try {
			// Each lookup mirrors one step of sendJsonPacket. If any class, method, field or
			// constructor is missing, an exception is thrown and the check returns false.
			Class.forName("net.minecraft.util.IChatComponent$Serializer").getMethod("func_150699_a", String.class);
			Class.forName("net.minecraft.network.play.server.S02PacketChat").getConstructor(
					Class.forName("net.minecraft.util.IChatComponent"),
					boolean.class);
			Class.forName("net.minecraft.entity.player.EntityPlayerMP").getDeclaredField("field_71135_a");
			Class.forName("net.minecraft.network.NetHandlerPlayServer").getDeclaredMethod("func_147359_a",
					Class.forName("net.minecraft.network.Packet"));
		} catch (Exception ex) {
			// Unlike Chat17Sender's check, a failure here prints its stack trace before returning
			// false.
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected void sendJsonPacket(String json, Player receiver) {
		try {
			// The serializer method is static, so it is invoked with a null target and turns the
			// JSON string into a chat component.
			Object chatComponent = Class.forName("net.minecraft.util.IChatComponent$Serializer").getMethod("func_150699_a", String.class).invoke(null, json);
			Object json2Packet = Class.forName("net.minecraft.network.play.server.S02PacketChat").getConstructor(Class.forName("net.minecraft.util.IChatComponent"), boolean.class)
									  .newInstance(chatComponent, true);
			// getDeclaredMethod only sees methods declared on the receiver's runtime class itself,
			// not inherited ones.
			Object entityPlayer = receiver.getClass().getDeclaredMethod("getHandle").invoke(receiver);
			// The connection field is read from the handle's runtime class, and getDeclaredField
			// does not search superclasses.
			Object pConnection = entityPlayer.getClass().getDeclaredField("field_71135_a").get(entityPlayer);
			pConnection.getClass().getDeclaredMethod("func_147359_a", Class.forName("net.minecraft.network.Packet")).invoke(pConnection, json2Packet);
		} catch (Exception ex) {
			// Any reflective failure is only printed, so the message is dropped and the caller is
			// not told.
			ex.printStackTrace();
		}
	}
}

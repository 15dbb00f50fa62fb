// Stand-in for a player's game client (1.7.10): decodes what leaves the player's connection and keeps what it would show.
package standin;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.v1_7_R4.ChatSerializer;
import net.minecraft.server.v1_7_R4.IChatBaseComponent;
import net.minecraft.server.v1_7_R4.Packet;
import net.minecraft.server.v1_7_R4.PacketPlayOutChat;
import net.minecraft.server.v1_7_R4.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_7_R4.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_7_R4.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_7_R4.PacketPlayOutScoreboardTeam;

public class ClientView {
    private static final Map<String, Character> COLORS = Map.ofEntries(
            Map.entry("black", '0'), Map.entry("dark_blue", '1'), Map.entry("dark_green", '2'), Map.entry("dark_aqua", '3'),
            Map.entry("dark_red", '4'), Map.entry("dark_purple", '5'), Map.entry("gold", '6'), Map.entry("gray", '7'),
            Map.entry("dark_gray", '8'), Map.entry("blue", '9'), Map.entry("green", 'a'), Map.entry("aqua", 'b'),
            Map.entry("red", 'c'), Map.entry("light_purple", 'd'), Map.entry("yellow", 'e'), Map.entry("white", 'f'),
            Map.entry("reset", 'r'));
    // In the order the game writes them after the color.
    private static final List<String> FORMATS = List.of("bold", "italic", "underlined", "obfuscated", "strikethrough");
    private static final String FORMAT_CODES = "lonkm";

    public record Team(String name, String displayName, String prefix, String suffix, Set<String> players) {
        public Team {
            players = Collections.unmodifiableSet(new LinkedHashSet<>(players));
        }

        public String nameTag(String player) {
            return prefix + player + suffix;
        }
    }

    // A packet as the encoder wrote it: its fields at the moment it left.
    private record Frame(Class<?> type, List<Object> fields) {
    }

    private final String owner;
    private final EmbeddedChannel channel = new EmbeddedChannel();
    private final List<String> chat = new ArrayList<>();
    private final List<String> chatJson = new ArrayList<>();
    private int chatTaken;
    private final Set<String> tabList = new LinkedHashSet<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<Integer, String> spawned = new LinkedHashMap<>();
    private final List<String> problems = new ArrayList<>();

    public ClientView(String owner) {
        this.owner = owner;
        channel.pipeline().addLast("encoder", new ChannelOutboundHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                ctx.write(msg instanceof Packet packet ? new Frame(packet.getClass(), packet.encode()) : msg, promise);
            }
        });
        channel.pipeline().addLast("packet_handler", new ChannelDuplexHandler());
    }

    public io.netty.channel.Channel channel() {
        return channel;
    }

    public String owner() {
        return owner;
    }

    public synchronized List<String> chat() {
        drain();
        return new ArrayList<>(chat);
    }

    public synchronized List<String> takeNewChat() {
        drain();
        List<String> lines = new ArrayList<>(chat.subList(chatTaken, chat.size()));
        chatTaken = chat.size();
        return lines;
    }

    public synchronized List<String> chatJson() {
        drain();
        return new ArrayList<>(chatJson);
    }

    public synchronized Set<String> tabList() {
        drain();
        return new LinkedHashSet<>(tabList);
    }

    public synchronized Map<String, Team> teams() {
        drain();
        return new LinkedHashMap<>(teams);
    }

    public synchronized Map<Integer, String> spawned() {
        drain();
        return new LinkedHashMap<>(spawned);
    }

    // What a real client would have choked on (and been disconnected or crashed for).
    public synchronized List<String> problems() {
        drain();
        return new ArrayList<>(problems);
    }

    // A player name as this client draws it above the player: with the prefix and suffix of its team.
    public synchronized String nameTag(String player) {
        drain();
        for (Team team : teams.values()) {
            if (team.players().contains(player)) return team.nameTag(player);
        }
        return player;
    }

    public synchronized String describe() {
        drain();
        StringBuilder out = new StringBuilder("client of ").append(owner);
        out.append("\n  tab list: ").append(String.join(", ", tabList));
        out.append("\n  teams:");
        for (Team team : teams.values()) {
            out.append(' ').append(team.name()).append(" [");
            List<String> members = new ArrayList<>();
            for (String player : team.players()) members.add(team.nameTag(player));
            out.append(String.join(", ", members)).append(']');
        }
        out.append("\n  players seen:");
        for (Map.Entry<Integer, String> entry : spawned.entrySet()) {
            out.append(" #").append(entry.getKey()).append(' ').append(nameTag(entry.getValue()));
        }
        if (!problems.isEmpty()) out.append("\n  problems: ").append(String.join("; ", problems));
        return out.toString();
    }

    @Override
    public String toString() {
        return "ClientView{" + owner + "}";
    }

    private void drain() {
        synchronized (channel) {
            channel.runPendingTasks();
            Object message;
            while ((message = channel.readOutbound()) != null) {
                if (!(message instanceof Frame frame)) {
                    problems.add("received something that is no packet: " + message);
                    continue;
                }
                try {
                    apply(frame);
                } catch (RuntimeException e) {
                    problems.add("unreadable " + frame.type().getSimpleName() + " " + frame.fields() + ": " + e);
                }
            }
        }
    }

    private void apply(Frame frame) {
        List<Object> fields = frame.fields();
        // Packet types other than these five change nothing here, unlike a real client.
        if (frame.type() == PacketPlayOutChat.class) {
            receiveChat((String) fields.get(0));
        } else if (frame.type() == PacketPlayOutPlayerInfo.class) {
            String name = (String) fields.get(0);
            if (!fits(name, 16, "tab list name")) return;
            if ((Boolean) fields.get(1)) tabList.add(name);
            else tabList.remove(name);
        } else if (frame.type() == PacketPlayOutNamedEntitySpawn.class) {
            String name = (String) fields.get(2);
            if (fits(name, 16, "player entity name")) spawned.put((Integer) fields.get(0), name);
        } else if (frame.type() == PacketPlayOutEntityDestroy.class) {
            for (int id : (int[]) fields.get(0)) spawned.remove(id);
        } else if (frame.type() == PacketPlayOutScoreboardTeam.class) {
            receiveTeam(fields);
        }
    }

    private void receiveChat(String json) {
        IChatBaseComponent component;
        try {
            component = ChatSerializer.a(json);
        } catch (RuntimeException e) {
            problems.add("unreadable chat JSON (" + e.getMessage() + "): " + json);
            return;
        }
        if (component == null) {
            problems.add("chat packet without a message: " + json);
            return;
        }
        chatJson.add(json);
        chat.add(legacyText(component));
    }

    private void receiveTeam(List<Object> fields) {
        String name = (String) fields.get(0);
        int mode = (Integer) fields.get(1);
        String displayName = (String) fields.get(2);
        String prefix = (String) fields.get(3);
        String suffix = (String) fields.get(4);
        List<String> players = new ArrayList<>();
        for (Object player : (List<?>) fields.get(6)) players.add(String.valueOf(player));

        if (!fits(name, 16, "team name")) return;
        if ((mode == 0 || mode == 2)
                && !(fits(displayName, 32, "team display name") && fits(prefix, 16, "team prefix") && fits(suffix, 16, "team suffix"))) return;
        if (mode == 0 || mode == 3 || mode == 4) {
            for (String player : players) if (!fits(player, 40, "team member")) return;
        }

        Team team = teams.get(name);
        if (mode == 0 && team != null) {
            problems.add("team " + name + " created while it exists");
            return;
        }
        if (mode != 0 && team == null) {
            problems.add("team " + name + " is unknown (mode " + mode + ")");
            return;
        }
        if (mode == 1) {
            teams.remove(name);
            return;
        }
        if (mode == 0 || mode == 2) team = new Team(name, displayName, prefix, suffix, mode == 0 ? Set.of() : team.players());
        Set<String> members = new LinkedHashSet<>(team.players());
        if (mode == 0 || mode == 3) {
            for (String player : players) {
                // A player is in one team at most: joining one leaves the other.
                for (Team other : new ArrayList<>(teams.values())) {
                    if (!other.name().equals(name) && other.players().contains(player)) {
                        Set<String> rest = new LinkedHashSet<>(other.players());
                        rest.remove(player);
                        teams.put(other.name(), new Team(other.name(), other.displayName(), other.prefix(), other.suffix(), rest));
                    }
                }
                members.add(player);
            }
        } else if (mode == 4) {
            for (String player : players) {
                if (!members.remove(player)) problems.add(player + " removed from team " + name + " without being in it");
            }
        } else if (mode != 2) {
            problems.add("team " + name + " sent with unknown mode " + mode);
            return;
        }
        teams.put(name, new Team(name, team.displayName(), team.prefix(), team.suffix(), members));
    }

    private boolean fits(String value, int max, String what) {
        if (value != null && value.length() <= max) return true;
        problems.add(what + " " + (value == null ? "missing" : "'" + value + "' is longer than " + max));
        return false;
    }

    // The text as the client shows it, in legacy form: style codes wherever the style changes, children inherit style.
    static String legacyText(IChatBaseComponent component) {
        StringBuilder out = new StringBuilder();
        render(component, Map.of(), out, new String[]{""});
        return out.toString();
    }

    private static void render(IChatBaseComponent component, Map<String, Object> inherited, StringBuilder out, String[] shown) {
        Map<String, Object> style = new HashMap<>(inherited);
        style.putAll(component.getModifiers());
        if (!component.getText().isEmpty()) {
            String codes = codes(style);
            if (!codes.equals(shown[0])) {
                // A color code clears earlier formats by itself; anything else needs a reset first.
                boolean startsWithColor = !codes.isEmpty() && COLORS.containsValue(codes.charAt(1));
                if (!shown[0].isEmpty() && !startsWithColor) out.append("§r");
                out.append(codes);
                shown[0] = codes;
            }
            out.append(component.getText());
        }
        for (IChatBaseComponent child : component.getExtra()) render(child, style, out, shown);
    }

    private static String codes(Map<String, Object> style) {
        StringBuilder codes = new StringBuilder();
        Character color = COLORS.get(String.valueOf(style.get("color")));
        if (color != null) codes.append('§').append(color);
        for (int i = 0; i < FORMATS.size(); i++) {
            if (Boolean.TRUE.equals(style.get(FORMATS.get(i)))) codes.append('§').append(FORMAT_CODES.charAt(i));
        }
        return codes.toString();
    }
}

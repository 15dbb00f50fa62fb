/*
 * Resolves player names to UUIDs by POSTing them as a JSON array to the URL in the config's
 * mojang.profiles key, then parsing the returned array of profiles. Names absent from a response
 * are simply missing from the result. The result map compares keys ignoring case, so getUuidOf
 * finds the entry whatever case the service answers in.
 */
package be.telmemex.nicknames.util.uuid;

import be.telmemex.nicknames.Nickname;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Looks up the UUIDs of player names through Mojang's profiles API
 */
public class UuidFetcher {

    private static final int PROFILES_PER_REQUEST = 10;

    private final List<String> names;
    private final boolean rateLimiting;

    public UuidFetcher(List<String> names, boolean rateLimiting) {
        this.names = names;
        this.rateLimiting = rateLimiting;
    }

    public Map<String, UUID> fetch() throws Exception {
        Map<String, UUID> uuids = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        // Batches of ten: 25 names make three requests, covering indexes 0–9, 10–19 and 20–24.
        for (int i = 0; i < names.size(); i += PROFILES_PER_REQUEST) {
            HttpURLConnection connection = (HttpURLConnection) new URL(Nickname.instance.getConfig().getString("mojang.profiles")).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(JSONArray.toJSONString(names.subList(i, Math.min(i + PROFILES_PER_REQUEST, names.size()))).getBytes(StandardCharsets.UTF_8));
            }
            JSONArray profiles;
            try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                profiles = (JSONArray) new JSONParser().parse(in);
            }
            for (Object profile : profiles) {
                String id = (String) ((JSONObject) profile).get("id");
                // The id arrives without dashes. The regex splits its 32 characters 8-4-4-4-12 and
                // joins them with dashes, the form UUID.fromString accepts.
                uuids.put((String) ((JSONObject) profile).get("name"), UUID.fromString(id.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5")));
            }
            // Pauses only between batches, never after the last; 25 names give two pauses.
            if (rateLimiting && i + PROFILES_PER_REQUEST < names.size()) Thread.sleep(100L);
        }
        return uuids;
    }

    public static UUID getUuidOf(String name) throws Exception {
        return new UuidFetcher(Collections.singletonList(name), false).fetch().get(name);
    }
}

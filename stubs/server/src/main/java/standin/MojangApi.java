// Stand-in for Mojang's web API on loopback: name -> id lookups (offline-mode ids) and signed skin textures for known profiles.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public class MojangApi {
    // id without dashes -> name, and lower-case name -> name as first seen
    private static final Map<String, String> namesById = new ConcurrentHashMap<>();
    private static final Map<String, String> namesByLowerCase = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static KeyPair keyPair;

    public static synchronized String start(int port) {
        stop();
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            // A new key pair is made on every start, so signatures verify only against publicKey()
            // and never against Mojang's own key.
            keyPair = generator.generateKeyPair();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("Mojang API stand-in could not start", e);
        }
        server.createContext("/profiles/minecraft", MojangApi::handleProfiles);
        server.createContext("/session/minecraft/profile/", MojangApi::handleSession);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static synchronized PublicKey publicKey() {
        if (keyPair == null) throw new IllegalStateException("Mojang API stand-in not started");
        return keyPair.getPublic();
    }

    // Makes a name known, as if its account existed.
    public static void remember(String name) {
        known(name);
    }

    // The name as first seen, in any case, like Mojang's canonical spelling.
    private static String known(String name) {
        String known = namesByLowerCase.computeIfAbsent(name.toLowerCase(), key -> name);
        namesById.putIfAbsent(id(known), known);
        return known;
    }

    private static String id(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return uuid.toString().replace("-", "");
    }

    private static void handleProfiles(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            respond(exchange, 405, error("Method Not Allowed", "The method specified in the request is not allowed for the resource identified by the request URI"));
            return;
        }
        Object request;
        try (InputStream in = exchange.getRequestBody()) {
            request = JSONValue.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        if (!(request instanceof JSONArray names)) {
            respond(exchange, 400, error("IllegalArgumentException", "Expected a JSON array of names"));
            return;
        }
        if (names.size() > 10) {
            respond(exchange, 400, error("IllegalArgumentException", "Not more that 10 profile name per call is allowed."));
            return;
        }
        List<Object> profiles = new ArrayList<>();
        for (Object name : names) {
            if (!(name instanceof String) || ((String) name).isBlank()) {
                respond(exchange, 400, error("IllegalArgumentException", "profileName can not be null or empty."));
                return;
            }
            // Unlike Mojang's API, which leaves names with no account out of its answer, every
            // non-blank name is accepted and remembered here, and its id is the offline-mode id
            // rather than an account's real id.
            String known = known((String) name);
            Map<String, Object> profile = new LinkedHashMap<>();
            profile.put("id", id(known));
            profile.put("name", known);
            profiles.add(profile);
        }
        respond(exchange, 200, profiles);
    }

    private static void handleSession(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String id = path.substring(path.lastIndexOf('/') + 1).replace("-", "").toLowerCase();
        String name = namesById.get(id);
        if (name == null) {
            respond(exchange, 204, null);
            return;
        }
        Map<String, Object> skin = new LinkedHashMap<>();
        // The skin address is built from a hash of the name, so it names no uploaded texture,
        // unlike Mojang's, which points at a real skin image.
        skin.put("url", "http://textures.minecraft.net/texture/" + DigestUtils.sha1Hex(name));
        Map<String, Object> textures = new LinkedHashMap<>();
        textures.put("SKIN", skin);
        Map<String, Object> value = new LinkedHashMap<>();
        value.put("timestamp", System.currentTimeMillis());
        value.put("profileId", id);
        value.put("profileName", name);
        value.put("textures", textures);
        String encoded = Base64.getEncoder().encodeToString(write(value).getBytes(StandardCharsets.UTF_8));

        Map<String, Object> property = new LinkedHashMap<>();
        property.put("name", "textures");
        property.put("value", encoded);
        String query = exchange.getRequestURI().getQuery();
        if (query != null && query.contains("unsigned=false")) property.put("signature", sign(encoded));
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("id", id);
        profile.put("name", name);
        profile.put("properties", List.of(property));
        respond(exchange, 200, profile);
    }

    private static synchronized String sign(String value) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(keyPair.getPrivate());
            signature.update(value.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> error(String error, String message) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("error", error);
        json.put("errorMessage", message);
        return json;
    }

    private static void respond(HttpExchange exchange, int status, Object json) throws IOException {
        if (json == null) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        byte[] body = write(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // json-simple escapes every '/', Mojang doesn't; it never leaves "\/" for anything else.
    private static String write(Object json) {
        return JSONValue.toJSONString(json).replace("\\/", "/");
    }
}

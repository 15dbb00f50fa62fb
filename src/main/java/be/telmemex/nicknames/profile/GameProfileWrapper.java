package be.telmemex.nicknames.profile;

import be.telmemex.nicknames.Nickname;
import be.telmemex.nicknames.nms.NmsClass;
import be.telmemex.nicknames.nms.NmsField;
import be.telmemex.nicknames.nms.NmsHelper;
import be.telmemex.nicknames.nms.NmsMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Object that holds a GameProfile and functions to manipulate it.
 */
public class GameProfileWrapper {
    /**
     * Shared by all instances and loaded once, from the first world, by the private no-argument
     * constructor.
     */
    private static KeyPair keyPair;

    private Object profile;

    /**
     * Only the first successful call loads the key pair, and later calls return at once. At least
     * one world must be loaded, or get(0) throws. Reflection failures are printed and leave
     * keyPair null, so the next construction tries again.
     */
    private GameProfileWrapper() {
        if (keyPair != null) return;
        try {
            Object world = NmsMethod.PLAYER_WORLD_SERVER.invoke(Bukkit.getWorlds().get(0));
            keyPair = (KeyPair) NmsField.KEY_PAIR.getValue(world);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new GameProfileWrapper object.
     *
     * @param name name of the profile.
     * @param uuid uuid of the profile.
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws InstantiationException
     */
    public GameProfileWrapper(String name, UUID uuid) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        this();
        // The GameProfile constructor takes the UUID first and the name second.
        this.profile = NmsClass.GAME_PROFILE.findConstructor(new Class[]{UUID.class, String.class}).newInstance(uuid, name);

        // With a null uuid no session lookup is made, and the profile starts with no properties.
        if (uuid != null) fetchProperties(uuid);
    }

    /**
     * Creates a new GameProfileWrapper object from an existing Player.
     *
     * @param player player whose GameProfile will be used.
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws InstantiationException
     */
    public GameProfileWrapper(Player player) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        this();
        Object playerProfile = NmsField.GAME_PROFILE.getValue(NmsHelper.getEntityPlayer(player));
        // A new profile is built from the player's id and name. The legacy flag and the properties
        // are then copied onto it below.
        profile = NmsClass.GAME_PROFILE.instantiate(player.getUniqueId(), player.getName());

        NmsField.LEGACY.setValue(this.profile, NmsField.LEGACY.getValue(playerProfile));

        // Add properties to new GameProfile.
        Object mojangProperties = NmsField.PROPERTIES.getValue(playerProfile);
        // The same field is read a second time, on the object it returned, to reach the inner map
        // whose superclass declares entries().
        Object properties = NmsField.PROPERTIES.getValue(mojangProperties);
        // entries() is looked up with getDeclaredMethod on the superclass because that is where it
        // is declared. setAccessible allows the call whatever its access level.
        Method entriesMethod = properties.getClass().getSuperclass().getDeclaredMethod("entries");
        entriesMethod.setAccessible(true);

        Collection<Map.Entry<String, Object>> mojangPropCollection = (Collection<Map.Entry<String, Object>>) entriesMethod.invoke(properties);
        if (mojangPropCollection != null) {
            List<ProfileProperty> propList = new ArrayList<>();
            for (Map.Entry<String, Object> mojangProperty : mojangPropCollection) {
                // Each entry's value is the property handle. The key is ignored because the name
                // is read back from the handle itself.
                propList.add(ProfileProperty.fromHandle(mojangProperty.getValue()));
            }
            setProperties(propList);
        }
    }

    /**
     * Creates a new GameProfileWrapper object from a mojang object.
     *
     * @param playerProfile mojang object that will be used.
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws InstantiationException
     */
    private GameProfileWrapper(Object playerProfile) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, InstantiationException {
        // Unlike the public constructors, this one does not call this(), so the key pair is not
        // loaded here.
        String playerName = (String) NmsField.NAME.getValue(playerProfile);
        UUID playerID = (UUID) NmsField.UUID.getValue(playerProfile);

        profile = NmsClass.GAME_PROFILE.instantiate(playerID, playerName);

        NmsField.LEGACY.setValue(this.profile, NmsField.LEGACY.getValue(playerProfile));

        // Add properties to new GameProfile.
        Object mojangProperties = NmsField.PROPERTIES.getValue(playerProfile);
        Object properties = NmsField.PROPERTIES.getValue(mojangProperties);
        Method entriesMethod = properties.getClass().getSuperclass().getDeclaredMethod("entries");
        entriesMethod.setAccessible(true);

        Collection<Map.Entry<String, Object>> mojangPropCollection = (Collection<Map.Entry<String, Object>>) entriesMethod.invoke(properties);
        if (mojangPropCollection != null) {
            List<ProfileProperty> propList = new ArrayList<>();
            for (Map.Entry<String, Object> mojangProperty : mojangPropCollection) {
                propList.add(ProfileProperty.fromHandle(mojangProperty.getValue()));
            }
            setProperties(propList);
        }
    }

    /**
     * Gets a GameProfile from a mojang object.
     *
     * @param playerProfile mojang object that will be converted.
     * @return GameProfile from the mojang object.
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public static GameProfileWrapper fromHandle(Object playerProfile) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        return new GameProfileWrapper(playerProfile);
    }

    /**
     * Gets UUID of the GameProfile.
     *
     * @return UUID of the GameProfile.
     * @throws IllegalAccessException
     */
    public UUID getId() throws IllegalAccessException {
        return (UUID) NmsField.UUID.getValue(profile);
    }

    /**
     * Sets UUID of the GameProfile.
     *
     * @param id new UUID of the GameProfile.
     */
    public void setId(UUID id) {
        NmsField.UUID.setValue(profile, id);
    }

    /**
     * Gets name of the GameProfile.
     *
     * @return name of the GameProfile.
     * @throws IllegalAccessException
     */
    public String getName() throws IllegalAccessException {
        return (String) NmsField.NAME.getValue(profile);
    }

    /**
     * Sets name of the GameProfile.
     *
     * @param name new name of the GameProfile.
     */
    public void setName(String name) {
        NmsField.NAME.setValue(profile, name);
    }

    /**
     * Gets properties of the GameProfile.
     *
     * @return properties of the GameProfile.
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public List<ProfileProperty> getProperties() throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        List<ProfileProperty> propList = new ArrayList<>();

        Object mojangProperties = NmsField.PROPERTIES.getValue(profile);
        Object properties = NmsField.PROPERTIES.getValue(mojangProperties);
        Method entriesMethod = properties.getClass().getSuperclass().getDeclaredMethod("entries");
        entriesMethod.setAccessible(true);
        Collection<Map.Entry<String, Object>> mojangPropCollection = (Collection<Map.Entry<String, Object>>) entriesMethod.invoke(properties);

        if (properties == null) return new ArrayList<>();

        for (Map.Entry<String, Object> mojangProperty : mojangPropCollection) {
            propList.add(ProfileProperty.fromHandle(mojangProperty.getValue()));
        }

        return propList;
    }

    /**
     * Sets properties of the GameProfile.
     *
     * @param propList new properties of the GameProfile.
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws InstantiationException
     */
    public void setProperties(List<ProfileProperty> propList) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, InstantiationException {
        // The field is read only once here, so put and clear are looked up on the superclass of
        // the profile's property map itself.
        Object properties = NmsField.PROPERTIES.getValue(profile);

        Method putMethod = null;
        for (Method m : properties.getClass().getSuperclass().getDeclaredMethods()) {
            // If several declared methods are named put, the last one returned by
            // getDeclaredMethods is used, and that order is unspecified.
            if (m.getName().equals("put")) putMethod = m;
        }

        // The map is cleared first, so the list fully replaces the existing properties. An empty
        // list leaves the profile with none.
        properties.getClass().getSuperclass().getDeclaredMethod("clear").invoke(properties);
        for (int i = 0; i < propList.size(); i++) {
            // Each property becomes a new handle, stored under its own name.
            putMethod.invoke(properties, propList.get(i).getName(), propList.get(i).toHandle());
        }
    }

    /**
     * Fetches properties from mojang.
     *
     * @param id UUID of the player who will be looked up.
     */
    public void refreshProperties(UUID id) {
        fetchProperties(id);
    }

    /**
     * Sets texture property of the GameProfile.
     *
     * @param skinTexture new encrypted texture property value.
     * @param signature   new signature of the encrypted skin data.
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public void setTextures(String skinTexture, String signature) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        List<ProfileProperty> propList = getProperties();
        for (int i = 0; i < propList.size(); i++) {
            // Only entries named textures are replaced. If the profile has no such entry, nothing
            // is added.
            if (propList.get(i).getName().equals("textures"))
                propList.set(i, new ProfileProperty(propList.get(i).getName(), skinTexture, signature));
        }
        setProperties(propList);
    }

    /**
     * Gets if the GameProfile is legacy.
     *
     * @return if the GameProfile is legacy.
     * @throws IllegalAccessException
     */
    public boolean isLegacy() throws IllegalAccessException {
        return (Boolean) NmsField.LEGACY.getValue(profile);
    }

    /**
     * Sets if the GameProfile is legacy.
     *
     * @param value if the GameProfile is legacy.
     */
    public void setLegacy(boolean value) {
        NmsField.LEGACY.setValue(profile, Boolean.valueOf(value));
    }

    /**
     * Gets the GameProfile as a mojang object.
     *
     * @return mojang object of the GameProfile.
     */
    public Object getHandle() {
        return profile;
    }

    private void fetchProperties(UUID id) {
        try {
            // The URL is the configured sessionServer base, then the 32-digit undashed id, then
            // "?unsigned=false", which asks the session server to include signatures.
            URL url = new URL(Nickname.instance.getConfig().getString("mojang.sessionServer") + id.toString().replace("-", "") + "?unsigned=false");
            URLConnection conn = url.openConnection();
            // The "\\A" delimiter makes next() return the whole body as one token. hasNext() is
            // false when the body is empty.
            Scanner s = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            if (s.hasNext()) {
                String json = s.next();
                JSONObject profileJson = (JSONObject) new JSONParser().parse(json);
                JSONArray properties = (JSONArray) profileJson.get("properties");
                List<ProfileProperty> propList = getProperties();
                // Fetched properties overwrite existing ones by position, not by name. Any extra
                // ones are appended.
                for (int i = 0; i < properties.size(); i++) {
                    JSONObject property = (JSONObject) properties.get(i);
                    String name = (String) property.get("name");
                    String value = (String) property.get("value");
                    String signature;
                    if (property.containsKey("signature")) {
                        signature = (String) property.get("signature");
                    } else {
                        // Without a signature in the response, the signature already stored at the
                        // same position is kept, or null when there is none.
                        signature = i < propList.size() ? propList.get(i).getSignature() : null;
                    }
                    if (i < propList.size()) {
                        propList.set(i, new ProfileProperty(name, value, signature));
                    } else {
                        propList.add(new ProfileProperty(name, value, signature));
                    }
                }
                setProperties(propList);
            }
            s.close();
        } catch (Exception e) {
            // A 429 response is logged as a single line with no stack trace, and the profile keeps
            // its current properties. The check matches the exception message text that
            // URLConnection produces.
            if (e.getMessage() != null && e.getMessage().contains("Server returned HTTP response code: 429 for URL")) {
                System.out.println("Could not receive skin for "+id);
                return;
            }
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        try {
            StringBuilder stringBuilder = new StringBuilder("GameProfile{")
                    .append("\n").append(" - UUID = '").append(this.getId().toString()).append("'\n").append(" - Name = '").append(this.getName()).append("'\n")
                    .append(" - Legacy = '").append(this.isLegacy()).append("'\n")
                    .append(" - Properties = {").append("\n");
            for (ProfileProperty prop : getProperties()) {
                stringBuilder.append("  * ").append(prop.toString()).append("\n");
            }
            stringBuilder.append("}");
            return stringBuilder.toString();
        } catch (Exception e) {
        e.printStackTrace();
        }
        // Reached only after a failure, whose stack trace has already been printed.
        return super.toString();
    }


}

/*
 * Decodes a base64 skin property value into JSON and keeps its timestamp, profile id, profile name
 * and skin and cape URLs as editable fields. The constructor parses the value, toJson rebuilds a
 * JSON object from the current fields, and toBase64 encodes that JSON back into a property value.
 * Base64 work goes through the reflected base64 class, not java.util.Base64.
 */
package be.telmemex.nicknames.profile;

import be.telmemex.nicknames.nms.NmsClass;
import be.telmemex.nicknames.nms.NmsMethod;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Object that holds the base skin info.
 */
public class DecryptedTextures {
    private Long timestamp;
    private UUID profileId;
    private String profileName;
    /**
     * Each URL stays null unless the textures object has that entry with a url key.
     */
    private URL skinUrl = null, capeUrl = null;

    /**
     * Creates a new decrypted property object.
     *
     * @param property property that has a base64 value which needs to be decoded.
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws ParseException
     * @throws MalformedURLException
     */
    public DecryptedTextures(ProfileProperty property) throws InvocationTargetException, IllegalAccessException, ParseException, MalformedURLException {
        // The reflected decode returns a byte array, which becomes a String in the platform
        // default charset.
        Object decoded = NmsMethod.DECODE_BASE_64.invokeStatic(NmsClass.BASE64.getTargetClass(), new Object[]{property.getValue()});
        JSONParser parser = new JSONParser();
        JSONObject json = (JSONObject) parser.parse(new String((byte[]) decoded));

        // json-simple parses whole numbers as Long, so the cast holds; a missing key leaves null.
        this.timestamp = (Long) json.get("timestamp");

        // Dashes go into an undashed 32-hex-digit id as groups of 8-4-4-4-rest. For example
        // "0123456789abcdef0123456789abcdef" becomes "01234567-89ab-cdef-0123-456789abcdef". An
        // already dashed id has no run of 21 hex digits, so it passes through unchanged.
        profileId = UUID.fromString(((String) json.get("profileId")).replaceFirst("([0-9a-fA-F]{8})([0-9a-fA-F]{4})([0-9a-fA-F]{4})([0-9a-fA-F]{4})([0-9a-fA-F]+)", "$1-$2-$3-$4-$5"));
        this.profileName = (String) json.get("profileName");

        // The value must contain a textures object, or the containsKey call below throws
        // NullPointerException.
        JSONObject textures = (JSONObject) json.get("textures");
        if (textures.containsKey("SKIN")) {
            JSONObject skinTextures = (JSONObject) textures.get("SKIN");
            if (skinTextures.containsKey("url")) {
                // Escaped "\/" sequences are turned back into plain slashes before the URL is
                // built.
                skinUrl = new URL(((String) skinTextures.get("url")).replace("\\/", "/"));
            }
        }
        if (textures.containsKey("CAPE")) {
            JSONObject capeTextures = (JSONObject) textures.get("CAPE");
            if (capeTextures.containsKey("url")) {
                capeUrl = new URL(((String) capeTextures.get("url")).replace("\\/", "/"));
            }
        }
    }

    @SuppressWarnings("unchecked")
    public JSONObject toJson() throws InvocationTargetException, IllegalAccessException {
        JSONObject skin, cape = null;

        JSONObject root = new JSONObject();
        JSONObject textures = new JSONObject();
        skin = new JSONObject();

        root.put("timestamp", this.timestamp);

        // SKIN is always written, with an empty url when unset. CAPE is added only when a cape URL
        // exists.
        if (skinUrl == null) {
            skin.put("url", "");
        } else {
            skin.put("url", skinUrl.toString());
        }
        if (capeUrl != null) {
            cape = new JSONObject();
            cape.put("url", capeUrl.toString());
        }

        textures.put("SKIN", skin);
        if (cape != null) {
            textures.put("CAPE", cape);
        }
        root.put("textures", textures);
        // Dashes are removed here, which undoes the reformatting done in the constructor.
        root.put("profileId", this.profileId.toString().replace("-", ""));
        root.put("profileName", this.profileName);

        return root;
    }

    public String toBase64() throws InvocationTargetException, IllegalAccessException {
        // The JSON text becomes bytes in the platform default charset, and the reflected encoder
        // returns them as a base64 String.
        return (String) NmsMethod.ENCODE_BASE_64_STRING.invokeStatic(NmsClass.BASE64.getTargetClass(), new Object[]{toJson().toJSONString().getBytes()});
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public UUID getProfileId() {
        return profileId;
    }

    public void setProfileId(UUID profileId) {
        this.profileId = profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public URL getSkinUrl() {
        return skinUrl;
    }

    public void setSkinUrl(URL skinUrl) {
        this.skinUrl = skinUrl;
    }

    public URL getCapeUrl() {
        return capeUrl;
    }

    public void setCapeUrl(URL capeUrl) {
        this.capeUrl = capeUrl;
    }

    @Override
    @SuppressWarnings("unchecked")
    public String toString() {
        try {
            // If toJson throws, the catch below prints the raw fields instead.
            return "DecryptedPropertyValue" + toJson().toJSONString();
        } catch (Exception e) {
            return "DecryptedPropertyValue{" +
                    "timestamp=" + timestamp +
                    ", profileId=" + profileId +
                    ", profileName='" + profileName + '\'' +
                    ", skinUrl=" + skinUrl +
                    ", capeUrl=" + capeUrl +
                    '}';
        }
    }
}

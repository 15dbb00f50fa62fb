/*
 * Maps each constant to one or more fields, each paired with the class it was looked up on, and
 * resolves them once when the enum initializes. A lookup takes the first candidate name declared
 * on the class or, when a type is given, the first one whose declared type also matches. Failed
 * lookups are dropped, so a constant can end up with zero or more usable entries. At use time
 * findField picks the first entry whose class accepts the target object's class, and getValue and
 * setValue read or write that field reflectively.
 */
package be.telmemex.nicknames.nms;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * An enumeration for some of the common fields used in the NMS.
 * These fields are mainly used for reading and mutating values.
 */
@SuppressWarnings({"rawtypes", "WeakerAccess"})
public enum NmsField {
    // Each constant lists candidate field names, tried in order. Constants given a type, such as
    // GAME_PROFILE or TEAM_MODE, also require the field's declared type to match, while the rest
    // accept the first name that exists.
    CHANNEL(NmsClass.NETWORK_MANAGER, "channel", "m", "field_150746_k"),
    ENTITY_ID(NmsClass.ENTITY, "id", "field_145783_c"),
    GAME_PROFILE(new FieldEntry(NmsClass.ENTITY_HUMAN, NmsClass.GAME_PROFILE.getTargetClass(), "bH", "i", "field_146106_i")),
    I_CHAT_BASE_COMPONENT(NmsClass.PACKET_PLAY_OUT_CHAT.getTargetClass(), NmsClass.I_CHAT_BASE_COMPONENT.getTargetClass(), "a", "field_148919_a"),
    NAME(new FieldEntry(NmsClass.GAME_PROFILE, String.class, "name"), new FieldEntry(NmsClass.PROPERTY, String.class, "name")),
    LEGACY(NmsClass.GAME_PROFILE, boolean.class, "legacy"),
    MINECRAFT_SERVER(new FieldEntry(NmsClass.ENTITY_PLAYER, "server", "field_71133_b"), new FieldEntry(NmsClass.CRAFT_SERVER, "console")),
    NETWORK_MANAGER(NmsClass.PLAYER_CONNECTION, "networkManager", "field_147371_a"),
    PLAYER_CONNECTION(NmsClass.ENTITY_PLAYER, "playerConnection", "field_71135_a"),
    PLAYER_INTERACT_MANAGER(NmsClass.ENTITY_PLAYER, "playerInteractManager", "field_71134_c"),
    PLAYER_NAME(NmsClass.PACKET_PLAY_OUT_PLAYER_INFO, "a", "field_149126_a"),
    PROPERTIES(new FieldEntry(NmsClass.GAME_PROFILE, "properties"), new FieldEntry(NmsClass.PROPERTY_MAP, "properties")),
    KEY_PAIR(NmsClass.MINECRAFT_SERVER, "H", "field_71292_I"),
    TEAM_DISPLAY_NAME(NmsClass.PACKET_PLAY_OUT_SCOREBOARD_TEAM, "b", "field_149318_b"),
    TEAM_NAME(NmsClass.PACKET_PLAY_OUT_SCOREBOARD_TEAM, "a", "field_149320_a"),
    TEAM_PACK_OPTION(NmsClass.PACKET_PLAY_OUT_SCOREBOARD_TEAM, int.class, "i", "g", "field_149315_g"),
    TEAM_PLAYERS(NmsClass.PACKET_PLAY_OUT_SCOREBOARD_TEAM, Collection.class, "g", "e", "field_149317_e"),
    TEAM_MODE(NmsClass.PACKET_PLAY_OUT_SCOREBOARD_TEAM, int.class, "h", "f", "field_149314_f"),
    TEAM_PREFIX(NmsClass.PACKET_PLAY_OUT_SCOREBOARD_TEAM, "c", "field_149319_c"),
    TEAM_SUFFIX(NmsClass.PACKET_PLAY_OUT_SCOREBOARD_TEAM, "d", "field_149316_d"),
    SIGNATURE(new FieldEntry(NmsClass.PROPERTY, String.class, "signature")),
    VALUE(new FieldEntry(NmsClass.PROPERTY, String.class, "value")),
    UUID(NmsClass.GAME_PROFILE, "id");

    public static NmsField[] copyValues() {
        return NmsField.values().clone();
    }

    public static NmsField byName(String name) {
        return Enum.valueOf(NmsField.class, name);
    }

    // Kept in constructor order, and findField returns the first match, so earlier entries win
    // when several classes fit the same object.
    private FieldEntry[] fields;

    // Filters out entries whose class or field did not resolve. For NAME, if only the GameProfile
    // lookup succeeded, the constant keeps that single entry; if none succeeded it has none, and
    // every lookup returns null.
    NmsField(FieldEntry... fields) {
        List<FieldEntry> noDummies = new ArrayList<>();

        for (FieldEntry field : fields) {
            if (field.field == null || field.clazz == null) continue;
            noDummies.add(field);
        }

        this.fields = noDummies.toArray(new FieldEntry[noDummies.size()]);
    }

    NmsField(Class clazz, String... fieldNames) {
        this(new FieldEntry(clazz, fieldNames));
    }

    NmsField(NmsClass classes, String... fieldNames) {
        this(new FieldEntry(classes, fieldNames));
    }

    NmsField(Class clazz, Class type, String... fieldNames) {
        this(new FieldEntry(clazz, type, fieldNames));
    }

    NmsField(NmsClass classes, Class type, String... fieldNames) {
        this(classes.getTargetClass(), type, fieldNames);
    }

    /**
     * Find the NMS field whose declaring class is assignable from the class that is being accessed.
     *
     * @param clazz The class of the object that is being accessed
     * @return The matching {@link Field}, or null if none matches
     */
    public Field findField(Class clazz) {
        for (NmsField.FieldEntry field : this.fields) {
            // isAssignableFrom accepts the entry's own class and any subclass or implementation of
            // it, so a field looked up on a superclass entry is used for instances of its
            // subclasses.
            if (field.clazz.isAssignableFrom(clazz) || clazz.equals(field.clazz)) {
                return field.field;
            }
        }

        return null;
    }

    public Object getValue(Object object) throws IllegalAccessException {
        Field field = this.findField(object.getClass());
        // Returns null both when no entry matches and when the field holds null, so callers cannot
        // tell these cases apart from the result.
        if (field == null) return null;
        // Every caller of this constant shares the same Field object, so the accessible flag set
        // here persists and later calls skip this step.
        if (!field.isAccessible())
            field.setAccessible(true);

        // Field.get boxes primitive values, so TEAM_MODE yields an Integer.
        return field.get(object);
    }

    // A null object throws NullPointerException, and a value of the wrong type throws
    // IllegalArgumentException; neither is caught here.
    public void setValue(Object object, Object value) {
        try {
            Field field = this.findField(object.getClass());
            // When no entry matches, the write is skipped without any error.
            if (field == null) return;

            if (!field.isAccessible())
                field.setAccessible(true);

            field.set(object, value);
        } catch (IllegalAccessException e) {
            // Access failures are only printed, so the caller sees no error.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "NMSFields{" + "fields=" + Arrays.toString(this.fields) + '}';
    }

    /*
     * Pairs a class with the field resolved on it.
     */
    private static class FieldEntry {
        private Class clazz;
        /**
         * Null when every candidate name failed, which makes the enum constructor drop this entry.
         */
        private Field field;

        public FieldEntry(Class clazz, String... fieldNames) {
            this.clazz = clazz;

            try {
                this.field = findField(clazz, fieldNames);
            } catch (NoSuchFieldException e) {
                this.field = null;
                e.printStackTrace();
            }
        }

        public FieldEntry(NmsClass classes, String... names) {
            this(classes.getTargetClass(), names);
        }

        public FieldEntry(Class clazz, Class type, String... fieldNames) {
            this.clazz = clazz;

            try {
                this.field = findFieldByType(clazz, type, fieldNames);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }

        public FieldEntry(NmsClass classes, Class type, String... names) {
            this(classes.getTargetClass(), type, names);
        }

        /**
         * getDeclaredField sees only fields declared on this exact class, including private ones,
         * and not inherited ones. Names are tried in order, and the first hit is returned.
         */
        protected Field findField(Class clazz, String... names) throws NoSuchFieldException {
            NoSuchFieldException error = null;

            for (String name : names) {
                try {
                    return clazz.getDeclaredField(name);
                } catch (NoSuchFieldException e1) {
                    error = e1;
                }
            }

            // Rethrows the failure for the last name tried.
            throw error;
        }

        protected Field findFieldByType(Class clazz, Class type, String... names) throws NoSuchFieldException {
            NoSuchFieldException error = null;

            for (String name : names) {
                try {
                    Field found = clazz.getDeclaredField(name);
                    // A name that exists with the wrong type is skipped rather than treated as an
                    // error. For GAME_PROFILE, if bH exists but is not a GameProfile, the loop
                    // moves on to i.
                    if (!found.getType().equals(type))
                        continue;

                    return found;
                } catch (NoSuchFieldException e1) {
                    error = e1;
                }
            }

            // error is null when every name that existed had the wrong type, so a new exception
            // named after the expected type is raised instead.
            throw error != null ? error : new NoSuchFieldException(type.getName());
        }

        @Override
        public String toString() {
            return "MyField{" + "clazz=" + this.clazz + ", field=" + this.field + '}';
        }
    }

}

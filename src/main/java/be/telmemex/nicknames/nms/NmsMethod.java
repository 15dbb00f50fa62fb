/*
 * Maps each constant to one or more methods, each paired with the class it was looked up on, and
 * resolves them once when the enum initializes. A lookup takes either a declared method by name
 * and parameter types, or the n-th public method with a given name. Entries whose lookup failed
 * are dropped silently. At call time findMethod picks the first entry whose class accepts the
 * target's class, and invoke or invokeStatic then calls it.
 */
package be.telmemex.nicknames.nms;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * An enumeration for some of the common methods used in the NMS.
 */
@SuppressWarnings({"rawtypes", "unused"})
public enum NmsMethod {
    // The constructor chosen sets the kind of lookup. Names alone pass no parameter types; one
    // class or a class array gives exact parameter types; an int, as in PUT, selects by position
    // among same-named public methods. SEND_PACKET reads its class from the type of the
    // PLAYER_CONNECTION field via NmsField, which initializes that enum first; if the field is
    // missing, the class is null and that entry is dropped.
    ADD_BEFORE(NmsClass.CHANNEL_PIPELINE.getTargetClass(), new Class[]{String.class, String.class, NmsClass.CHANNEL_HANDLER.getTargetClass()}, "addBefore"),
    SERIALIZE(NmsClass.CHAT_SERIALIZER.getTargetClass(), NmsClass.I_CHAT_BASE_COMPONENT.getTargetClass(), "a", "func_150696_a"),
    CLEAR(NmsClass.ABSTRACT_SET_MULTIMAP.getTargetClass(), "clear"),
    DECODE_BASE_64(NmsClass.BASE64.getTargetClass(), String.class, "decodeBase64"),
    ENCODE_BASE_64_STRING(NmsClass.BASE64.getTargetClass(), byte[].class, "encodeBase64String"),
    GET(NmsClass.CHANNEL_PIPELINE.getTargetClass(), String.class, "get"),
    GET_ENTITY_PLAYER(NmsClass.CRAFT_PLAYER.getTargetClass(), "getHandle"),
    ENTRIES(NmsClass.ABSTRACT_SET_MULTIMAP.getTargetClass(), "entries"),
    PIPELINE(new MethodEntry(false, NmsClass.CHANNEL.getTargetClass(), "pipeline"), new MethodEntry(false, NmsClass.CHANNEL_PROPERTY_ACCESS.getTargetClass(), "pipeline")),
    PUT(NmsClass.ABSTRACT_SET_MULTIMAP.getTargetClass(), 0, "put"),
    REMOVE(NmsClass.CHANNEL_PIPELINE.getTargetClass(), String.class, "remove"),
    TO_I_CHAT_BASE_COMPONENT(NmsClass.CHAT_SERIALIZER.getTargetClass(), String.class, "a", "func_150699_a"),
    SEND_PACKET(
            Optional.ofNullable(NmsField.PLAYER_CONNECTION.findField(
                    NmsClass.ENTITY_PLAYER.getTargetClass()
            )).map(Field::getType).orElse(null),
            NmsClass.PACKET.getTargetClass(), "sendPacket", "func_147359_a"),
    PLAYER_WORLD_SERVER(NmsClass.CRAFT_WORLD.getTargetClass(), "getHandle");

    public static NmsMethod[] copyValues() {
        return NmsMethod.values().clone();
    }

    public static NmsMethod byName(String name) {
        return Enum.valueOf(NmsMethod.class, name);
    }

    private MethodEntry[] methods;

    // Drops entries whose lookup failed; a constant may end up with none, and then every call
    // returns null.
    NmsMethod(MethodEntry... methods) {
        List<MethodEntry> noDummies = new ArrayList<>();

        for (MethodEntry method : methods) {
            if (method.method == null || method.clazz == null) continue;
            noDummies.add(method);
        }

        this.methods = noDummies.toArray(new MethodEntry[noDummies.size()]);
    }

    NmsMethod(Class clazz, String... methodNames) {
        this(new MethodEntry(false, clazz, methodNames));
    }

    NmsMethod(Class clazz, Class param, String... methodNames) {
        this(clazz, new Class[]{param}, methodNames);
    }

    NmsMethod(Class clazz, Class[] params, String... methodNames) {
        this(new MethodEntry(false, clazz, params, methodNames));
    }

    // index counts matches among same-named public methods, starting at 0.
    NmsMethod(Class clazz, int index, String... methodNames) {
        this(new MethodEntry(false, clazz, index, methodNames));
    }

    /**
     * Find the NMS method whose declaring class is assignable from the class that is being called.
     *
     * @param clazz The input class reference that is being called
     * @return The matching {@link Method}, or null if none matches
     */
    public Method findMethod(Class clazz) {
        for (NmsMethod.MethodEntry method : this.methods) {
            if (method.clazz == null) continue;

            // Matches the entry's class itself and any subclass or implementation of it, so
            // PIPELINE works for objects implementing either channel type.
            if (method.clazz.isAssignableFrom(clazz) || clazz.equals(method.clazz)) {
                return method.method;
            }
        }

        return null;
    }

    // Looks up by the given class rather than an instance, then invokes with a null receiver,
    // which works only for static methods. A null result means either that no entry matched or
    // that the method returned null.
    public Object invokeStatic(Class clazz, Object... params) throws InvocationTargetException, IllegalAccessException {
        Method method = this.findMethod(clazz);
        return method != null ? method.invoke(null, params) : null;
    }

    @Nullable
    public Object invoke(Object object, Object... params) throws InvocationTargetException, IllegalAccessException {
        Method method = this.findMethod(object.getClass());

        // Exceptions thrown by the target method arrive wrapped in InvocationTargetException.
        return method == null ? null : method.invoke(object, params);
    }

    @Override
    public String toString() {
        return "NMSMethods{" + "methods=" + Arrays.toString(this.methods) + '}';
    }

    // clazz is assigned before the lookup, so a failed lookup leaves a class with a null method,
    // and the enum constructor then drops the entry.
    private static class MethodEntry {
        private Class clazz;
        private Method method;

        /**
         * throwExceptions only decides whether failures are printed, and every entry built in this
         * enum passes false, so lookup failures stay silent. Any Exception, including one from a
         * null class, leaves method null.
         */
        MethodEntry(boolean throwExceptions, Class clazz, String... methodNames) {
            try {
                this.clazz = clazz;
                this.method = findDeclaredMethod(clazz, null, methodNames);
            } catch (Exception e) {
                if (throwExceptions)
                    e.printStackTrace();
            }
        }

        MethodEntry(boolean throwExceptions, Class clazz, Class[] params, String... methodNames) {
            try {
                this.clazz = clazz;
                this.method = findDeclaredMethod(clazz, params, methodNames);
            } catch (Exception e) {
                if (throwExceptions)
                    e.printStackTrace();
            }
        }

        MethodEntry(boolean throwExceptions, Class clazz, int index, String... methods) {
            try {
                this.clazz = clazz;
                this.method = findMethodByIndex(clazz, index, methods);
            } catch (Exception e) {
                if (throwExceptions)
                    e.printStackTrace();
            }
        }

        /**
         * getDeclaredMethod sees only methods declared on this exact class, including non-public
         * ones. The first name that exists is made accessible once here and returned.
         */
        protected Method findDeclaredMethod(Class clazz, Class<?>[] params, String... names) throws NoSuchMethodException {
            NoSuchMethodException error = null;

            for (String name : names) {
                try {
                    Method found = clazz.getDeclaredMethod(name, params);
                    if (!found.isAccessible()) {
                        found.setAccessible(true);
                    }

                    return found;
                } catch (NoSuchMethodException e1) {
                    error = e1;
                }
            }

            // Carries the failure of the final candidate name.
            throw error;
        }

        /**
         * Scans getMethods, which returns inherited public methods in no particular order, and
         * counts each method whose name matches. With index 1 and name put, the first put seen is
         * skipped and the second is returned. The count restarts for each candidate name.
         */
        protected Method findMethodByIndex(Class clazz, int index, String... names) throws NoSuchMethodException {
            try {
                Throwable error = null;

                for (String name : names) {
                    int current = 0;

                    for (Method method : clazz.getMethods()) {
                        // The method's name is the same as the one we are looking for.
                        if (method.getName().equals(name)) {
                            // This is the requested occurrence among the methods with that name.
                            if (current == index) {
                                if (!method.isAccessible()) {
                                    method.setAccessible(true);
                                }

                                return method;
                            }

                            current++;
                        }
                    }
                }

                // error is never assigned, so when no method matches, throwing null raises
                // NullPointerException, which the catch below passes on.
                throw error;
            } catch (Throwable e) {
                // rethrow always throws; the throw in front only satisfies Java's rule that the
                // method must end in a throw or a return.
                throw rethrow(e);
            }
        }

        @Override
        public String toString() {
            return "MyMethod{" + "clazz=" + this.clazz + ", method=" + this.method + '}';
        }

        // Rethrows any throwable without wrapping it or declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // Generics are erased, so this cast is not checked at runtime, and the original
            // throwable, checked or not, propagates unchanged.
            throw (T) thrown;
        }
    }

}

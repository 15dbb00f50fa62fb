// Stand-in for ProtocolLib's StructureModifier: writes the fields of one type in a packet, by their index among those fields.
package com.comphenix.protocol.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Only writing is offered here; ProtocolLib's StructureModifier can also read fields and report
 * how many there are.
 */
public class StructureModifier<T> {
    private final Object target;
    private final List<Field> fields = new ArrayList<>();
    private final Function<T, Object> unwrap;

    public StructureModifier(Object target, Class<?> fieldType, Function<T, Object> unwrap) {
        this.target = target;
        this.unwrap = unwrap;
        for (Field field : target.getClass().getDeclaredFields()) {
            if (field.getType().equals(fieldType) && !Modifier.isStatic(field.getModifiers())) fields.add(field);
        }
    }

    public StructureModifier<T> write(int index, T value) throws FieldAccessException {
        if (index < 0 || index >= fields.size()) {
            throw new FieldAccessException("Field index out of bounds. (Index: " + index + ", Size: " + fields.size() + ")");
        }
        try {
            Field field = fields.get(index);
            field.setAccessible(true);
            field.set(target, value == null ? null : unwrap.apply(value));
        } catch (IllegalAccessException e) {
            throw new FieldAccessException("Cannot write field " + index, e);
        }
        return this;
    }
}

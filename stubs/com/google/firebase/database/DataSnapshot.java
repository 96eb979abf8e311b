// Stands in for com.google.firebase.database.DataSnapshot (realtime database, not served): a copy
// of the value at a path.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * A stored map fills a new object's fields of the same names; keys without a field are skipped.
     * null when nothing is stored.
     */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof Map)) {
            return type.cast(convert(value, type));
        }
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Field field = findField(type, (String) entry.getKey());
                if (field != null) {
                    field.setAccessible(true);
                    field.set(object, convert(entry.getValue(), field.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot fill " + type.getName(), e);
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == double.class || type == Double.class) return number.doubleValue();
            if (type == float.class || type == Float.class) return number.floatValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == int.class || type == Integer.class) return number.intValue();
        }
        return value;
    }
}

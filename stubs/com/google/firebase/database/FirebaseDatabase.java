// Stands in for com.google.firebase.database.FirebaseDatabase (realtime database, not served): one
// in-memory tree of maps for the process; listeners are called on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new HashMap<>();
    /**
     * Keyed by listener, so adding one listener at a second path moves it there, where the library
     * keeps both registrations.
     */
    private final Map<ValueEventListener, String> listeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        listeners.put(listener, path);
        deliver(listener, path);
    }

    synchronized void removeListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    synchronized void set(String path, Object value) {
        Object tree = toTree(value);
        if (path.isEmpty()) {
            root.clear();
            if (tree instanceof Map) {
                root.putAll((Map<String, Object>) tree);
            }
        } else {
            String[] keys = path.split("/");
            Map<String, Object> node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                if (!(node.get(keys[i]) instanceof Map)) {
                    node.put(keys[i], new HashMap<String, Object>());
                }
                node = (Map<String, Object>) node.get(keys[i]);
            }
            if (tree == null) {
                // Emptied parent maps stay in place, so a parent listener then gets an empty map
                // rather than null, unlike the library, which drops empty nodes.
                node.remove(keys[keys.length - 1]);
            } else {
                node.put(keys[keys.length - 1], tree);
            }
        }
        // Listeners at the path, above it (their subtree changed) and below it are told.
        for (Map.Entry<ValueEventListener, String> listener : listeners.entrySet()) {
            String listenerPath = listener.getValue();
            if (path.isEmpty() || listenerPath.isEmpty() || listenerPath.equals(path)
                    || path.startsWith(listenerPath + "/") || listenerPath.startsWith(path + "/")) {
                deliver(listener.getKey(), listenerPath);
            }
        }
    }

    private void deliver(ValueEventListener listener, String path) {
        Object node = root;
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        DataSnapshot snapshot = new DataSnapshot(toTree(node));
        mainHandler.post(() -> listener.onDataChange(snapshot));
    }

    /**
     * A deep copy in which every object other than a map, text, number or boolean has become the
     * map of its fields.
     */
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
            return map;
        }
        try {
            // Every instance field is stored, private ones included; the library stores only
            // public fields and getters.
            for (Class<?> c = value.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        map.put(field.getName(), toTree(field.get(value)));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot store " + value.getClass().getName(), e);
        }
        return map;
    }
}

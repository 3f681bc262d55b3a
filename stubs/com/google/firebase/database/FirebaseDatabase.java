/*
 * Stand-in for the Firebase Realtime Database client and its server, which can't be had here: one in-memory tree
 * per process, holding only what is written to it through this API. Paths split on '/'; a write replaces what is at
 * its path, and removing a value removes the parents that it leaves empty. Listeners are told at once, on the
 * calling thread, when what they watch has changed.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private final TreeMap<String, Object> tree = new TreeMap<>();
    /**
     * Run after every write: each compares what its listener saw last with what its path holds now. Each is kept
     * with the path and the listener that it serves, so that it can be removed.
     */
    final Map<Runnable, List<Object>> watchers = new LinkedHashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** A copy of what the path holds (nested maps for a node), or null. */
    Object read(List<String> path) {
        Object node = tree;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    /** Puts the value at the path, or removes what is there when the value is null. */
    @SuppressWarnings("unchecked")
    void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            tree.clear();
            if (value instanceof Map) {
                tree.putAll((Map<String, Object>) copy(value));
            }
        } else {
            List<TreeMap<String, Object>> parents = new ArrayList<>();
            TreeMap<String, Object> node = tree;
            for (String key : path.subList(0, path.size() - 1)) {
                parents.add(node);
                if (!(node.get(key) instanceof TreeMap)) {
                    if (value == null) {
                        return;
                    }
                    node.put(key, new TreeMap<String, Object>());
                }
                node = (TreeMap<String, Object>) node.get(key);
            }
            String last = path.get(path.size() - 1);
            if (value != null) {
                node.put(last, copy(value));
            } else {
                node.remove(last);
                for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    node = parents.get(i);
                    node.remove(path.get(i));
                }
            }
        }
        for (Runnable watcher : new ArrayList<>(watchers.keySet())) {
            watcher.run();
        }
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            copy.put(String.valueOf(e.getKey()), copy(e.getValue()));
        }
        return copy;
    }
}

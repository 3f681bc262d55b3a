/*
 * Stand-in for the Firebase Realtime Database client and its server, which can't be had here (see FirebaseDatabase).
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DatabaseReference {

    private final FirebaseDatabase db;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    /**
     * Any key is taken here, whereas the Firebase client throws on keys containing '.', '#', '$',
     * '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(db, childPath);
    }

    /**
     * Returns nothing here, whereas the Firebase client returns a Task; the write and its
     * listeners run before this returns.
     */
    public void setValue(Object value) {
        db.write(path, value);
    }

    public void removeValue() {
        db.write(path, null);
    }

    /** Tells the listener the current value now, and again each time it changes. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Object[] seen = {db.read(path)};
        listener.onDataChange(snapshot(seen[0]));
        db.watchers.put(() -> {
            Object now = db.read(path);
            if (!Objects.equals(now, seen[0])) {
                seen[0] = now;
                listener.onDataChange(snapshot(now));
            }
        }, Arrays.asList(path, listener));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // The listener runs before this returns, whereas the Firebase client calls it later on the
        // main thread.
        listener.onDataChange(snapshot(db.read(path)));
    }

    /** Tells the listener of each child there is now, then of each child added, changed or removed. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Map<?, ?>[] seen = {Collections.emptyMap()};
        Runnable watcher = () -> {
            Map<?, ?> now = children(db.read(path));
            for (Map.Entry<?, ?> e : seen[0].entrySet()) {
                if (!now.containsKey(e.getKey())) {
                    listener.onChildRemoved(new DataSnapshot((String) e.getKey(), e.getValue()));
                }
            }
            String previous = null;
            for (Map.Entry<?, ?> e : now.entrySet()) {
                DataSnapshot child = new DataSnapshot((String) e.getKey(), e.getValue());
                if (!seen[0].containsKey(e.getKey())) {
                    listener.onChildAdded(child, previous);
                } else if (!Objects.equals(seen[0].get(e.getKey()), e.getValue())) {
                    listener.onChildChanged(child, previous);
                }
                previous = child.getKey();
            }
            seen[0] = now;
        };
        watcher.run();
        db.watchers.put(watcher, Arrays.asList(path, listener));
        return listener;
    }

    /** Stops telling the listener of changes here. */
    public void removeEventListener(ValueEventListener listener) {
        db.watchers.values().removeIf(Arrays.asList(path, listener)::equals);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.watchers.values().removeIf(Arrays.asList(path, listener)::equals);
    }

    private DataSnapshot snapshot(Object value) {
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
    }

    private static Map<?, ?> children(Object value) {
        return value instanceof Map ? (Map<?, ?>) value : Collections.emptyMap();
    }
}

// Stand-in for the Firebase Realtime Database: an in-memory tree; listeners are called synchronously on the caller's thread.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> segments = new ArrayList<String>(Arrays.asList(path));
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return new DatabaseReference(database, segments.toArray(new String[segments.size()]));
    }

    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    public void addChildEventListener(ChildEventListener listener) {
        synchronized (database) {
            Node node = node(path.length);
            String previous = null;
            for (Map.Entry<String, Node> entry : node.children.entrySet()) {
                listener.onChildAdded(new DataSnapshot(entry.getKey(), entry.getValue().getValue()), previous);
                previous = entry.getKey();
            }
            node.listeners.add(listener);
        }
    }

    public void setValue(Object value) {
        synchronized (database) {
            Node parent = node(path.length - 1);
            String key = getKey();
            Node child = parent.children.get(key);
            boolean added = child == null;
            if (added) {
                child = new Node();
                parent.children.put(key, child);
            }
            child.children.clear();
            // A null value is stored and reported as a value, not treated as a removal as in the
            // real database.
            child.value = value;
            DataSnapshot snapshot = new DataSnapshot(key, value);
            // Insertion order decides this name; the real database orders children by key.
            String previous = parent.keyBefore(key);
            // Only listeners on the direct parent hear of the write; the real database also tells
            // listeners on farther ancestors.
            for (ChildEventListener listener : new ArrayList<ChildEventListener>(parent.listeners)) {
                if (added) {
                    listener.onChildAdded(snapshot, previous);
                } else {
                    listener.onChildChanged(snapshot, previous);
                }
            }
        }
    }

    public void removeValue() {
        synchronized (database) {
            Node parent = node(path.length - 1);
            Node child = parent.children.remove(getKey());
            if (child == null) {
                return;
            }
            DataSnapshot snapshot = new DataSnapshot(getKey(), child.getValue());
            for (ChildEventListener listener : new ArrayList<ChildEventListener>(parent.listeners)) {
                listener.onChildRemoved(snapshot);
            }
        }
    }

    private Node node(int depth) {
        Node node = database.root;
        for (int i = 0; i < depth; i++) {
            Node child = node.children.get(path[i]);
            if (child == null) {
                child = new Node();
                node.children.put(path[i], child);
            }
            node = child;
        }
        return node;
    }
}

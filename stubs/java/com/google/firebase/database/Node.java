// Stand-in for the Firebase Realtime Database: an in-memory tree; listeners are called synchronously on the caller's thread.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One location of the tree: a leaf value or children in insertion order, plus its child listeners. */
final class Node {
    Object value;
    final LinkedHashMap<String, Node> children = new LinkedHashMap<String, Node>();
    final List<ChildEventListener> listeners = new ArrayList<ChildEventListener>();

    Object getValue() {
        if (children.isEmpty()) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Node> entry : children.entrySet()) {
            map.put(entry.getKey(), entry.getValue().getValue());
        }
        return map;
    }

    String keyBefore(String key) {
        String previous = null;
        for (String childKey : children.keySet()) {
            if (childKey.equals(key)) {
                return previous;
            }
            previous = childKey;
        }
        return previous;
    }
}

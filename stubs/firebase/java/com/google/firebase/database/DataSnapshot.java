// Stand-in for the Realtime Database snapshot: an immutable copy of one node of the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        String last = key;
        for (String part : FirebaseDatabase.split(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
            last = part;
        }
        return new DataSnapshot(last, node);
    }

    /** A leaf's String, Long, Double or Boolean, a Map for a node with children, null when missing. */
    public Object getValue() {
        return value;
    }

    /** Children in key order: integer keys first, in numeric order, then the others. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (!(value instanceof Map)) return children;
        final Map<?, ?> map = (Map<?, ?>) value;
        List<String> keys = new ArrayList<>();
        for (Object key : map.keySet()) keys.add((String) key);
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                boolean na = a.matches("-?\\d{1,18}"), nb = b.matches("-?\\d{1,18}");
                if (na && nb) return Long.compare(Long.parseLong(a), Long.parseLong(b));
                if (na != nb) return na ? -1 : 1;
                return a.compareTo(b);
            }
        });
        for (String key : keys) children.add(new DataSnapshot(key, map.get(key)));
        return children;
    }
}

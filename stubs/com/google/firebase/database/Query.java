/*
 * Stand-in for the Firebase Realtime Database query (see FirebaseDatabase): a path, optionally
 * narrowed to the children whose given child equals a value.
 */
package com.google.firebase.database;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final String path;
    private final String orderByChild;
    private final Object equalTo;

    Query(FirebaseDatabase database, String path, String orderByChild, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String childKey) {
        return new Query(database, path, childKey, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, true);
    }

    /** Stops a listener that was added on a query of the same path and filter. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(this, listener);
    }

    boolean sameAs(Query other) {
        return path.equals(other.path) && Objects.equals(orderByChild, other.orderByChild) && Objects.equals(equalTo, other.equalTo);
    }

    Object evaluate() {
        Object node = database.read(path);
        if (orderByChild == null) {
            return node;
        }
        TreeMap<String, Object> matches = new TreeMap<>();
        if (node instanceof Map) {
            for (Map.Entry<String, ?> child : ((Map<String, ?>) node).entrySet()) {
                Object value = child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderByChild) : null;
                // With orderByChild alone, equalTo is null, so only children that lack that child
                // match. Firebase instead returns every child ordered by it. Matches here come
                // back in key order.
                if (Objects.equals(value, equalTo)) {
                    matches.put(child.getKey(), child.getValue());
                }
            }
        }
        return matches.isEmpty() ? null : matches;
    }
}

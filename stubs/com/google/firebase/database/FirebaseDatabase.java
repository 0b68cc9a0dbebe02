/*
 * Stand-in for the Firebase Realtime Database client, which is not served here. It keeps the
 * database as a JSON tree in memory (one tree per running app), starts from the store's data file
 * /store.json on the classpath, and calls listeners on the main thread after every change until
 * they are removed.
 */
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    static final Gson GSON = new Gson();
    private static final Object NOT_DELIVERED = new Object();

    private final Application app;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    /** The whole tree; maps are never changed in place, a write replaces the maps on its path. */
    private Object root;
    private long lastPushTime;
    private int pushesThisTime;

    private FirebaseDatabase(Application app) {
        this.app = app;
        root = load();
    }

    public static synchronized FirebaseDatabase getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    private static Object load() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/store.json")) {
            return in == null ? null : toTree(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("store.json cannot be read", e);
        }
    }

    /** Turns JSON into the stored form: maps sorted by key, whole numbers as Long, no nulls or empty maps. */
    static Object toTree(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                BigDecimal number = primitive.getAsBigDecimal();
                return number.stripTrailingZeros().scale() <= 0 ? (Object) number.longValue() : (Object) number.doubleValue();
            }
            return primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                putChild(map, String.valueOf(i), toTree(array.get(i)));
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
                putChild(map, entry.getKey(), toTree(entry.getValue()));
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(TreeMap<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    synchronized void write(String path, Object value) {
        // Values become tree nodes through Gson, which reads an object's fields, private ones
        // included. Firebase's own mapper reads public getters and public fields instead, so a
        // class may be stored differently here than in Firebase.
        root = replace(root, segments(path), 0, toTree(GSON.toJsonTree(value)));
        for (Registration registration : new ArrayList<>(registrations)) {
            deliverIfChanged(registration);
        }
    }

    private static Object replace(Object node, String[] keys, int depth, Object value) {
        if (depth == keys.length) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, ?>) node) : new TreeMap<>();
        putChild(copy, keys[depth], replace(copy.remove(keys[depth]), keys, depth + 1, value));
        return copy.isEmpty() ? null : copy;
    }

    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now > lastPushTime) {
            lastPushTime = now;
            pushesThisTime = 0;
        } else {
            pushesThisTime++;
        }
        // A key is a dash, then the push time in 12 hex digits, then a 6-hex-digit counter for
        // pushes in the same or an earlier millisecond. It has no random part, unlike Firebase's
        // 20-character push IDs.
        return String.format("-%012x%06x", lastPushTime, pushesThisTime);
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(query, listener, once);
        registrations.add(registration);
        deliverIfChanged(registration);
    }

    synchronized void unlisten(Query query, ValueEventListener listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener && registration.query.sameAs(query)) {
                registrations.remove(registration);
                registration.removed = true;
            }
        }
    }

    private void deliverIfChanged(Registration registration) {
        Object value = registration.query.evaluate();
        if (registration.delivered != NOT_DELIVERED && Objects.equals(registration.delivered, value)) {
            return;
        }
        registration.delivered = value;
        if (registration.once) {
            registrations.remove(registration);
        }
        DataSnapshot snapshot = new DataSnapshot(value);
        mainThread.post(() -> {
            if (!registration.removed) {
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        Object delivered = NOT_DELIVERED;
        boolean removed;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }
}

// Stand-in for Hawk 1.x (com.orhanobut:hawk:1.23, not served): key/value store in SharedPreferences,
// values serialised with Gson together with their type (class, element classes of lists/sets/maps).
package com.orhanobut.hawk;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Saves each value in storage as a one-letter kind (L list, S set, M map, O other) plus the class
 * names Gson needs, then '@' and Gson JSON, which get splits back apart. A null value removes the
 * key, and a class name that fails to load makes get return null. Unlike Hawk, which encrypts by
 * default, values here are stored as plain text.
 */
public final class Hawk {
    private static final Gson GSON = new Gson();
    static Storage storage;

    private Hawk() {
    }

    public static HawkBuilder init(Context context) {
        return new HawkBuilder(context);
    }

    public static <T> boolean put(String key, T value) {
        if (key == null) throw new NullPointerException("Key should not be null");
        if (value == null) return storage.remove(key);
        String info;
        if (value instanceof List) info = "L" + elementClass((Collection<?>) value);
        else if (value instanceof Set) info = "S" + elementClass((Collection<?>) value);
        else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            info = "M" + elementClass(map.keySet()) + "," + elementClass(map.values());
        } else info = "O" + value.getClass().getName();
        return storage.put(key, info + "@" + GSON.toJson(value));
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        if (key == null) throw new NullPointerException("Key should not be null");
        String stored = storage.get(key);
        if (stored == null) return null;
        int at = stored.indexOf('@');
        String info = stored.substring(1, at);
        String json = stored.substring(at + 1);
        try {
            switch (stored.charAt(0)) {
                case 'L':
                    if (info.isEmpty()) return (T) new ArrayList<>();
                    return GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, type(info)).getType());
                case 'S':
                    if (info.isEmpty()) return (T) new LinkedHashSet<>();
                    return GSON.fromJson(json, TypeToken.getParameterized(LinkedHashSet.class, type(info)).getType());
                case 'M':
                    if (info.equals(",")) return (T) new LinkedHashMap<>();
                    String[] kv = info.split(",");
                    return GSON.fromJson(json, TypeToken.getParameterized(LinkedHashMap.class, type(kv[0]), type(kv[1])).getType());
                default:
                    return (T) GSON.fromJson(json, type(info));
            }
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static <T> T get(String key, T defaultValue) {
        T value = get(key);
        return value == null ? defaultValue : value;
    }

    private static String elementClass(Collection<?> values) {
        for (Object o : values) {
            if (o != null) return o.getClass().getName();
        }
        return "";
    }

    private static Type type(String className) throws ClassNotFoundException {
        return Class.forName(className, false, Hawk.class.getClassLoader());
    }
}

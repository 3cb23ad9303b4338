/*
 * Wraps one private SharedPreferences file. put and get go through toString and getString, putList
 * writes JSON text with Gson, and getList parses it back element by element into the class given.
 * All writes use apply.
 */
package lib.common.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Key-value storage in one SharedPreferences file: values are kept as text, lists as JSON.
 */
public class SharedPreferencesHelper {

    private final SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context, String fileName) {
        sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        // A value comes back as its text: put(key, 5) followed by get(key, 0) gives the String
        // "5". A null value removes the key, since SharedPreferences treats a null string that
        // way.
        sharedPreferences.edit().putString(key, value == null ? null : value.toString()).apply();
    }

    public Object get(String key, Object defaultValue) {
        return sharedPreferences.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public <T> void putList(String key, List<T> list) {
        put(key, new Gson().toJson(list));
    }

    /** The stored list, or a new empty one when the key holds none. */
    public <T> List<T> getList(String key, Class<T> cls) {
        List<T> list = new ArrayList<>();
        String json = sharedPreferences.getString(key, null);
        if (json == null || json.isEmpty()) {
            return list;
        }
        Gson gson = new Gson();
        // Elements are converted one at a time with cls because T carries no type at runtime; "[]"
        // gives an empty list.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}

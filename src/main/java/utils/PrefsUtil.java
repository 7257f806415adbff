/*
 * Wraps private SharedPreferences files and picks the typed getter or putter from the runtime
 * class of the default or the value, so a key must be read with a default of the type it was
 * written with. get and put each open the named file, and put saves asynchronously with apply.
 * getAll turns every stored value into its String.valueOf text.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept in a named SharedPreferences file; the type of a value follows its default.
 */
public class PrefsUtil {

    public static Object get(Context context, String file, String key, Object def) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (def instanceof Integer) {
            // A key stored with a different type makes SharedPreferences throw ClassCastException.
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        }
        // Any other default, including null, is cast to String, and a default of any other class
        // throws ClassCastException.
        return sp.getString(key, (String) def);
    }

    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Anything that is not an int, boolean, long or float is stored as its String.valueOf
            // text, so null becomes "null" and a Double is kept as text.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Map<String, String> getAll(Context context, String file) {
        Map<String, String> all = new HashMap<>();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll().entrySet()) {
            // Each value becomes text, so an int 5 comes back as "5".
            all.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return all;
    }
}

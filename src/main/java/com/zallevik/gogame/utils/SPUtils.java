/*
 * Reads and writes typed values in the private preferences file named by FILE_NAME. The typed
 * getter or setter is chosen from the runtime class of the value passed in.
 */
package com.zallevik.gogame.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one preferences file.
 */
public class SPUtils {
    private static final String FILE_NAME = "gogame";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value of the default's type, or the default when nothing is stored.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        // The default's class picks the getter. Reading a key that was stored with a different
        // type makes SharedPreferences throw ClassCastException, e.g. a Boolean default on a key
        // that holds an int.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Any other default, including null, reads the value as a String.
        return sp.getString(key, (String) defaultObject);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Other objects are stored in their string form, so null becomes the text "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right after this already sees the new value.
        editor.apply();
    }
}

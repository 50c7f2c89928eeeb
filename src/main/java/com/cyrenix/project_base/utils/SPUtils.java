/*
 * Reads and writes one SharedPreferences file, named after the package plus "_preferences".
 * getParam and putParam pick the typed getter or putter from the runtime class of the default or
 * the value. Objects are Java-serialized and kept as Base64 string entries. Each call reopens the
 * file through the AppClient application context, so this class holds no state.
 */
package com.cyrenix.project_base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.cyrenix.project_base.AppClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** The app's default SharedPreferences: typed values and Java-serialized objects (Base64 text). */
public class SPUtils {

    private static SharedPreferences sp() {
        Context context = AppClient.getAppContext();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** The stored value of the default's type (String, Integer, Boolean, Long or Float). */
    public static Object getParam(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
        // Any other default, null included, goes to getString. A non-String default throws
        // ClassCastException, and so does a stored value whose type differs from the default's
        // type.
        return sp.getString(key, (String) defaultValue);
    }

    public static void putParam(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        // Types are tested in this order. Anything else, such as a Double 2.5, is stored as its
        // toString text "2.5" and must be read back with a String default.
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        // apply writes to disk in the background, but getParam sees the new value at once.
        editor.apply();
    }

    /** Stores obj as Base64 text of its Java serialization; null removes the key. */
    public static void setObjectToShare(String key, Serializable obj) {
        if (obj == null) {
            sp().edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            // Closing flushes the object stream's buffer into bytes before toByteArray reads it.
            out.close();
            sp().edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            // An object graph that cannot be serialized surfaces here as an unchecked exception.
            throw new IllegalArgumentException(e);
        }
    }

    /** The stored object, or null when absent or unreadable. */
    public static Object getObjectFromShare(String key) {
        String text = sp().getString(key, null);
        if (text == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (Exception e) {
            // Bad Base64, a missing class and stream errors all return null, the same as an absent
            // key.
            return null;
        }
    }
}

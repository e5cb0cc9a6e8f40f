/*
 * Static pass-throughs to one SharedPreferences file, fetched again from the application instance
 * on every call, each reading or writing a single key. Getters return the caller's default when
 * the key is absent.
 */
package com.valtemex.melody.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtemex.melody.MainApplication;

/**
 * The app's key-value store, the shared preferences "melody_prefs". The put*Imme variants write
 * to disk before they return; the others write in the background.
 */
public final class KVPrefs {

    private KVPrefs() {
    }

    private static SharedPreferences prefs() {
        return MainApplication.getInstance().getSharedPreferences("melody_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory values at once, so a getString right after this call
        // already sees the new value while the disk write finishes later.
        prefs().edit().putString(key, value).apply();
    }

    public static void putStringImme(String key, String value) {
        // commit() blocks the calling thread until the write is done, and its boolean success
        // result is not passed back to the caller.
        prefs().edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putBooleanImme(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    /**
     * A key that was stored under another type, such as a long from putLong, makes this read throw
     * ClassCastException instead of returning the default.
     */
    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}

// Stand-in for MMKV (com.tencent:mmkv): the real store needs an Android-only native library.
// A small key-value store kept in one SharedPreferences file, with the members the app calls.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static SharedPreferences store;
    private static MMKV defaultInstance;

    public static String initialize(Context context) {
        store = context.getSharedPreferences("mmkv", Context.MODE_PRIVATE);
        defaultInstance = new MMKV();
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        return defaultInstance;
    }

    public boolean encode(String key, String value) {
        return store.edit().putString(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return store.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return store.edit().putInt(key, value).commit();
    }

    public String decodeString(String key) {
        return store.getString(key, null);
    }

    public boolean decodeBool(String key) {
        return store.getBoolean(key, false);
    }

    public int decodeInt(String key) {
        return store.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return store.getInt(key, defValue);
    }
}

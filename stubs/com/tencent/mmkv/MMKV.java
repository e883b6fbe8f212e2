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

    public int getInt(String key, int defValue) {
        return store.getInt(key, defValue);
    }
}

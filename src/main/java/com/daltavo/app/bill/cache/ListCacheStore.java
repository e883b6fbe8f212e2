/*
 * Stores lists of DayBill objects as JSON strings in a private SharedPreferences file, one list
 * per key. A lazily created shared instance uses the application context; getList deserializes
 * with Gson and putList serializes and writes synchronously.
 */
package com.daltavo.app.bill.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daltavo.app.bill.bean.DayBill;
import com.smzkk.dblsdcx.MainApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ListCacheStore {
    public static ListCacheStore instance;
    public SharedPreferences prefs;


    public ListCacheStore(Context context) {
        prefs = context.getSharedPreferences("CACHE", Context.MODE_PRIVATE);
    }

    public static ListCacheStore getInstance() {
        if (instance == null) {
            // Built on the first call and reused on every later one.
            instance = new ListCacheStore(MainApplication.Companion.getContextDelegate());
        }
        return instance;
    }


    public List<DayBill> getList(String key) {

        List<DayBill> result = new ArrayList<>();

        String scoreString = prefs.getString(key, null);
        if (scoreString == null) {
            // A missing key yields an empty mutable list rather than null.
            return result;
        }

        Gson gson = new Gson();
        Type type = new TypeToken<List<DayBill>>() {
        }.getType();

        result = gson.fromJson(scoreString, type);
        return result;
    }

    public void putList(String key, List<DayBill> value) {
        Gson gson = new Gson();

        // A null list is stored as the JSON text null, which getList then reads back as null.
        String scoreString = gson.toJson(value);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, scoreString);
        // commit writes synchronously, so a getList right after this sees the new value.
        editor.commit();
    }

}

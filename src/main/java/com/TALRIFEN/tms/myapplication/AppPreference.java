package com.TALRIFEN.tms.myapplication;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session values kept in the "Mypref" preferences, the same file the screens read the token from
 * directly. An unset key reads as "".
 */
public class AppPreference {
    private final SharedPreferences prefs;

    private AppPreference(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("Mypref", Context.MODE_PRIVATE);
    }

    public static AppPreference getInstance(Context context) {
        // A new wrapper is made on every call, but all of them share the "Mypref" file, so a value
        // written through one is seen by the others.
        return new AppPreference(context);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void setString(String key, String value) {
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        prefs.edit().putString(key, value).apply();
    }
}

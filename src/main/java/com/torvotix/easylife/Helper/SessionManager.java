/*
 * Wraps one private SharedPreferences file holding a single boolean. Every instance opens the same
 * file by name, so a flag written through one SessionManager is read by any other.
 */
package com.torvotix.easylife.Helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in flag across launches in the app's shared preferences.
 */
public class SessionManager {
    private static final String PREF_NAME = "EasyLifeSession";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";

    private SharedPreferences mPref;

    public SessionManager(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so
        // isLoggedIn sees the new value immediately.
        mPref.edit().putBoolean(KEY_IS_LOGGED_IN, isLoggedIn).apply();
    }

    public boolean isLoggedIn() {
        // Returns false until setLogin has been called at least once.
        return mPref.getBoolean(KEY_IS_LOGGED_IN, false);
    }
}

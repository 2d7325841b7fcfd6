/*
 * Keeps one password per username in a private SharedPreferences file, through a lazily made
 * singleton; getPassword gives null for a name never saved.
 */
package net.quavavel.android.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Passwords by username, kept on the device.
 */
public class PasswordStore {
    private static PasswordStore instance = null;
    private final SharedPreferences preferences;

    private PasswordStore(Context context) {
        preferences = context.getSharedPreferences("quavavel_passwords", Context.MODE_PRIVATE);
    }

    public synchronized static PasswordStore getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton never holds an activity alive.
            instance = new PasswordStore(context.getApplicationContext());
        }
        return instance;
    }

    public String getPassword(String username) {
        return preferences.getString(username, null);
    }

    public void savePassword(String username, String password) {
        // apply updates memory at once and writes the file in the background, so a following
        // getPassword already sees the value.
        preferences.edit().putString(username, password).apply();
    }
}

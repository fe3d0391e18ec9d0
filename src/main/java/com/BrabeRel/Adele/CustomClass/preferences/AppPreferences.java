/*
 * Builds one instance wrapping the default SharedPreferences on the first getInstance call and
 * returns it from then on; the synchronized method stops two first callers from building two.
 */
package com.BrabeRel.Adele.CustomClass.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The one shared holder of the app's default preferences, for the album adapters.
 */
public class AppPreferences {
    private static AppPreferences instance;

    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        // The application context is used so the static instance does not keep the first caller's
        // activity alive.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }
}

package com.BrabeRel.Adele.UtilityClass;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings and states, in one SharedPreferences file. Dates are text in the
 * "dd-MM-yyy HH:mm:ss" form the screens parse; an unset date reads as OLD_DATE, so a check that
 * depends on it runs on first use.
 */
public class AppUtils2 {
    private static final String PREFS = "app_settings";
    /**
     * Must keep the saved dates' form so it parses like them; being far in the past makes any age
     * check on an unset date pass.
     */
    static final String OLD_DATE = "01-01-2000 00:00:00";
    private static Context appContext;

    /**
     * A null context falls back to the context kept by initialize, so initialize must have run
     * before any call that passes null.
     */
    private static SharedPreferences prefs(Context context) {
        // Always going through the application context gives every caller the same preferences
        // file and keeps no screen alive.
        Context app = context != null ? context.getApplicationContext() : appContext;
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps the application context, used when a caller passes no context (null). */
    public static void initialize(Context context) {
        // Only the application context is kept, so no activity is held past its life.
        appContext = context.getApplicationContext();
    }

    public static boolean isNetworkAvailable(Context context) {
        return new AppUtils(context).isNetworkConnected();
    }

    public static boolean isFirstRun(Context context) {
        // Defaults to true, so a fresh install counts as a first run until setFirstRun(false) is
        // saved.
        return prefs(context).getBoolean("first_run", true);
    }

    public static void setFirstRun(Context context, boolean firstRun) {
        // apply() writes in the background; later reads in this process already see the new value.
        prefs(context).edit().putBoolean("first_run", firstRun).apply();
    }

    /** Days after which the album list is matched with the server again. */
    public static int getRefreshDays(Context context) {
        // One day when nothing has been saved.
        return prefs(context).getInt("refresh_days", 1);
    }

    public static void setRefreshDays(Context context, int days) {
        prefs(context).edit().putInt("refresh_days", days).apply();
    }

    /** 1 is the day theme, 0 the night theme. */
    public static int getThemeMode(Context context) {
        return prefs(context).getInt("theme_mode", 1);
    }

    public static void setThemeMode(Context context, int mode) {
        prefs(context).edit().putInt("theme_mode", mode).apply();
    }

    /** The colour theme picked in ThemeSelectActivity, 0..5 (0 is the app's own). */
    public static int getSavedTheme(Context context) {
        return prefs(context).getInt("saved_theme", 0);
    }

    public static void saveTheme(Context context, int theme) {
        prefs(context).edit().putInt("saved_theme", theme).apply();
    }

    public static int getDayPromptDay(Context context) {
        // -1 until a day is saved, outside any real day number, so the first comparison always
        // differs.
        return prefs(context).getInt("day_prompt_day", -1);
    }

    public static void setDayPromptDay(Context context, int day) {
        prefs(context).edit().putInt("day_prompt_day", day).apply();
    }

    public static int getNightPromptDay(Context context) {
        return prefs(context).getInt("night_prompt_day", -1);
    }

    public static void setNightPromptDay(Context context, int day) {
        prefs(context).edit().putInt("night_prompt_day", day).apply();
    }

    public static String getVersionCheckDate(Context context) {
        // Unset reads as OLD_DATE, so the first version check is always due.
        return prefs(context).getString("version_check_date", OLD_DATE);
    }

    public static void setVersionCheckDate(Context context, String date) {
        prefs(context).edit().putString("version_check_date", date).apply();
    }

    /** The newest version code the server reported, "0" before any check. */
    public static String getServerVersion(Context context) {
        // A string, not a number; callers compare it in whatever way they parse it.
        return prefs(context).getString("server_version", "0");
    }

    public static void setServerVersion(Context context, String version) {
        prefs(context).edit().putString("server_version", version).apply();
    }

    public static String getVersionDetails(Context context) {
        return prefs(context).getString("version_details", "");
    }

    public static void setVersionDetails(Context context, String details) {
        prefs(context).edit().putString("version_details", details).apply();
    }

    /** The store link of the newest version, "" when the server gave none. */
    public static String getAppLink(Context context) {
        return prefs(context).getString("app_link", "");
    }

    public static void setAppLink(Context context, String link) {
        prefs(context).edit().putString("app_link", link).apply();
    }

    public static boolean isUpdateDialogEnabled(Context context) {
        return prefs(context).getBoolean("update_dialog", true);
    }

    public static void setUpdateDialogEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("update_dialog", enabled).apply();
    }

    public static boolean isGuideShown(Context context) {
        return prefs(context).getBoolean("guide_shown", false);
    }

    public static void setGuideShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("guide_shown", shown).apply();
    }

    /** Whether the daily release notification is wanted (SplashActivity schedules it when on). */
    public static boolean isAlarmScheduled(Context context) {
        // Defaults to on, so a fresh install gets the daily notification until it is turned off.
        return prefs(context).getBoolean("daily_alarm", true);
    }

    /** The app version whose first start has been handled. */
    public static int getSavedVersion(Context context) {
        // 0 before any version was saved, so the first start of every version looks new.
        return prefs(context).getInt("saved_version", 0);
    }

    public static void saveVersion(Context context, int version) {
        prefs(context).edit().putInt("saved_version", version).apply();
    }

    /** Whether the server has taken this install's VPN check. */
    public static boolean isVpnChecked(Context context) {
        return prefs(context).getBoolean("vpn_checked", false);
    }

    public static void setVpnChecked(Context context, boolean checked) {
        prefs(context).edit().putBoolean("vpn_checked", checked).apply();
    }

    /** Whether the stored singer list is complete and current. */
    public static boolean hasCachedSingers(Context context) {
        // Defaults to false, so the singer list is fetched on first use.
        return prefs(context).getBoolean("singer_cache_valid", false);
    }

    public static void setCacheValid(Context context, boolean valid) {
        prefs(context).edit().putBoolean("singer_cache_valid", valid).apply();
    }

    /** When the singer list was last fetched. */
    public static String getLastSyncDate(Context context) {
        // Unset reads as OLD_DATE, so the first sync is always due.
        return prefs(context).getString("singer_sync_date", OLD_DATE);
    }

    public static void saveSyncTimestamp(Context context, String date) {
        prefs(context).edit().putString("singer_sync_date", date).apply();
    }
}

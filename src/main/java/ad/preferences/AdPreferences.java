/*
 * Keeps ad settings and ad load counters in the app's default SharedPreferences and returns the ad
 * unit id to use for each ad format. Setters save id strings, a show sequence, an ads-enabled flag
 * and a live-mode flag, all as strings, while counters are longs raised by one through the
 * increment methods. The id getters read live mode on every call. When it equals "true" ignoring
 * case, banner, interstitial and rectangle ids are picked from a stored comma-separated list by
 * the matching load counter, so calling the increment between loads walks through the list.
 * Otherwise a fixed id from string resources is returned.
 */
package ad.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.BrabeRel.Adele.R;

public class AdPreferences {
    /**
     * Keys of the long load counters; each is read by its get...LoadCount method and changed only
     * by its increment method.
     */
    private static String keyAllInterLoadCount = "key_ad_load_count_all_inter";
    private static String keyAllBannerLoadCount = "key_ad_load_count_all_banner";
    private static String keyAdMobInterLoadCount = "key_ad_load_count_ad_mob_inter";
    private static String keyAdMobBannerLoadCount = "key_ad_load_count_ad_mob_banner";
    private static String keyFbInterLoadCount = "key_ad_load_count_fb_inter";
    private static String keyFbBannerLoadCount = "key_ad_load_count_fb_banner";
    private static String keyFbRectangleLoadCount = "key_ad_load_count_fb_rectangle";

    /**
     * Keys of the stored ad id strings; banner, interstitial and rectangle values may hold several
     * ids separated by commas, which the getters split.
     */
    private static String keyAdMobBannerIds = "admob_banner";
    private static String keyAdMobInterIds = "admob_inter";
    private static String keyAdMobRewardId = "admob_reward";
    private static String keyAdMobNativeId = "admob_native";
    private static String keyAdMobNativeTemplateId = "admob_native_template_id";

    private static String keyFbBannerIds = "fb_banner";
    private static String keyFbRectangleIds = "fb_rectangle";
    private static String keyFbInterIds = "fb_inter";
    private static String keyFbNativeId = "fb_native";
    /**
     * The sequence and both flags are stored as strings, and callers compare them with text such
     * as "true", "1" or "2".
     */
    private static String keyAdShowSequence = "ad_show_sequence";
    private static String keyIsAdShow = "key_is_ad_show";
    private static String keyIsLiveMode = "key_is_live_mode";

    /**
     * Saved with apply(), so the new value is visible to getters in this process at once and is
     * written to disk in the background; the other setters work the same way.
     */
    public static void setAdMobNativeTemplateId(Context context, String id) {

        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(keyAdMobNativeTemplateId, id);
        editor.apply();
    }

    public static void setAdMobRewardId(Context context, String id) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(keyAdMobRewardId, id);
        editor.apply();
    }

    /**
     * AppSelectionFragment skips the Google ad when this is "2" and the Facebook banner when it is
     * "1"; any other value loads both.
     */
    public static void setAdShowSequence(Context context, String sequence) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(keyAdShowSequence, sequence);
        editor.apply();
    }

    public static void setFbBannerId(Context context, String id) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(keyFbBannerIds, id);
        editor.apply();
    }

    public static void setFbInterId(Context context, String id) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(keyFbInterIds, id);
        editor.apply();
    }

    public static void setFbNativeId(Context context, String id) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(keyFbNativeId, id);
        editor.apply();
    }

    public static void setFbRectangleId(Context context, String id) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(keyFbRectangleIds, id);
        editor.apply();
    }

    /**
     * Saves the ads-enabled flag read back by getAdShown; AppSelectionFragment loads ads only when
     * it equals "true" ignoring case.
     */
    public static void setAdShown(Context context, String id) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(keyIsAdShow, id);
        editor.apply();
    }

    /**
     * Turns live mode on only for a value equal to "true" ignoring case; anything else makes every
     * id getter return its resource id.
     */
    public static void setLiveMode(Context context, String liveMode) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(keyIsLiveMode, liveMode);
        editor.apply();
    }


    /**
     * Every read and write goes through the context's default SharedPreferences, so all keys here
     * live in that one store.
     */
    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Each counter reads 0 when its key has never been written.
     */
    public static long getAdMobBannerLoadCount(Context context) {
        return getPrefs(context).getLong(keyAdMobBannerLoadCount, 0);
    }

    public static long getAdMobInterLoadCount(Context context) {
        return getPrefs(context).getLong(keyAdMobInterLoadCount, 0);
    }

    public static long getAllBannerLoadCount(Context context) {
        return getPrefs(context).getLong(keyAllBannerLoadCount, 0);
    }

    public static long getAllInterLoadCount(Context context) {
        return getPrefs(context).getLong(keyAllInterLoadCount, 0);
    }

    public static long getFbBannerLoadCount(Context context) {
        return getPrefs(context).getLong(keyFbBannerLoadCount, 0);
    }

    public static long getFbInterLoadCount(Context context) {
        return getPrefs(context).getLong(keyFbInterLoadCount, 0);
    }

    public static long getFbRectangleLoadCount(Context context) {
        return getPrefs(context).getLong(keyFbRectangleLoadCount, 0);
    }

    public static String getAdMobBannerId(Context context) {

        // Live mode is read on every call, so changing it affects the next lookup without any
        // restart.
        if (getLiveMode(context).equalsIgnoreCase("true")) {
            // Rotates through the comma-separated ids by the load count
            String[] ads = getPrefs(context).getString(keyAdMobBannerIds, "").split(",");
            // The cast applies to the count before the modulo. Example: stored "x,y,z" with count
            // 4 gives 4 % 3 = 1, so "y". With nothing stored, split yields one empty element and
            // the result is an empty string.
            int index = (int) getAdMobBannerLoadCount(context) % ads.length;
            return ads[index];
        } else
            return context.getResources().getString(R.string.google_banner_ad_id);
    }

    public static String getAdMobInterId(Context context) {
        String str = getPrefs(context).getString(keyAdMobInterIds, "");
        String[] ads = str.split(",");
        // The index is computed and logged before the live-mode check, so the stored list is split
        // and indexed even when the resource id is returned.
        int index = (int) getAdMobInterLoadCount(context) % ads.length;
        Log.d("__Shared_pref__", "GetAdMobInter:count " + getAdMobInterLoadCount(context) + " id " + ads[index] + " len" + ads.length);
        if (getLiveMode(context).equalsIgnoreCase("true")) {
            index = (int) getAdMobInterLoadCount(context) % ads.length;
            return ads[index];
        } else
            return context.getResources().getString(R.string.google_interstitial_ad_id);
    }

    public static String getAdMobNativeId(Context context) {
        // Native ids are not rotated: in live mode the stored string is returned whole, empty if
        // it was never set.
        if (getLiveMode(context).equalsIgnoreCase("true")) {
            return getPrefs(context).getString(keyAdMobNativeId, "");
        } else
            return context.getResources().getString(R.string.google_native_ad_id);
    }

    public static String getAdShowSequence(Context context) {
        // Returns an empty string when nothing was saved, which matches neither "1" nor "2", so
        // both ad types are loaded.
        return getPrefs(context).getString(keyAdShowSequence, "");
    }

    public static String getFbBannerId(Context context) {

        if (getLiveMode(context).equalsIgnoreCase("true")) {


            String[] ads = getPrefs(context).getString(keyFbBannerIds, "").split(",");
            // Same rotation as the AdMob banner, driven by the Facebook banner counter instead.
            int index = (int) getFbBannerLoadCount(context) % ads.length;
            return ads[index];
        } else
            return context.getResources().getString(R.string.fb_banner_id);
    }

    public static String getFbInterId(Context context) {
        String str = getPrefs(context).getString(keyFbInterIds, "");
        String[] ads = str.split(",");
        // As with the AdMob interstitial, the list is split, indexed and logged before live mode
        // is checked.
        int index = (int) getFbInterLoadCount(context) % ads.length;
        Log.d("__Shared_pref__", "GetFbInter:count " + getFbInterLoadCount(context) + " id " + ads[index] + " len" + ads.length);
        if (getLiveMode(context).equalsIgnoreCase("true")) {
            index = (int) getFbInterLoadCount(context) % ads.length;
            return ads[index];
        } else
            return context.getResources().getString(R.string.fb_inter);
    }

    public static String getFbRectangleId(Context context) {

        if (getLiveMode(context).equalsIgnoreCase("true")) {
            String[] ads = getPrefs(context).getString(keyFbRectangleIds, "").split(",");
            // Rotates by its own rectangle counter, separate from the Facebook banner counter.
            int index = (int) getFbRectangleLoadCount(context) % ads.length;
            return ads[index];
        } else
            return context.getResources().getString(R.string.fb_rectangle_id);

    }

    public static String getAdShown(Context context) {
        // Defaults to "false", so ads stay off until the flag is saved.
        return getPrefs(context).getString(keyIsAdShow, "false");
    }

    public static String getLiveMode(Context context) {
        // Defaults to "false", so resource ids are used until live mode is saved.
        return getPrefs(context).getString(keyIsLiveMode, "false");
    }


    /**
     * Reads the current value, 0 if absent, and writes it plus one. Example: after three calls the
     * counter is 3, and with two stored ids the next lookup uses index 3 % 2 = 1.
     */
    public static void incrementAdMobBannerLoadCount(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(keyAdMobBannerLoadCount, getPrefs(context).getLong(keyAdMobBannerLoadCount, 0) + 1);
        editor.apply();
    }

    public static void incrementAdMobInterLoadCount(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(keyAdMobInterLoadCount, getPrefs(context).getLong(keyAdMobInterLoadCount, 0) + 1);
        editor.apply();
    }

    public static void incrementAllBannerLoadCount(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(keyAllBannerLoadCount, getPrefs(context).getLong(keyAllBannerLoadCount, 0) + 1);
        editor.apply();
    }

    public static void incrementAllInterLoadCount(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(keyAllInterLoadCount, getPrefs(context).getLong(keyAllInterLoadCount, 0) + 1);
        editor.apply();
    }

    public static void incrementFbBannerLoadCount(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(keyFbBannerLoadCount, getPrefs(context).getLong(keyFbBannerLoadCount, 0) + 1);
        editor.apply();
    }

    public static void incrementFbInterLoadCount(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(keyFbInterLoadCount, getPrefs(context).getLong(keyFbInterLoadCount, 0) + 1);
        editor.apply();
    }

    public static void incrementFbRectangleLoadCount(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(keyFbRectangleLoadCount, getPrefs(context).getLong(keyFbRectangleLoadCount, 0) + 1);
        editor.apply();
    }

    /**
     * Takes a comma-separated list; spaces around ids are kept, because split(",") does not trim.
     */
    public static void setAdMobBannerId(Context context, String id) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(keyAdMobBannerIds, id);
        editor.apply();
    }

    public static void setAdMobInterId(Context context, String id) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(keyAdMobInterIds, id);
        editor.apply();
    }

    /**
     * Stored as one id and returned whole by getAdMobNativeId.
     */
    public static void setAdMobNativeId(Context context, String id) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(keyAdMobNativeId, id);
        editor.apply();
    }

}

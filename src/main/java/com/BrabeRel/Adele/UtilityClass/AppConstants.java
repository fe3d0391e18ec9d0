package com.BrabeRel.Adele.UtilityClass;

import android.content.Context;

import com.BrabeRel.Adele.Application.MyApplication;
import com.BrabeRel.Adele.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.model.Album;
import app.model.TrackInfo;

/**
 * Fixed values of the lyrics part, the web API's derived addresses, and the lists handed between the
 * album and song screens.
 */
public class AppConstants {
    /** Albums, singers' albums and more apps asked for per page. */
    public static final int pageSize = 20;
    /** Singers asked for per page. */
    public static final String PAGE_LIMIT = "50";
    /** More apps fetched for the start-up and exit dialogs. */
    public static final String moreAppLimit = "20";
    /** Whole days between two version checks. */
    public static final int versionCheckDays = 1;
    /** Days after which the stored singer list is fetched again. */
    public static final int CACHE_EXPIRY_DAYS = 7;
    /** Seconds a release request may take. */
    public static final int connectTimeoutSeconds = 20;
    /** Start of the subject of a crash report. */
    public static final String errorPrefix = "Error Report: ";

    /** Header colour per theme index 1..5 (0 keeps the app's own colours). */
    public static final List<Integer> headerColors = Arrays.asList(R.color.colorPrimary,
            R.color.theme_header_1, R.color.theme_header_2, R.color.theme_header_3, R.color.theme_header_4, R.color.theme_header_5);
    /** Status bar colour per theme index, as headerColors. */
    public static final List<Integer> statusBarColors = Arrays.asList(R.color.colorPrimaryDark,
            R.color.theme_status_1, R.color.theme_status_2, R.color.theme_status_3, R.color.theme_status_4, R.color.theme_status_5);

    /** Albums the song screen can show; DirectSongListActivity picks one by its "M_ID" extra. */
    public static ArrayList<Album> itemList = new ArrayList<>();
    /** Songs of the album the song screen shows. */
    public static ArrayList<TrackInfo> itemDetailList = new ArrayList<>();

    /** The package name the web API knows this app by. */
    public static String GetAppPackage(Context context) {
        // The installed package name is sent as is.
        return context.getPackageName();
    }

    /** Address of the singer list. */
    public static String GetAllSingerName() {
        // This is built on each call from the current base URL, so a changed base URL takes effect
        // at once.
        return MyApplication.getInstance().getBaseUrl() + "singers";
    }

    /** Address prefix of the more apps' icons; the icon's file name is added to it. */
    public static String GetMoreAppIcon() {
        // This prefix is also rebuilt from the current base URL on every call.
        return MyApplication.getInstance().getBaseUrl() + "icons/";
    }

    /** Query parameters of a paged singer request. */
    public static Map<String, String> buildRequestParams(String packageName, String apiKey, String limit, String offset) {
        // LinkedHashMap keeps insertion order, so the parameters always go out as package,
        // api_key, limit, offset.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("package", packageName);
        params.put("api_key", apiKey);
        params.put("limit", limit);
        params.put("offset", offset);
        return params;
    }
}

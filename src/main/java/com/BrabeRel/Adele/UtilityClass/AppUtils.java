package com.BrabeRel.Adele.UtilityClass;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applib.core.tasks.ErrorLogTask;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model.LyricsInfo;
import app.model.SelectionState;

/**
 * Helpers of the screens: network and VPN state, messages, error reports, dates, the more apps'
 * icon folder, storage permissions and the device's audio files.
 */
public class AppUtils {
    /**
     * This matches four-digit years from 1800 to 2999.
     */
    private static final Pattern YEAR = Pattern.compile("(1[89]|2\\d)\\d\\d");
    private final Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = connectivity();
        // Without a connectivity service, the device is treated as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the active network runs through a VPN.
     */
    public boolean isVpnActive() {
        ConnectivityManager manager = connectivity();
        if (manager == null) {
            return false;
        }
        // From Android M the active network's capabilities are checked. Before that, only the
        // network's type is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = manager.getActiveNetwork();
            NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_VPN;
    }

    public void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends an error log entry to the web API: what failed (source), the error text, and the request
     * the state describes.
     */
    public void reportError(String baseUrl, String message, String source, SelectionState state) {
        // A null state sends empty item and index fields.
        String item = state == null ? "" : state.getSelectedItem();
        String index = state == null ? "" : String.valueOf(state.getSelectedIndex());
        // The app field reads as "versionCode packageName", and a null message becomes the text
        // "null".
        new ErrorLogTask(baseUrl, "E", getVersionCode() + " " + context.getPackageName(), source,
                String.valueOf(message), item, index, Build.MODEL, Build.VERSION.RELEASE);
    }

    /**
     * The crash report body: device, system and app version, then the error text.
     */
    public StringBuilder getErrorDetails(Context context, String error) {
        StringBuilder details = new StringBuilder();
        details.append("Package: ").append(context.getPackageName()).append('\n');
        details.append("Version: ").append(getVersionCode()).append('\n');
        details.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        details.append("Android: ").append(Build.VERSION.RELEASE).append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\n");
        details.append("Error:\n").append(error);
        return details;
    }

    private long getVersionCode() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            // Any failure to read package info gives version 0.
            return 0;
        }
    }

    /**
     * The year of a date text in any common form ("2015-11-20", "20-11-2015", "20 Nov 2015"); the
     * text itself when it holds no year.
     */
    public String formatYear(String date) {
        if (date == null) {
            return "";
        }
        Matcher matcher = YEAR.matcher(date);
        // The first match wins. "20 Nov 2015" gives "2015", and "Unknown" comes back unchanged.
        return matcher.find() ? matcher.group() : date;
    }

    /** Evening and night: from 19:00 to 05:59. */
    public boolean isNightTime(Context context) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // For example, 19:00 and 05:59 count as night, while 06:00 and 18:59 do not.
        return hour >= 19 || hour < 6;
    }

    /** Today as the day of the year, to remember that something was done today. */
    public int getCurrentDay() {
        // The value runs from 1 to 366 and repeats each year, so the same date a year later
        // compares as the same day.
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /** The folder of the more apps' cached icons (created when missing). */
    public File getThumbnailDirectory() {
        File dir = new File(context.getFilesDir(), "thumbnails");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Deletes the cached icons. */
    public void clearThumbnailCache() {
        File[] files = getThumbnailDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                // Only files are deleted; subfolders stay.
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    public boolean hasReadStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for storage access when it is not granted yet; the answer comes to the activity. */
    public static void requestStoragePermission(Activity activity, int requestCode) {
        // Only write access is checked; when it is missing, read and write are asked for together.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }

    /** Asks for read access to the device's audio files when it is not granted yet. */
    public static void checkPermissions(Activity activity, int requestCode) {
        // From Android 13, audio files need READ_MEDIA_AUDIO instead of storage access.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_AUDIO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public static boolean isMp3File(String name) {
        // The test ignores case, so "SONG.MP3" counts.
        return name != null && name.toLowerCase().endsWith(".mp3");
    }

    /** A part of the screen width: getScreenWidthFraction(4) is a quarter, in pixels. */
    public int getScreenWidthFraction(int parts) {
        // This is integer division, and parts must not be 0. For example, 1080 px wide with 4
        // parts gives 270.
        return context.getResources().getDisplayMetrics().widthPixels / parts;
    }

    /**
     * The device's music files, ordered for the tab that shows them: by album ("Album"), by artist
     * ("Artist") or by title (anything else). Each entry holds title, artist and album, and the
     * file's path in the lyrics slot (what the player plays).
     */
    public ArrayList<LyricsInfo> loadAudioFiles(Context context, String groupBy) {
        ArrayList<LyricsInfo> songs = new ArrayList<>();
        String order;
        if ("Album".equals(groupBy)) {
            // NOCASE keeps "abba" and "ABBA" together in the ordering.
            order = MediaStore.Audio.Media.ALBUM + " COLLATE NOCASE, " + MediaStore.Audio.Media.TITLE + " COLLATE NOCASE";
        } else if ("Artist".equals(groupBy)) {
            order = MediaStore.Audio.Media.ARTIST + " COLLATE NOCASE, " + MediaStore.Audio.Media.TITLE + " COLLATE NOCASE";
        } else {
            order = MediaStore.Audio.Media.TITLE + " COLLATE NOCASE";
        }
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, order);
            while (cursor != null && cursor.moveToNext()) {
                LyricsInfo song = new LyricsInfo();
                // The column indexes follow the order of the columns array.
                song.setTitle(cursor.getString(0));
                song.setArtist(cursor.getString(1));
                song.setAlbum(cursor.getString(2));
                // The file path goes into the lyrics slot, and this is what the player plays.
                song.setLyrics(cursor.getString(3));
                song.setDuration(cursor.getInt(4));
                songs.add(song);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return songs;
    }
}

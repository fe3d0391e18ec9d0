/*
 * Checks for albums that changed on the server since the last album sync, in the shared static
 * checkNewAlbums, which both this service and DailyAlarmReceiver call. It parses the stored sync
 * date, skips the check without a network, and asks AlbumListTask for the first page. It then
 * passes the answer to storeNewAlbums, which uses isAfter to pick changed albums and rewrites them
 * in AlbumDatabase. postNotification runs only when at least one album id comes back. Each shown
 * path ends by running the caller's onDone: for the service that stops it, and for the receiver it
 * finishes the pending broadcast.
 */
package com.BrabeRel.Adele.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.BrabeRel.Adele.Activities.DirectAlbumListActivity;
import com.BrabeRel.Adele.Application.MyApplication;
import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppConstants;
import com.BrabeRel.Adele.UtilityClass.AppUtils;
import com.BrabeRel.Adele.UtilityClass.DataSyncManager;

import ad.preferences.AlbumDatabase;
import app.lyrics.common.listeners.TaskListener;
import app.lyrics.common.tasks.AlbumListTask;
import app.model.SelectionState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Checks the server for albums changed since the last album sync and, when there are any, stores
 * them and posts a notification that lists them in DirectAlbumListActivity. Runs when started
 * (SplashActivity, before Android O) and from DailyAlarmReceiver.
 */
public class NotificationService extends Service {
    /**
     * NOTIFICATION_ID also serves as the PendingIntent request code, so each new notification and
     * its tap intent replace the earlier ones.
     */
    static final String CHANNEL_ID = "new_albums";
    static final int NOTIFICATION_ID = 1001;
    /** Pattern of the sync date NavigationDrawerActivity stores. */
    static final String SYNC_DATE_PATTERN = "dd-MM-yyy HH:mm:ss";
    /**
     * Tried in this order with strict parsing; the first pattern that parses decides the result.
     */
    static final String[] SERVER_DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "dd-MM-yyyy HH:mm:ss", "dd-MM-yyyy"};

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        checkNewAlbums(this, new Runnable() {
            @Override
            public void run() {
                // stopSelf(startId) stops the service only if no later start request has arrived
                // in the meantime.
                stopSelf(startId);
            }
        });
        // A killed service is not restarted; the next start or alarm runs the check again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Asks for the newest page of albums; onDone runs once the answer is handled (or at once when
     * there is nothing to ask).
     */
    public static void checkNewAlbums(Context context, final Runnable onDone) {
        // The application context is what the asynchronous task callback holds, not the calling
        // service or receiver.
        final Context appContext = context.getApplicationContext();
        AlbumDatabase database = new AlbumDatabase(appContext);
        final Date lastSync;
        try {
            // Any failure here, such as no stored sync row or unparsable text, counts as never
            // synced.
            lastSync = new SimpleDateFormat(SYNC_DATE_PATTERN, Locale.US).parse(database.getSyncDates(1).get(0).getTitle());
        } catch (Exception e) {
            // No album list was ever synced, so there is nothing to compare with.
            onDone.run();
            return;
        }
        if (!new AppUtils(appContext).isNetworkConnected()) {
            onDone.run();
            return;
        }
        AlbumListTask task = new AlbumListTask(MyApplication.getInstance().getBaseUrl(), AppConstants.GetAppPackage(appContext),
                Integer.toString(AppConstants.pageSize), "0", 1);
        task.listener = new TaskListener() {
            @Override
            public void onTaskResult(String result, int requestCode, SelectionState selectionState) {
                try {
                    // Parsing or storage errors are caught below, so onDone still runs and no
                    // notification is posted.
                    ArrayList<Integer> idList = storeNewAlbums(appContext, result, lastSync);
                    if (idList.size() > 0) {
                        DataSyncManager.getInstance().setReloadNeeded(true);
                        postNotification(appContext, idList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onDone.run();
            }

            @Override
            public void onTaskError(String result, int requestCode, SelectionState selectionState) {
                onDone.run();
            }
        };
        task.execute();
    }

    /**
     * Stores the albums whose modified or song-update date is after lastSync and returns their
     * ids; "No Record Found" gives none.
     */
    static ArrayList<Integer> storeNewAlbums(Context context, String result, Date lastSync) throws JSONException {
        ArrayList<Integer> idList = new ArrayList<>();
        // The server's empty answer is checked before JSON parsing, which would throw on it.
        if (result.contains("No Record Found")) {
            return idList;
        }
        AlbumDatabase database = new AlbumDatabase(context);
        JSONArray jsonArray = new JSONArray(result);
        for (int i = 0; i < jsonArray.length(); i++) {
            // Entries that are not JSON objects are skipped.
            JSONObject json = jsonArray.optJSONObject(i);
            if (json == null) {
                continue;
            }
            // Either date being later is enough. A missing field gives "", which matches no
            // pattern and so counts as not later.
            if (isAfter(json.optString("Modified_Date"), lastSync) || isAfter(json.optString("Update_Song_Date"), lastSync)) {
                // A missing Album_ID throws JSONException to the caller's catch; albums stored
                // before it stay stored, and no notification is posted.
                int albumId = json.getInt("Album_ID");
                // A changed album is stored anew with its new dates, so its songs are fetched again.
                database.deleteAlbum(albumId);
                // Html.fromHtml turns HTML entities and tags in the names into plain text before
                // they are stored.
                database.insertAlbum(albumId, Html.fromHtml(json.optString("Album_Name")).toString(), json.optString("Language"),
                        Html.fromHtml(json.optString("Actors_Actresses")).toString(), Html.fromHtml(json.optString("Artist")).toString(),
                        json.optString("Release_Date"), json.optString("Rated"), json.optString("Runtime"), json.optString("Genre"),
                        json.optString("Director"), json.optString("Writer"), json.optString("Plot"), json.optString("Country"),
                        json.optString("Awards"), json.optString("Metascore"), json.optString("Modified_Date"), json.optString("Update_Song_Date"));
                idList.add(albumId);
            }
        }
        return idList;
    }

    static boolean isAfter(String serverDate, Date lastSync) {
        for (String pattern : SERVER_DATE_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                // Example: "2015-11-20" fails the first two patterns because the time part is
                // absent, and the third pattern parses it.
                format.setLenient(false);
                return format.parse(serverDate).after(lastSync);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        // No pattern parsed the text, so the album is not counted as changed.
        return false;
    }

    static void postNotification(Context context, ArrayList<Integer> idList) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset the importance the user chose.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.new_album_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, DirectAlbumListActivity.class);
        intent.putIntegerArrayListExtra("ID_LIST", idList);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier intent with the same request code,
        // so a tap opens the latest ID_LIST.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getResources().getQuantityString(R.plurals.new_albums_text, idList.size(), idList.size()))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Reusing the same id replaces any earlier new-album notification; setAutoCancel removes
        // it when it is tapped.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}

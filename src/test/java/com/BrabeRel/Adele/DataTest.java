/*
 * Exercises the app's lyrics data jobs under Robolectric against a local ApiServer, which is
 * started before each test and stopped after it. The jobs covered are paged album fetches, text
 * search, song fetch and the error path once the server is gone, plus AlbumDatabase albums, sync
 * dates and favourites, the interstitial step, the one-time VPN report and the crash restart with
 * its report. The HTTP tasks answer from their own threads and post results to the main looper, so
 * tests poll with waitFor, which idles that looper until a condition holds. Replies records every
 * callback in arrival order and notes whether each ran on the main looper. setUp saves the
 * process-wide default uncaught-exception handler and tearDown restores it, so a handler set in
 * one test does not carry into the next.
 */
package com.BrabeRel.Adele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.BrabeRel.Adele.Activities.SplashActivity;
import com.BrabeRel.Adele.Application.MyApplication;
import com.BrabeRel.Adele.CustomClass.CrashHandler;
import com.BrabeRel.Adele.UtilityClass.AppConstants;
import com.BrabeRel.Adele.UtilityClass.AppUtils2;
import com.applib.core.tasks.VpnCheckTask;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ad.preferences.AlbumDatabase;
import apistub.ApiServer;
import app.lyrics.common.listeners.TaskListener;
import app.lyrics.common.tasks.AlbumListTask;
import app.lyrics.common.tasks.SearchTask2;
import app.model.Album;
import app.model.SelectionState;
import app.model.TrackInfo;
import lyrics.core.common.listeners.SongResponseListener;
import lyrics.core.common.tasks.SongFetchTask;

/**
 * The lyrics data jobs: the tasks against the API stand-in (stubs/java/apistub, started here on the
 * base_url port), the album database, the interstitial step and the crash report path.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    /**
     * The Robolectric application cast to MyApplication, which supplies the base URL every task is
     * built with and the interstitial manager.
     */
    private MyApplication app;
    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void setUp() throws Exception {
        // Saved before anything can replace it, so tearDown can put the same handler back.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        ApiServer.start(ApiServer.DEFAULT_PORT);
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        // Stopping here frees the port for the next test or test class that starts its own server.
        ApiServer.stop();
    }

    /** Idles the main looper until the condition holds (replies arrive from real HTTP threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds from the first call; the assertion inside the loop ends the
        // test with "timed out" once it is passed.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Task replies posted to the main looper wait there under Robolectric until it is
            // idled, so without this the listener would never be called.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives the HTTP threads time to finish before the condition is
            // checked again.
            Thread.sleep(20);
        }
    }

    /** Records what a TaskListener receives. */
    private static class Replies implements TaskListener {
        /**
         * results and errors keep their own arrival order, while codes gets one entry per callback
         * of either kind, so it interleaves both.
         */
        final List<String> results = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        final List<Integer> codes = new ArrayList<>();
        /**
         * Starts true and is only ever ANDed, so a single callback off the main looper leaves it
         * false for the rest of the test.
         */
        boolean onMainThread = true;

        @Override
        public void onTaskResult(String result, int requestCode, SelectionState selectionState) {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            results.add(result);
            codes.add(requestCode);
        }

        @Override
        public void onTaskError(String result, int requestCode, SelectionState selectionState) {
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
            errors.add(result);
            codes.add(requestCode);
        }
    }

    /**
     * Runs one AlbumListTask and returns its reply. Because one Replies can collect several calls,
     * before holds the result count at the start and get(before) picks this call's reply, e.g. the
     * third call reads index 2.
     */
    private String fetchAlbums(String limit, String offset, int code, Replies replies) throws Exception {
        AlbumListTask task = new AlbumListTask(app.getBaseUrl(), AppConstants.GetAppPackage(app), limit, offset, code);
        task.listener = replies;
        final int before = replies.results.size();
        task.execute();
        // Waking on any error as well lets the next assertion fail at once with the error text
        // instead of timing out.
        waitFor(() -> replies.results.size() > before || !replies.errors.isEmpty());
        // Any error fails the test here, including one left over from an earlier call on the same
        // Replies.
        assertTrue(replies.errors.toString(), replies.errors.isEmpty());
        return replies.results.get(before);
    }

    @Test
    public void albumPagesFollowOneAnotherAndEndWithNoRecord() throws Exception {
        Replies replies = new Replies();
        // Three pages of 20 at offsets 0, 20 and 40; the request codes 1, 2, 2 come back unchanged
        // in the listener, which the codes assertion checks.
        JSONArray first = new JSONArray(fetchAlbums("20", "0", 1, replies));
        JSONArray second = new JSONArray(fetchAlbums("20", "20", 2, replies));
        String third = fetchAlbums("20", "40", 2, replies);

        assertEquals(20, first.length());
        assertTrue(second.length() > 0);
        // Newest first, and the second page carries on below the first.
        assertTrue(first.getJSONObject(0).getInt("Album_ID") > first.getJSONObject(19).getInt("Album_ID"));
        assertTrue(first.getJSONObject(19).getInt("Album_ID") > second.getJSONObject(0).getInt("Album_ID"));
        // Past the end of the data the reply is the quoted JSON string "No Record Found" rather
        // than an array, so it is kept as a plain string.
        assertEquals("\"No Record Found\"", third);
        assertEquals("[1, 2, 2]", replies.codes.toString());
        assertTrue("listener runs on the main thread", replies.onMainThread);
        // The request carried the caller's paging.
        Map<String, String> last = ApiServer.recorded("request").get(2);
        assertEquals("albums", last.get("path"));
        assertEquals("40", last.get("offset"));
    }

    @Test
    public void searchFindsAlbumsByTextAndSaysNoRecordOtherwise() throws Exception {
        Replies replies = new Replies();
        // The upper-case query still matches an album named with mixed case, so the match ignores
        // case.
        SearchTask2 found = new SearchTask2(app.getBaseUrl(), app.getPackageName(), "HARBOUR", "20", "0", 1);
        found.listener = replies;
        found.execute();
        SearchTask2 none = new SearchTask2(app.getBaseUrl(), app.getPackageName(), "no such album", "20", "0", 7);
        none.listener = replies;
        // Both searches run at the same time, so their replies can arrive in either order.
        none.execute();
        waitFor(() -> replies.results.size() == 2);

        // foundAt is 0 or 1 and the other reply sits at 1 - foundAt; if the match arrived second,
        // foundAt is 1 and the no-record reply is at 0.
        int foundAt = replies.codes.indexOf(1);
        JSONArray albums = new JSONArray(replies.results.get(foundAt));
        assertEquals(1, albums.length());
        assertEquals("Quiet Harbour", albums.getJSONObject(0).getString("Album_Name"));
        assertEquals("\"No Record Found\"", replies.results.get(1 - foundAt));
    }

    @Test
    public void songFetchDeliversTheAlbumsSongsAndAnUnreachableServerGivesAnError() throws Exception {
        final List<String> songs = new ArrayList<>();
        SongFetchTask task = new SongFetchTask(app.getBaseUrl(), app.getPackageName(), "101", "100", "0");
        // onProcessFinish and onError both append to songs, with errors prefixed, so waiting for a
        // non-empty list covers either outcome.
        task.listener = new SongResponseListener() {
            @Override
            public void onProcessFinish(String result, SelectionState selectionState) {
                songs.add(result);
            }

            @Override
            public void onError(String error, SelectionState selectionState) {
                songs.add("error " + error);
            }
        };
        task.execute();
        waitFor(() -> !songs.isEmpty());
        JSONArray list = new JSONArray(songs.get(0));
        assertEquals(3, list.length());
        assertEquals(101, list.getJSONObject(0).getInt("Album_ID"));
        assertTrue(list.getJSONObject(0).getString("Lyrics").length() > 20);

        // With the server stopped the request cannot connect, and the task reports through
        // onTaskError instead.
        ApiServer.stop();
        Replies replies = new Replies();
        AlbumListTask offline = new AlbumListTask(app.getBaseUrl(), app.getPackageName(), "20", "0", 3);
        offline.listener = replies;
        offline.execute();
        waitFor(() -> !replies.errors.isEmpty());
        assertTrue(replies.results.isEmpty());
        // The error callback carries the same request code, 3, that the task was built with.
        assertEquals(Integer.valueOf(3), replies.codes.get(0));
    }

    @Test
    public void databaseStoresAlbumsOnceNewestFirstAndFindsThemByDateAndSinger() {
        AlbumDatabase db = new AlbumDatabase(app);
        // insertAlbum returns 1 when a row is added and 0 when the id already exists. The second
        // insert of id 7 is refused and leaves the first row, which is why index 2 still reads
        // "Seven".
        assertEquals(1, db.insertAlbum(7, "Seven", "English", "Ann, Bo", "Ann", "2020-03-07", "PG", "40 min", "Pop",
                "D", "W", "P", "UK", "-", "70", "m7", "u7"));
        assertEquals(0, db.insertAlbum(7, "Seven again", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""));
        Album nine = new Album();
        nine.id = 9;
        nine.name = "Nine";
        nine.artist = "Cy";
        nine.actors = "Cy, Ann";
        nine.releaseDate = "2019-11-20";
        // The overload taking an Album stores the same record from the object's fields.
        assertEquals(1, db.insertAlbum(nine));
        db.insertAlbum(8, "Eight", "", "Dee", "Dee", "2018-03-07", "", "", "", "", "", "", "", "", "", "", "");

        ArrayList<Album> albums = db.getAlbums();
        // Ordered by id, highest first: insertion order was 7, 9, 8 and the release years are
        // 2020, 2019 and 2018, yet the result is 9, 8, 7.
        assertEquals("[9, 8, 7]", ids(albums));
        assertEquals("Seven", albums.get(2).getAlbumName());
        // "03-07" matches the month and day of a release date in any year, giving 2020-03-07 and
        // 2018-03-07 but not 2019-11-20.
        assertEquals("[8, 7]", ids(db.getAlbumsByReleaseDate("03-07")));
        // The singer is found in the actors text ("Ann, Bo" and "Cy, Ann"), so 8, whose only names
        // are "Dee", is left out.
        assertEquals("[9, 7]", ids(db.getAlbumsForSinger("Ann")));
        ArrayList<Integer> wanted = new ArrayList<>();
        wanted.add(7);
        wanted.add(9);
        // Only the requested ids come back; 8 is not among them.
        assertEquals("[7, 9]", ids(db.getAlbumsByIds(wanted)));

        // Deleting one "first" record removes 9, the head of the highest-id-first order, leaving 8
        // and 7.
        db.deleteFirstRecords(1);
        assertEquals("[8, 7]", ids(db.getAlbums()));
        db.insertSyncDate(1, "01-02-2024 10:00:00");
        // The update replaces the date stored under key 1; getSyncDates returns items whose
        // getTitle holds that date string.
        db.updateSyncDate(1, "02-02-2024 10:00:00");
        assertEquals("02-02-2024 10:00:00", db.getSyncDates(1).get(0).getTitle());

        // An album survives the trip to SongListActivity's extra.
        Parcel parcel = Parcel.obtain();
        albums.get(2).writeToParcel(parcel, 0);
        // The read position must go back to 0, otherwise createFromParcel would start reading
        // after the written data.
        parcel.setDataPosition(0);
        Album copy = Album.CREATOR.createFromParcel(parcel);
        assertEquals(7, copy.getId());
        assertEquals("u7", copy.getUpdateDate());
    }

    @Test
    public void favouritesAreAddedListedAndRemoved() {
        AlbumDatabase db = new AlbumDatabase(app);
        assertFalse(db.isFavourite(1001));
        db.addFavourite(1001, 101, "Over the River", "Paper Lanterns", "lyrics text", "Nora Vale", "Nora Vale",
                "Studio North", "Single", "2019-11-20", "m", "u");
        assertTrue(db.isFavourite(1001));
        ArrayList<TrackInfo> favourites = db.getFavouriteList();
        assertEquals(1, favourites.size());
        assertEquals("Over the River", favourites.get(0).getTitle());
        // The listed favourite's getDuration yields 101, the second value given to addFavourite.
        assertEquals(101, favourites.get(0).getDuration());
        db.removeFavourite(1001);
        assertTrue(db.getFavouriteList().isEmpty());
    }

    @Test
    public void interstitialStepAlwaysRunsTheGuardedActionOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] runs = {0};
        // Each run of the guarded action bumps the counter, so the assertion proves it ran exactly
        // once after the looper is idled.
        MyApplication.getInstance().getInterstitialManager().showAd(activity, () -> runs[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs[0]);
    }

    @Test
    public void vpnCheckIsSentOnceAndMarkedDone() throws Exception {
        // The flag is cleared first so the task has a check to send; waitFor then ends when the
        // task marks it done.
        AppUtils2.setVpnChecked(app, false);
        new VpnCheckTask(app.getBaseUrl(), app.getPackageName(), app).execute();
        waitFor(() -> AppUtils2.isVpnChecked(app));
        // Exactly one "vpn" request reached the server, carrying the app's package and a vpn value
        // of "false".
        List<Map<String, String>> checks = ApiServer.recorded("vpn");
        assertEquals(1, checks.size());
        assertEquals(app.getPackageName(), checks.get(0).get("package"));
        assertEquals("false", checks.get(0).get("vpn"));
    }

    @Test
    public void crashRestartsSplashWhichSendsTheErrorReport() throws Exception {
        // Calling the handler directly stands in for a thread dying; it should start
        // SplashActivity with the is_error extra set.
        new CrashHandler(app).uncaughtException(Thread.currentThread(), new IllegalStateException("boom in lyrics"));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertNotNull(restart);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("is_error", false));

        // create alone is enough for the splash screen built from that intent to send both an
        // "error" and a "report" request.
        Robolectric.buildActivity(SplashActivity.class, restart).create();
        waitFor(() -> !ApiServer.recorded("error").isEmpty() && !ApiServer.recorded("report").isEmpty());
        Map<String, String> error = ApiServer.recorded("error").get(0);
        assertEquals("E", error.get("type"));
        assertTrue(error.get("message").contains("boom in lyrics"));
        Map<String, String> report = ApiServer.recorded("report").get(0);
        // The report subject starts with AppConstants.errorPrefix and its body carries the
        // exception's class name.
        assertTrue(report.get("subject").startsWith(AppConstants.errorPrefix));
        assertTrue(report.get("body").contains("IllegalStateException"));
    }

    /**
     * Turns albums into their id list, such as "[9, 8, 7]", so one string comparison checks both
     * content and order.
     */
    private static String ids(List<Album> albums) {
        List<Integer> ids = new ArrayList<>();
        for (Album album : albums) {
            ids.add(album.getId());
        }
        return ids.toString();
    }
}

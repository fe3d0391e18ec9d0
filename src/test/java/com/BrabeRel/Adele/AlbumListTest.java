package com.BrabeRel.Adele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.BrabeRel.Adele.Activities.MoreAppActivity;
import com.BrabeRel.Adele.Activities.NavigationDrawerActivity;
import com.BrabeRel.Adele.Activities.SongListActivity;
import com.BrabeRel.Adele.Activities.TodayReleaseActivity;
import com.BrabeRel.Adele.Adapters.AlbumListAdapter2;
import com.BrabeRel.Adele.UtilityClass.AppUtils2;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ad.preferences.AlbumDatabase;
import apistub.ApiServer;
import app.model.Album;

/**
 * The album list screen (NavigationDrawerActivity), TodayReleaseActivity and MoreAppActivity driven
 * as a user would, against the web API stand-in (apistub.ApiServer) on 127.0.0.1:8089.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumListTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppUtils2.setGuideShown(app, true);
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    // ---- helpers ----

    /** Lets the main looper (and the stand-in's replies from HTTP threads) run until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Restarts the stand-in on a copy of its data file changed by the test. */
    private static void serveData(Edit edit) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(ApiServer.DEFAULT_DATA).toPath()), StandardCharsets.UTF_8));
        edit.apply(data);
        File file = File.createTempFile("api-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        ApiServer.stop();
        ApiServer.start(ApiServer.DEFAULT_PORT, file.getPath());
    }

    private interface Edit {
        void apply(JSONObject data) throws Exception;
    }

    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online) {
            shadowOf(manager).setActiveNetworkInfo(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        } else {
            shadowOf(manager).setActiveNetworkInfo(null);
        }
    }

    private static ListAdapter shown(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int rows(ListView listView) {
        ListAdapter adapter = shown(listView);
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The title text of a row as the list draws it. */
    private static String rowTitle(ListView listView, int position) {
        View row = shown(listView).getView(position, null, listView);
        return ((TextView) row.findViewById(R.id.tv_single_raw)).getText().toString();
    }

    private static NavigationDrawerActivity startAlbumList() throws Exception {
        NavigationDrawerActivity activity = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        settle();
        return activity;
    }

    private static ListView albumList(Activity activity) {
        return activity.findViewById(R.id.lv_movie_list);
    }

    private static int requests(String path) {
        int count = 0;
        for (Map<String, String> request : ApiServer.recorded("request")) {
            if (path.equals(request.get("path"))) {
                count++;
            }
        }
        return count;
    }

    private static Map<String, String> lastRequest(String path) {
        Map<String, String> last = null;
        for (Map<String, String> request : ApiServer.recorded("request")) {
            if (path.equals(request.get("path"))) {
                last = request;
            }
        }
        return last;
    }

    // ---- (a) load, store, show offline ----

    @Test
    public void albumListLoadsFromApiAndShowsStoredAlbumsOfflineOnNextStart() throws Exception {
        NavigationDrawerActivity first = startAlbumList();
        ListView list = albumList(first);
        waitFor(() -> rows(list) == 20);
        assertEquals("Last Light (2023)", rowTitle(list, 0));
        assertEquals(20, new AlbumDatabase(app).getAlbums().size());
        first.finish();

        ApiServer.stop();
        setOnline(false);
        NavigationDrawerActivity second = startAlbumList();
        ListView offlineList = albumList(second);
        assertEquals(20, rows(offlineList));
        assertEquals("Last Light (2023)", rowTitle(offlineList, 0));
        assertEquals(View.GONE, second.findViewById(R.id.ll_no_internet).getVisibility());
    }
}

/*
 * Drives the album list, today-release and more-apps screens under Robolectric against a local
 * ApiServer that records every request it gets, then checks what the screens show, what
 * AlbumDatabase stores and which requests went out. setUp flags the guide as shown and starts the
 * server on its default data. serveData restarts the server on an edited copy of that data.
 * tearDown stops the server and restores the default time zone that atHour may have moved.
 * Asynchronous results are awaited with waitFor or settle, which keep idling the main looper. The
 * list helpers unwrap header/footer adapters, so counts and titles come from the app's own
 * adapter.
 */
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
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.BrabeRel.Adele.Activities.MoreAppActivity;
import com.BrabeRel.Adele.Activities.NavigationDrawerActivity;
import com.BrabeRel.Adele.Activities.SongListActivity;
import com.BrabeRel.Adele.Activities.TodayReleaseActivity;
import com.BrabeRel.Adele.Adapters.AlbumListAdapter;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import ad.preferences.AlbumDatabase;
import apistub.ApiServer;
import app.model.Album;

/**
 * The album list jobs: NavigationDrawerActivity, TodayReleaseActivity and MoreAppActivity
 * driven as a user would, against the web API stand-in (apistub.ApiServer).
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumListTest {
    /**
     * Application context, fetched again in each setUp and used for the database, preferences and
     * colours.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every test starts with the guide already flagged as shown, before any activity is built.
        AppUtils2.setGuideShown(app, true);
        // Null makes startServer fall back to ApiServer.DEFAULT_DATA.
        startServer(null);
    }

    /** Starts the stand-in, waiting while another test run holds its port. */
    private static void startServer(String dataFile) throws Exception {
        // Retries every 500 ms for up to 180 s. The sleep sits in the update clause, so it runs
        // only after a failed attempt, because a successful start returns at once.
        for (long end = System.currentTimeMillis() + 180000; ; Thread.sleep(500)) {
            try {
                ApiServer.start(ApiServer.DEFAULT_PORT, dataFile != null ? dataFile : ApiServer.DEFAULT_DATA);
                return;
            } catch (java.net.BindException e) {
                // The deadline is checked only after a BindException, so a port still busy after
                // 180 s fails the test rather than looping forever.
                assertTrue("port stays busy", System.currentTimeMillis() < end);
            }
        }
    }

    /**
     * Captured once at class load, before any test calls atHour, so tearDown can put back the zone
     * the JVM started with.
     */
    private static final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        // Frees the port so the next test's setUp can bind it again.
        ApiServer.stop();
        TimeZone.setDefault(zone);
    }

    /** Runs the main looper (where the stand-in's replies arrive) until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances Robolectric's clock by 50 ms and runs due tasks. The real 10 ms sleep gives
            // background threads, such as network calls, time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Idles the looper for at least 300 ms of wall time with no condition. Tests use it to let
     * pending work finish before asserting that something did not happen.
     */
    private static void settle() throws Exception {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Restarts the stand-in on a copy of its data file changed by the test. */
    private static void serveData(Edit edit) throws Exception {
        // Always starts from the default data, so edits from earlier calls don't carry over.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(ApiServer.DEFAULT_DATA).toPath()), StandardCharsets.UTF_8));
        edit.apply(data);
        // Written to a temporary file, removed when the JVM exits.
        File file = File.createTempFile("api-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Stopped first because the restart binds the same default port.
        ApiServer.stop();
        startServer(file.getPath());
    }

    /**
     * Unlike a standard Consumer, apply may throw checked exceptions such as JSONException from
     * the edits.
     */
    private interface Edit {
        void apply(JSONObject data) throws Exception;
    }

    private void goOffline() {
        // A null active network makes ConnectivityManager report no connection, which the screens
        // read as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static ListAdapter shown(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter.
        // Unwrapping keeps a loading footer out of the count, so 20 albums plus a footer count as
        // 20, not 21.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int rows(ListView listView) {
        ListAdapter adapter = shown(listView);
        // Before the first load there may be no adapter, which counts as 0 so waitFor can keep
        // polling.
        return adapter == null ? 0 : adapter.getCount();
    }

    private static String rowTitle(ListView listView, int position) {
        // Builds a fresh row with no recycled view, so it works for positions not on screen, such
        // as 23.
        View row = shown(listView).getView(position, null, listView);
        return ((TextView) row.findViewById(R.id.tv_single_raw)).getText().toString();
    }

    private static <T extends Activity> T start(Class<T> screen) throws Exception {
        // setup runs the activity through create, start, resume and visible. settle then lets its
        // first requests get under way.
        T activity = Robolectric.buildActivity(screen).setup().get();
        settle();
        return activity;
    }

    private static NavigationDrawerActivity startAlbumList() throws Exception {
        return start(NavigationDrawerActivity.class);
    }

    private static ListView albumList(Activity activity) {
        return activity.findViewById(R.id.lv_movie_list);
    }

    /** The requests the stand-in received for one endpoint, oldest first. */
    private static List<Map<String, String>> asked(String path) {
        // Keeps the server's recording order and matches on the "path" key only, so query values
        // such as offset are read from the returned maps.
        return ApiServer.recorded("request").stream().filter(r -> path.equals(r.get("path"))).collect(Collectors.toList());
    }

    private static int requests(String path) {
        return asked(path).size();
    }

    private static Map<String, String> lastRequest(String path) {
        List<Map<String, String>> found = asked(path);
        // Null when the endpoint was never asked.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    // job (a)

    @Test
    public void albumListLoadsFromApiAndShowsStoredAlbumsOfflineOnNextStart() throws Exception {
        NavigationDrawerActivity first = startAlbumList();
        ListView list = albumList(first);
        // The first page holds 20 albums, and the same 20 are expected in the database.
        waitFor(() -> rows(list) == 20);
        assertEquals("Last Light (2023)", rowTitle(list, 0));
        assertEquals(20, new AlbumDatabase(app).getAlbums().size());
        first.finish();

        // With the server down and no network, the second start can only show what the first one
        // stored.
        ApiServer.stop();
        goOffline();
        NavigationDrawerActivity second = startAlbumList();
        ListView offlineList = albumList(second);
        // Checked without waitFor: the stored albums must be present as soon as start returns.
        assertEquals(20, rows(offlineList));
        assertEquals("Last Light (2023)", rowTitle(offlineList, 0));
        assertEquals(View.GONE, second.findViewById(R.id.ll_no_internet).getVisibility());
    }

    // job (b)

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndPullToRefreshReloadsTheFirst() throws Exception {
        NavigationDrawerActivity activity = startAlbumList();
        ListView list = albumList(activity);
        waitFor(() -> rows(list) == 20);

        // Reaching the list's end asks for the next page, whose offset is the 20 rows already
        // loaded.
        scrollToEnd(list);
        waitFor(() -> rows(list) == 24);
        assertEquals("20", asked("albums").get(1).get("offset"));
        assertEquals(24, new AlbumDatabase(app).getAlbums().size());
        assertEquals("Paper Lanterns (2019)", rowTitle(list, 23));
        // the page after the last one is "No Record Found": the footer goes and paging stops
        scrollToEnd(list);
        waitFor(() -> list.getFooterViewsCount() == 0);
        // The third request starts at offset 24, after the 20 plus 4 rows loaded.
        assertEquals("24", lastRequest("albums").get("offset"));
        // Once paging has stopped, a further scroll to the end must not add any albums request.
        int asked = requests("albums");
        scrollToEnd(list);
        settle();
        assertEquals(asked, requests("albums"));

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_movie_list);
        // The listener is called directly because Robolectric doesn't replay the pull gesture.
        refreshListener(swipe).onRefresh();
        // Exactly one more request, and the list drops back to 20 rows: a refresh replaces the
        // pages rather than appending, and the stored albums shrink to 20 too.
        waitFor(() -> requests("albums") == asked + 1 && rows(list) == 20);
        assertEquals("0", lastRequest("albums").get("offset"));
        assertEquals(20, new AlbumDatabase(app).getAlbums().size());
        assertFalse(swipe.isRefreshing());
    }

    /** Scrolls the list down as far as it goes. */
    private static void scrollToEnd(ListView list) {
        // 40 steps of 300 px move up to 12000 px. Idling after each step lets layout and scroll
        // listeners run, and the listeners trigger page loads.
        for (int i = 0; i < 40; i++) {
            list.scrollListBy(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout swipe) throws Exception {
        // Reads the private mListener field by reflection, so this depends on that field's name
        // inside SwipeRefreshLayout.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) field.get(swipe);
    }

    @Test
    public void noRecordFoundReplyShowsTheNoRecordPanel() throws Exception {
        // With app_package changed to another package, the test expects the albums request to get
        // the "No Record Found" reply.
        serveData(data -> data.put("app_package", "com.example.other"));
        NavigationDrawerActivity activity = startAlbumList();
        waitFor(() -> activity.findViewById(R.id.ll_no_record).getVisibility() == View.VISIBLE);
        // The list's swipe container is hidden while the no-record panel shows.
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_refresh_movie_list).getVisibility());
    }

    // job (c)

    @Test
    public void searchFiltersStoredAlbumsAndAsksTheApiAfterTheDebounceWhenNoneMatch() throws Exception {
        NavigationDrawerActivity activity = startAlbumList();
        ListView list = albumList(activity);
        waitFor(() -> rows(list) == 20);

        activity.findViewById(R.id.iv_search).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_search).getVisibility());
        EditText search = activity.findViewById(R.id.et_search);
        // Upper-case "RAVI" is matched against the stored albums without regard to case, giving 3
        // rows and no search request.
        search.setText("RAVI");
        waitFor(() -> rows(list) == 3);
        assertEquals("Golden Thread (2021)", rowTitle(list, 0));
        assertEquals(0, requests("albums/search"));

        // "Paper Lanterns" (album 101) is not among the stored 20 albums
        search.setText("lanterns");
        // 300 ms is inside the debounce, so no search request may have gone out yet.
        settle();
        assertEquals(0, requests("albums/search"));
        // Advancing the looper clock by 3 s lets the debounce run out and the search request go.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // API search results are shown through AlbumListAdapter2, not the stored-album adapter.
        waitFor(() -> shown(list) instanceof AlbumListAdapter2);
        assertEquals("lanterns", lastRequest("albums/search").get("text"));
        assertEquals(1, rows(list));
        assertEquals("Paper Lanterns (2019)", rowTitle(list, 0));

        // An empty query brings back all 20 stored albums.
        search.setText("");
        waitFor(() -> rows(list) == 20);
    }

    @Test
    public void albumFilterIgnoresTheQuerysCaseAndANullQueryShowsEveryAlbum() throws Exception {
        NavigationDrawerActivity activity = startAlbumList();
        ListView list = albumList(activity);
        waitFor(() -> rows(list) == 20);
        // Uses the adapter's filter directly, without the search box or its debounce.
        Filter filter = ((AlbumListAdapter) shown(list)).createFilter();
        filter.filter("RAVI");
        waitFor(() -> rows(list) == 3);
        // A null query must not throw, and it restores the full list.
        filter.filter(null);
        waitFor(() -> rows(list) == 20);
    }

    // job (d)

    @Test
    public void tappingAnAlbumStartsSongListActivityWithItOnlineAndOffline() throws Exception {
        NavigationDrawerActivity activity = startAlbumList();
        ListView list = albumList(activity);
        // More than two laid-out children are needed so rows 1 and 2 exist as views to click.
        waitFor(() -> rows(list) == 20 && list.getChildCount() > 2);

        while (shadowOf(activity).getNextStartedActivity() != null) ; // the permission request
        list.getChildAt(1).performClick();
        // online: the album screen follows the interstitial step
        assertNull(shadowOf(activity).peekNextStartedActivity());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent online = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongListActivity.class.getName(), online.getComponent().getClassName());
        assertEquals(123, ((Album) online.getParcelableExtra("AlbumList")).getId()); // Evergreen

        // Offline the intent is started at once, with no wait.
        goOffline();
        list.getChildAt(2).performClick();
        Intent offline = shadowOf(activity).getNextStartedActivity();
        assertNotNull(offline);
        assertEquals(SongListActivity.class.getName(), offline.getComponent().getClassName());
        assertEquals("Paper Moon Waltz", ((Album) offline.getParcelableExtra("AlbumList")).getAlbumName());
    }

    // job (e)

    @Test
    public void todayReleaseShowsTodaysAndAPickedDatesReleasesFromTheApi() throws Exception {
        Calendar now = Calendar.getInstance();
        // Today's month and day with year 2012. Releases are asked for by day and month, so the
        // year only shows up in the title, as "(2012)".
        String today = String.format("2012-%02d-%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        // Appends a copy of the first album with id 900 and today's date as its release date.
        serveData(data -> data.getJSONArray("albums").put(new JSONObject(data.getJSONArray("albums").getJSONObject(0).toString())
                .put("Album_ID", 900).put("Album_Name", "Released Today").put("Release_Date", today)));
        TodayReleaseActivity activity = start(TodayReleaseActivity.class);
        ListView list = activity.findViewById(R.id.lv_movie_list);
        waitFor(() -> rows(list) > 0);
        assertEquals("Released Today (2012)", rowTitle(list, 0));

        // a day without releases shows the no-release panel, a later pick with releases the list
        pickDate(activity, 2020, Calendar.JANUARY, 2);
        waitFor(() -> activity.findViewById(R.id.ll_no_release).getVisibility() == View.VISIBLE);
        pickDate(activity, 2020, Calendar.NOVEMBER, 20);
        waitFor(() -> rows(list) == 3);
        // Calendar.NOVEMBER is 10, but the request carries month "11", so the month is sent
        // one-based.
        assertEquals("20", lastRequest("releases").get("day"));
        assertEquals("11", lastRequest("releases").get("month"));
        assertEquals("Golden Thread (2021)", rowTitle(list, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_release).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.swipe_refresh_movie_list).getVisibility());
    }

    private static void pickDate(Activity activity, int year, int month, int day) {
        // On this screen the iv_search view opens the date picker, which becomes the latest
        // dialog.
        activity.findViewById(R.id.iv_search).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is zero-based, as in Calendar.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void todayReleaseOfflineShowsThePickedDatesStoredAlbums() throws Exception {
        for (String date : new String[]{"2011-03-07", "2013-12-01"}) {
            // hashCode gives each date a distinct album id. Picking 2024-03-07 should match only
            // 2011-03-07, by month and day with the year ignored.
            new AlbumDatabase(app).insertAlbum(date.hashCode(), "Songs of " + date, "English", "A. Singer", "A. Singer", date, "", "", "", "", "", "", "", "", "", "", "");
        }
        goOffline();
        TodayReleaseActivity activity = start(TodayReleaseActivity.class);
        ListView list = activity.findViewById(R.id.lv_movie_list);

        pickDate(activity, 2024, Calendar.MARCH, 7);
        settle();
        assertEquals(1, rows(list));
        assertEquals("Songs of 2011-03-07 (2011)", rowTitle(list, 0));
        // Offline the date is looked up in the database only.
        assertEquals(0, requests("releases"));
    }

    // job (f)

    private static void addMoreApps(JSONObject data, int count) throws Exception {
        JSONArray apps = data.getJSONArray("more_apps");
        for (int i = 0; i < count; i++) {
            // Each extra app copies the first one with a new id, name and priority. With count 16,
            // ids run from 700 to 715 and priorities from "50" to "65".
            apps.put(new JSONObject(apps.getJSONObject(0).toString()).put("Assignapp_ID", 700 + i)
                    .put("App_Name", "Extra App " + i).put("PriorityID", String.valueOf(50 + i)));
        }
    }

    @Test
    public void moreAppsShowAsAGridThatPagesWhenThereAreMoreThanFive() throws Exception {
        serveData(data -> addMoreApps(data, 16)); // 9 + 16 = 25 apps: a page of 20, then 5
        MoreAppActivity activity = start(MoreAppActivity.class);
        RecyclerView grid = activity.findViewById(R.id.rv_more_app);
        // The first page is 20 apps, shown in the paged grid inside the swipe layout.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 20);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.swipe_refresh_layout).getVisibility());

        // Position 19 is the last item of the first page, and bringing it into view asks for the
        // rest at offset 20.
        grid.scrollToPosition(19);
        waitFor(() -> grid.getAdapter().getItemCount() == 25);
        assertEquals("20", lastRequest("more_apps").get("offset"));
        assertEquals(25, new AlbumDatabase(app).getMoreApps().size());
        // Being able to scroll up means the grid wasn't reset to the top when the 5 extra apps
        // arrived.
        assertTrue("the grid stays where it was scrolled to", grid.canScrollVertically(-1));
    }

    @Test
    public void fiveOrFewerMoreAppsShowAsCardsThatOpenTheStorePage() throws Exception {
        String[] names = {"Piano Notes", "Beat Maker", "Radio Drift"};
        for (int i = 0; i < names.length; i++) {
            // Three apps are stored directly. The expected zero more_apps requests shows the
            // stored apps are used as they are.
            new AlbumDatabase(app).insertMoreApp(i + 1, app.getPackageName(), names[i], "com.example.app" + i, "com.example.app" + i,
                    "icon" + i + ".png", String.valueOf(i + 1), "About " + names[i], "2020-01-01");
        }
        MoreAppActivity activity = start(MoreAppActivity.class);

        assertEquals(View.GONE, activity.findViewById(R.id.swipe_refresh_layout).getVisibility());
        assertEquals("Radio Drift", ((TextView) activity.findViewById(R.id.tv_app_name_3)).getText().toString());
        assertEquals("About Beat Maker", ((TextView) activity.findViewById(R.id.tv_app_description_2)).getText().toString());
        // Only as many cards as stored apps exist, so card_4 is absent with three apps.
        assertNull(activity.findViewById(R.id.card_4));
        assertEquals(0, requests("more_apps"));

        activity.findViewById(R.id.card_2).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // card_2 is the second stored app (i = 1), so the link is rate_us_link followed by
        // com.example.app1.
        assertEquals(app.getString(R.string.rate_us_link) + "com.example.app1", store.getData().toString());

        // a pull to refresh that fails (the stand-in answers 500) stops the cards' spinner
        serveData(data -> data.remove("more_apps"));
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_more_app);
        // Set by hand because calling the listener directly skips the gesture that would start the
        // spinner.
        swipe.setRefreshing(true);
        refreshListener(swipe).onRefresh();
        waitFor(() -> activity.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertFalse(swipe.isRefreshing());
    }

    private static Dialog shownDialogWith(int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches newest first and only among dialogs still showing, so an older dismissed dialog
        // with the same layout is skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    @Test
    public void storedMoreAppsShowInTheStartUpDialogAndTheExitDialog() throws Exception {
        NavigationDrawerActivity first = startAlbumList();
        // The default data holds 9 more-apps entries, all expected in the database after the first
        // start.
        waitFor(() -> new AlbumDatabase(app).getMoreApps().size() == 9);
        // On the first start no install suggestion is shown.
        assertNull(shownDialogWith(R.id.tv_install_now));
        // with the start-up dialog off nothing reads the stored apps before Back
        ReflectionHelpers.setField(first, "exitMoreApps", null);
        first.onBackPressed();
        waitFor(() -> shownDialogWith(R.id.tv_exit) != null);
        // Cancel closes the exit dialog without finishing the activity.
        shownDialogWith(R.id.tv_exit).findViewById(R.id.tv_cancel).performClick();
        first.finish();

        NavigationDrawerActivity second = startAlbumList();
        Dialog startUp = shownDialogWith(R.id.tv_install_now);
        assertNotNull(startUp);
        String suggested = ((TextView) startUp.findViewById(R.id.tv_app_name)).getText().toString();
        assertTrue(suggested, suggested.length() > 0 && !suggested.equals("Other Catalogue"));
        startUp.findViewById(R.id.tv_not_now).performClick();

        second.onBackPressed();
        waitFor(() -> shownDialogWith(R.id.tv_exit) != null);
        Dialog exit = shownDialogWith(R.id.tv_exit);
        RecyclerView apps = exit.findViewById(R.id.rv_more_app);
        // The exit dialog lists 6 apps, not all 9 that are stored.
        assertEquals(6, apps.getAdapter().getItemCount());
        exit.findViewById(R.id.tv_exit).performClick();
        // Tapping exit finishes the activity.
        assertTrue(second.isFinishing());
    }

    // job (g)

    @Test
    public void versionCheckStoresTheServerVersionAndTheUpdateDialogAppearsWhenNewer() throws Exception {
        NavigationDrawerActivity first = startAlbumList();
        // The version check stores the server's "10.0" and sends the app's package.
        waitFor(() -> "10.0".equals(AppUtils2.getServerVersion(app)));
        assertEquals("com.BrabeRel.Adele", lastRequest("version").get("package"));
        // The first start only stores the version. The dialog appears on the next start, which
        // reads the stored value.
        assertNull(shownDialogWith(R.id.tv_update));
        first.finish();

        NavigationDrawerActivity second = startAlbumList();
        Dialog update = shownDialogWith(R.id.tv_update);
        assertNotNull(update);
        assertEquals("Faster album search and a new night theme.", ((TextView) update.findViewById(R.id.tv_description)).getText().toString());
        NavigationView drawer = second.findViewById(R.id.nav_view);
        // The drawer's check-update item gets an action view when a newer version is known.
        assertNotNull(drawer.getMenu().findItem(R.id.nav_check_update).getActionView());
        // "don't show again" turns it off
        ((android.widget.CheckBox) update.findViewById(R.id.checkbox)).setChecked(true);
        update.findViewById(R.id.tv_cancel).performClick();
        // The checked box is saved when the dialog is cancelled, so the third start shows no
        // dialog.
        assertFalse(AppUtils2.isUpdateDialogEnabled(app));
        second.finish();

        startAlbumList();
        assertNull(shownDialogWith(R.id.tv_update));
    }

    @Test
    public void noUpdateDialogWhenTheServerVersionIsNotNewer() throws Exception {
        // "9.0" is not newer, so even after it is stored the second start shows no update dialog.
        serveData(data -> data.getJSONArray("versions").getJSONObject(0).put("VersionCode", "9.0"));
        startAlbumList().finish();
        waitFor(() -> "9.0".equals(AppUtils2.getServerVersion(app)));
        startAlbumList();
        assertNull(shownDialogWith(R.id.tv_update));
    }

    // day/night mode

    /** Moves the default time zone so that the local hour is the given one. */
    private static void atHour(int hour) {
        // Hours to add to the current UTC hour. For a target of 22 with UTC at 3, floorMod(19, 24)
        // gives 19.
        int shift = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
        // Offsets above 12 are wrapped to negatives, so 19 becomes -5 h and the zone stays between
        // -11 h and +12 h. Minutes stay as they are.
        TimeZone.setDefault(new SimpleTimeZone((shift > 12 ? shift - 24 : shift) * 3600000, "test"));
    }

    private double nightContrast(int color) {
        // Contrast ratio against the night background. The tests require at least 4.5, the WCAG AA
        // level for normal text, or 3 for the icon.
        return ColorUtils.calculateContrast(color, ContextCompat.getColor(app, R.color.night_background));
    }

    @Test
    public void dayNightPromptSaysWhatTryItDoesAndTheRowsFollowTheMode() throws Exception {
        // At 22:00 local time the start-up prompt offers night mode.
        atHour(22);
        NavigationDrawerActivity evening = startAlbumList();
        AlertDialog prompt = (AlertDialog) shownDialogWith(R.id.alertTitle);
        TextView message = prompt.findViewById(android.R.id.message);
        assertEquals("It is night time. Switch to night mode to rest your eyes?", message.getText().toString());
        assertTrue(nightContrast(message.getCurrentTextColor()) >= 4.5);
        assertTrue(nightContrast(((TextView) prompt.findViewById(R.id.alertTitle)).getCurrentTextColor()) >= 4.5);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the night prompt stores theme mode 0.
        assertEquals(0, AppUtils2.getThemeMode(app));
        ListView list = albumList(evening);
        waitFor(() -> rows(list) == 20 && list.getChildCount() > 0);
        // All three texts of the first row must stay readable on the night background.
        for (int id : new int[]{R.id.tv_line_number, R.id.tv_single_raw, R.id.tv_artist_year}) {
            assertTrue(nightContrast(((TextView) list.getChildAt(0).findViewById(id)).getCurrentTextColor()) >= 4.5);
        }
        NavigationView drawer = evening.findViewById(R.id.nav_view);
        View header = drawer.getHeaderView(0);
        // The moon icon needs at least a 3:1 contrast with the drawer header.
        int moon = ((GradientDrawable) ((ImageView) header.findViewById(R.id.iv_nav_header_day_night_mode)).getDrawable()).getColor().getDefaultColor();
        assertTrue(ColorUtils.calculateContrast(moon, ((ColorDrawable) header.getBackground()).getColor()) >= 3);
        evening.finish();

        atHour(12);
        NavigationDrawerActivity noon = startAlbumList();
        ListView noonList = albumList(noon);
        waitFor(() -> rows(noonList) == 20 && noonList.getChildCount() > 0);
        TextView title = noonList.getChildAt(0).findViewById(R.id.tv_single_raw);
        // Night mode carries over to the noon start, so the title is still coloured for night
        // until the day prompt is accepted.
        assertTrue(nightContrast(title.getCurrentTextColor()) >= 4.5);
        AlertDialog dayPrompt = (AlertDialog) shownDialogWith(R.id.alertTitle);
        assertEquals("It is day time. Switch to day mode for a brighter screen?", ((TextView) dayPrompt.findViewById(android.R.id.message)).getText().toString());
        dayPrompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppUtils2.getThemeMode(app));
        // The same row view switches to black text once day mode (1) is chosen, without a restart.
        assertEquals(ContextCompat.getColor(app, R.color.text_color_black), title.getCurrentTextColor());
    }
}

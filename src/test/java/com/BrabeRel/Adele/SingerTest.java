/*
 * Drives the singer screens under Robolectric against an ApiServer fed from a temporary copy of
 * the default data that has extra singers added. serve writes that copy and retries binding the
 * port, and stopServer deletes the file after each test. Tests open AlbumBySingerTwoActivity and
 * poll with waitFor and the singerCount or albumCount checks until an adapter reaches the expected
 * size, since pages arrive from HTTP threads. Helpers unwrap header and footer adapters, read the
 * section header of an on-screen row and tap a singer by scrolling it into view. The last test
 * covers AlbumBySingerActivity, fed from singers and an album written straight into the
 * AlbumDatabase.
 */
package com.BrabeRel.Adele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.BrabeRel.Adele.Activities.AlbumBySingerActivity;
import com.BrabeRel.Adele.Activities.AlbumBySingerTwoActivity;
import com.BrabeRel.Adele.Activities.SongListActivity;
import com.BrabeRel.Adele.Adapters.PinnedHeaderListAdapter;
import com.BrabeRel.Adele.CustomClass.PinnedHeader.PinnedHeaderListView;
import com.BrabeRel.Adele.CustomClass.PinnedHeader.StringSectionIndexer;
import com.BrabeRel.Adele.UtilityClass.AppConstants;
import com.BrabeRel.Adele.UtilityClass.AppUtils2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import ad.preferences.AlbumDatabase;
import apistub.ApiServer;
import app.model.Album;

/**
 * Albums by singer: the pinned-header singer list (sections, filter, paging, cache) and a singer's
 * albums from the API stand-in or, offline, from the cache; the offline AlbumBySingerActivity.
 * The stand-in serves the stock data plus 51 extra singers (three per letter A..Q), so the list
 * has 57 singers: one full page of 50 and a second page of 7.
 */
@RunWith(RobolectricTestRunner.class)
public class SingerTest {

    /**
     * Per-test temporary file; serve rewrites it whenever the data changes.
     */
    private File dataFile;

    @Before
    public void startServer() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(ApiServer.DEFAULT_DATA).toPath()), StandardCharsets.UTF_8));
        JSONArray singers = data.getJSONArray("singers");
        for (char letter = 'A'; letter <= 'Q'; letter++) {
            for (int i = 1; i <= 3; i++) {
                // The letter and the fixed text make names such as "Aex Singer 1" to "Aex Singer
                // 3"; 17 letters times 3 gives the 51 added singers.
                singers.put(letter + "ex Singer " + i);
            }
        }
        dataFile = File.createTempFile("singer-data", ".json");
        serve(data);
    }

    /**
     * Writes the data to dataFile and serves it; other test classes may hold the port for a while
     * when run at the same time.
     */
    private void serve(JSONObject data) throws Exception {
        // The file is written before the server starts, so the server always reads the current
        // data.
        Files.write(dataFile.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Only BindException is retried, 500 ms apart and up to 601 attempts, about five minutes;
        // the last failure is rethrown and any other exception ends the test at once.
        for (int attempt = 0; ; attempt++) {
            try {
                ApiServer.start(ApiServer.DEFAULT_PORT, dataFile.getPath());
                return;
            } catch (java.net.BindException e) {
                if (attempt >= 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    @After
    public void stopServer() {
        ApiServer.stop();
        // Runs after the server stops, so the server is no longer reading the file when it is
        // removed.
        dataFile.delete();
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds with a 20 ms sleep, about ten seconds. Idling before each check lets an
        // already-met condition pass without any sleep, and the AssertionError names what was
        // awaited.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static ListAdapter unwrap(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter;
        // unwrapping keeps the loading footer out of counts, so 50 singers count as 50, not 51.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static PinnedHeaderListAdapter singers(Activity activity) {
        return (PinnedHeaderListAdapter) unwrap((ListView) activity.findViewById(R.id.pin_listview));
    }

    private static Callable<Boolean> singerCount(final Activity activity, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = activity.findViewById(R.id.pin_listview);
                // The adapter is null until the first page arrives, and the null check comes
                // before the cast in singers so polling that early does not throw.
                return list.getAdapter() != null && singers(activity).getCount() == count;
            }
        };
    }

    private static Callable<Boolean> albumCount(final ListView albums, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Same guard for the album list, which has no adapter until a singer's albums
                // load.
                return albums.getAdapter() != null && unwrap(albums).getCount() == count;
            }
        };
    }

    private static AlbumBySingerTwoActivity openSingerList(int expectedSingers) throws Exception {
        AlbumBySingerTwoActivity activity = Robolectric.buildActivity(AlbumBySingerTwoActivity.class).setup().get();
        waitFor(expectedSingers + " singers", singerCount(activity, expectedSingers));
        return activity;
    }

    private static String headerOfRow(ListView list, int child) {
        // child is an on-screen child index, not an adapter position. The header text is visible
        // only on the first row of a section, so any other row gives null.
        TextView header = list.getChildAt(child).findViewById(R.id.header_text);
        return header.getVisibility() == View.VISIBLE ? header.getText().toString() : null;
    }

    private static String pinnedTitle(PinnedHeaderListView list) {
        return ((TextView) list.getPinnedHeaderView().findViewById(R.id.header_text)).getText().toString();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the offline case changes anything; passing true keeps Robolectric's default active
        // network.
        if (!online) {
            shadowOf(manager).setActiveNetworkInfo(null);
        }
    }

    private static void tapSinger(AlbumBySingerTwoActivity activity, String name) {
        ListView list = activity.findViewById(R.id.pin_listview);
        PinnedHeaderListAdapter adapter = singers(activity);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemAt(i).getName().equals(name)) {
                // setSelection scrolls the row into view and idling lays it out. The on-screen
                // child is the position minus the first visible position, e.g. position 30 with 27
                // first visible is child 3.
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                return;
            }
        }
        // Fails with the name when no adapter item matches it.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void singerListHasSectionHeadersAndFilters() throws Exception {
        AlbumBySingerTwoActivity activity = openSingerList(50);
        PinnedHeaderListView list = activity.findViewById(R.id.pin_listview);
        PinnedHeaderListAdapter adapter = singers(activity);

        // Sorted names: Aex Singer 1..3 and Amara Diallo under "A", then Bex Singer 1..3 under "B".
        assertEquals("Aex Singer 1", adapter.getItemAt(0).getName());
        // The first section is "A", and section 1 starts at position 4 because "A" holds the three
        // added names plus one name from the stock data.
        assertEquals("A", ((StringSectionIndexer.SectionItem) adapter.getSections()[0]).getTitle());
        assertEquals(4, adapter.getPositionForSection(1));
        assertEquals("A", headerOfRow(list, 0));
        assertEquals(null, headerOfRow(list, 1));
        assertEquals("B", headerOfRow(list, 4));
        assertTrue(list.isPinnedHeaderVisible());
        assertEquals("A", pinnedTitle(list));

        // Position 5 lies in the "B" section, so the pinned header switches to "B" once the list
        // is laid out.
        list.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("B", pinnedTitle(list));

        EditText search = activity.findViewById(R.id.et_search);
        // Upper case and a trailing space still give one match, so the filter ignores case and
        // that space; the single result shows no header and the pinned header is hidden.
        search.setText("AMARA ");
        waitFor("filtered list", singerCount(activity, 1));
        assertEquals("Amara Diallo", adapter.getItemAt(0).getName());
        assertEquals(null, headerOfRow(list, 0));
        assertFalse(list.isPinnedHeaderVisible());

        // Clearing the text brings back the first page of 50 with its section headers.
        search.setText("");
        waitFor("whole list again", singerCount(activity, 50));
        assertEquals("A", headerOfRow(list, 0));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageThenStops() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        AlbumBySingerTwoActivity activity = openSingerList(50);

        final ListView list = activity.findViewById(R.id.pin_listview);
        // Reaching the last row of the first page requests the next page: 50 + 7 = 57 singers,
        // with a stock name sorting after all the added Q names at position 56.
        list.setSelection(49);
        waitFor("second page", singerCount(activity, 57));
        assertEquals("Sam Whitfield", singers(activity).getItemAt(56).getName());
        list.setSelection(56);
        // The list end is reached again: the next request answers "No Record Found", which hides
        // the loading footer and ends paging.
        waitFor("end of list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View footer = list.findViewById(R.id.pb_footer);
                // The loading footer's parent becomes GONE once the server answers past the end.
                return footer != null && ((View) footer.getParent()).getVisibility() == View.GONE;
            }
        });
        // After paging ends, the cache flag is set and the database holds all 57 singers.
        assertTrue(AppUtils2.hasCachedSingers(context));
        assertEquals(57, new AlbumDatabase(context).getSingers().size());
        assertEquals(57, singers(activity).getCount());

        // The next visit shows the stored singers without asking the server.
        ApiServer.stop();
        AlbumBySingerTwoActivity again = openSingerList(57);
        assertEquals(View.VISIBLE, again.findViewById(R.id.swipe_refresh_hint).getVisibility());
    }

    @Test
    public void storedSingersExpireAfterCacheExpiryDays() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new AlbumDatabase(context).insertSinger(0, "Zed Stored");
        AppUtils2.setCacheValid(context, true);
        // The sync time is set one minute past CACHE_EXPIRY_DAYS ago, with the cache still marked
        // valid, so only the age makes it stale.
        long old = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(AppConstants.CACHE_EXPIRY_DAYS) - 60000;
        AppUtils2.saveSyncTimestamp(context, new SimpleDateFormat("dd-MM-yyy HH:mm:ss").format(new Date(old)));

        AlbumBySingerTwoActivity activity = openSingerList(50);
        // The expired row is not shown: the list reloads from the server, whose first sorted name
        // comes first, and the database is left holding just that page of 50.
        assertEquals("Aex Singer 1", singers(activity).getItemAt(0).getName());
        assertEquals(50, new AlbumDatabase(context).getSingers().size());
    }

    @Test
    public void singerTapShowsAlbumsAndOfflineFromCache() throws Exception {
        final AlbumBySingerTwoActivity activity = openSingerList(50);
        // a singer tapped in the search's matches
        ((EditText) activity.findViewById(R.id.et_search)).setText("Nor");
        waitFor("matches", singerCount(activity, 1));
        tapSinger(activity, "Nora Vale");
        ListView albums = activity.findViewById(R.id.lv_song);
        // Nora Vale is the artist of four albums and among the actors of four more.
        waitFor("albums", albumCount(albums, 8));
        // Tapping swaps panels: the album panel is shown, the search panel is hidden, and the
        // header reads the singer's name followed by "Song List".
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_search).getVisibility());
        assertEquals("Nora Vale Song List", ((TextView) activity.findViewById(R.id.tv_header_name)).getText().toString());

        // An album leads to its songs.
        shadowOf(Looper.getMainLooper()).idle();
        albums.getChildAt(0).findViewById(R.id.ll_main_single_raw).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SongListActivity.class.getName(), next.getComponent().getClassName());

        // Offline, the same tap shows the albums stored by the first visit.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_search).getVisibility());
        setOnline(false);
        ApiServer.stop();
        // Clearing the adapter makes the count below come from the offline tap rather than from
        // the list as it was.
        albums.setAdapter(null);
        tapSinger(activity, "Nora Vale");
        shadowOf(Looper.getMainLooper()).idle();
        // The eight albums stored by the first visit are shown, with neither network nor server.
        assertEquals(8, unwrap(albums).getCount());
        assertEquals(View.VISIBLE, albums.getVisibility());
    }

    @Test
    public void backFromASingersAlbumsShowsTheSingersAgain() throws Exception {
        // A singer with three albums: the list's loading footer row shows under them.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        // Adds a singer and appends that name to the actors of the first three albums, so the
        // singer has exactly three.
        data.getJSONArray("singers").put("Juniper Okafor");
        for (int i = 0; i < 3; i++) {
            JSONObject album = data.getJSONArray("albums").getJSONObject(i);
            album.put("Actors_Actresses", album.getString("Actors_Actresses") + ", Juniper Okafor");
        }
        // The running server must be stopped before serve can bind the port again with the new
        // data.
        ApiServer.stop();
        serve(data);

        AlbumBySingerTwoActivity activity = openSingerList(50);
        ((EditText) activity.findViewById(R.id.et_search)).setText("okafor");
        waitFor("matches", singerCount(activity, 1));
        tapSinger(activity, "Juniper Okafor");
        ListView albums = activity.findViewById(R.id.lv_song);
        waitFor("albums", albumCount(albums, 3));
        // each list lays out a loading footer row of its own
        ListView singerList = activity.findViewById(R.id.pin_listview);
        // Finding pb_footer inside the singer list, and its parent's parent being that list, shows
        // the footer belongs to the singer list itself.
        assertEquals(singerList, singerList.findViewById(R.id.pb_footer).getParent().getParent());
        activity.onBackPressed();
        // Back reloads the first 50 singers and keeps the activity open.
        waitFor("singers", singerCount(activity, 50));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_search).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offlineScreenPicksStoredSingerAndClears() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AlbumDatabase database = new AlbumDatabase(context);
        // Two singers are stored but only the first gets an album, so picking the second shows the
        // empty panel.
        database.insertSinger(0, "Nora Vale");
        database.insertSinger(1, "Jonas Berg");
        Album album = new Album();
        album.id = 7;
        album.name = "Paper Lanterns";
        album.artist = "Nora Vale";
        album.actors = "Nora Vale, Lena Ortiz";
        album.releaseDate = "2019-03-14";
        database.insertAlbum(album);

        AlbumBySingerActivity activity = Robolectric.buildActivity(AlbumBySingerActivity.class).setup().get();
        AutoCompleteTextView name = activity.findViewById(R.id.ac_textview);
        ListView list = activity.findViewById(R.id.lv_album_list);
        View empty = activity.findViewById(R.id.ll_empty_display);
        // Both stored singers are offered as suggestions before anything is typed.
        assertEquals(2, name.getAdapter().getCount());

        pick(name, "Nor");
        assertEquals("Nora Vale", name.getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());

        pick(name, "Jon");
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // The cancel icon clears the text; after idling, the back icon finishes the screen.
        activity.findViewById(R.id.iv_search_canclce).performClick();
        assertEquals("", name.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_search_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private static void pick(final AutoCompleteTextView name, String typed) throws Exception {
        // The field needs focus for its dropdown to show.
        name.requestFocus();
        name.setText(typed);
        waitFor("suggestions", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the typed text filters the suggestions to exactly one.
                return name.getAdapter().getCount() == 1;
            }
        });
        name.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on the first suggestion row.
        ListPopupWindow popup = ReflectionHelpers.getField(name, "mPopup");
        assertTrue(popup.isShowing());
        popup.performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

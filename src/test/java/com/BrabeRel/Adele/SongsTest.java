/*
 * Walks the lyrics screens under Robolectric with an ApiServer on the default port. Most tests
 * store album 101 in AlbumDatabase and open it from DirectAlbumListActivity, then follow each
 * started intent into SongListActivity and LyricsScrollingActivity by reading the shadow's next
 * started activity and building it. Offline cases remove the active network and stop the server.
 * The audio tests fill a fake media store and give ShadowMediaPlayer a duration and a failing
 * file; the alarm tests seed a sync date and check the notification's album ids. setUp resets
 * DataSyncManager's reload flag and butterknife's static debounce flag, because both outlive a
 * single test.
 */
package com.BrabeRel.Adele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.BrabeRel.Adele.Activities.DirectAlbumListActivity;
import com.BrabeRel.Adele.Activities.FavouriteListActivity;
import com.BrabeRel.Adele.Activities.LyricsScrollingActivity;
import com.BrabeRel.Adele.Activities.SongListActivity;
import com.BrabeRel.Adele.Adapters.SongListAdapter;
import com.BrabeRel.Adele.Fragments.Audio.SongAllFragment;
import com.BrabeRel.Adele.Fragments.Audio.SongArtistFragment;
import com.BrabeRel.Adele.Service.DailyAlarmReceiver;
import com.BrabeRel.Adele.UtilityClass.AppUtils2;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.BrabeRel.Adele.UtilityClass.DataSyncManager;

import butterknife.internal.DebouncingOnClickListener;

import app.PlayerCoreTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import ad.preferences.AlbumDatabase;
import apistub.ApiServer;

/**
 * The lyrics screens as a user drives them: album row to songs (from the API stand-in, then from
 * the cache offline), song row to lyrics, favourites, WhatsApp share, the audio panel and its file
 * browser, and the daily new-album notification.
 */
@RunWith(RobolectricTestRunner.class)
public class SongsTest {

    /**
     * Start of the first song's lyrics; screens and the shared text are checked by this prefix.
     */
    private static final String FIRST_LYRICS = "We walked along the river till the city came,";
    private Application app;
    private AlbumDatabase database;

    @Before
    public void setUp() throws Exception {
        // Other test runs on this machine may hold the port (with other data) for a while.
        for (long end = System.currentTimeMillis() + 180000; ; Thread.sleep(500)) {
            try {
                ApiServer.start(ApiServer.DEFAULT_PORT);
                break;
            } catch (BindException e) {
                assertTrue("port stays busy", System.currentTimeMillis() < end);
            }
        }
        app = RuntimeEnvironment.getApplication();
        database = new AlbumDatabase(app);
        // The singleton keeps its flag across tests, so a flag set by one alarm test would
        // otherwise leak into the next.
        DataSyncManager.getInstance().setReloadNeeded(false);
        // butterknife's debounce flag is static and its re-enable post dies with a test's looper
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline, failing with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idles the main looper so task replies posted there get delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A tap on a view with a butterknife (debounced) listener; idling re-enables the next tap. */
    private static void tap(View view) {
        view.performClick();
        // Idling runs the posted re-enable, so the next debounced tap is not swallowed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowText(ListView list, int position, int textId) {
        // Builds a fresh row view from the adapter, so rows can be read without the list being
        // laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    private static void clickRow(ListView list, int position) {
        // The click goes to the row view itself, whose own listener starts the next screen.
        list.getAdapter().getView(position, null, list).performClick();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Album 101 as the album list stores it, and the song screen its row opens. */
    private SongListActivity openAlbumSongs() {
        // The album must be stored first because DirectAlbumListActivity builds its rows from the
        // stored albums named in ID_LIST.
        database.insertAlbum(101, "Paper Lanterns", "English", "Nora Vale, Lena Ortiz", "Nora Vale", "2019-11-20", "PG",
                "38 min", "Pop", "Iris Calder", "Tom Reyes", "Songs about river and ember.", "UK", "Best Album nominee", "60",
                "2024-01-01 10:00:00", "2024-02-01 09:30:00");
        DirectAlbumListActivity albums = open(DirectAlbumListActivity.class,
                new Intent(app, DirectAlbumListActivity.class).putIntegerArrayListExtra("ID_LIST", new ArrayList<>(Arrays.asList(101))));
        clickRow((ListView) albums.findViewById(R.id.lv_main), 0);
        // The started intent is read back and built into the next screen, carrying the album
        // along.
        Intent next = shadowOf(albums).getNextStartedActivity();
        assertEquals(SongListActivity.class.getName(), next.getComponent().getClassName());
        return open(SongListActivity.class, next);
    }

    private static ListView songList(Activity activity) throws Exception {
        final ListView list = activity.findViewById(R.id.lv_main);
        // Songs arrive from the server or the cache after the screen opens, so this waits for a
        // non-empty adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private LyricsScrollingActivity openFirstSongLyrics() throws Exception {
        SongListActivity songs = openAlbumSongs();
        clickRow(songList(songs), 0);
        return open(LyricsScrollingActivity.class, shadowOf(songs).getNextStartedActivity());
    }

    @Test
    public void albumRowShowsSongsFromApiThenFromCacheOffline() throws Exception {
        ListView list = songList(openAlbumSongs());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Over the River", rowText(list, 0, R.id.tv_single_raw));
        // Fetching the songs also stored all three under album 101, which is what the offline half
        // reads.
        assertEquals(3, database.getSongsByAlbum(101).size());

        ApiServer.stop();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the server stopped, the same path shows the stored songs and
        // keeps the no-internet panel hidden.
        shadowOf(cm).setActiveNetworkInfo(null);
        SongListActivity offline = openAlbumSongs();
        list = songList(offline);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Over the River", rowText(list, 0, R.id.tv_single_raw));
        assertEquals(View.GONE, offline.findViewById(R.id.ll_no_internet).getVisibility());
    }

    @Test
    public void albumWithoutCacheOfflineShowsNoInternetPanel() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline and without stored songs, the screen shows the no-internet panel and hides the
        // song list.
        shadowOf(cm).setActiveNetworkInfo(null);
        SongListActivity songs = openAlbumSongs();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, songs.findViewById(R.id.ll_no_internet).getVisibility());
        assertEquals(View.GONE, songs.findViewById(R.id.swipe_refresh_song).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void songRowShowsLyrics() throws Exception {
        // The theme is saved before opening so the header takes theme_header_3's colour.
        AppUtils2.saveTheme(app, 3);
        LyricsScrollingActivity lyrics = openFirstSongLyrics();
        int themed = ContextCompat.getColor(app, R.color.theme_header_3);
        assertEquals(themed, ((ColorDrawable) lyrics.findViewById(R.id.rl_header).getBackground()).getColor());
        // the collapsed colour, whatever alpha the scrim has while expanded
        assertEquals(themed, ((ColorDrawable) ((CollapsingToolbarLayout) lyrics.findViewById(R.id.collaps_toolbar_layout)).getContentScrim()).getColor() | 0xFF000000);
        assertTrue(((TextView) lyrics.findViewById(R.id.cust_tv_lyrics)).getText().toString().startsWith(FIRST_LYRICS));
        assertEquals("Paper Lanterns", ((TextView) lyrics.findViewById(R.id.tv_header_movie_name)).getText().toString());
        assertEquals("2019", ((TextView) lyrics.findViewById(R.id.tv_header_year)).getText().toString());
        assertEquals("2019-11-20", ((TextView) lyrics.findViewById(R.id.tv_header_date)).getText().toString());

        // the header's large title is drawn clear of the artist, date and year lines
        final float[] title = new float[2];
        // A Canvas that only records where the title is drawn: its top is y plus the negative
        // ascent and its bottom is y plus the descent.
        lyrics.findViewById(R.id.collaps_toolbar_layout).draw(new Canvas() {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                if ("Over the River".contentEquals(text)) {
                    title[0] = y + paint.ascent();
                    title[1] = y + paint.descent();
                }
            }
        });
        // A positive bottom shows the title was drawn at all.
        assertTrue(title[1] > 0);
        for (int id : new int[]{R.id.tv_header_movie_name, R.id.tv_header_date, R.id.tv_header_year}) {
            View line = lyrics.findViewById(id);
            // The line's top plus its parent's top places it in the same frame as the drawn title.
            int top = line.getTop() + ((View) line.getParent()).getTop();
            // The title either ends above the line or starts below it, so the two never overlap.
            assertTrue(title[1] <= top || title[0] >= top + line.getHeight());
        }
    }

    @Test
    public void favouriteOnListedThenOff() throws Exception {
        LyricsScrollingActivity lyrics = openFirstSongLyrics();
        // The floating button toggles favourite song 1001.
        tap(lyrics.findViewById(R.id.btn_floating_favourite));
        assertTrue(database.isFavourite(1001));

        // The controller is kept so the same screen can be cycled back later.
        ActivityController<FavouriteListActivity> screen = Robolectric.buildActivity(FavouriteListActivity.class,
                new Intent(app, FavouriteListActivity.class)).setup();
        FavouriteListActivity favourites = screen.get();
        ListView list = favourites.findViewById(R.id.lv_song_activity);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Over the River", rowText(list, 0, R.id.tv_single_raw));
        clickRow(list, 0);
        Intent reopen = shadowOf(favourites).getNextStartedActivity();
        assertEquals(LyricsScrollingActivity.class.getName(), reopen.getComponent().getClassName());

        lyrics = open(LyricsScrollingActivity.class, reopen);
        assertTrue(((TextView) lyrics.findViewById(R.id.cust_tv_lyrics)).getText().toString().startsWith(FIRST_LYRICS));
        tap(lyrics.findViewById(R.id.btn_floating_favourite));
        assertFalse(database.isFavourite(1001));
        // Back to the same list: it shows what the database holds
        screen.pause().stop().restart().start().resume();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.ll_nodata).getVisibility());
    }

    @Test
    public void songListWithoutAListenerOpensEveryRowAndANullQueryShowsAllAgain() throws Exception {
        SongListActivity songs = openAlbumSongs();
        songList(songs);
        // An adapter built without a listener still opens the lyrics screen from a row.
        ListView list = new ListView(songs);
        SongListAdapter adapter = new SongListAdapter(database.getSongsByAlbum(101), songs);
        list.setAdapter(adapter);
        clickRow(list, 0);
        assertEquals(LyricsScrollingActivity.class.getName(), shadowOf(songs).getNextStartedActivity().getComponent().getClassName());

        // Filtering finishes asynchronously: "river" leaves one song, and a null query brings all
        // three back.
        adapter.getFilter().filter("river");
        waitFor(() -> adapter.getCount() == 1);
        adapter.getFilter().filter(null);
        waitFor(() -> adapter.getCount() == 3);
    }

    @Test
    public void whatsappShareSendsLyricsOrSaysNotInstalled() throws Exception {
        LyricsScrollingActivity lyrics = openFirstSongLyrics();
        // Robolectric now refuses to start intents that no activity resolves, so the first share
        // only toasts that the app is missing and starts nothing.
        shadowOf(app).checkActivities(true);
        tap(lyrics.findViewById(R.id.btn_floating_whatsapp));
        assertEquals(app.getString(R.string.whatsapp_not_installed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(lyrics).getNextStartedActivity());

        // Registers an activity for ACTION_SEND with text/plain under the share package; the next
        // tap sends the lyrics text to that package.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        tap(lyrics.findViewById(R.id.btn_floating_whatsapp));
        Intent sent = shadowOf(lyrics).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(FIRST_LYRICS));
    }

    @Test
    public void audioPanelListsDeviceSongsPlaysAndPauses() throws Exception {
        // Audio rows come from the fake media store under the "media" authority, and every source
        // reports 185000 ms.
        Robolectric.setupContentProvider(PlayerCoreTest.FakeMediaStore.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(185000, 0));
        // Cracked's file cannot be played.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/Cracked.mp3"), new java.io.IOException("unreadable"));
        for (String title : new String[]{"Blue Train", "Amber", "Cracked"}) {
            ContentValues song = new ContentValues();
            song.put(MediaStore.Audio.Media.TITLE, title);
            song.put(MediaStore.Audio.Media.ARTIST, "Test Band");
            song.put(MediaStore.Audio.Media.ALBUM, "Test Album");
            song.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/" + title + ".mp3");
            song.put(MediaStore.Audio.Media.DURATION, 185000);
            app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        }
        LyricsScrollingActivity lyrics = openFirstSongLyrics();
        tap(lyrics.findViewById(R.id.ll_list));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, lyrics.findViewById(R.id.llSongList).getVisibility());

        SongAllFragment all = null;
        for (Fragment fragment : lyrics.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SongAllFragment) {
                all = (SongAllFragment) fragment;
            }
        }
        assertNotNull(all);
        ListView list = all.getView().findViewById(R.id.lv_song_list);
        assertEquals(3, list.getAdapter().getCount());
        // Rows are sorted by title: Amber, inserted second, comes first, then Blue Train and
        // Cracked.
        assertEquals("Amber", rowText(list, 0, R.id.tv_single_raw));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        TextView name = lyrics.findViewById(R.id.tv_songname);
        TextView current = lyrics.findViewById(R.id.tv_current_duration);
        SeekBar seekBar = lyrics.findViewById(R.id.seekbar);
        assertEquals("Blue Train", name.getText().toString());
        // 185000 ms is 3 min 5 s, shown as "03:05", while the seek bar's maximum stays in
        // milliseconds.
        assertEquals("03:05", ((TextView) lyrics.findViewById(R.id.tv_total_duration)).getText().toString());
        assertEquals(185000, seekBar.getMax());

        // Advancing 3.5 seconds moves the clock to "00:03" and the progress to at least 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("00:03", current.getText().toString());
        assertTrue(seekBar.getProgress() >= 3000);

        // After pausing, three more seconds leave both the progress and the time unchanged.
        tap(lyrics.findViewById(R.id.iv_play_pause));
        int paused = seekBar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(paused, seekBar.getProgress());
        assertEquals("00:03", current.getText().toString());

        // Playing again, then a file that cannot be played: the panel shows the stopped player.
        tap(lyrics.findViewById(R.id.iv_play_pause));
        // Picking the failing file toasts an error, resets the button to the play icon, and after
        // two seconds the panel still reads 0 and "00:00".
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        assertEquals(app.getString(R.string.cannot_play_song), ShadowToast.getTextOfLatestToast());
        assertEquals(android.R.drawable.ic_media_play,
                shadowOf(((ImageView) lyrics.findViewById(R.id.iv_play_pause)).getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, seekBar.getProgress());
        assertEquals("00:00", current.getText().toString());
    }

    @Test
    public void audioPanelTabsPlayOnTheScreenRebuiltAroundThem() throws Exception {
        Robolectric.setupContentProvider(PlayerCoreTest.FakeMediaStore.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(185000, 0));
        // Each song gets its own artist, so the artist grid has two entries.
        for (String title : new String[]{"Amber", "Blue Train"}) {
            ContentValues song = new ContentValues();
            song.put(MediaStore.Audio.Media.TITLE, title);
            song.put(MediaStore.Audio.Media.ARTIST, title + " Band");
            song.put(MediaStore.Audio.Media.ALBUM, "Test Album");
            song.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/" + title + ".mp3");
            app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        }
        SongListActivity songs = openAlbumSongs();
        clickRow(songList(songs), 0);
        ActivityController<LyricsScrollingActivity> screen = Robolectric.buildActivity(LyricsScrollingActivity.class,
                shadowOf(songs).getNextStartedActivity()).setup();
        tap(screen.get().findViewById(R.id.ll_list));
        ((ViewPager) screen.get().findViewById(R.id.view_pager)).setCurrentItem(2);
        // rotated: the system puts the tabs it kept back into the new screen
        LyricsScrollingActivity lyrics = screen.recreate().get();
        tap(lyrics.findViewById(R.id.ll_list));
        TextView name = lyrics.findViewById(R.id.tv_songname);

        View artists = tab(lyrics, SongArtistFragment.class).getView();
        GridView grid = artists.findViewById(R.id.gv_song_artist);
        // Grid position 1 is Blue Train's artist; row 0 of that artist's songs then plays Blue
        // Train.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        ListView artistSongs = artists.findViewById(R.id.lv_song_list);
        artistSongs.performItemClick(artistSongs.getAdapter().getView(0, null, artistSongs), 0, 0);
        assertEquals("Blue Train", name.getText().toString());

        ((ViewPager) lyrics.findViewById(R.id.view_pager)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView all = tab(lyrics, SongAllFragment.class).getView().findViewById(R.id.lv_song_list);
        all.performItemClick(all.getAdapter().getView(0, null, all), 0, 0);
        assertEquals("Amber", name.getText().toString());
    }

    /**
     * First fragment of the type, or null.
     */
    private static <T extends Fragment> T tab(LyricsScrollingActivity lyrics, Class<T> type) {
        for (Fragment fragment : lyrics.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void fileBrowserListsFolderAndGoesUp() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File folder = new File(root, "SongsTestMusic");
        // A subfolder, an mp3 file and a text file go into Robolectric's external storage before
        // the screen opens.
        assertTrue(new File(folder, "Live").mkdirs());
        assertTrue(new File(folder, "track.mp3").createNewFile());
        assertTrue(new File(folder, "notes.txt").createNewFile());

        LyricsScrollingActivity lyrics = openFirstSongLyrics();
        tap(lyrics.findViewById(R.id.ll_list));
        assertEquals(View.GONE, lyrics.findViewById(R.id.ll_empty_view).getVisibility());
        // At the storage root the file list replaces the tabs and the up bar stays hidden.
        lyrics.findViewById(R.id.iv_filemanager).performClick();
        ListView files = lyrics.findViewById(R.id.lv_file_list);
        assertEquals(View.VISIBLE, files.getVisibility());
        assertEquals(View.GONE, lyrics.findViewById(R.id.ll_tab_view).getVisibility());
        assertEquals(View.GONE, lyrics.findViewById(R.id.llUpLayout).getVisibility());
        int index = names(files).indexOf("SongsTestMusic");
        assertTrue(index >= 0);

        // Opening the folder lists all three entries and shows the up bar.
        files.performItemClick(null, index, 0);
        assertEquals(Arrays.asList("Live", "notes.txt", "track.mp3"), names(files));
        assertEquals(View.VISIBLE, lyrics.findViewById(R.id.llUpLayout).getVisibility());

        // Position 0 is the empty "Live" folder, which leaves no rows and shows the empty view.
        files.performItemClick(null, 0, 0);
        assertEquals(0, files.getAdapter().getCount());
        assertEquals(View.VISIBLE, lyrics.findViewById(R.id.ll_empty_view).getVisibility());
        // Each press of the back icon climbs one level; at the root the up bar is hidden again.
        lyrics.findViewById(R.id.iv_back_dir).performClick();
        assertEquals(Arrays.asList("Live", "notes.txt", "track.mp3"), names(files));
        lyrics.findViewById(R.id.iv_back_dir).performClick();
        assertTrue(names(files).contains("SongsTestMusic"));
        assertEquals(View.GONE, lyrics.findViewById(R.id.llUpLayout).getVisibility());
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Reads the fname text of a fresh view for each row.
            names.add(rowText(list, i, R.id.fname));
        }
        return names;
    }

    @Test
    public void alarmWithNewAlbumsPostsNotificationOpeningThem() throws Exception {
        // Albums 120-124 got new songs after this sync (Update_Song_Date 2024-02-20 09:30 and later).
        database.insertSyncDate(1, "20-02-2024 00:00:00");
        // album 124 was opened before its songs changed: stored with its old dates and one cached song
        database.insertAlbum(124, "Last Light", "Hindi", "Jonas Berg", "Jonas Berg", "2023-10-10", "PG", "61 min", "Indie",
                "", "", "", "", "", "", "2024-01-24 10:00:00", "2024-01-10 09:30:00");
        // Album 124 is stored with dates older than the sync date, plus one cached song, so its
        // stored copy is out of date.
        database.insertSong(1070, 124, "Over the Compass", "Last Light", "old", "", "", "", "", "", "2024-01-24 10:00:00",
                "2024-01-10 09:30:00");
        // onReceive is called directly; one notification appears and the reload flag is set.
        new DailyAlarmReceiver().onReceive(app, new Intent(app, DailyAlarmReceiver.class));
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        assertTrue(DataSyncManager.getInstance().isReloadNeeded());

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DirectAlbumListActivity.class.getName(), intent.getComponent().getClassName());
        // The ids of the albums changed since the sync date, newest first: 124 down to 120.
        assertEquals(Arrays.asList(124, 123, 122, 121, 120), intent.getIntegerArrayListExtra("ID_LIST"));

        DirectAlbumListActivity albums = open(DirectAlbumListActivity.class, intent);
        ListView list = albums.findViewById(R.id.lv_main);
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(rowText(list, 0, R.id.tv_single_raw).startsWith("Last Light"));
        // the changed album's songs come from the API again
        clickRow(list, 0);
        ListView songs = songList(open(SongListActivity.class, shadowOf(albums).getNextStartedActivity()));
        assertEquals(3, songs.getAdapter().getCount());
    }

    @Test
    public void alarmWithoutNewAlbumsPostsNothing() throws Exception {
        // A sync date after every album change leaves nothing new, so no notification is posted
        // and the reload flag stays false.
        database.insertSyncDate(1, "01-03-2024 00:00:00");
        final boolean[] done = {false};
        // The callback runs once the check has finished, which is what waitFor waits on.
        com.BrabeRel.Adele.Service.NotificationService.checkNewAlbums(app, () -> done[0] = true);
        waitFor(() -> done[0]);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertFalse(DataSyncManager.getInstance().isReloadNeeded());
    }
}

/*
 * Robolectric tests that drive MainActivity as a user would, against a fake media store that holds
 * three songs. setUp runs in a fixed order: it registers the store and the shadow player's media
 * info, clears PlayerState's singleton and the static fields of PlaybackState and PlayerViews,
 * writes and inserts the songs, marks SongService as running, and only then builds the activity.
 * Player state lives in those statics and in the singleton, so each test starts from reset values.
 * The helpers lay out a RecyclerView so its rows exist, find a row by a TextView's text, and then
 * tap that row or pick an item from its option popup. Most checks read the shared PlayerViews
 * widgets, the database and the shadow toasts, dialogs and intents after running the main looper.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.BrabeRel.Adele.Player.Activitys.MainActivity;
import com.BrabeRel.Adele.Player.Services.SongService;
import com.BrabeRel.Adele.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ad.preferences.PlaylistDatabase;
import app.controls.PlaybackState;
import app.controls.PlayerViews;
import app.player.state.PlayerState;
import app.player.state.SongItem;
import app.ui.fragments.PlaylistFragment;

/**
 * The music player's screen as a user drives it: lists and search, playing from a row, the bar's
 * and full player's controls, album and artist detail lists, and playlists.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerUiTest {

    Application app;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The store is registered under the "media" authority before any song is inserted, so
        // registerSong's inserts and durationOf's queries go to PlayerCoreTest's fake provider.
        Robolectric.setupContentProvider(PlayerCoreTest.FakeMediaStore.class, "media");
        // Every data source gets media info with a 200000 ms duration and no preparation delay, so
        // the shadow player can take any song path. The seek bar's maximum comes from this value,
        // not from the store's durations.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        // The static instance is cleared by reflection so that the next getInstance builds a fresh
        // PlayerState. Otherwise shuffle, repeat and the current list could carry over from an
        // earlier test.
        java.lang.reflect.Field instance = PlayerState.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // These statics are reset by hand for the same reason: nothing in the activity's setup is
        // shown to reset them.
        PlaybackState.paused = false;
        PlayerViews.lastTab = 0;
        PlayerViews.currentSongIndex = 0;
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        // The titles are inserted out of order and with mixed case, and the songs list is expected
        // to read "alpha,Bravo,Charlie". Amy has two songs, which the search and artist tests rely
        // on. The album ids 1 to 3 also give the durations 200001 to 200003.
        registerSong(dir, "Bravo", "Zed", "North", 1);
        registerSong(dir, "alpha", "Amy", "South", 2);
        registerSong(dir, "Charlie", "Amy", "East", 3);
        // This has to run before the activity is built, so that SongService is already listed as
        // running when MainActivity starts.
        PlayerCoreTest.listSongServiceAsRunning(app);
        // setup() takes the activity through create, start, resume and visible. The idle after it
        // runs whatever those steps posted to the main looper.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    void registerSong(File dir, String title, String artist, String album, long albumId) throws Exception {
        File file = new File(dir, title + ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file gets only a 12-byte header: "RIFF", a zero size field and "WAVE". It has to
            // exist on disk, but playback never decodes it because the shadow player takes its
            // duration from the provider above.
            out.write(new byte[]{'R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'A', 'V', 'E'});
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        // Each duration is offset by the album id so durationOf can tell songs apart. For example,
        // Charlie with album id 3 is stored as 200003.
        values.put(MediaStore.Audio.Media.DURATION, 200000 + albumId);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    static void idle() {
        // The main looper is paused under Robolectric, so posted work runs only when a test idles
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (filters publish from a worker thread). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 200 rounds of idle plus a 10 ms sleep, roughly two seconds, so
        // filter results published from another thread can reach the main looper. If the condition
        // is still false afterwards, the assertion fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The list's rows, laid out as on a tall screen. */
    static List<View> rows(RecyclerView list) {
        // A RecyclerView creates no children until it is measured and laid out. A fixed 480 by
        // 4000 pixel size is tall enough that each song or group of these short lists gets a row
        // view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static String texts(RecyclerView list, int textId) {
        StringBuilder texts = new StringBuilder();
        for (View row : rows(list)) {
            // The chosen TextView's text from each row is joined with commas and no trailing
            // comma, so an empty list yields "" and three rows give "alpha,Bravo,Charlie".
            texts.append(texts.length() == 0 ? "" : ",").append(((TextView) row.findViewById(textId)).getText());
        }
        return texts.toString();
    }

    static View row(RecyclerView list, int textId, String text) {
        for (View row : rows(list)) {
            // contentEquals compares against any CharSequence, including styled text. The first
            // matching row is returned, and a missing one raises an AssertionError that names the
            // text.
            if (text.contentEquals(((TextView) row.findViewById(textId)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    RecyclerView songList() {
        return (RecyclerView) activity.findViewById(R.id.rv_songlist);
    }

    void tapSong(RecyclerView list, String title) {
        // The tap goes to the row's lv_songlist_adapter view rather than to the row itself, and
        // the looper is idled so the playback it starts takes effect.
        row(list, R.id.tv_song_name, title).findViewById(R.id.lv_songlist_adapter).performClick();
        idle();
    }

    void songOption(RecyclerView list, String title, int item) {
        // Clicking the option view shows a PopupMenu. The shadow's click listener is then called
        // directly with the chosen item, as a user's choice would be. The item id must be in that
        // menu, or findItem returns null.
        row(list, R.id.tv_song_name, title).findViewById(R.id.rl_option_pop_up).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsSongsByNameAndSearchesThem() throws Exception {
        assertEquals("alpha,Bravo,Charlie", texts(songList(), R.id.tv_song_name));
        // before anything plays the bar offers the first song
        assertEquals("alpha", PlayerViews.titleTextSmall.getText().toString());
        // The bar shows the play icon, not the pause icon, while nothing is playing.
        assertTrue(shown(PlayerViews.playIcon));

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.player_toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menusearch).getActionView();
        // The lowercase query "amy" matches the artist "Amy", so the expected two results show
        // that the search covers artists and ignores case. Passing false filters on the text
        // change without submitting.
        search.setQuery("amy", false);
        waitFor(() -> songList().getAdapter().getItemCount() == 2);
        assertEquals("alpha,Charlie", texts(songList(), R.id.tv_song_name));
        // no match keeps the last results
        search.setQuery("nobody", false);
        // An unchanged count cannot be waited for, so a fixed 100 ms sleep and an idle give the
        // worker time to publish before the count is checked.
        Thread.sleep(100);
        idle();
        assertEquals(2, songList().getAdapter().getItemCount());
        // An empty query brings back all three songs.
        search.setQuery("", false);
        waitFor(() -> songList().getAdapter().getItemCount() == 3);
    }

    @Test
    public void tappingASongPlaysItThroughSongServiceAndTheBarShowsIt() {
        // Bravo sorts second, so the expected current index is 1.
        tapSong(songList(), "Bravo");

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SongService.class.getName(), service.getComponent().getClassName());
        assertTrue(PlayerState.getInstance().getMediaPlayer().isPlaying());
        assertEquals(1, PlayerViews.currentSongIndex);
        assertEquals("Bravo", PlayerViews.titleTextSmall.getText().toString());
        assertEquals("Bravo", PlayerViews.titleText.getText().toString());
        assertEquals("Zed", PlayerViews.artistText.getText().toString());
        assertTrue(shown(PlayerViews.pauseIcon));
        assertFalse(shown(PlayerViews.playIcon));
        // The maximum is 200000 from the shadow media info, even though the store lists Bravo at
        // 200001.
        assertEquals(200000, PlayerViews.seekArc.getMax());
    }

    @Test
    public void nextPreviousPauseAndPlayFromTheControls() {
        tapSong(songList(), "alpha");

        // From alpha, three nexts go Bravo, Charlie, then alpha again. The second and third clicks
        // run with no idle between them.
        PlayerViews.nextIcon.performClick();
        idle();
        assertEquals("Bravo", PlayerViews.titleTextSmall.getText().toString());
        PlayerViews.nextIcon.performClick();
        PlayerViews.nextIcon.performClick();
        idle();
        // past the last song it wraps to the first
        assertEquals("alpha", PlayerViews.titleText.getText().toString());
        // Back from the first song wraps to the last, Charlie, at queue index 2.
        PlayerViews.backIcon.performClick();
        idle();
        assertEquals("Charlie", PlayerViews.titleText.getText().toString());
        assertEquals(2, PlaybackState.queueIndex);

        // Pausing from the bar also switches the full player to its play button, and that button
        // resumes the same song, Charlie.
        PlayerViews.pauseIcon.performClick();
        idle();
        assertTrue(PlaybackState.paused);
        assertFalse(PlayerState.getInstance().getMediaPlayer().isPlaying());
        assertTrue(shown(PlayerViews.playIcon));
        assertTrue(shown(PlayerViews.playButton));

        PlayerViews.playButton.performClick();
        idle();
        assertFalse(PlaybackState.paused);
        assertTrue(PlayerState.getInstance().getMediaPlayer().isPlaying());
        assertEquals("Charlie", PlayerViews.titleTextSmall.getText().toString());
        assertTrue(shown(PlayerViews.pauseButton));
    }

    @Test
    public void playFromTheBarStartsTheShownSongWhenNothingWasPlaying() {
        // No song was tapped, so this covers the case where the bar's play icon starts the song it
        // already shows, alpha.
        PlayerViews.playIcon.performClick();
        idle();
        assertTrue(PlayerState.getInstance().getMediaPlayer().isPlaying());
        assertEquals("alpha", PlayerViews.titleTextSmall.getText().toString());
        assertTrue(shown(PlayerViews.pauseIcon));
    }

    @Test
    public void shuffleAndRepeatToggle() {
        // Both toggles are checked without idling, so their state and visibility change at once.
        // For shuffle, the off view hides when the on view shows.
        View shuffleOff = activity.findViewById(R.id.iv_shuffle_off);
        shuffleOff.performClick();
        assertTrue(PlayerState.getInstance().isShuffle());
        assertTrue(shown(PlayerViews.shuffleButton));
        assertFalse(shown(shuffleOff));

        // shuffle picks any song of the list
        tapSong(songList(), "Charlie");
        PlayerViews.nextIcon.performClick();
        idle();
        // Each title is a substring of this string, so the check accepts any of the three songs,
        // including Charlie again.
        assertTrue("alpha,Bravo,Charlie".contains(PlayerViews.titleText.getText()));

        PlayerViews.shuffleButton.performClick();
        assertFalse(PlayerState.getInstance().isShuffle());
        assertTrue(shown(shuffleOff));

        // For repeat, repeatButton is the view shown while off and repeatIcon the one shown while
        // on, the reverse of how the shuffle views are named.
        PlayerViews.repeatButton.performClick();
        assertTrue(PlayerState.getInstance().isRepeat());
        assertTrue(shown(PlayerViews.repeatIcon));
        PlayerViews.repeatIcon.performClick();
        assertFalse(PlayerState.getInstance().isRepeat());
        assertTrue(shown(PlayerViews.repeatButton));
    }

    @Test
    public void albumAndArtistDetailListsAndBack() {
        RecyclerView albums = (RecyclerView) activity.findViewById(R.id.rv_albums);
        // Albums are expected in name order: East, North, South.
        assertEquals("East,North,South", texts(albums, R.id.tv_group_name));
        row(albums, R.id.tv_group_name, "South").performClick();
        idle();
        // Opening a group swaps the tab pager for the detail scroll layout.
        assertTrue(shown(PlayerViews.scrollLayout));
        assertFalse(shown(PlayerViews.pager));
        assertEquals("South", PlayerViews.detailName.getText().toString());
        assertEquals("alpha", texts(PlayerViews.albumRecycler, R.id.tv_song_name));

        // a song of the detail list plays within it
        tapSong(PlayerViews.albumRecycler, "alpha");
        assertEquals("alpha", PlayerViews.titleTextSmall.getText().toString());
        // Playing from the detail list uses only that album's one song as the genre list.
        assertEquals(1, PlayerState.getInstance().getGenreSongList().size());

        // Back leaves the detail view and shows the pager and tabs again.
        activity.onBackPressed();
        assertTrue(shown(PlayerViews.pager));
        assertTrue(shown(MainActivity.tabLayout));
        assertFalse(shown(PlayerViews.scrollLayout));

        RecyclerView artists = (RecyclerView) activity.findViewById(R.id.rv_artists);
        assertEquals("Amy,Zed", texts(artists, R.id.tv_group_name));
        // The count uses the format "N songs"; the playlist checks below show that one song still
        // reads "1 songs".
        assertEquals("2 songs", ((TextView) row(artists, R.id.tv_group_name, "Amy").findViewById(R.id.tv_group_count)).getText().toString());
        row(artists, R.id.tv_group_name, "Amy").performClick();
        idle();
        assertEquals("Amy", PlayerViews.detailName.getText().toString());
        assertEquals("alpha,Charlie", texts(PlayerViews.albumRecycler, R.id.tv_song_name));
        // After an artist is opened, getSortOrder is expected to return that artist's name.
        assertEquals("Amy", PlayerState.getInstance().getSortOrder());
        activity.onBackPressed();
        assertFalse(shown(PlayerViews.scrollLayout));

        // the song options open an album too
        songOption(songList(), "Charlie", R.id.go_album);
        assertEquals("East", PlayerViews.detailName.getText().toString());
        assertEquals("Charlie", texts(PlayerViews.albumRecycler, R.id.tv_song_name));
    }

    @Test
    public void addToANewPlaylistOpenItAndRemoveItsSongs() {
        // In the first chooser, item 0 leads to a name dialog whose positive button creates Road
        // with Bravo in it. The second chooser's item 0 puts alpha into Road, as the count of 2
        // shows.
        songOption(songList(), "Bravo", R.id.add_playlist);
        AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).clickOnItem(0);
        idle();
        AlertDialog name = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(name).getView()).setText("Road");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        songOption(songList(), "alpha", R.id.add_playlist);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(2, new PlaylistDatabase(app).getPlaylistSongs("Road").size());

        // Page 3 of the pager is the playlists tab.
        PlayerViews.pager.setCurrentItem(3);
        idle();
        ListView playlists = (ListView) activity.findViewById(R.id.lv_playlist_fragment);
        assertEquals(1, playlists.getAdapter().getCount());
        // getView builds a fresh row straight from the adapter, with no layout pass needed.
        View road = playlists.getAdapter().getView(0, null, playlists);
        assertEquals("Road", ((TextView) road.findViewById(R.id.tv_playlist_name)).getText().toString());
        assertEquals("2 songs", ((TextView) road.findViewById(R.id.tv_playlist_count)).getText().toString());

        playlists.performItemClick(road, 0, 0);
        idle();
        assertTrue(shown(PlayerViews.scrollLayout));
        assertFalse(shown(MainActivity.mainContent));
        assertEquals("Road", PlayerViews.detailName.getText().toString());
        // Removing a song from an open playlist refreshes the detail list at once.
        songOption(PlayerViews.albumRecycler, "alpha", R.id.del_p_song);
        assertEquals("Bravo", texts(PlayerViews.albumRecycler, R.id.tv_song_name));
        // back on the playlists tab, the count is the database's
        activity.onBackPressed();
        // The row is built again after going back, because the earlier view still holds the old
        // count text.
        road = playlists.getAdapter().getView(0, null, playlists);
        assertEquals("1 songs", ((TextView) road.findViewById(R.id.tv_playlist_count)).getText().toString());

        playlists.performItemClick(road, 0, 0);
        idle();
        songOption(PlayerViews.albumRecycler, "Bravo", R.id.del_p_song);
        // Removing the last song deletes the playlist itself.
        assertTrue(new PlaylistDatabase(app).getPlaylists().isEmpty());
        // the emptied playlist goes back to the tabs, on the songs tab, with the drawer toggle
        assertTrue(shown(PlayerViews.pager));
        assertTrue(shown(MainActivity.mainContent));
        assertTrue(MainActivity.drawerToggle.isDrawerIndicatorEnabled());
        assertEquals(0, MainActivity.tabLayout.getSelectedTabPosition());
        assertEquals(0, playlists.getAdapter().getCount());
    }

    static SongItem song(String title) {
        // Each song is filed under Amy, South and album id 2 with duration 200002, at
        // Music/<title>.wav. Of the titles used here, only alpha has a written file; "Gone" has
        // none.
        return new SongItem(title, "Amy", "South", new File(Environment.getExternalStorageDirectory(), "Music/" + title + ".wav").getAbsolutePath(), 2, 200002);
    }

    ListView openPlaylistsTab() {
        PlayerViews.pager.setCurrentItem(3);
        idle();
        return (ListView) activity.findViewById(R.id.lv_playlist_fragment);
    }

    @Test
    public void playlistDropsMissingFilesAndDoesNotStartAnUnreadableSong() {
        // The shadow player is made to throw an IOException for alpha's path, so its file exists
        // but cannot be played.
        ShadowMediaPlayer.addException(DataSource.toDataSource(song("alpha").getPath()), new IOException("unreadable"));
        PlaylistDatabase database = new PlaylistDatabase(app);
        database.addSong("Road", song("alpha"));
        database.addSong("Night", song("Gone"));
        ListView playlists = openPlaylistsTab();
        // Night is at position 1 and Road at position 0 in the adapter. Opening Night, whose only
        // song has no file, leaves it empty in the database.
        playlists.performItemClick(playlists.getAdapter().getView(1, null, playlists), 1, 0);
        idle();
        assertEquals("Night", PlayerViews.detailName.getText().toString());
        assertTrue(database.getPlaylistSongs("Night").isEmpty());

        activity.onBackPressed();
        playlists.performItemClick(playlists.getAdapter().getView(0, null, playlists), 0, 0);
        idle();
        tapSong(PlayerViews.albumRecycler, "alpha");
        // The failed start leaves nothing playing, keeps the play icon on the bar and shows the
        // cannot_play_song toast.
        assertFalse(PlayerState.getInstance().isPlaying());
        assertTrue(shown(PlayerViews.playIcon));
        assertEquals(app.getString(R.string.cannot_play_song), ShadowToast.getTextOfLatestToast());
    }

    /** A song deleted after the last playlist went, before any playlist was opened. */
    @Test
    public void positionChangeAfterTheLastPlaylistWentListsNone() {
        PlaylistDatabase database = new PlaylistDatabase(app);
        database.addSong("Road", song("alpha"));
        ListView playlists = openPlaylistsTab();
        assertEquals(1, playlists.getAdapter().getCount());
        // The only song is removed directly in the database, so the tab's adapter still lists Road
        // until it is refreshed.
        database.removeFromPlaylist("alpha", "Road");
        // The test has no direct reference to the playlists page, so it walks the fragment
        // manager's fragments and signals each PlaylistFragment.
        for (androidx.fragment.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof PlaylistFragment) {
                ((PlaylistFragment) page).onPositionChanged(0);
            }
        }
        assertEquals(0, playlists.getAdapter().getCount());
    }

    @Test
    public void currentListCardShowsWhatPlays() {
        tapSong(songList(), "Charlie");
        PlayerViews.pager.setCurrentItem(3);
        idle();
        // Charlie was played from the full songs list, so the current-list card shows all three
        // songs.
        activity.findViewById(R.id.cv_current_list).performClick();
        idle();
        assertTrue(shown(PlayerViews.songRecycler));
        assertEquals("alpha,Bravo,Charlie", texts(PlayerViews.songRecycler, R.id.tv_song_name));
        // a song renamed there, with no playlist opened yet
        songOption(PlayerViews.songRecycler, "alpha", R.id.rename);
        AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Alpha Two");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The rename shows up in PlayerState's current play list at index 0.
        assertEquals("Alpha Two", PlayerState.getInstance().getCurrentPlayList().get(0).getTitle());
        activity.onBackPressed();
        assertFalse(shown(PlayerViews.songRecycler));
        assertTrue(shown(PlayerViews.pager));
    }

    @Test
    public void ringtoneWithoutWriteSettingsShowsThePromptAndBackLeavesIt() {
        // Setting WRITE_SETTINGS to MODE_ERRORED for this app means it is refused permission to
        // write system settings, which brings up the prompt instead of the ringtone dialog.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        songOption(songList(), "alpha", R.id.ringtone);
        // The prompt shows in the bottom bar, hides the pager and collapses the sliding panel to
        // height 0.
        assertTrue(shown(PlayerViews.bottomBar));
        assertFalse(shown(PlayerViews.pager));
        assertEquals(0, MainActivity.slidingPanel.getPanelHeight());
        // In this state timerButton launches the system's write-settings screen, and the check
        // below confirms that action.
        PlayerViews.timerButton.performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());

        // Back closes the prompt, shows the pager again and gives the panel a height above zero.
        activity.onBackPressed();
        assertFalse(shown(PlayerViews.bottomBar));
        assertTrue(shown(PlayerViews.pager));
        assertTrue(MainActivity.slidingPanel.getPanelHeight() > 0);
    }

    /** "Set the whole song as ringtone" from the song list and from an album's list. */
    @Test
    public void wholeSongRingtoneKeepsTheSongsDuration() {
        songOption(songList(), "Charlie", R.id.ringtone);
        // Here write-settings access is not denied, so the ringtone dialog appears, and
        // rd_cv_def_song picks the whole song.
        ShadowDialog.getLatestDialog().findViewById(R.id.rd_cv_def_song).performClick();
        idle();
        // The store still holds the registered duration, 200000 plus album id 3.
        assertEquals(200003, durationOf("Charlie"));
        songOption(songList(), "alpha", R.id.go_album);
        songOption(PlayerViews.albumRecycler, "alpha", R.id.ringtone);
        ShadowDialog.getLatestDialog().findViewById(R.id.rd_cv_def_song).performClick();
        idle();
        assertEquals(200002, durationOf("alpha"));
        // Both song files must still exist after being set as ringtones.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Music/Charlie.wav").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Music/alpha.wav").exists());
    }

    long durationOf(String title) {
        try (android.database.Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"duration"}, "title = ?", new String[]{title}, null)) {
            assertTrue(row.moveToFirst());
            return row.getLong(0);
        }
    }

    @Test
    public void drawerOpensTheLyricsAndThemesFromMusic() {
        activity.findViewById(R.id.tv_drawer_themes).performClick();
        Intent themes = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.BrabeRel.Adele.Activities.ThemeSelectActivity", themes.getComponent().getClassName());
        // Opening themes from the drawer passes is_from_music as true.
        assertTrue(themes.getBooleanExtra("is_from_music", false));
        activity.findViewById(R.id.tv_drawer_lyrics).performClick();
        assertEquals("com.BrabeRel.Adele.Activities.NavigationDrawerActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening lyrics starts the other activity and finishes MainActivity.
        assertTrue(activity.isFinishing());
    }
}

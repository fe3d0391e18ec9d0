/*
 * Runs the player code against a content provider registered under the "media" authority, which
 * keeps audio rows in an in-memory SQLite table. The WAV files behind the rows are written so each
 * byte encodes its second, which lets a cut be checked by value. setUp resets the static playback
 * state and the PlayerState singleton, binds plain widgets to PlayerViews and registers three
 * ten-second songs. Tests then work through MediaHelper, PlaybackControls, SongService,
 * Sleep_Timer_Service or RingtoneMaker_Activity. They answer dialogs by clicking their buttons and
 * let posted work run by idling or advancing the main looper.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.BrabeRel.Adele.Player.Activitys.RingtoneMaker_Activity;
import com.BrabeRel.Adele.Player.CustomViews.SeekArc;
import com.BrabeRel.Adele.Player.Services.Sleep_Timer_Service;
import com.BrabeRel.Adele.Player.Services.SongService;
import com.BrabeRel.Adele.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import ad.preferences.PlaylistDatabase;
import app.controls.MediaHelper;
import app.controls.PlaybackControls;
import app.controls.PlaybackState;
import app.controls.PlayerViews;
import app.player.callbacks.PlaylistListener;
import app.player.callbacks.PositionListener;
import app.player.state.PlayerState;
import app.player.state.SongItem;
import app.prefs.PlayerPrefs;

/**
 * The music player's core: MediaStore songs, SongService and its notification controls, rename
 * and delete, the sleep timer and the ringtone maker.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerCoreTest {

    /**
     * MediaStore stand-in: one SQLite table of audio rows under the "media" authority.
     */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * An in-memory database made in onCreate. setUp registers a fresh provider for each test,
         * so each test starts with an empty table.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The column names match the MediaStore.Audio ones the app uses. is_music defaults to
            // 1, so every inserted row counts as music. The is_ringtone, is_notification and
            // is_alarm columns let the ringtone test read back the flag the maker sets.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT, _data TEXT,"
                    + " album_id INTEGER, duration INTEGER, composer TEXT, is_music INTEGER DEFAULT 1, mime_type TEXT,"
                    + " _size INTEGER, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER)");
            return true;
        }

        /**
         * Turns a single-item URI into an id filter: .../media/5 with "title = ?" gives "_id = 5
         * AND (title = ?)", and .../media/5 alone gives "_id = 5". A URI whose last segment is not
         * all digits passes the selection through unchanged, where null means every row.
         */
        static String where(Uri uri, String selection) {
            String last = uri.getLastPathSegment();
            if (last != null && last.matches("\\d+")) {
                return "_id = " + last + (selection == null ? "" : " AND (" + selection + ")");
            }
            return selection;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("audio", projection, where(uri, selection), args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the collection URI with the new row id appended, as MediaStore does, so
            // callers can address the row later; the first song inserted becomes .../1.
            return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
        }

        /** As on current Android versions, a deleted row's file goes with it. */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reads the matching paths before the rows are deleted, since they cannot be looked up
            // afterwards; the delete test then finds the file gone.
            Cursor c = query(uri, new String[]{"_data"}, selection, args, null);
            while (c.moveToNext()) {
                new File(c.getString(0)).delete();
            }
            c.close();
            return db.delete("audio", where(uri, selection), args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("audio", values, where(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            // Answers with the matching row's mime_type. For a URI without an id this is the first
            // row's type, and it is null when no row matches.
            Cursor c = query(uri, new String[]{"mime_type"}, null, null, null);
            try {
                return c.moveToFirst() ? c.getString(0) : null;
            } finally {
                c.close();
            }
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Album art URIs never open, so art lookups always take their not-found path. Other
            // URIs open the row's _data file read-only, and a URI that matches no row throws
            // FileNotFoundException as well.
            Cursor c = uri.getPath().contains("albumart") ? null : query(uri, new String[]{"_data"}, null, null, null);
            if (c == null || !c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(c.getString(0));
            c.close();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    Application app;
    Activity activity;
    MediaHelper helper;
    /**
     * The Music folder under Robolectric's external storage, which holds the WAV files of the
     * registered songs.
     */
    File musicDir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        // Every data source reports 600000 ms (ten minutes) with no preparation delay, whatever
        // the file holds, so no song ends during a test unless that test sets a shorter length.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // PlayerState keeps a static instance. Its player is released and the field cleared
        // through reflection, so each test gets a new player and no playback carries over.
        java.lang.reflect.Field instance = PlayerState.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((PlayerState) instance.get(null)).getMediaPlayer().release();
        }
        instance.set(null, null);
        // The static playback state is reset too. The handlers are rebuilt on the main looper, so
        // their posts run only when a test idles or advances that looper.
        SongService.instance = null;
        PlaybackState.paused = false;
        PlaybackState.queue = new ArrayList<>();
        PlaybackState.queueIndex = 0;
        PlaybackState.updateHandler = new Handler(Looper.getMainLooper());
        PlaybackState.messageHandler = new Handler(Looper.getMainLooper());
        // A running activity that hosts the dialogs shown by rename and delete.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bindPlayerViews(activity);
        helper = new MediaHelper(app);
        musicDir = new File(Environment.getExternalStorageDirectory(), "Music");
        musicDir.mkdirs();
        // Inserted in the order Bravo, alpha, Charlie, so their row ids are 1, 2, 3, matching
        // their album ids. The sort orders expected in the tests rely on these titles, artists and
        // albums.
        registerSong("Bravo", "Zed", "North", 1);
        registerSong("alpha", "Amy", "South", 2);
        registerSong("Charlie", "Amy", "East", 3);
    }

    /** The player views MainActivity would hold. */
    static void bindPlayerViews(Context c) {
        // New widgets for each test, because PlayerViews holds them in static fields that would
        // otherwise keep the previous test's views.
        PlayerViews.seekArc = new SeekArc(c);
        PlayerViews.progressBar = new ProgressBar(c, null, android.R.attr.progressBarStyleHorizontal);
        PlayerViews.playButton = new ImageView(c);
        PlayerViews.pauseButton = new ImageView(c);
        PlayerViews.playIcon = new ImageView(c);
        PlayerViews.pauseIcon = new ImageView(c);
        PlayerViews.shuffleButton = new ImageView(c);
        PlayerViews.shuffleButton.setVisibility(android.view.View.GONE);
        PlayerViews.albumArtMain = new ImageView(c);
        PlayerViews.albumArtBlurred = new ImageView(c);
        PlayerViews.albumArtSmall = new ImageView(c);
        PlayerViews.titleText = new TextView(c);
        PlayerViews.titleTextSmall = new TextView(c);
        PlayerViews.artistText = new TextView(c);
        PlayerViews.remainingLabel = new TextView(c);
        PlayerViews.durationLabel = new TextView(c);
        PlayerViews.currentSongIndex = 0;
    }

    /** A WAV file, 8000 one-byte samples a second, every byte of second k being 10 * k + 5. */
    static File writeWav(File file, int seconds) throws IOException {
        // There are 8000 data bytes per second, so 10 seconds gives 80000 bytes and an 80044-byte
        // file. The RIFF size field is the file length minus 8.
        int length = 8000 * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + length).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields in order: the RIFF chunk size, then a 16-byte fmt chunk with format 1
        // (PCM), one channel, 8000 samples a second, 8000 bytes a second, 1-byte blocks and 8 bits
        // a sample, then the data chunk's length.
        wav.put("RIFF".getBytes("US-ASCII")).putInt(36 + length).put("WAVEfmt ".getBytes("US-ASCII")).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes("US-ASCII")).putInt(length);
        for (int i = 0; i < length; i++) {
            // i / 8000 is the second a byte falls in, so second 2 holds 25 and second 4 holds 45,
            // the values the ringtone test reads back.
            wav.put((byte) (10 * (i / 8000) + 5));
        }
        Files.write(file.toPath(), wav.array());
        return file;
    }

    File registerSong(String title, String artist, String album, long albumId) throws IOException {
        // Each song is a ten-second file whose row says 10000 ms, though setUp makes the player
        // report ten minutes.
        File file = writeWav(new File(musicDir, title + ".wav"), 10);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        values.put(MediaStore.Audio.Media.DURATION, 10000);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/wav");
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** The controls go on only while SongService is listed as running. */
    static void listSongServiceAsRunning(Context c) {
        // Robolectric's ActivityManager shadow returns this one-entry list, naming SongService,
        // from getRunningServices.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(c, SongService.class);
        shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
    }

    static ArrayList<String> titles(ArrayList<SongItem> songs) {
        ArrayList<String> titles = new ArrayList<>();
        for (SongItem song : songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    /**
     * Runs everything the main looper has due now, such as broadcasts, dialog click results and
     * handler posts, without moving the clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void songsComeFromMediaStoreInTheThreeOrders() {
        assertEquals("[alpha, Bravo, Charlie]", titles(helper.getSongList(app, PlayerViews.nameLabel)).toString());
        assertEquals("[Charlie, Bravo, alpha]", titles(helper.getSongList(app, PlayerViews.albumsLabel)).toString());
        assertEquals("[alpha, Charlie, Bravo]", titles(helper.getSongList(app, PlayerViews.artistsLabel)).toString());
    }

    @Test
    public void notificationAndMediaButtonBroadcastsDriveSongService() throws Exception {
        ArrayList<SongItem> songs = helper.getSongList(app, PlayerViews.nameLabel);
        PlayerState.getInstance().setGenreSongList(songs);
        helper.setCurrentSong(songs, 0);
        helper.playSong(0, songs);
        ServiceController<SongService> service = Robolectric.buildService(SongService.class).create().startCommand(0, 1);
        listSongServiceAsRunning(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("alpha", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(4, shown.actions.length);
        assertEquals("Next", shown.actions[2].title.toString());
        // Sending the third action's PendingIntent, titled Next, moves to index 1 and starts
        // Bravo; idle lets the resulting broadcast and posts run.
        shown.actions[2].actionIntent.send();
        idle();
        assertEquals(1, PlayerViews.currentSongIndex);
        assertEquals("Bravo", PlayerViews.titleText.getText().toString());
        assertTrue(PlayerState.getInstance().getMediaPlayer().isPlaying());

        // Each further startCommand reaches the same service with a new start id before the next
        // broadcast. setPackage limits each broadcast to this app.
        service.startCommand(0, 2);
        app.sendBroadcast(new Intent("com.wots.player.previous").setPackage(app.getPackageName()));
        idle();
        assertEquals(0, PlayerViews.currentSongIndex);
        assertEquals("alpha", PlayerViews.titleText.getText().toString());

        service.startCommand(0, 3);
        app.sendBroadcast(new Intent("com.wots.player.pause").setPackage(app.getPackageName()));
        idle();
        assertTrue(PlaybackState.paused);
        assertFalse(PlayerState.getInstance().getMediaPlayer().isPlaying());
        // After the pause the first notification is shown again, its second action now reading
        // Play.
        Notification paused = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Play", paused.actions[1].title.toString());

        // The fourth action asks the service to stop, and Robolectric records that request. Only
        // destroy() runs onDestroy, which must clear the static instance and remove the
        // notification.
        paused.actions[3].actionIntent.send();
        idle();
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(SongService.instance);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void songEndsAndSkipsKeepOneProgressLoop() {
        // Each song now lasts one second, so twenty seconds of main-looper time ends about twenty
        // songs, cycling over the three-song list.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ArrayList<SongItem> songs = helper.getSongList(app, PlayerViews.nameLabel);
        PlayerState.getInstance().setGenreSongList(songs);
        helper.playSong(0, songs);
        Robolectric.buildService(SongService.class).create().startCommand(0, 1);
        listSongServiceAsRunning(app);

        // About twenty one-second songs end, each moving on with new controls; then a skip and a play.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        // After all those song changes exactly one PlaybackControls update must wait in the queue,
        // and still one after an extra skip and play. A higher count means update loops piled up.
        assertEquals(1, queuedProgressLoops());
        new PlaybackControls(app).skipNext(app);
        new PlaybackControls(app).play(app);
        assertEquals(1, queuedProgressLoops());
    }

    @Test
    public void anUnreadableNextSongIsNotStartedAndPreviousWithNoSongsGoesOn() {
        ArrayList<SongItem> songs = helper.getSongList(app, PlayerViews.nameLabel);
        // Preparing Bravo's path throws, so the skip from alpha to Bravo must leave nothing
        // playing and the player back in IDLE.
        ShadowMediaPlayer.addException(DataSource.toDataSource(songs.get(1).getPath()), new IOException("unreadable"));
        PlayerState.getInstance().setGenreSongList(songs);
        helper.playSong(0, songs);
        listSongServiceAsRunning(app);
        new PlaybackControls(app).skipNext(app);
        assertFalse(PlayerState.getInstance().isPlaying());
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(PlayerState.getInstance().getMediaPlayer()).getState());

        // With an empty song list, skipPrevious must return without throwing and leave the index
        // at 1.
        PlayerState.getInstance().setGenreSongList(new ArrayList<>());
        new PlaybackControls(app).skipPrevious(app);
        assertEquals(1, PlayerViews.currentSongIndex);
    }

    /** How many PlaybackControls progress updates wait in the main thread's queue. */
    static int queuedProgressLoops() {
        // Walks the main MessageQueue's private linked list through reflection, starting at the
        // mMessages head and following each next. It counts messages whose callback class name
        // starts with the PlaybackControls nested-class prefix.
        int loops = 0;
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
            Runnable callback = message.getCallback();
            if (callback != null && callback.getClass().getName().startsWith("app.controls.PlaybackControls$")) {
                loops++;
            }
        }
        return loops;
    }

    @Test
    public void renameReachesMediaStoreAndPlaylists() {
        ArrayList<SongItem> songs = helper.getSongList(app, PlayerViews.nameLabel);
        PlaylistDatabase playlists = new PlaylistDatabase(app);
        // Bravo, index 1 in title order, goes into playlist Road before the rename.
        assertTrue(playlists.addSong("Road", songs.get(1)));
        // The array lets the anonymous listener record the old and new titles it is given.
        final String[] event = new String[2];
        PlaylistListener listener = new PlaylistListener() {
            @Override
            public void onSongEvent(int state, String oldTitle, String newTitle) {
                event[0] = oldTitle;
                event[1] = newTitle;
            }

            @Override
            public void onSongsUpdated(ArrayList<SongItem> ids, int newPosition) {
            }
        };

        helper.renameSong(1, activity, songs, listener, playlists);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("  Bravo Live ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertArrayEquals(new String[]{"Bravo", "Bravo Live"}, event);
        // The rename reaches the provider's row and the playlist's copy, and title order still
        // holds.
        assertEquals("[alpha, Bravo Live, Charlie]", titles(helper.getSongList(app, PlayerViews.nameLabel)).toString());
        assertEquals("Bravo Live", playlists.getPlaylistSongs("Road").get(0).getTitle());
    }

    @Test
    public void deleteRemovesFileRowAndPlaylistEntriesAndStopsIt() {
        ArrayList<SongItem> songs = helper.getSongList(app, PlayerViews.nameLabel);
        PlayerState.getInstance().setGenreSongList(songs);
        // Charlie, the last song, is made current and playing, and is also put in playlist Road.
        helper.setCurrentSong(songs, 2);
        helper.playSong(2, songs);
        PlaylistDatabase playlists = new PlaylistDatabase(app);
        playlists.addSong("Road", songs.get(2));
        File file = new File(songs.get(2).getPath());
        final int[] changed = {-1};
        PositionListener listener = position -> changed[0] = position;

        helper.deleteSong(activity, songs, 2, playlists, listener);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The reported position is 2, the deleted index. The file is gone through the provider's
        // delete, and the caller's list lost Charlie in place. Road disappeared with its only
        // song, playback stopped, and the title view shows Bravo, now the last song.
        assertEquals(2, changed[0]);
        assertFalse(file.exists());
        assertEquals("[alpha, Bravo]", titles(songs).toString());
        assertEquals("[alpha, Bravo]", titles(helper.getSongList(app, PlayerViews.nameLabel)).toString());
        assertTrue(playlists.getPlaylists().isEmpty());
        assertFalse(PlayerState.getInstance().getMediaPlayer().isPlaying());
        assertEquals("Bravo", PlayerViews.titleText.getText().toString());
    }

    @Test
    public void sleepTimerPausesWhenTheChosenMinutesRunOut() {
        ArrayList<SongItem> songs = helper.getSongList(app, PlayerViews.nameLabel);
        PlayerState.getInstance().setGenreSongList(songs);
        helper.playSong(0, songs);
        // The timer is set to two minutes. The button starts at Stop, and both views are static
        // fields the service updates.
        new PlayerPrefs(app).setLastTimerValue(2);
        Sleep_Timer_Service.timerButton = new Button(app);
        Sleep_Timer_Service.timerButton.setText("Stop");
        Sleep_Timer_Service.timerStatusView = new TextView(app);
        Robolectric.buildService(Sleep_Timer_Service.class).create().startCommand(0, 1);

        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // 61 s into 120 leaves 59 s, shown as 0:59, and the song is still playing.
        assertEquals("Music stops in 0:59", Sleep_Timer_Service.timerStatusView.getText().toString());
        assertTrue(PlayerState.getInstance().getMediaPlayer().isPlaying());

        // At 121 s the time is up. Playback is paused, the button goes back to the set label and
        // the status line is hidden.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(PlaybackState.paused);
        assertFalse(PlayerState.getInstance().getMediaPlayer().isPlaying());
        assertEquals(app.getString(R.string.t_btn_set), Sleep_Timer_Service.timerButton.getText().toString());
        assertEquals(android.view.View.GONE, Sleep_Timer_Service.timerStatusView.getVisibility());
    }

    /** The user's answer on the "modify system settings" screen. */
    void grantWriteSettings(boolean granted) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    RingtoneMaker_Activity openMaker(File song) {
        // The maker takes the song's file path as the "path" extra; setup() brings it to a
        // resumed, visible state.
        Intent intent = new Intent(app, RingtoneMaker_Activity.class).putExtra("path", song.getAbsolutePath());
        return Robolectric.buildActivity(RingtoneMaker_Activity.class, intent).setup().get();
    }

    /**
     * Seek bar progress is in tenths of a second, so 20 and 50 mean 2.0 s to 5.0 s. The result is
     * expected as "Bravo ringtone.wav" in the app's ringtones folder.
     */
    File cut(RingtoneMaker_Activity maker, int startTenths, int endTenths) {
        ((SeekBar) maker.findViewById(R.id.sb_rm_start)).setProgress(startTenths);
        ((SeekBar) maker.findViewById(R.id.sb_rm_end)).setProgress(endTenths);
        maker.findViewById(R.id.btn_rm_save).performClick();
        return new File(maker.getExternalFilesDir(Environment.DIRECTORY_RINGTONES), "Bravo ringtone.wav");
    }

    @Test
    public void ringtoneMakerSavesTheChosenPartAndSetsItWithTheGrant() throws Exception {
        helper.getSongList(app, PlayerViews.nameLabel);
        grantWriteSettings(true);
        RingtoneMaker_Activity maker = openMaker(new File(musicDir, "Bravo.wav"));
        assertEquals("Bravo", ((TextView) maker.findViewById(R.id.tv_rm_title)).getText().toString());

        // 2.0 s to 5.0 s is 3 seconds: 24000 data bytes plus the 44-byte header. The first data
        // byte is 25, from second 2, and the last is 45, from second 4, so the cut ends just
        // before second 5.
        File saved = cut(maker, 20, 50);
        byte[] bytes = Files.readAllBytes(saved.toPath());
        assertEquals(44 + 3 * 8000, bytes.length);
        assertEquals(25, bytes[44]);
        assertEquals(45, bytes[bytes.length - 1]);

        // With the grant in place, accepting the offer must insert a row through the provider with
        // is_ringtone set to 1 and make it the default ringtone.
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        assertNotNull(ringtone);
        Cursor row = app.getContentResolver().query(ringtone, new String[]{"_data", "is_ringtone"}, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(saved.getAbsolutePath(), row.getString(0));
        assertEquals(1, row.getInt(1));
        row.close();
    }

    @Test
    public void ringtoneWithoutTheGrantAsksForIt() {
        grantWriteSettings(false);
        RingtoneMaker_Activity maker = openMaker(new File(musicDir, "Bravo.wav"));
        // The cut is saved even without the grant; only setting it as the ringtone is held back.
        File saved = cut(maker, 0, 30);
        assertTrue(saved.exists());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Accepting then opens the system screen for this package's write-settings grant, and the
        // ringtone setting stays unset.
        Intent asked = shadowOf(maker).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());
        assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void ringtoneMakerRefusesAnEndBeforeTheStart() {
        RingtoneMaker_Activity maker = openMaker(new File(musicDir, "Bravo.wav"));
        // An end at 3.0 s before a start at 6.0 s writes nothing, shows a toast and opens no
        // dialog.
        File saved = cut(maker, 60, 30);
        assertFalse(saved.exists());
        assertEquals("The end must come after the start", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

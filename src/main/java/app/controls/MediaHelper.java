/*
 * Reads the device's audio from MediaStore into SongItem lists, drives the shared MediaPlayer held
 * by PlayerState and writes to the static views in PlayerViews. Most state is static: every
 * constructor resets appContext, the queue and index live in PlaybackState and PlayerViews, and
 * the playlist screen's lists are handed in through updatePlaylists and updatePlaylistSongs so
 * rename and delete can edit them in place. The song options open dialogs whose OK handlers change
 * MediaStore, then the file or PlaylistDatabase, then the lists in memory, and only after that
 * call the caller's listener, so a screen reloads from data that has already changed.
 */
package app.controls;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.BrabeRel.Adele.Player.Services.SongService;
import com.BrabeRel.Adele.R;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import ad.preferences.PlaylistDatabase;
import app.player.callbacks.PlaylistListener;
import app.player.callbacks.PositionListener;
import app.player.state.PlayerState;
import app.player.state.SongItem;

/**
 * The music player's helper: the device's songs from MediaStore, album art, playback of a chosen
 * song, and the song options (delete, rename, details, add to playlist).
 */
public class MediaHelper {

    /**
     * getAlbumArt appends the album id to this base URI.
     */
    static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * Application context of the last helper made; the static refreshes need one.
     */
    static Context appContext;

    /**
     * The playlists and the opened playlist's songs the playlist screen shows, kept in step by
     * rename and delete.
     */
    static ArrayList<SongItem> playlists = new ArrayList<>();
    /**
     * Replaced as a whole by updatePlaylistSongs; removeByPath and retitle edit whichever list is
     * set.
     */
    static ArrayList<SongItem> playlistSongs = new ArrayList<>();

    public MediaHelper(Context context) {
        // Each new helper overwrites the shared context; the application context outlives the
        // activity that made the helper.
        appContext = context.getApplicationContext();
    }

    /**
     * The device's music, ordered by album (albumsLabel), by artist (artistsLabel) or by title
     * (nameLabel or anything else). Also leaves a copy in PlayerViews.songs.
     */
    public ArrayList<SongItem> getSongList(Context context, String order) {
        String sortOrder;
        if (PlayerViews.albumsLabel.equals(order)) {
            // NOCASE makes "abba" and "ABBA" sort together; title is the second key inside each
            // album.
            sortOrder = MediaStore.Audio.Media.ALBUM + " COLLATE NOCASE, " + MediaStore.Audio.Media.TITLE + " COLLATE NOCASE";
        } else if (PlayerViews.artistsLabel.equals(order)) {
            sortOrder = MediaStore.Audio.Media.ARTIST + " COLLATE NOCASE, " + MediaStore.Audio.Media.TITLE + " COLLATE NOCASE";
        } else {
            sortOrder = MediaStore.Audio.Media.TITLE + " COLLATE NOCASE";
        }
        // This order fixes the cursor indexes 0..6 read below.
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.COMPOSER};
        ArrayList<SongItem> songs = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows whose IS_MUSIC is 0 are left out.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"}, sortOrder);
            while (cursor != null && cursor.moveToNext()) {
                // A row with no file path cannot be played, so it is skipped; missing title,
                // artist or album become "<unknown>" instead.
                if (cursor.getString(3) == null) {
                    continue;
                }
                SongItem song = new SongItem(orUnknown(cursor.getString(0)), orUnknown(cursor.getString(1)),
                        orUnknown(cursor.getString(2)), cursor.getString(3), cursor.getLong(4), cursor.getLong(5));
                song.setComposer(cursor.getString(6));
                // The index counts only kept rows, so indexes run 0, 1, 2 with no gaps even when
                // rows were skipped.
                song.setIndex(songs.size());
                songs.add(song);
            }
        } catch (SecurityException e) {
            // no storage permission yet: no songs
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A separate list holding the same items, so adding or removing in the returned list
        // leaves PlayerViews.songs as it is.
        PlayerViews.songs = new ArrayList<>(songs);
        return songs;
    }

    private static String orUnknown(String value) {
        return value == null ? "<unknown>" : value;
    }

    /**
     * The album's art from MediaStore, or the app icon when it has none.
     */
    public static Bitmap getAlbumArt(Context context, long albumId) {
        try {
            // Throws FileNotFoundException when the album has no art; the catch below falls
            // through to the app icon.
            InputStream in = context.getContentResolver().openInputStream(ContentUris.withAppendedId(ALBUM_ART_URI, albumId));
            if (in != null) {
                try {
                    Bitmap art = BitmapFactory.decodeStream(in);
                    if (art != null) {
                        return art;
                    }
                } finally {
                    // Closed in finally, also when decodeStream returns null.
                    in.close();
                }
            }
        } catch (Exception e) {
            // no art for this album
        }
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
    }

    /**
     * A blurred copy of the bitmap (box blur, three passes, on a copy at most 120 px wide); null
     * for null.
     */
    public static Bitmap blurBitmap(Context context, Bitmap source) {
        // Zero width would divide by zero below, so null and empty bitmaps come back unchanged.
        if (source == null || source.getWidth() == 0 || source.getHeight() == 0) {
            return source;
        }
        // A 600 x 400 source gives width 120, height 400 * 120 / 600 = 80 and radius 120 / 15 = 8.
        int width = Math.min(120, source.getWidth());
        int height = Math.max(1, source.getHeight() * width / source.getWidth());
        // A mutable ARGB_8888 copy so getPixels returns packed ARGB ints and setPixels can write
        // them back.
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // At least 1, so sources narrower than 15 px still blur.
        int radius = Math.max(1, width / 15);
        // Each pass blurs rows then columns; repeating the box blur three times smooths its hard
        // edges.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, radius, true);
            boxBlur(pixels, width, height, radius, false);
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return small;
    }

    /**
     * Blurs in place along rows or columns; each line is copied into line first so every average
     * uses that line's values from before this pass, not ones already written.
     */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clamped at the ends and n counts the pixels actually summed: with
                // radius 2, pixel 0 averages pixels 0..2 with n = 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = line[k];
                    // The unsigned shift keeps alpha from sign-extending when its top bit is set.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Integer division rounds each channel down.
                pixels[horizontal ? l * width + i : i * width + l] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    /**
     * Opens the system screen where the user lets the app change system settings (the ringtone).
     */
    public void requestWriteSettings(Context context) {
        // The package URI opens this app's entry; NEW_TASK lets a context that is not an activity
        // start the screen.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Makes the song at position of list the current one: index, queue, names and the bar's
     * labels.
     */
    public void setCurrentSong(ArrayList<SongItem> list, int position) {
        // A null or empty list changes nothing.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Clamped into range: position 7 in a five-song list becomes 4, and -2 becomes 0.
        position = Math.max(0, Math.min(position, list.size() - 1));
        PlayerViews.currentSongIndex = position;
        // The queue is the caller's list itself, so later changes to that list change the queue.
        PlaybackState.queue = list;
        PlaybackState.queueIndex = position;
        SongItem song = list.get(position);
        PlayerState.getInstance().setSongName(song.getTitle());
        PlayerState.getInstance().setArtistName(song.getArtist());
        showSong(song);
    }

    /**
     * Plays the song at index of list from the start and sets up the progress views.
     */
    public void playSong(int index, ArrayList<SongItem> list) {
        MediaPlayer player = PlayerState.getInstance().getMediaPlayer();
        // reset returns the shared player to its idle state, which setDataSource requires whatever
        // state it was in.
        player.reset();
        try {
            player.setDataSource(list.get(index).getPath());
            // prepare blocks the calling thread until the file is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            // A failure leaves the player marked as not playing and returns before any view
            // changes.
            e.printStackTrace();
            PlayerState.getInstance().setPlaying(false);
            if (appContext != null) {
                Toast.makeText(appContext, "Cannot play this song", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        PlayerState.getInstance().setPlaying(true);
        PlaybackState.paused = false;
        PlayerViews.duration = player.getDuration();
        PlayerViews.currentPosition = player.getCurrentPosition();
        if (PlayerViews.seekArc != null) {
            PlayerViews.seekArc.setMax((int) PlayerViews.duration);
            PlayerViews.seekArc.setProgress((int) PlayerViews.currentPosition);
            PlayerViews.seekArc.setEnabled(true);
        }
        if (PlayerViews.progressBar != null) {
            PlayerViews.progressBar.setMax((int) PlayerViews.duration);
            PlayerViews.progressBar.setProgress((int) PlayerViews.currentPosition);
        }
        setVisible(PlayerViews.playButton, false);
        setVisible(PlayerViews.pauseButton, true);
        setVisible(PlayerViews.playIcon, false);
        setVisible(PlayerViews.pauseIcon, true);
        showSong(list.get(index));
        // Removing first keeps only one progress loop running when songs are started in quick
        // succession.
        PlayerViews.handler.removeCallbacks(progressRunnable);
        PlayerViews.handler.postDelayed(progressRunnable, 100);
        updateNotification();
        updateWidgets();
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Title, artist and art of the song in the player views that exist.
     */
    static void showSong(SongItem song) {
        if (PlayerViews.titleText != null) PlayerViews.titleText.setText(song.getTitle());
        if (PlayerViews.titleTextSmall != null) PlayerViews.titleTextSmall.setText(song.getTitle());
        if (PlayerViews.artistText != null) PlayerViews.artistText.setText(song.getArtist());
        // Art is loaded only when some art view exists; the blurred view gets a blurred copy of
        // the same bitmap.
        if (appContext != null && (PlayerViews.albumArtMain != null || PlayerViews.albumArtSmall != null || PlayerViews.albumArtBlurred != null)) {
            Bitmap art = getAlbumArt(appContext, song.getAlbumId());
            if (PlayerViews.albumArtMain != null) PlayerViews.albumArtMain.setImageBitmap(art);
            if (PlayerViews.albumArtSmall != null) PlayerViews.albumArtSmall.setImageBitmap(art);
            if (PlayerViews.albumArtBlurred != null) PlayerViews.albumArtBlurred.setImageBitmap(blurBitmap(appContext, art));
        }
    }

    /**
     * Moves the seek arc, progress bar and time labels with the player every 100 ms while it plays.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // After a reset or release getCurrentPosition throws IllegalStateException, and
                // the loop ends without posting again.
                PlayerViews.currentPosition = PlayerState.getInstance().getMediaPlayer().getCurrentPosition();
            } catch (IllegalStateException e) {
                return;
            }
            if (PlayerViews.seekArc != null) PlayerViews.seekArc.setProgress((int) PlayerViews.currentPosition);
            if (PlayerViews.progressBar != null) PlayerViews.progressBar.setProgress((int) PlayerViews.currentPosition);
            if (PlayerViews.remainingLabel != null) PlayerViews.remainingLabel.setText(formatTime(PlayerViews.duration - PlayerViews.currentPosition));
            if (PlayerViews.durationLabel != null) PlayerViews.durationLabel.setText(formatTime(PlayerViews.duration));
            // Posts again only while playing, so a pause ends the loop and playSong starts it
            // again.
            if (PlayerState.getInstance().isPlaying()) {
                PlayerViews.handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as "2 : 5 Sec"; negative values
     * are clamped to 0.
     */
    static String formatTime(double millis) {
        long ms = (long) Math.max(0, millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(ms);
        return String.format(Locale.US, "%d : %d Sec", minutes, TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(minutes));
    }

    /**
     * Shows the current song of the play list again after the list changed; an emptied list
     * leaves the player stopped.
     */
    public static void refreshPlayer() {
        ArrayList<SongItem> list = PlayerState.getInstance().getGenreSongList();
        if (list.isEmpty()) {
            PlayerViews.currentSongIndex = 0;
            return;
        }
        // An index left out of range by a shrunken list falls back to the first song.
        if (PlayerViews.currentSongIndex >= list.size() || PlayerViews.currentSongIndex < 0) {
            PlayerViews.currentSongIndex = 0;
        }
        SongItem song = list.get(PlayerViews.currentSongIndex);
        PlayerState.getInstance().setSongName(song.getTitle());
        PlayerState.getInstance().setArtistName(song.getArtist());
        showSong(song);
        updateNotification();
    }

    public void updatePlaylists(ArrayList<SongItem> playlists) {
        MediaHelper.playlists = playlists;
    }

    public void updatePlaylistSongs(ArrayList<SongItem> playlistSongs) {
        MediaHelper.playlistSongs = playlistSongs;
    }

    /**
     * Shows the current song and play state in the running SongService's notification.
     */
    public static void updateNotification() {
        // Null when the service is not running; the notification is then left alone.
        SongService service = SongService.instance;
        if (service != null) {
            service.showNotification();
        }
    }

    /**
     * Asks this app's home screen widgets, if any are placed, to redraw.
     */
    public static void updateWidgets() {
        if (appContext == null) {
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(appContext);
        if (manager == null) {
            return;
        }
        // Only this app's widget providers are asked to update.
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            if (!appContext.getPackageName().equals(info.provider.getPackageName())) {
                continue;
            }
            int[] ids = manager.getAppWidgetIds(info.provider);
            // Providers with no widget on the home screen get no broadcast.
            if (ids != null && ids.length > 0) {
                Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                update.setComponent(info.provider);
                update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                appContext.sendBroadcast(update);
            }
        }
    }

    /**
     * Writes the values to the file's own MediaStore row, as deleting that row would delete the
     * file too; only a file without a row gets a new one, so there is one per file. Returns the
     * row's URI, or null when nothing could be stored.
     */
    public static Uri writeMediaRow(Context context, String path, ContentValues values) {
        // Picks the MediaStore volume URI for the file's location.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
        Cursor row = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        Uri rowUri;
        // An existing row is updated in place; insert runs only when no row holds this path, and
        // its result may be null.
        if (row != null && row.moveToFirst()) {
            rowUri = ContentUris.withAppendedId(uri, row.getLong(0));
            context.getContentResolver().update(rowUri, values, null, null);
        } else {
            rowUri = context.getContentResolver().insert(uri, values);
        }
        if (row != null) {
            row.close();
        }
        return rowUri;
    }

    /**
     * Whether a service of this class name is running.
     */
    public static boolean isServiceRunning(String serviceClassName, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list instead of a capped one.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (serviceClassName.equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * After the user confirms: deletes the song's file and MediaStore row, drops it from every
     * playlist and from the player's list (stopping it if it plays), then tells the listener.
     */
    public void deleteSong(final Context context, final ArrayList<SongItem> songs, final int position,
                           final PlaylistDatabase database, final PositionListener listener) {
        // The song is read before the dialog opens, so the handler acts on this song even if the
        // list changes while the dialog is shown.
        final SongItem song = songs.get(position);
        new AlertDialog.Builder(context)
                .setTitle("Delete")
                .setMessage("Delete \"" + song.getTitle() + "\" from the device?")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String path = song.getPath();
                        try {
                            // A SecurityException here is only logged, so the file deletion below
                            // is still tried.
                            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Audio.Media.DATA + " = ?", new String[]{path});
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                        File file = new File(path);
                        // A file that is already gone counts as deleted; a failed delete returns
                        // before playlists or lists are touched.
                        if (file.exists() && !file.delete()) {
                            Toast.makeText(context, "Could not delete " + song.getTitle(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        database.removeSongEverywhere(path);
                        // The play list is fixed before the listener runs so the current index
                        // already skips the deleted song.
                        removeFromPlayer(path);
                        removeByPath(playlistSongs, path);
                        // Removes only when the same item is still at position, so a list already
                        // reloaded or shortened keeps its entries.
                        if (position < songs.size() && songs.get(position) == song) {
                            songs.remove(position);
                        }
                        if (listener != null) {
                            listener.onPositionChanged(position);
                        }
                        // Runs after the listener so the bar shows whatever song is current once
                        // the screen has reloaded.
                        refreshPlayer();
                        Toast.makeText(context, song.getTitle() + " deleted", Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    private static void removeByPath(ArrayList<SongItem> list, String path) {
        // Walking backwards keeps the indexes still to be visited valid after each removal.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (path.equals(list.get(i).getPath())) {
                list.remove(i);
            }
        }
    }

    /**
     * Takes the file out of the play list, stopping playback if it is the current song.
     */
    static void removeFromPlayer(String path) {
        ArrayList<SongItem> list = PlayerState.getInstance().getGenreSongList();
        int current = PlayerViews.currentSongIndex;
        // In [A, B, C, D] with D current at index 3, removing B (index 1) lowers current to 2,
        // which is still D.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!path.equals(list.get(i).getPath())) {
                continue;
            }
            // Removing the current song stops playback and shows the play controls; the index is
            // kept, so it now points at the song after the removed one.
            if (i == current) {
                MediaPlayer player = PlayerState.getInstance().getMediaPlayer();
                player.reset();
                PlayerState.getInstance().setPlaying(false);
                PlaybackState.paused = true;
                setVisible(PlayerViews.pauseButton, false);
                setVisible(PlayerViews.playButton, true);
                setVisible(PlayerViews.pauseIcon, false);
                setVisible(PlayerViews.playIcon, true);
            } else if (i < current) {
                current--;
            }
            list.remove(i);
        }
        // Clamped into the shortened list; on an empty list min gives -1 and max makes it 0.
        PlayerViews.currentSongIndex = Math.max(0, Math.min(current, list.size() - 1));
    }

    /**
     * Asks for a new title and writes it to MediaStore and to every playlist holding the file.
     */
    public void renameSong(final int position, final Context context, final ArrayList<SongItem> songs,
                           final PlaylistListener callback, final PlaylistDatabase database) {
        final SongItem song = songs.get(position);
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(song.getTitle());
        // The old title is shown and selected so typing replaces it.
        input.setSelectAllOnFocus(true);
        new AlertDialog.Builder(context)
                .setTitle("Rename")
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String oldTitle = song.getTitle();
                        String newTitle = input.getText().toString().trim();
                        // An empty or unchanged title closes the dialog without writing anything.
                        if (newTitle.length() == 0 || newTitle.equals(oldTitle)) {
                            return;
                        }
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Audio.Media.TITLE, newTitle);
                        int rows;
                        try {
                            // rows stays 0 when no MediaStore row has this path or permission is
                            // denied, and then nothing else is changed.
                            rows = context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                                    MediaStore.Audio.Media.DATA + " = ?", new String[]{song.getPath()});
                        } catch (SecurityException e) {
                            rows = 0;
                        }
                        if (rows == 0) {
                            Toast.makeText(context, "Could not rename " + oldTitle, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Playlists, the song object and both lists are all matched by path, so
                        // every copy of this file gets the new title.
                        database.renameSong(song.getPath(), newTitle);
                        song.setTitle(newTitle);
                        retitle(PlayerState.getInstance().getGenreSongList(), song.getPath(), newTitle);
                        retitle(playlistSongs, song.getPath(), newTitle);
                        ArrayList<SongItem> list = PlayerState.getInstance().getGenreSongList();
                        // The bar and notification change only when the renamed file is the
                        // current song.
                        if (PlayerViews.currentSongIndex < list.size()
                                && song.getPath().equals(list.get(PlayerViews.currentSongIndex).getPath())) {
                            PlayerState.getInstance().setSongName(newTitle);
                            if (PlayerViews.titleText != null) PlayerViews.titleText.setText(newTitle);
                            if (PlayerViews.titleTextSmall != null) PlayerViews.titleTextSmall.setText(newTitle);
                            updateNotification();
                        }
                        if (callback != null) {
                            callback.onSongEvent(position, oldTitle, newTitle);
                        }
                    }
                })
                .show();
    }

    private static void retitle(ArrayList<SongItem> list, String path, String title) {
        for (SongItem item : list) {
            if (path.equals(item.getPath())) {
                item.setTitle(title);
            }
        }
    }

    /**
     * A dialog with the song's title, artist, album, length, size and file.
     */
    public void showDetails(Context context, int position, ArrayList<SongItem> songs) {
        SongItem song = songs.get(position);
        File file = new File(song.getPath());
        // 185000 ms shows as 3:05; file.length() is 0 for a missing file, and 5242880 bytes shows
        // as 5.00 MB.
        String details = "Title: " + song.getTitle()
                + "\nArtist: " + song.getArtist()
                + "\nAlbum: " + song.getAlbum()
                + "\nDuration: " + String.format(Locale.US, "%d:%02d", TimeUnit.MILLISECONDS.toMinutes(song.getDuration()),
                TimeUnit.MILLISECONDS.toSeconds(song.getDuration()) % 60)
                + "\nSize: " + String.format(Locale.US, "%.2f MB", file.length() / (1024.0 * 1024.0))
                + "\nPath: " + song.getPath();
        new AlertDialog.Builder(context)
                .setTitle("Details")
                .setMessage(details)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Lets the user pick a playlist for the song, or name a new one.
     */
    public void addToPlaylist(final int position, final Context context, final PlaylistDatabase database,
                              final ArrayList<SongItem> songs) {
        final SongItem song = songs.get(position);
        // Read fresh each time, in the order the playlists were made.
        final ArrayList<SongItem> existing = database.getPlaylists();
        String[] choices = new String[existing.size() + 1];
        for (int i = 0; i < existing.size(); i++) {
            choices[i] = existing.get(i).getGenre();
        }
        // The extra last choice stands for a new playlist, so which == existing.size() selects it.
        choices[existing.size()] = "Create new playlist";
        new AlertDialog.Builder(context)
                .setTitle("Add to playlist")
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < existing.size()) {
                            addSong(context, database, existing.get(which).getGenre(), song);
                        } else {
                            createPlaylist(context, database, song);
                        }
                    }
                })
                .show();
    }

    private void createPlaylist(final Context context, final PlaylistDatabase database, final SongItem song) {
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint("Playlist name");
        new AlertDialog.Builder(context)
                .setTitle("New playlist")
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed, like PlaylistDatabase.addSong trims it; an empty name shows a
                        // hint and stores nothing.
                        String name = input.getText().toString().trim();
                        if (name.length() == 0) {
                            Toast.makeText(context, "Enter a playlist name", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        addSong(context, database, name, song);
                    }
                })
                .show();
    }

    private void addSong(Context context, PlaylistDatabase database, String playlist, SongItem song) {
        // false here means the playlist already holds this file, since the name reaching this
        // point is never empty.
        if (database.addSong(playlist, song)) {
            Toast.makeText(context, song.getTitle() + " added to " + playlist, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, song.getTitle() + " is already in " + playlist, Toast.LENGTH_SHORT).show();
        }
    }
}

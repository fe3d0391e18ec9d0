package ad.preferences;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.player.state.SongItem;

/**
 * The music player's playlists: one row per song in a playlist, the playlist name kept as the
 * song's genre (the callers read a playlist's name with getGenre()).
 */
public class PlaylistDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "playlists.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "playlist_songs";

    public PlaylistDatabase(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, playlist TEXT NOT NULL,"
                + " title TEXT, artist TEXT, album TEXT, path TEXT NOT NULL, album_id INTEGER, duration INTEGER,"
                + " UNIQUE(playlist, path))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * One item per playlist, in the order they were made: genre and title hold the name, index the
     * number of songs, path and album id those of its first song (for the art).
     */
    public ArrayList<SongItem> getPlaylists() {
        ArrayList<SongItem> playlists = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT playlist, COUNT(*), MIN(id) FROM " + TABLE
                + " GROUP BY playlist ORDER BY MIN(id)", null);
        try {
            while (c.moveToNext()) {
                SongItem playlist = new SongItem();
                playlist.setGenre(c.getString(0));
                playlist.setTitle(c.getString(0));
                playlist.setArtist("");
                playlist.setAlbum("");
                playlist.setIndex(c.getInt(1));
                Cursor first = getReadableDatabase().rawQuery("SELECT path, album_id FROM " + TABLE + " WHERE id = ?",
                        new String[]{String.valueOf(c.getLong(2))});
                if (first.moveToFirst()) {
                    playlist.setPath(first.getString(0));
                    playlist.setAlbumId(first.getLong(1));
                }
                first.close();
                playlists.add(playlist);
            }
        } finally {
            c.close();
        }
        return playlists;
    }

    /**
     * The songs of one playlist in the order they were added; each carries the playlist name as
     * its genre.
     */
    public ArrayList<SongItem> getPlaylistSongs(String playlist) {
        ArrayList<SongItem> songs = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"title", "artist", "album", "path", "album_id", "duration"},
                "playlist = ?", new String[]{playlist}, null, null, "id");
        try {
            while (c.moveToNext()) {
                SongItem song = new SongItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4), c.getLong(5));
                song.setGenre(playlist);
                song.setIndex(songs.size());
                songs.add(song);
            }
        } finally {
            c.close();
        }
        return songs;
    }

    /**
     * Adds the song to the playlist (which exists from its first song on); false when the song is
     * already in it or the name is empty.
     */
    public boolean addSong(String playlist, SongItem song) {
        if (playlist == null || playlist.trim().length() == 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("playlist", playlist.trim());
        values.put("title", song.getTitle());
        values.put("artist", song.getArtist());
        values.put("album", song.getAlbum());
        values.put("path", song.getPath());
        values.put("album_id", song.getAlbumId());
        values.put("duration", song.getDuration());
        return getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    /**
     * Removes the song with this title from the named playlist.
     */
    public int removeFromPlaylist(String title, String playlist) {
        return getWritableDatabase().delete(TABLE, "title = ? AND playlist = ?", new String[]{title, playlist});
    }

    /**
     * Drops the file from every playlist, after the song itself was deleted.
     */
    public int removeSongEverywhere(String path) {
        return getWritableDatabase().delete(TABLE, "path = ?", new String[]{path});
    }

    /**
     * Gives the file its new title in every playlist.
     */
    public int renameSong(String path, String newTitle) {
        ContentValues values = new ContentValues();
        values.put("title", newTitle);
        return getWritableDatabase().update(TABLE, values, "path = ?", new String[]{path});
    }
}

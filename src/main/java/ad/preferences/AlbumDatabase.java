/*
 * Keeps six SQLite tables in one database file; onCreate builds all of them and onUpgrade drops
 * and rebuilds them, so a version change discards every stored row. Writes build ContentValues
 * from a column-name array whose order must match the parameter order. Reads map cursor columns
 * back by position, for albums and tracks through the private queryAlbums and queryTracks. Each
 * insert picks replace or ignore on conflict, which decides whether sending the same key again
 * overwrites the stored row or leaves it as it is.
 */
package ad.preferences;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.model.Album;
import app.model.MediaItem;
import app.model.MoreApp;
import app.model.TitleHolder;
import app.model.TrackInfo;

/**
 * The lyrics part's offline copy of the web API's data: albums (newest, i.e. highest id, first),
 * the sync dates, the songs of albums, favourite songs, singers and the more apps. Values always go
 * in as parameters.
 * <p>
 * Songs and favourites are stored in TrackInfo's own fields, which DirectSongListActivity fills as
 * follows: id = song id, duration = album id, title = song name, artist = album name, album = lyrics,
 * albumArt = actors, genre = artist, path = music, lyrics = song type, url = release date,
 * language = the album's modified date, image = the album's song update date.
 */
public class AlbumDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "lyrics.db";
    /**
     * Raising this makes onUpgrade drop and recreate all six tables, losing their data.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Table names, also listed in onUpgrade's drop loop; a table added here must be added there
     * too, or an upgrade keeps it while onCreate runs its CREATE TABLE again.
     */
    private static final String ALBUMS = "albums";
    private static final String SYNC = "sync_dates";
    private static final String SONGS = "songs";
    private static final String FAVOURITES = "favourites";
    private static final String SINGERS = "singers";
    private static final String MORE_APPS = "more_apps";

    /**
     * Positions matter: insertAlbum puts the id at index 0 and its sixteen texts at 1..16, and
     * queryAlbums reads cursor column i into the matching Album field, so reordering this array
     * breaks both.
     */
    private static final String[] ALBUM_COLUMNS = {"album_id", "name", "language", "actors", "artist", "release_date",
            "rated", "runtime", "genre", "director", "writer", "plot", "country", "awards", "metascore",
            "modified_date", "update_song_date"};
    /**
     * id and duration at indexes 0 and 1 are integers; trackValues writes the ten texts to indexes
     * 2..11 and queryTracks reads them back in this same order.
     */
    private static final String[] TRACK_COLUMNS = {"id", "duration", "title", "artist", "album", "album_art", "genre",
            "path", "lyrics", "url", "language", "image"};
    /**
     * insertMoreApp writes index 0 as an integer and 1..8 as texts, and getMoreApps reads the
     * cursor by these positions.
     */
    private static final String[] MORE_APP_COLUMNS = {"assign_app_id", "assign_app_package", "app_name", "app_package",
            "app_link", "app_icon", "priority_id", "description", "entry_date"};

    /**
     * The application context keeps the helper free of any activity; the file is opened on the
     * first getWritableDatabase or getReadableDatabase call, which runs onCreate or onUpgrade when
     * needed.
     */
    public AlbumDatabase(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // album_id is the primary key, which is what lets insertAlbum's CONFLICT_IGNORE detect an
        // album that is already stored.
        db.execSQL("CREATE TABLE " + ALBUMS + " (album_id INTEGER PRIMARY KEY, name TEXT, language TEXT, actors TEXT,"
                + " artist TEXT, release_date TEXT, rated TEXT, runtime TEXT, genre TEXT, director TEXT, writer TEXT,"
                + " plot TEXT, country TEXT, awards TEXT, metascore TEXT, modified_date TEXT, update_song_date TEXT)");
        // One date per id; the primary key is what CONFLICT_REPLACE in insertSyncDate overwrites.
        db.execSQL("CREATE TABLE " + SYNC + " (id INTEGER PRIMARY KEY, date TEXT)");
        // Shared column list, so songs and favourites have identical schemas and queryTracks can
        // read either table.
        String track = " (id INTEGER PRIMARY KEY, duration INTEGER, title TEXT, artist TEXT, album TEXT, album_art TEXT,"
                + " genre TEXT, path TEXT, lyrics TEXT, url TEXT, language TEXT, image TEXT)";
        db.execSQL("CREATE TABLE " + SONGS + track);
        db.execSQL("CREATE TABLE " + FAVOURITES + track);
        // Uniqueness is on name, not id, so a known name arriving with another id is ignored; the
        // AUTOINCREMENT row_id records arrival order for getSingers.
        db.execSQL("CREATE TABLE " + SINGERS + " (row_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT UNIQUE)");
        // Keyed by assign_app_id, so insertMoreApp replaces an app sent again.
        db.execSQL("CREATE TABLE " + MORE_APPS + " (assign_app_id INTEGER PRIMARY KEY, assign_app_package TEXT,"
                + " app_name TEXT, app_package TEXT, app_link TEXT, app_icon TEXT, priority_id TEXT, description TEXT,"
                + " entry_date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops every table whatever the old and new versions are; no data is carried over.
        for (String table : new String[]{ALBUMS, SYNC, SONGS, FAVOURITES, SINGERS, MORE_APPS}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    // ---- sync dates ----

    public void insertSyncDate(int id, String date) {
        // CONFLICT_REPLACE below makes a second call with the same id overwrite the date instead
        // of failing.
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("date", date);
        getWritableDatabase().insertWithOnConflict(SYNC, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * update returns the number of changed rows; 0 means no row exists for the id, so the date is
     * inserted instead. Either path leaves one row per id.
     */
    public void updateSyncDate(int id, String date) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        if (getWritableDatabase().update(SYNC, values, "id = ?", new String[]{String.valueOf(id)}) == 0) {
            insertSyncDate(id, date);
        }
    }

    /** The sync date stored under an id, as the title of a TitleHolder (empty list when none). */
    public ArrayList<TitleHolder> getSyncDates(int id) {
        // The id is the primary key, so the list holds at most one entry.
        ArrayList<TitleHolder> dates = new ArrayList<>();
        Cursor c = getReadableDatabase().query(SYNC, new String[]{"date"}, "id = ?", new String[]{String.valueOf(id)},
                null, null, null);
        try {
            while (c.moveToNext()) {
                TitleHolder holder = new TitleHolder();
                holder.title = c.getString(0);
                dates.add(holder);
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            c.close();
        }
        return dates;
    }

    // ---- albums ----

    /**
     * Stores an album unless one with its id is stored already; 1 when stored, 0 when not.
     */
    public int insertAlbum(int id, String name, String language, String actors, String artist, String releaseDate,
                           String rated, String runtime, String genre, String director, String writer, String plot,
                           String country, String awards, String metascore, String modifiedDate, String updateSongDate) {
        // Order must match ALBUM_COLUMNS[1..16], since the loop pairs texts[i] with column i + 1.
        String[] texts = {name, language, actors, artist, releaseDate, rated, runtime, genre, director, writer, plot,
                country, awards, metascore, modifiedDate, updateSongDate};
        ContentValues values = new ContentValues();
        values.put(ALBUM_COLUMNS[0], id);
        for (int i = 0; i < texts.length; i++) {
            values.put(ALBUM_COLUMNS[i + 1], texts[i]);
        }
        // Returns -1 when no row was added, as when album_id is already stored; the stored album
        // then keeps its old values, so to store new values for a known id, delete it first with
        // deleteAlbum.
        long row = getWritableDatabase().insertWithOnConflict(ALBUMS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return row == -1 ? 0 : 1;
    }

    public int insertAlbum(Album a) {
        // Album fields passed in ALBUM_COLUMNS order.
        return insertAlbum(a.id, a.name, a.language, a.actors, a.artist, a.releaseDate, a.rated, a.runtime, a.genre,
                a.director, a.writer, a.plot, a.country, a.awards, a.metascore, a.modifiedDate, a.updateSongDate);
    }

    /** All stored albums, newest (highest id) first. */
    public ArrayList<Album> getAlbums() {
        // A null filter reads every row; queryAlbums supplies the album_id DESC order.
        return queryAlbums(null, null);
    }

    public void deleteAlbum(int id) {
        getWritableDatabase().delete(ALBUMS, "album_id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAllAlbums() {
        getWritableDatabase().delete(ALBUMS, null, null);
    }

    /** Deletes the first count albums of getAlbums()' order. */
    public void deleteFirstRecords(int count) {
        // The subquery picks the count highest ids; with ids 3, 5 and 9 and count 2 it deletes 9
        // and 5. Count 0 deletes nothing, and SQLite treats a negative LIMIT as no limit, so a
        // negative count deletes every album.
        getWritableDatabase().execSQL("DELETE FROM " + ALBUMS + " WHERE album_id IN (SELECT album_id FROM " + ALBUMS
                + " ORDER BY album_id DESC LIMIT ?)", new Object[]{count});
    }

    /** The stored albums with the given ids, in the order of the ids. */
    public ArrayList<Album> getAlbumsByIds(ArrayList<Integer> ids) {
        ArrayList<Album> albums = new ArrayList<>();
        // A null list gives an empty result rather than an exception.
        if (ids == null) {
            return albums;
        }
        // One query per id: ids not stored add nothing, null entries are skipped, and a repeated
        // id adds the album again.
        for (Integer id : ids) {
            if (id != null) {
                albums.addAll(queryAlbums("album_id = ?", new String[]{String.valueOf(id)}));
            }
        }
        return albums;
    }

    /** Albums released on a month and day of any year; monthDay is "MM-dd" (release dates are yyyy-MM-dd). */
    public ArrayList<Album> getAlbumsByReleaseDate(String monthDay) {
        // "03-15" becomes "%-03-15", matching "1998-03-15" and "2004-03-15" but not a date stored
        // in another format.
        return queryAlbums("release_date LIKE ?", new String[]{"%-" + monthDay});
    }

    /** Albums whose artist or actors name the singer. */
    public ArrayList<Album> getAlbumsForSinger(String singer) {
        // Substring match in either column; SQLite LIKE ignores ASCII case, so "lee" also matches
        // an artist "Ashlee".
        String pattern = "%" + singer + "%";
        return queryAlbums("artist LIKE ? OR actors LIKE ?", new String[]{pattern, pattern});
    }

    public void clearAlbumsForSinger(String singer) {
        // Same pattern and columns as getAlbumsForSinger, so this deletes exactly the albums that
        // method returns.
        String pattern = "%" + singer + "%";
        getWritableDatabase().delete(ALBUMS, "artist LIKE ? OR actors LIKE ?", new String[]{pattern, pattern});
    }

    private ArrayList<Album> queryAlbums(String where, String[] args) {
        ArrayList<Album> albums = new ArrayList<>();
        // Every album read goes through this query, so all album lists come highest id first.
        Cursor c = getReadableDatabase().query(ALBUMS, ALBUM_COLUMNS, where, args, null, null, "album_id DESC");
        try {
            while (c.moveToNext()) {
                Album a = new Album();
                // Cursor positions follow ALBUM_COLUMNS.
                a.id = c.getInt(0);
                a.name = c.getString(1);
                a.language = c.getString(2);
                a.actors = c.getString(3);
                a.artist = c.getString(4);
                a.releaseDate = c.getString(5);
                a.rated = c.getString(6);
                a.runtime = c.getString(7);
                a.genre = c.getString(8);
                a.director = c.getString(9);
                a.writer = c.getString(10);
                a.plot = c.getString(11);
                a.country = c.getString(12);
                a.awards = c.getString(13);
                a.metascore = c.getString(14);
                a.modifiedDate = c.getString(15);
                a.updateSongDate = c.getString(16);
                albums.add(a);
            }
        } finally {
            c.close();
        }
        return albums;
    }

    // ---- songs and favourites (TrackInfo fields, see the class comment) ----

    private ContentValues trackValues(int id, int duration, String title, String artist, String album, String albumArt,
                                      String genre, String path, String lyrics, String url, String language, String image) {
        // Order must match TRACK_COLUMNS[2..11]; the loop pairs texts[i] with column i + 2.
        String[] texts = {title, artist, album, albumArt, genre, path, lyrics, url, language, image};
        ContentValues values = new ContentValues();
        values.put(TRACK_COLUMNS[0], id);
        // duration holds the album id, stored as INTEGER so getSongsByAlbum can filter on it.
        values.put(TRACK_COLUMNS[1], duration);
        for (int i = 0; i < texts.length; i++) {
            values.put(TRACK_COLUMNS[i + 2], texts[i]);
        }
        return values;
    }

    /** Stores a song, replacing a stored one with the same id. */
    public void insertSong(int id, int duration, String title, String artist, String album, String albumArt,
                           String genre, String path, String lyrics, String url, String language, String image) {
        // CONFLICT_REPLACE on the id key: storing a known song again overwrites the whole row.
        getWritableDatabase().insertWithOnConflict(SONGS, null, trackValues(id, duration, title, artist, album, albumArt,
                genre, path, lyrics, url, language, image), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateSong(int id, int duration, String title, String artist, String album, String albumArt,
                           String genre, String path, String lyrics, String url, String language, String image) {
        // Changes only an existing row; unlike insertSong, an id that is not stored leaves the
        // table unchanged.
        getWritableDatabase().update(SONGS, trackValues(id, duration, title, artist, album, albumArt, genre, path, lyrics,
                url, language, image), "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteSong(int id) {
        getWritableDatabase().delete(SONGS, "id = ?", new String[]{String.valueOf(id)});
    }

    /** The stored songs of an album (album id kept in duration), by song id. */
    public ArrayList<TrackInfo> getSongsByAlbum(int albumId) {
        // The string argument is compared numerically because the column has INTEGER affinity, so
        // "12" matches album id 12.
        return queryTracks(SONGS, "duration = ?", new String[]{String.valueOf(albumId)});
    }

    public void addFavourite(int id, int duration, String title, String artist, String album, String albumArt,
                             String genre, String path, String lyrics, String url, String language, String image) {
        // Replace on the id key: a song can be a favourite once, and adding it again refreshes the
        // stored copy.
        getWritableDatabase().insertWithOnConflict(FAVOURITES, null, trackValues(id, duration, title, artist, album,
                albumArt, genre, path, lyrics, url, language, image), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavourite(int id) {
        getWritableDatabase().delete(FAVOURITES, "id = ?", new String[]{String.valueOf(id)});
    }

    public boolean isFavourite(int id) {
        Cursor c = getReadableDatabase().query(FAVOURITES, new String[]{"id"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            // True when any row matched the id.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public ArrayList<TrackInfo> getFavouriteList() {
        // Ordered by song id by queryTracks, not by when each favourite was added.
        return queryTracks(FAVOURITES, null, null);
    }

    private ArrayList<TrackInfo> queryTracks(String table, String where, String[] args) {
        ArrayList<TrackInfo> tracks = new ArrayList<>();
        // Both track tables come back in ascending song id order.
        Cursor c = getReadableDatabase().query(table, TRACK_COLUMNS, where, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                TrackInfo t = new TrackInfo();
                t.id = c.getInt(0);
                t.duration = c.getInt(1);
                t.title = c.getString(2);
                t.artist = c.getString(3);
                t.album = c.getString(4);
                t.albumArt = c.getString(5);
                t.genre = c.getString(6);
                t.path = c.getString(7);
                t.lyrics = c.getString(8);
                t.url = c.getString(9);
                t.language = c.getString(10);
                t.image = c.getString(11);
                tracks.add(t);
            }
        } finally {
            c.close();
        }
        return tracks;
    }

    // ---- singers ----

    /** Stores a singer name once; the list keeps the order names arrived in. */
    public void insertSinger(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        // CONFLICT_IGNORE on the unique name: a repeated name keeps its first id and its place in
        // the list.
        getWritableDatabase().insertWithOnConflict(SINGERS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public ArrayList<MediaItem> getSingers() {
        ArrayList<MediaItem> singers = new ArrayList<>();
        // row_id order returns singers in the order insertSinger first stored them.
        Cursor c = getReadableDatabase().query(SINGERS, new String[]{"id", "name"}, null, null, null, null, "row_id");
        try {
            while (c.moveToNext()) {
                MediaItem singer = new MediaItem();
                singer.id = c.getInt(0);
                singer.name = c.getString(1);
                singers.add(singer);
            }
        } finally {
            c.close();
        }
        return singers;
    }

    public void clearSingers() {
        // Empties the table; singers stored afterwards are still listed in their arrival order.
        getWritableDatabase().delete(SINGERS, null, null);
    }

    // ---- more apps ----

    public void insertMoreApp(int assignAppId, String assignAppPackage, String appName, String appPackage, String appLink,
                              String appIcon, String priorityId, String description, String entryDate) {
        // Order must match MORE_APP_COLUMNS[1..8].
        String[] texts = {assignAppPackage, appName, appPackage, appLink, appIcon, priorityId, description, entryDate};
        ContentValues values = new ContentValues();
        values.put(MORE_APP_COLUMNS[0], assignAppId);
        for (int i = 0; i < texts.length; i++) {
            values.put(MORE_APP_COLUMNS[i + 1], texts[i]);
        }
        // Replace on assign_app_id: an app sent again overwrites its row.
        getWritableDatabase().insertWithOnConflict(MORE_APPS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored more apps by priority, as the server orders them. */
    public ArrayList<MoreApp> getMoreApps() {
        ArrayList<MoreApp> apps = new ArrayList<>();
        // priority_id is stored as TEXT, so CAST sorts it as a number: "10" comes after "9"
        // instead of before "2". Text that is not a number casts to 0 and sorts first; equal
        // priorities fall back to assign_app_id.
        Cursor c = getReadableDatabase().query(MORE_APPS, MORE_APP_COLUMNS, null, null, null, null, "CAST(priority_id AS INTEGER), assign_app_id");
        try {
            while (c.moveToNext()) {
                MoreApp app = new MoreApp();
                app.assignAppId = c.getInt(0);
                app.assignAppPackage = c.getString(1);
                app.appName = c.getString(2);
                app.appPackage = c.getString(3);
                app.appLink = c.getString(4);
                app.appIcon = c.getString(5);
                app.priorityId = c.getString(6);
                app.description = c.getString(7);
                app.entryDate = c.getString(8);
                apps.add(app);
            }
        } finally {
            c.close();
        }
        return apps;
    }

    public void deleteMoreApps() {
        getWritableDatabase().delete(MORE_APPS, null, null);
    }
}

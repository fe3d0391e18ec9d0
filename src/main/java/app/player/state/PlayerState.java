/*
 * Keeps the app-wide player state in one lazily created instance. It holds the MediaPlayer that
 * PlaybackControls drives, the genre song list that PlaybackControls indexes into, the current
 * playlist, and the flags and names for the now-playing display. The first getInstance call builds
 * the instance and with it the MediaPlayer. The constructor is public, so any other instance owns
 * a separate player. Getters return the stored lists and player themselves, so callers change the
 * shared state through them.
 */
package app.player.state;

import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;

/*
	Singleton pattern implementation
	Stores the current state of the player
*/

public class PlayerState {

    private boolean shuffle;
    private boolean repeat;
    /**
     * Boxed, but the constructor and setPlaying always give it a value, so unboxing in isPlaying
     * never meets null.
     */
    private Boolean playing;
    private String songName;
    private String genreName;
    private String artistName;
    private String playlistName;
    private String folderName;
    private String sortOrder;
    private ArrayList<SongItem> genreSongList;
    private ArrayList<SongItem> currentPlayList;
    private String songListName;

    private long seekPosition;
    private boolean ready;
    private static PlayerState instance;
    private MediaPlayer mediaPlayer;

    /**
     * Sets the defaults shown before any song loads: the "song name" and "artist name"
     * placeholders, empty lists, playback off, and shuffle and repeat off.
     */
    public PlayerState() {
        mediaPlayer = new MediaPlayer();
        playing = false;
        shuffle = false;
        repeat = false;
        songName = "song name";
        artistName = "artist name";
        genreSongList = new ArrayList<>();
        currentPlayList = new ArrayList<>();
        genreName = "";
        playlistName = "";
        folderName = "";
        sortOrder = "";
        seekPosition = 0;
        songListName = "songList";
        ready = false;
    }

    /**
     * There is no locking around the null check, so the first call should come from a single
     * thread.
     */
    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new PlayerState();
        }
        return instance;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public void setSeekPosition(long seekPosition) {
        this.seekPosition = seekPosition;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getSongListName() {
        return songListName;
    }

    public String getArtistName() {
        return artistName;
    }

    public ArrayList<SongItem> getCurrentPlayList() {
        return currentPlayList;
    }

    /**
     * Returns the list itself; PlaybackControls indexes it with PlayerViews.currentSongIndex.
     */
    public ArrayList<SongItem> getGenreSongList() {
        return genreSongList;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public MediaPlayer getMediaPlayer() {
        return this.mediaPlayer;
    }

    public String getSongName() {
        return songName;
    }

    public String getGenreName() {
        return genreName;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public long getSeekPosition() {
        return seekPosition;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public boolean isReady() {
        return ready;
    }

    public void setSongListName(String songListName) {
        this.songListName = songListName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    /**
     * Stores the caller's list rather than a copy, then logs its size; a null argument is stored
     * and then throws NullPointerException at the log call.
     */
    public void setCurrentPlayList(ArrayList<SongItem> currentPlayList) {
        this.currentPlayList = currentPlayList;
        Log.e("set", "setCurrent_playList: " + currentPlayList.size());
    }

    /**
     * Same as setCurrentPlayList: the caller's list becomes the shared genre list, and null is
     * stored before the log call throws.
     */
    public void setGenreSongList(ArrayList<SongItem> genreSongList) {
        this.genreSongList = genreSongList;
        Log.e("set", "setGenr_al_songList: " + genreSongList.size());
    }

    public void setPlaying(boolean play) {
        playing = play;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public void setVisualizerEnabled(boolean enabled){
        // does nothing
    }

    public void setNotificationEnabled(boolean enabled) {
        // does nothing
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}

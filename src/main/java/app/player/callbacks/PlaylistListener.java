package app.player.callbacks;

import app.player.state.SongItem;

import java.util.ArrayList;

/**
 * Callback for a song's rename and for replacement of the song list.
 */
public interface PlaylistListener {
    void onSongEvent(int position, String oldTitle, String newTitle);

    /**
     * Passes the whole new list together with the position to show or play from it.
     */
    void onSongsUpdated(ArrayList<SongItem> playlist, int position);
}

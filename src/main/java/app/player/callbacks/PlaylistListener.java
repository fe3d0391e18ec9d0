package app.player.callbacks;

import app.player.state.SongItem;

import java.util.ArrayList;

/**
 * Callback for song state events and for replacement of the song list.
 */
public interface PlaylistListener {
    void onSongEvent(int state, String songName, String artistName);

    /**
     * Passes the whole new list together with the position to show or play from it.
     */
    void onSongsUpdated(ArrayList<SongItem> ids, int newPosition);
}

/*
 * Callback told which SongItem was chosen and its list index.
 */
package app.player.callbacks;

import app.player.state.SongItem;

public interface SongSelectListener {

    void onSongSelected(SongItem songItem, int index);
}

/*
 * Opens a popup menu for one song row when its options area is clicked, using the playlist menu
 * when the adapter is in playlist mode and the general menu otherwise.
 */
package app.songs.adapter;

import android.view.View;
import android.widget.PopupMenu;

import app.player.callbacks.PlaylistListener;

import com.BrabeRel.Adele.R;

class SongOptionsListener implements View.OnClickListener {
    final SongListAdapter listAdapter;
     /**
      * Row index captured at bind time; every menu action uses it to index the adapter's song
      * list.
      */
     final int position;
     final PlaylistListener callback;

     SongOptionsListener(SongListAdapter listAdapter, int position, PlaylistListener callback) {
        this.listAdapter = listAdapter;
        this.position = position;
        this.callback = callback;
    }


    @Override
    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(listAdapter.context, v);
        if (!listAdapter.playlistMode) {
            popupMenu.getMenuInflater().inflate(R.menu.main_pop_up_menu, popupMenu.getMenu());
        } else {
            popupMenu.getMenuInflater().inflate(R.menu.playlist_song_list_popup, popupMenu.getMenu());
        }
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new MenuItemListener(this));
    }
}

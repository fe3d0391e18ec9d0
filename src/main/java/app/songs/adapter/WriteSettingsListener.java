/*
 * Asks the shared MediaHelper to request the system write-settings permission for the adapter's
 * context when its view is clicked.
 */
package app.songs.adapter;

import android.view.View;

class WriteSettingsListener implements View.OnClickListener {
    final MenuItemListener menuListener;
    WriteSettingsListener(MenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View v) {
        SongListAdapter.songHelper.requestWriteSettings(menuListener.optionsListener.listAdapter.context);
    }
}

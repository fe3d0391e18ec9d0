/*
 * Ends the whole process through System.exit(0) when its view is clicked.
 */
package app.songs.adapter;

import android.view.View;

class ExitAppListener implements View.OnClickListener {
    ExitAppListener(MenuItemListener menuListener) {

    }
    @Override
    public void onClick(View v) {
        System.exit(0);
    }
}

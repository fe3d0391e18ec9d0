/*
 * Turns a click into the hosting activity's back press, reaching the activity through the menu
 * listener's adapter context, which must be an AppCompatActivity.
 */
package app.songs.adapter;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

class BackPressListener implements View.OnClickListener {
    final MenuItemListener menuListener;
    BackPressListener(MenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View v) {
        ((AppCompatActivity) menuListener.optionsListener.listAdapter.context).onBackPressed();
    }
}

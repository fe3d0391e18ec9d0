package com.BrabeRel.Adele.Activities;

import android.os.Bundle;

import com.BrabeRel.Adele.UtilityClass.AppConstants;

import app.model.Album;

import java.util.ArrayList;

/**
 * Songs of the album a list row was tapped on ("AlbumList" extra). The loading, caching, search,
 * refresh and empty panels are DirectSongListActivity's: this screen only hands it the album as the
 * one entry of AppConstants.itemList, so its position lookup lands on index 0.
 */
public class SongListActivity extends DirectSongListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, which builds the screen from AppConstants.itemList. A
        // missing extra gives a null album, and that null is stored as it is.
        Album album = getIntent().getParcelableExtra("AlbumList");
        // A new list replaces the shared one, so any list held there before is gone for every
        // screen that reads it.
        AppConstants.itemList = new ArrayList<>();
        AppConstants.itemList.add(album);
        super.onCreate(savedInstanceState);
    }

    /**
     * Opened from an album list, so back returns to that list instead of restarting the drawer.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}

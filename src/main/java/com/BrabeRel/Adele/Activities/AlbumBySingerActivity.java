/*
 * Offers the singer names from AlbumDatabase as suggestions in an autocomplete box. Picking a
 * suggestion hides the keyboard and queries that singer's stored albums, which either fill the
 * list or switch to the empty display. The database is opened once in onCreate and reused for each
 * pick, and the last result is kept in albums.
 */
package com.BrabeRel.Adele.Activities;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.Adapters.AlbumListAdapter;
import com.BrabeRel.Adele.Application.BaseActivity;

import ad.preferences.AlbumDatabase;

import app.model.Album;
import app.model.MediaItem;

import java.util.ArrayList;

/**
 * Offline albums by singer: the name box offers the singers stored on this device, and picking one
 * lists that singer's stored albums (a tap on an album opens its songs), or the empty display when
 * none are stored.
 */
public class AlbumBySingerActivity extends BaseActivity {

    LinearLayout ll_empty_display;
    ListView listView;
    LinearLayout ll_main;
    LinearLayout ll_search;
    AutoCompleteTextView ac_textview;
    LinearLayout linearLayout;

    AlbumDatabase database;
    ArrayList<Album> albums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_by_singer);
        ButterKnife.bind(this);

        database = new AlbumDatabase(this);
        ArrayList<String> singerNames = new ArrayList<>();
        // The suggestions follow getSingers' order, and any repeated names appear as often as they
        // are returned.
        for (MediaItem singer : database.getSingers()) {
            singerNames.add(singer.getName());
        }
        ac_textview.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, singerNames));
        ac_textview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text of the picked suggestion is used, not its position, so the query
                // matches what was shown.
                showAlbums(String.valueOf(parent.getItemAtPosition(position)));
            }
        });
    }

    private void showAlbums(String singerName) {
        // The keyboard is hidden first so the result list is not covered.
        hideKeyboard();
        // Leading and trailing spaces are removed, so " Adele " queries "Adele".
        albums = database.getAlbumsForSinger(singerName.trim());
        // A singer with no stored albums hides the list and shows the empty display; the two views
        // are always switched together.
        if (albums.size() > 0) {
            listView.setAdapter(new AlbumListAdapter(albums, this));
            listView.setVisibility(View.VISIBLE);
            ll_empty_display.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            ll_empty_display.setVisibility(View.VISIBLE);
        }
    }

    private void hideKeyboard() {
        View focused = getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public void setBack() {
        finish();
    }

    /**
     * Only empties the box; the album list already shown stays as it is.
     */
    public void setClearText() {
        ac_textview.setText("");
    }
}

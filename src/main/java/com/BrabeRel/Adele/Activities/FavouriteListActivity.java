/*
 * Lists the user's favourite tracks read from AlbumDatabase and lets the user filter them from a
 * search bar. onCreate binds the views through ButterKnife, then loadFavourites reads the
 * favourites and calls setupAdapter. setupAdapter builds a SongListAdapter and routes every text
 * change in the search field to the adapter's filter. onResume runs the load again, so the list is
 * re-read from the database each time the screen comes back to the foreground. The search icon
 * swaps ll_main for ll_search and raises the keyboard; cancel and back reverse that.
 */
package com.BrabeRel.Adele.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BrabeRel.Adele.Adapters.SongListAdapter;
import com.BrabeRel.Adele.Application.BaseActivity;
import com.BrabeRel.Adele.R;

import ad.preferences.AlbumDatabase;
import app.model.TrackInfo;

import java.util.ArrayList;

public class FavouriteListActivity extends BaseActivity {


    @BindView(R.id.tv_header_name)
    TextView tv_header_name;

    /**
     * Replaced on every setupAdapter call; onResume sets it to null after notifying it, so between
     * loads it may be null.
     */
    SongListAdapter adapter;
    @BindView(R.id.lv_song_activity)
    ListView listView;

    @BindView(R.id.et_search)
    EditText et_search;

    InputMethodManager inputMethodManager;

    View focusedView;

    /**
     * Taken from the adapter in setupAdapter; the TextWatcher calls it on every keystroke.
     */
    Filter searchFilter;

    @BindView(R.id.ll_main)
    LinearLayout ll_main;

    @BindView(R.id.ll_search)
    LinearLayout ll_search;

    @BindView(R.id.ll_nodata) LinearLayout ll_nodata;

    /**
     * Starts empty and is replaced as a whole by the database result on each load.
     */
    ArrayList<TrackInfo> favourites = new ArrayList<>();
    AlbumDatabase dbHelper;

    private void loadFavourites()
    {
        // A new database helper is made on each load, which runs from both onCreate and onResume.
        dbHelper = new AlbumDatabase(this);
        tv_header_name.setText(R.string.favourite_song_header);
        listView.setEmptyView(ll_nodata);
        listView.setDivider(null);
        // The adapter is built even with no favourites, so the list shows the empty view then.
        favourites = dbHelper.getFavouriteList();

        // If building the adapter throws, the list is left with no adapter and shows ll_nodata
        // instead of rows.
        try {
            setupAdapter();
        } catch (Exception e) {
            listView.setAdapter(null); // reset list view
            listView.setEmptyView(ll_nodata);
        }
    }

    @OnClick(R.id.iv_back_home)
    public void setIvBack() {
        onBackPressed();
    }

    @OnClick(R.id.iv_search)
    public void setSearchLayout() {

        ll_main.setVisibility(View.GONE);   //Main Layout Gone
        ll_search.setVisibility(View.VISIBLE);
        et_search.requestFocus();

        //Show soft keyboard
        showKeyboard();
    }
    @OnClick(R.id.iv_search_canclce)
    public void setSearchCancel() {

        // Cancel works in two steps. With text "abc", the first tap clears the field, which fires
        // the watcher with an empty query; only a second tap on the now-empty field leaves search
        // mode. matches("") is true only for an empty string.
        if (et_search.getText().toString().matches("")) {


            SetSearchBack();
        } else {
            et_search.setText("");
        }
    }

    /**
     * The keyboard is hidden first, while the search field still has focus, because hideKeyboard
     * works from the currently focused view and does nothing when there is none.
     */
    @OnClick(R.id.iv_search_back)
    public void SetSearchBack()
    {
        //Hide :-- soft keyboard
        hideKeyboard();

        ll_main.setVisibility(View.VISIBLE);   //Main Layout Visible
        ll_search.setVisibility(View.GONE);

        // Clearing the text fires the TextWatcher with an empty query, so the list is not left
        // filtered when search mode is opened again.
        et_search.setText("");
    }

    public void setupAdapter()
    {
        // this::startActivity hands the adapter a way to launch screens through this activity.
        adapter = new SongListAdapter(favourites, this, this::startActivity);
        searchFilter = adapter.getFilter();
        listView.setAdapter(adapter);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

               // The query is lowercased and trimmed, so "  Hello " filters as "hello"; the same
               // string goes to the ListView's filter text.
               searchFilter.filter(charSequence.toString().toLowerCase().trim());
                 listView.setFilterText(charSequence.toString().toLowerCase().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    public void hideKeyboard() {

        focusedView = getCurrentFocus();
        if(focusedView!=null){
            inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }

    }

    /**
     * toggleSoftInput toggles rather than only shows, so calling it while the keyboard is up hides
     * it. setSearchLayout focuses et_search just before, so the null check passes.
     */
    public void showKeyboard()
    {
        focusedView = getCurrentFocus();
        if(focusedView!=null){
            inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_list);
        // Binding must come before loadFavourites, which uses the bound header, list and empty
        // views.
        ButterKnife.bind(FavouriteListActivity.this);

        loadFavourites();
    }

    @OnClick(R.id.btn_back)
    public void setBackButton(){
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the adapter from a fresh database read; on first start this follows the load
        // already done in onCreate.
        loadFavourites();

        // Any exception here, such as adapter being null, is swallowed. The ListView keeps its own
        // reference to the adapter after the field is cleared.
        try {
            adapter.notifyDataSetChanged();
            adapter = null;
        }catch (Exception e)
        {

        }
    }
}

/*
 * Shows the songs of one album, taken from the shared AppConstants.itemList by the M_ID extra,
 * using a local AlbumDatabase cache and a server fetch. setupViews finds the album's position,
 * opens the database and shows a progress dialog. loadSongs then either shows cached songs or
 * calls fetchSongs, whose task answers through onProcessFinish or onError. onProcessFinish parses
 * the JSON, syncs the cache and passes the list to showSongList through
 * AppConstants.itemDetailList. The search bar filters the shown list as the user types.
 */
package com.BrabeRel.Adele.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BrabeRel.Adele.Adapters.SongListAdapter;
import com.BrabeRel.Adele.Application.BaseActivity;
import com.BrabeRel.Adele.Application.MyApplication;
import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppConstants;
import com.BrabeRel.Adele.UtilityClass.AppUtils;

import ad.preferences.AlbumDatabase;
import lyrics.core.common.listeners.SongResponseListener;
import app.model.SelectionState;
import app.model.TrackInfo;
import lyrics.core.common.tasks.SongFetchTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class DirectSongListActivity extends BaseActivity implements SongResponseListener {
    @BindView(R.id.lv_main)
    ListView lv_main;
    @BindView(R.id.ll_main)
    LinearLayout ll_main;
    @BindView(R.id.ll_search)
    LinearLayout ll_search;
    @BindView(R.id.iv_search_canclce)
    ImageView iv_search_cancle;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.iv_back_home)
    ImageView iv_back_home;
    @BindView(R.id.tv_header_name)
    TextView tv_header_name;
    @BindView(R.id.swipe_refresh_song)
    SwipeRefreshLayout swipe_refresh_song;
    @BindView(R.id.ll_no_internet)
    LinearLayout ll_no_internet;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;
    @BindView(R.id.ll_no_record)
    LinearLayout ll_no_record;
    @BindView(R.id.linearlayout)
    LinearLayout linearLayout;

    AppUtils utils;
    View currentFocusView;
    JSONObject songObject;
    Filter filter;
    Context appContext;
    InputMethodManager inputMethodManager;
    MyApplication app;
    SongListAdapter adapter;
    ProgressDialog progressDialog;
    JSONArray jsonArray;
    AlbumDatabase database;
    ArrayList<TrackInfo> songList;
    ArrayList<TrackInfo> cached_list;

    /**
     * position indexes AppConstants.itemList and starts at 0; setupViews moves it to the album
     * whose id matches M_ID.
     */
    int itemId, position = 0;
    int selectedId;
    /**
     * Copied from the selected album in loadSongs and passed into every insertSong and updateSong
     * call, so a later load can compare the cache against the album.
     */
    String modifiedDate, updateDate;
    String logTag = ":::::::";

    private void setupViews() {
        app = (MyApplication) getApplication();
        appContext = this;
        // Defaults to 0 when the extra is absent.
        selectedId = getIntent().getIntExtra("M_ID", 0);
        // The scan runs only when the album at index 0 is not the selected one. With several
        // matches the last one wins, and with none position stays 0. For example, album ids 4, 9
        // and 12 with M_ID 12 give position 2.
        if (AppConstants.itemList.get(position).getId() != selectedId) {
            for (int i = 0; i < AppConstants.itemList.size(); i++) {
                if (AppConstants.itemList.get(i).getId() == selectedId) {
                    position = i;
                }
            }
        }
        Log.d(logTag, "Position:" + position);
        database = new AlbumDatabase(this);
        utils = new AppUtils(this);

        progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        // Shown before any data is known. showSongList, the VPN branches, the offline branch of
        // fetchSongs and both task callbacks close it.
        progressDialog.show();

        lv_main.setDivider(null);
        lv_main.setTextFilterEnabled(false);

        // Pull-to-refresh always goes to the server and skips the cache check in loadSongs.
        swipe_refresh_song.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchSongs();
            }
        });
    }

    /**
     * Chooses between cache and server. Matching dates show the cache. A mismatch while offline
     * still shows the older cached rows. A mismatch while online under a VPN stops with a
     * snackbar. An empty cache, or an online mismatch with no VPN, falls through to fetchSongs,
     * and so does any exception while reading the cache.
     */
    private void loadSongs() {
        tv_header_name.setText(AppConstants.itemList.get(position).getAlbumName());
        itemId = AppConstants.itemList.get(position).getId();
        modifiedDate = AppConstants.itemList.get(position).getModifiedDate();
        updateDate = AppConstants.itemList.get(position).getUpdateDate();
        try {
            // Kept as a field because onProcessFinish later compares the server response against
            // it.
            cached_list = database.getSongsByAlbum(AppConstants.itemList.get(position).getId());
            if (cached_list.size() > 0) {
                // Language and image fields of the cached row hold the album's modified and update
                // dates, since insertSong stores modifiedDate and updateDate in those positions.
                if (cached_list.get(0).getLanguage().equals(modifiedDate) && cached_list.get(0).getImage().equals(updateDate)) {
                    AppConstants.itemDetailList = cached_list;
                    showSongList();
                    return;
                } else {
                    if (!utils.isNetworkConnected()) {
                        AppConstants.itemDetailList = cached_list;
                        showSongList();
                        return;
                    } else {
                        if (utils.isVpnActive()) {
                            utils.showSnackbar(linearLayout, getResources().getString(R.string.vpn_detected));
                            progressDialog.dismiss();
                            return;
                        }
                    }
                }
            }
            fetchSongs();
        } catch (Exception ex) {
            ex.printStackTrace();
            fetchSongs();
        }
    }

    /**
     * Resets the three message panels and shows the list area first. Online with no VPN, it starts
     * a SongFetchTask whose result arrives in onProcessFinish or onError; offline, it shows the
     * no-internet panel in place of the list.
     */
    private void fetchSongs() {
        swipe_refresh_song.setVisibility(View.VISIBLE);
        ll_no_record.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        ll_no_internet.setVisibility(View.GONE);
        if (utils.isNetworkConnected()) {
            if (utils.isVpnActive()) {
                utils.showSnackbar(linearLayout, getResources().getString(R.string.vpn_detected));
                progressDialog.dismiss();
                swipe_refresh_song.setRefreshing(false);
                return;
            }
            progressDialog.show();
            // A new task is built for each fetch, and the listener is assigned before execute so
            // that both callbacks reach this activity.
            SongFetchTask task = new SongFetchTask(app.getBaseUrl(), AppConstants.GetAppPackage(appContext),
                    Integer.toString(itemId), "100", "0");
            task.listener = this;
            task.execute();
        } else {
            progressDialog.cancel();
            swipe_refresh_song.setRefreshing(false);
            ll_no_internet.setVisibility(View.VISIBLE);
            swipe_refresh_song.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves search mode: hides the keyboard, restores the main bar and clears the query. Once
     * showSongList has added its watcher, clearing the text also filters by an empty string.
     */
    @OnClick(R.id.iv_search_back)
    public void SetSearchBack() {
        hideKeyboard();
        ll_main.setVisibility(View.VISIBLE);
        ll_search.setVisibility(View.GONE);
        et_search.setText("");
    }

    public void showSongList() {
        // Builds a new adapter over the shared list on every call. Passing this::startActivity
        // lets the adapter start activities through this one.
        adapter = new SongListAdapter(AppConstants.itemDetailList, this, this::startActivity);
        filter = adapter.getFilter();
        lv_main.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        progressDialog.cancel();
        // The watcher reads the filter field on each change, so it always uses the filter of the
        // newest adapter.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter's filter receives the query lower-cased and trimmed, so "  Hello "
                // filters by "hello", while the ListView receives the raw text.
                filter.filter(s.toString().toLowerCase().trim());
                lv_main.setFilterText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * Does nothing when no view has focus, because hiding the keyboard needs that view's window
     * token.
     */
    public void hideKeyboard() {
        currentFocusView = this.getCurrentFocus();
        if (currentFocusView != null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
        }
    }

    public void showKeyboard() {
        currentFocusView = this.getCurrentFocus();
        if (currentFocusView != null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Asked for only when a view has focus; setSerchLayout calls requestFocus on et_search
            // just before this.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, NavigationDrawerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The okay button and the home button both leave through onBackPressed to the navigation
     * drawer.
     */
    @OnClick({R.id.iv_back_home, R.id.btn_okay})
    public void setBackHome() {
        onBackPressed();
    }

    @OnClick(R.id.iv_search)
    public void setSerchLayout() {
        ll_main.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);
        et_search.requestFocus();
        showKeyboard();
    }

    @OnClick(R.id.iv_search_canclce)
    public void setSerchCancle() {
        // A tap on an empty query leaves search mode, while a tap with text only clears it, so
        // leaving a filled search takes two taps.
        if (et_search.getText().toString().matches("")) {
            SetSearchBack();

        } else {
            et_search.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list);
        ButterKnife.bind(this);
        // setupViews must run before loadSongs, which reads the position, database, utils and
        // dialog set there.
        setupViews();
        loadSongs();
    }

    /**
     * Handles the task's raw response. A body containing "No Record Found" shows the no-record
     * panel. Otherwise the body is parsed as a JSON array: each object becomes a TrackInfo that is
     * inserted into the cache, and the cache is then reconciled with the response before the list
     * is shown. A parse failure reports the error, shows the no-data panel and deletes this
     * album's cached songs.
     */
    @Override
    public void onProcessFinish(String result, SelectionState selectionState) {
        swipe_refresh_song.setVisibility(View.VISIBLE);
        ll_no_record.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        ll_no_internet.setVisibility(View.GONE);
        progressDialog.dismiss();
        // Starts empty on each response, so a refresh replaces the list instead of appending to
        // it.
        songList = new ArrayList<>();
        songList.clear();
        try {
            if (result.contains("No Record Found")) {
                ll_no_record.setVisibility(View.VISIBLE);
                swipe_refresh_song.setVisibility(View.GONE);
            } else {
                jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    songObject = jsonArray.optJSONObject(i);
                    // optJSONObject gives null for entries that are not objects, and those entries
                    // are skipped.
                    if (songObject != null) {
                        TrackInfo songinfo = new TrackInfo();
                        songinfo.id = songObject.optInt("Song_ID");
                        songinfo.duration = songObject.optInt("Album_ID");
                        songinfo.title = songObject.optString("Song_Name");
                        songinfo.artist = songObject.optString("Album_Name");

                        songinfo.album = songObject.optString("Lyrics");
                        songinfo.albumArt = songObject.optString("Actors_Actresses");
                        songinfo.genre = songObject.optString("Artist");

                        songinfo.path = songObject.optString("Music");
                        songinfo.lyrics = songObject.optString("Song_Type");
                        songinfo.url = songObject.optString("Release_Date");
                        // The update check below compares this per-song Modified_Date with the
                        // language value of the cached row.
                        songinfo.language = songObject.optString("Modified_Date");
                        songinfo.image = songObject.optString("Update_Song_Date");


                        songList.add(songinfo);
                        // Every parsed song is inserted as soon as it is read, before the cache
                        // comparison below.
                        database.insertSong(songinfo.id, songinfo.duration, songinfo.title, songinfo.artist, songinfo.album,
                                songinfo.albumArt, songinfo.genre, songinfo.path, songinfo.lyrics, songinfo.url,
                                modifiedDate, updateDate);
                    }
                }
                AppConstants.itemDetailList = songList;
                try {
                    // If cached_list is null because loadSongs failed before reading the cache,
                    // this line throws. The outer catch then skips reconciliation, and the parsed
                    // list is still shown.
                    if (cached_list.size() > 0) {
                        // Remove cached songs that are no longer in the server response
                        for (int i = 0; i < cached_list.size(); i++) {
                            boolean inResponse = false;
                            for (int j = 0; j < songList.size(); j++) {
                                if (cached_list.get(i).getId() == songList.get(j).getId()) {
                                    inResponse = true;
                                }
                            }
                            if (!inResponse) {
                                database.deleteSong(cached_list.get(i).getId());
                            }
                        }
                        // Re-reads the album's rows after the deletions, so the pass below
                        // compares against the table as it now stands.
                        try {
                            cached_list = null;
                            cached_list = database.getSongsByAlbum(AppConstants.itemList.get(position).getId());
                            if (cached_list.size() > 0) {
                                // For each song in the response, a matching row is updated when
                                // its language value differs, and a song with no row is inserted.
                                // For example, a response of ids 1 and 2 against cached id 1
                                // updates or keeps 1 and inserts 2.
                                for (int j = 0; j < songList.size(); j++) {
                                    boolean alreadyStored = false;
                                    for (int i = 0; i < cached_list.size(); i++) {
                                        if (songList.get(j).getId() == cached_list.get(i).getId()) {
                                            alreadyStored = true;
                                            if (!songList.get(j).getLanguage().equals(cached_list.get(i).getLanguage())) {
                                                database.updateSong(songList.get(j).getId(), songList.get(j).getDuration(), songList.get(j).getTitle(), songList.get(j).getArtist(), songList.get(j).getAlbum(),
                                                        songList.get(j).getAlbumArt(), songList.get(j).getGenre(), songList.get(j).getPath(), songList.get(j).getLyrics(), songList.get(j).getUrl(),
                                                        modifiedDate, updateDate);
                                            }
                                        }
                                    }
                                    if (!alreadyStored) {
                                        database.insertSong(songList.get(j).getId(), songList.get(j).getDuration(), songList.get(j).getTitle(), songList.get(j).getArtist(), songList.get(j).getAlbum(),
                                                songList.get(j).getAlbumArt(), songList.get(j).getGenre(), songList.get(j).getPath(), songList.get(j).getLyrics(), songList.get(j).getUrl(),
                                                modifiedDate, updateDate);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                showSongList();
                swipe_refresh_song.setRefreshing(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            utils.reportError(app.getBaseUrl(), ex.toString(), "OnProcessFinish", selectionState);
            ll_no_data.setVisibility(View.VISIBLE);
            swipe_refresh_song.setVisibility(View.GONE);

            // Clears the shared list and removes this album's cached songs, so the next load
            // cannot show them; a failure in here, such as a null cached_list, is only logged.
            try {
                AppConstants.itemDetailList = null;
                for (int i = 0; i < cached_list.size(); i++) {
                    database.deleteSong(cached_list.get(i).getId());
                }
            } catch (Exception exce) {
                exce.printStackTrace();

            }
            progressDialog.cancel();//Fetch error
            swipe_refresh_song.setRefreshing(false);
        }
    }

    /**
     * Ends loading and shows the no-data panel without touching the cache, then reports the error
     * together with the base URL and selection state.
     */
    @Override
    public void onError(String error, SelectionState selectionState) {
        progressDialog.dismiss();
        swipe_refresh_song.setRefreshing(false);
        ll_no_data.setVisibility(View.VISIBLE);
        swipe_refresh_song.setVisibility(View.GONE);
        utils.reportError(app.getBaseUrl(), error, "OnError", selectionState);
    }

    /**
     * The dialog shows first; fetchSongs keeps it while online and cancels it offline.
     */
    @OnClick({R.id.btn_retry, R.id.btn_retry_internet})
    public void setRetry() {
        progressDialog.show();
        fetchSongs();
    }
}

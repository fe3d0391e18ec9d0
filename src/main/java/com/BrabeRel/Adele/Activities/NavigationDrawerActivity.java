package com.BrabeRel.Adele.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BrabeRel.Adele.Adapters.AlbumListAdapter;
import com.BrabeRel.Adele.Adapters.AlbumListAdapter2;
import com.BrabeRel.Adele.Adapters.MoreAppRvAdapter;
import com.BrabeRel.Adele.Application.BaseActivity;
import com.BrabeRel.Adele.Application.MyApplication;
import com.BrabeRel.Adele.CustomClass.AdManager;
import com.BrabeRel.Adele.CustomClass.guide.GuideView;
import com.BrabeRel.Adele.Player.Activitys.MainActivity;
import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppConstants;
import com.BrabeRel.Adele.UtilityClass.AppUtils;
import com.BrabeRel.Adele.UtilityClass.AppUtils2;
import com.BrabeRel.Adele.UtilityClass.DataSyncManager;
import com.google.android.material.navigation.NavigationView;

import app.lyrics.common.ads.AdHelper;
import app.lyrics.common.ads.callbacks.AdCallback;
import ad.preferences.AlbumDatabase;
import app.lyrics.common.listeners.TaskListener;
import app.model.Album;
import app.model.MoreApp;
import app.model.SelectionState;
import app.model.TitleHolder;
import app.model.VersionInfo;
import app.lyrics.common.tasks.AlbumListTask;
import app.lyrics.common.tasks.AppListFetchTask;
import app.lyrics.common.tasks.SearchTask2;
import app.lyrics.common.tasks.VersionCheckTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class NavigationDrawerActivity extends BaseActivity implements TaskListener, VersionCheckTask.VersionCheckListener, AppListFetchTask.AppListListener {
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.linear_layout)
    LinearLayout linearLayout;
    @BindView(R.id.lv_movie_list)
    ListView listView;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.dummy_swipe_view)
    View dummy_swipe_view;
    @BindView(R.id.swipe_refresh_movie_list)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.iv_back_home)
    ImageView iv_back_home, iv_search;
    @BindView(R.id.tv_header_name)
    TextView tv_header_name;
    @BindView(R.id.ll_main)
    LinearLayout ll_main, ll_search, ll_banner_container, ll_no_internet, ll_no_record, ll_no_data;
    @BindView(R.id.et_search)
    EditText et_search;
    ImageView dayNightIcon, facebookIcon;
    AlbumDatabase database;
    ProgressDialog progressDialog;
    JSONArray jsonArray;
    JSONObject jsonObject;
    AlbumListAdapter albumAdapter;
    ArrayList<Album> albumList, searchResults;
    View footerView;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is set leaves
     * the activity.
     */
    boolean backPressedOnce = false;
    LayoutInflater layoutInflater;
    Date currentDate, savedDate;
    DateFormat dateFormat;
    String currentDateText, savedDateText;
    Calendar calendar;
    /**
     * Start position sent to the album task for the next page. loadFromDatabase and loadMoreData
     * set it to the stored album count, full reloads reset it to 0, and each newly stored album
     * adds one.
     */
    int offset = 0;
    /**
     * Keeps the scroll listener from starting another page load. It is set while a page is
     * loading, while search is open, and after a "No Record Found" reply or a failed page; it is
     * cleared when a page arrives or search is closed.
     */
    boolean loadingMore = false;
    InputMethodManager inputMethodManager;
    View focusedView;
    Filter adapterFilter;
    /**
     * Id of the stored album at index 30, read before a partial refresh deletes the first 30 rows;
     * requests 3 and 4 stop inserting when the server list reaches it. It stays 0 when 30 or fewer
     * rows are stored.
     */
    int lastId = 0;
    String logTag = "_Navigation_Activity_";
    public GuideView tutorialView;
    /**
     * Request code handed to AppUtils.checkPermissions in initViews.
     */
    private int requestCode = 27;
    MyApplication app;
    Context context;
    AppUtils appUtils;
    AdManager adManager;
    /**
     * Rows read for sync id 1; only the first row's title is used, as the text of the last sync
     * date.
     */
    ArrayList<TitleHolder> syncDates;
    /**
     * Linked apps shared by the more-app dialog and the exit dialog; shuffleAndTrim reorders and
     * shortens this same list in place.
     */
    ArrayList<MoreApp> exitMoreApps;
    /**
     * 12 opens the exit dialog and 13 starts pendingIntent; performPendingAction reads the value
     * once the interstitial finishes, or at once when offline.
     */
    int pendingAction;
    Intent pendingIntent;
    /**
     * The handler and runnable are created on the first scheduleSearch call and then reused, so a
     * later call can cancel the search that is still waiting.
     */
    Handler searchHandler;
    Runnable searchRunnable;

    private ArrayList<MoreApp> shuffleAndTrim(ArrayList<MoreApp> exitMoreApps) {
        // Returned as is when there is no list
        ArrayList<MoreApp> selectedElements = new ArrayList<>();

        if (exitMoreApps == null) {
            return selectedElements;
        }

        // The list is shuffled in place. While more than 6 remain, the first element is dropped
        // and the method recurses; the recursive result is ignored because every step works on the
        // same list object. For 9 apps: shuffle and drop to 8, shuffle and drop to 7, shuffle and
        // drop to 6, then return.
        Collections.shuffle(exitMoreApps);
        if (exitMoreApps.size() > 6) {
            exitMoreApps.remove(0);
            shuffleAndTrim(exitMoreApps);
        }

        // The returned list is the argument itself, now at most 6 long, so the caller's field is
        // shortened as well.
        return exitMoreApps;
    }

    /**
     * Runs the action stored by showAdThen: 12 shows the exit dialog and 13 starts the album
     * intent kept by the list click. Any other value does nothing.
     */
    private void performPendingAction() {
        switch (pendingAction) {
            case 12:
                showExitDialog();
                break;
            case 13:
                startActivity(pendingIntent);
                break;
        }
    }

    /**
     * Starts a server version check when the last check is old enough, then compares the stored
     * server version with this build's version to decide on the update prompt.
     */
    private void checkVersionAndVpn() {
        try {
            Date currentDate = dateFormat.parse(currentDateText);
            Date saveDate = dateFormat.parse(AppUtils2.getVersionCheckDate(this));
            long difference = currentDate.getTime() - saveDate.getTime();
            long daysDifference = TimeUnit.MILLISECONDS.toDays(difference);
            // Example: with versionCheckDays at 7, a check date eight days old gives 8 > 7 and a
            // new check, while exactly seven days does not.
            if (daysDifference > AppConstants.versionCheckDays) {
                if (appUtils.isNetworkConnected()) {
                    if (appUtils.isVpnActive()) {
                        appUtils.showSnackbar(linearLayout, getResources().getString(R.string.vpn_detected));
                        return;
                    } else {
                        // The task reports to onVersionCheckComplete, which stores the server
                        // version, the details, the link and this check date.
                        VersionCheckTask versionCheckTask = new VersionCheckTask(app.getBaseUrl(), getPackageName());
                        versionCheckTask.listener = NavigationDrawerActivity.this;
                        versionCheckTask.execute();
                    }
                }
            }
        } catch (ParseException e) {
            // A missing or malformed stored check date skips the server check, but the version
            // comparison below still runs.
            e.printStackTrace();
        }

        // Changing the Icon if new Version
        try {
            // Reads the version saved by onVersionCheckComplete and compares it with the fixed
            // current version 9.0. A stored "9.1" shows the update dialog and marks the Check
            // update menu item; "9" or "8.5" does not.
            float serverVersion = Float.parseFloat(AppUtils2.getServerVersion(this));
            float currentVersion = (float) 9.0;
            if (currentVersion < serverVersion) {
                showUpdateDialog();
                navigationView.getMenu().findItem(R.id.nav_check_update).setActionView(R.layout.update_item_layout);
            }
        } catch (NumberFormatException e) {
            // A blank or non-numeric stored version throws here and is only logged, so no update
            // prompt appears.
            e.printStackTrace();
        }
    }

    /**
     * Creates the application reference, helpers, database, footer view, progress dialog and date
     * format that the load paths and dialogs use, and reads the saved sync date; every other setup
     * step depends on these.
     */
    private void initViews() {
        app = (MyApplication) getApplication();
        context = NavigationDrawerActivity.this;
        tv_header_name.setText(getResources().getString(R.string.album_list_header));
        iv_back_home.setImageResource(R.drawable.vac_menu);

        adManager = new AdManager(NavigationDrawerActivity.this);
        appUtils = new AppUtils(this);
        database = new AlbumDatabase(this);
        layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        footerView = layoutInflater.inflate(R.layout.footer_listview, null);
        // The spinner appears at once and stays up until one of the load paths dismisses or
        // cancels it.
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
        listView.setDivider(null);

        calendar = Calendar.getInstance();
        currentDate = calendar.getTime();
        // The same pattern formats currentDateText and parses every stored date text, so stored
        // dates must be written with it for the day differences to come out right.
        dateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
        currentDateText = dateFormat.format(currentDate);

        // On the first run, sync row 1 is seeded with the current time. The startup check in
        // setupNavigation then sees zero days, and get(0) below has a row to read.
        if (AppUtils2.isFirstRun(getApplicationContext())) {
            database.insertSyncDate(1, currentDateText);
            AppUtils2.setFirstRun(getApplicationContext(), false);
        }

        syncDates = database.getSyncDates(1);
        // Needs at least one row for sync id 1; an empty result throws here.
        savedDateText = syncDates.get(0).getTitle();

        AppUtils.checkPermissions(this, requestCode);
    }

    /**
     * The home icon acts as the drawer toggle on this screen.
     */
    @OnClick(R.id.iv_back_home)
    public void setMenuOpen() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * Checked in order: when the exit dialog is enabled by a resource flag, every back press goes
     * through showAdThen(12); otherwise a non-empty search box is just cleared; otherwise search
     * is closed and only a second press within 2000 ms leaves.
     */
    @Override
    public void onBackPressed() {
        if (getResources().getBoolean(R.bool.is_exit_aap_dialog_active)) {
            showAdThen(12);
        } else if (et_search.getText().length() > 0) {
            et_search.setText("");
        } else {
            ll_main.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.GONE);
            if (backPressedOnce) {
                super.onBackPressed();
            } else {
                drawerLayout.closeDrawers();
                this.backPressedOnce = true;
                appUtils.showToast(getResources().getString(R.string.backpress));
                // Clears the flag after 2000 ms, so a press after that shows the toast again
                // instead of leaving.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        NavigationDrawerActivity.this.backPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Calls the base back handling directly and skips this class's override, so the exit dialog
     * does not open again.
     */
    public void exitApp() {
        super.onBackPressed();
    }

    /**
     * Rebuilds the list from the database, not from albumList's current contents, so callers must
     * store albums before calling it.
     */
    public void setArrayToAdapter() {
        Log.d(logTag, "setArrayToAdapter");

        swipeRefreshLayout.setVisibility(View.VISIBLE);
        ll_no_internet.setVisibility(View.GONE);
        try {
            // clear throws while albumList is still null on the first call; the catch then reads
            // the albums afresh.
            albumList.clear();
            albumList = database.getAlbums();
        } catch (Exception e) {
            e.printStackTrace();
            albumList = new ArrayList<>();
            albumList = database.getAlbums();
        }
        try {
            // With no stored albums the method returns before the adapter, footer, dismiss and
            // listeners are set, and the list view keeps what it showed.
            if (albumList.size() == 0) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Album taps go through the interstitial: the intent is kept as pending action 13 and
        // started later by performPendingAction.
        albumAdapter = new AlbumListAdapter(albumList, this, new AlbumListAdapter.AlbumClickListener() {
            @Override
            public void handleIntent(Intent intent) {
                pendingAction = 13;
                pendingIntent = intent;
                NavigationDrawerActivity.this.showAdThen(13);
            }
        });
        adapterFilter = albumAdapter.createFilter();
        // The footer is added only once; later rebuilds reuse it and only change its visibility.
        if (listView.getFooterViewsCount() <= 0) {
            listView.addFooterView(footerView, null, false);
        }
        listView.setAdapter(albumAdapter);
        albumAdapter.notifyDataSetChanged();
        progressDialog.dismiss();
        swipeRefreshLayout.setRefreshing(false);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the adapter with the lower-cased, trimmed text, so "  Hello " filters on
                // "hello".
                adapterFilter.filter(s.toString().toLowerCase().trim());
                listView.setFilterText(s.toString().toLowerCase().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen. For example, first visible 5, visible
                // count 10 and total 15 gives 5 + 10 == 15.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (!loadingMore) {
                        loadMoreData();
                    }
                }
            }
        });
    }

    /**
     * Acts only when a view has focus, because the window token comes from that view.
     */
    public void hideKeyboard() {
        focusedView = NavigationDrawerActivity.this.getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    /**
     * toggleSoftInput with SHOW_FORCED switches the keyboard state, which opens it when it is
     * hidden. Like hideKeyboard, it first needs a focused view.
     */
    public void showKeyboard() {
        focusedView = NavigationDrawerActivity.this.getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    @OnClick({R.id.btn_retry_internet, R.id.btn_retry})
    public void SetRetry() {
        progressDialog.show();
        // like a pull to refresh, the full load starts from the first album again
        offset = 0;
        loadFromServer();
    }

    /**
     * Leaves search mode and clears loadingMore, so scroll paging, which setSearchLayout blocked,
     * works again.
     */
    @OnClick(R.id.iv_search_back)
    public void SetSearchBack() {
        hideKeyboard();
        ll_main.setVisibility(View.VISIBLE);
        ll_search.setVisibility(View.GONE);
        // Setting empty text fires the TextWatcher from setArrayToAdapter, if one is set, which
        // resets the filter so every album shows.
        et_search.setText("");
        loadingMore = false;
        footerView.setVisibility(View.VISIBLE);
    }

    /**
     * The request codes match the loaders: 1 is loadFromServer, 2 is loadMoreData, 3 is
     * loadMatchData and 4 is the follow-up request started by request 3. Each error is reported to
     * the server before the branch runs.
     */
    @Override
    public void onTaskError(String result, int requestCode, SelectionState selectionState) {
        progressDialog.dismiss();
        appUtils.reportError(app.getBaseUrl(), result, "OnError", selectionState);

        swipeRefreshLayout.setRefreshing(false);
        switch (requestCode) {
            case 1:
                Log.d(logTag, "error case " + "Constant.LOAD_FROM_SERVER_METHOD:" + result);
                // Stored albums are shown if there are any; the no-data panel only when there
                // are none.
                loadFromDatabase();
                swipeRefreshLayout.setRefreshing(false);
                if (database.getAlbums().isEmpty()) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                Log.d(logTag, "error case " + "Constant.LOAD_MORE_DATA_METHOD:" + result);
                // Only the footer is hidden; loadingMore stays true, so scrolling does not retry
                // until a full reload or closing search clears it.
                footerView.setVisibility(View.GONE);
                break;
            case 3:
                Log.d(logTag, "error case " + "Constant.LOAD_MATCH_DATA_METHOD:" + result);
                // A failed partial refresh leaves the stored albums as they were and shows them.
                loadFromDatabase();
                break;
            case 4:
                Log.d(logTag, "error case " + "Constant.LOAD_UN_MATCH_DATA_METHOD:" + result);
                // Request 3 has already stored its albums, so the list is rebuilt from what is
                // stored.
                setArrayToAdapter();
                break;
        }
    }

    /**
     * Shows the stored albums when there are any. Otherwise it stops the spinners and, only when
     * offline, shows the VPN snackbar or the no-internet panel.
     */
    public void loadFromDatabase() {
        Log.d(logTag, "LoadFromDataBase");
        ArrayList<Album> storedAlbums = database.getAlbums();
        try {
            if (storedAlbums.size() > 0) {
                albumList = storedAlbums;
                setArrayToAdapter();
                // The next page starts after the stored albums; for example, 40 stored albums give
                // offset 40.
                offset = storedAlbums.size();
                Log.d(logTag, "etc_movie_list.size: " + storedAlbums.size());
            } else {
                Log.d(logTag, "else ");
                progressDialog.cancel();
                swipeRefreshLayout.setRefreshing(false);
                if (!appUtils.isNetworkConnected()) {
                    if (appUtils.isVpnActive()) {
                        appUtils.showSnackbar(linearLayout, getResources().getString(R.string.vpn_detected));
                    } else {
                        swipeRefreshLayout.setVisibility(View.GONE);
                        ll_no_internet.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while showing stored albums hides the list area without showing a status
            // panel.
            e.printStackTrace();
            progressDialog.cancel();
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Callers set offset first, 0 for a full reload. Request code 1 sends the reply to the branch
     * of onTaskResult that replaces all stored albums.
     */
    public void loadFromServer() {
        // Every status panel is hidden first, so only the outcome of this load decides which one
        // appears again.
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        ll_no_internet.setVisibility(View.GONE);
        ll_no_record.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        if (appUtils.isNetworkConnected()) {
            // An active VPN stops the request and ends both spinners; the current list stays.
            if (appUtils.isVpnActive()) {
                appUtils.showSnackbar(linearLayout, getResources().getString(R.string.vpn_detected));
                progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
            } else {
                AlbumListTask task = new AlbumListTask(app.getBaseUrl(), AppConstants.GetAppPackage(context), Integer.toString(AppConstants.pageSize), Integer.toString(offset), 1);
                task.listener = NavigationDrawerActivity.this;
                task.execute();
            }
        } else {
            progressDialog.dismiss();
            loadFromDatabase();
        }
    }

    /**
     * Asks for 40 albums from the current offset with request code 3, whose result replaces the
     * first 30 stored rows. The startup path calls it once the refresh interval has passed.
     */
    public void loadMatchData() {
        Log.d(logTag, "LoadMatchData");
        if (appUtils.isNetworkConnected()) {
            if (appUtils.isVpnActive()) {
                appUtils.showSnackbar(linearLayout, getResources().getString(R.string.vpn_detected));
            } else {
                AlbumListTask task = new AlbumListTask(app.getBaseUrl(), AppConstants.GetAppPackage(context), "40", Integer.toString(offset), 3);
                task.listener = NavigationDrawerActivity.this;
                task.execute();
            }
        } else {
            loadFromDatabase();
        }
    }

    public void loadMoreData() {
        try {
            // The offset comes from the stored count, not from the shown list, so paging continues
            // from the end of the stored data even while a filter is applied.
            offset = database.getAlbums().size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(logTag, "LoadMoreData Offset: " + offset);
        if (appUtils.isNetworkConnected()) {
            if (appUtils.isVpnActive()) {
                appUtils.showSnackbar(linearLayout, getResources().getString(R.string.vpn_detected));
            } else {
                // Set before the task starts, so further scroll events do not launch duplicate
                // page requests.
                loadingMore = true;
                footerView.setVisibility(View.VISIBLE);
                Log.d(logTag, "footer visible");
                AlbumListTask task = new AlbumListTask(app.getBaseUrl(), AppConstants.GetAppPackage(context), Integer.toString(AppConstants.pageSize), Integer.toString(offset), 2);
                task.listener = NavigationDrawerActivity.this;
                task.execute();
            }
        } else {
            // The flag is also set when offline, so scrolling to the bottom does not repeat the
            // snackbar until something clears it.
            loadingMore = true;
            appUtils.showSnackbar(linearLayout, getResources().getString(R.string.no_internet));
            footerView.setVisibility(View.GONE);
            Log.d(logTag, "footer gone");
        }
    }

    /**
     * Branches on the request code of the finished AlbumListTask. Before the switch, the list area
     * is shown and the status panels are hidden; a branch may show one of them again.
     */
    @Override
    public void onTaskResult(String result, int requestCode, SelectionState selectionState) {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        ll_no_internet.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        ll_no_record.setVisibility(View.GONE);

        switch (requestCode) {
            case 1:
                try {
                    // Clearing here also covers a null albumList through the catch.
                    albumList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                    albumList = new ArrayList<>();
                }
                // When nothing is found the server answers with a quoted JSON string instead of an
                // array; the footer is removed and paging is blocked.
                if (result.equals("\"No Record Found\"")) {
                    listView.removeFooterView(footerView);
                    footerView.setVisibility(View.GONE);
                    loadingMore = true;
                    progressDialog.dismiss();
                    ll_no_record.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    break;
                }
                try {
                    jsonArray = new JSONArray(result);
                    // A full reload replaces every stored album and records now as the sync date,
                    // which the next startup uses for its refresh interval.
                    database.updateSyncDate(1, currentDateText);
                    database.deleteAllAlbums();
                    Album album;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            album = parseAlbum(jsonObject);
                            int res = database.insertAlbum(album.id, album.name, album.language, album.actors, album.artist
                                    , album.releaseDate, album.rated, album.runtime, album.genre, album.director, album.writer
                                    , album.plot, album.country, album.awards, album.metascore, album.modifiedDate, album.updateSongDate);
                            // insertAlbum returning 1 counts as stored. Only those albums join the
                            // list and advance the offset, so 20 albums inserted from offset 0
                            // leave offset at 20.
                            if (res == 1) {
                                albumList.add(album);
                                offset++;
                            }
                        }
                    }
                    // Rebuilds from the database, which now holds the albums just inserted.
                    setArrayToAdapter();
                    loadingMore = false;
                } catch (Exception e) {
                    // A parse or storage failure shows whatever is stored and then the no-data
                    // panel. Because these views are set after loadFromDatabase, the list area
                    // ends up hidden.
                    e.printStackTrace();
                    loadFromDatabase();
                    loadingMore = false;
                    swipeRefreshLayout.setRefreshing(false);
                    ll_no_data.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    appUtils.reportError(app.getBaseUrl(), e.toString(), "OnResult -> case Constant.LOAD_FROM_SERVER_METHOD:", selectionState);
                }
                break;
            case 2:
                try {
                    // At the end of the data the footer is removed and loadingMore stays true, so
                    // scrolling requests no more pages.
                    if (result.equals("\"No Record Found\"")) {
                        listView.removeFooterView(footerView);
                        footerView.setVisibility(View.GONE);
                        loadingMore = true;
                        progressDialog.dismiss();
                        break;
                    }
                    jsonArray = new JSONArray(result);
                    Album album;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            album = parseAlbum(jsonObject);
                            int res = database.insertAlbum(album.id, album.name, album.language, album.actors, album.artist, album.releaseDate
                                    , album.rated, album.runtime, album.genre, album.director, album.writer, album.plot, album.country
                                    , album.awards, album.metascore, album.modifiedDate, album.updateSongDate);
                            if (res == 1) {
                                albumList.add(album);
                                offset++;
                            }
                        }
                    }

                    albumAdapter.notifyDataSetChanged();
                    Log.d(logTag, "getFirstVisiblePosition():" + listView.getFirstVisiblePosition());
                    // Keeps the scroll position while the adapter is set again: the first visible
                    // row and its top offset are read, then restored with setSelectionFromTop. For
                    // example, row 12 sitting 40 px above the top stays there.
                    int index = listView.getFirstVisiblePosition();
                    View v = listView.getChildAt(0);
                    int top = (v == null) ? 0 : v.getTop();
                    listView.setAdapter(albumAdapter);
                    albumAdapter.notifyDataSetChanged();
                    listView.setSelectionFromTop(index, top);
                    loadingMore = false;
                    try {
                        // Clearing the search text also resets the adapter filter through the
                        // TextWatcher.
                        et_search.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    swipeRefreshLayout.setRefreshing(false);
                    footerView.setVisibility(View.GONE);
                    appUtils.reportError(app.getBaseUrl(), e.toString(), "OnResult -> case Constant.LOAD_MORE_DATA_METHOD:", selectionState);
                    // A failed page blocks further paging, as the error callback does.
                    loadingMore = true;
                }
                break;
            // Partial refresh: the first 30 stored rows are replaced by the newest server albums,
            // up to the first album that was kept.
            case 3:
                try {
                    jsonArray = new JSONArray(result);
                    boolean idMatched = false;
                    try {
                        albumList.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                        albumList = new ArrayList<>();
                    }
                    lastId = 0;
                    // Index 30 exists only with more than 30 rows; with 30 or fewer, lastId stays
                    // 0.
                    if (database.getAlbums().size() > 30) {
                        try {
                            lastId = database.getAlbums().get(30).getId();
                        } catch (Exception er) {
                            er.printStackTrace();
                        }
                    }
                    // Example: with 50 stored rows and id 120 at index 30, the first 30 rows are
                    // deleted. Server albums are then inserted in order until the album with id
                    // 120 appears, and that album is already stored.
                    database.deleteFirstRecords(30);
                    Log.d(logTag, "DeleteFirstNRecord");
                    database.updateSyncDate(1, currentDateText);
                    Album album;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            album = parseAlbum(jsonObject);
                            // Stops at the kept album, so it is not inserted a second time.
                            if (album.id == lastId) {
                                idMatched = true;
                                break;
                            }
                            albumList.add(album);
                            database.insertAlbum(album.id, album.name, album.language, album.actors, album.artist, album.releaseDate
                                    , album.rated, album.runtime, album.genre, album.director, album.writer, album.plot, album.country
                                    , album.awards, album.metascore, album.modifiedDate, album.updateSongDate);
                        }
                    }
                    // No match with a nonzero lastId means the 40 newest albums did not reach the
                    // kept rows. A second request for 20 albums from offset 40 then continues with
                    // code 4.
                    if (!idMatched) {
                        Log.d(logTag, "!isIdMatched");
                        if (lastId != 0) {
                            if (appUtils.isNetworkConnected()) {
                                if (appUtils.isVpnActive()) {
                                    appUtils.showSnackbar(linearLayout, getResources().getString(R.string.vpn_detected));
                                } else {
                                    AlbumListTask task = new AlbumListTask(app.getBaseUrl(), AppConstants.GetAppPackage(context), "20", "40", 4);
                                    task.listener = NavigationDrawerActivity.this;
                                    task.execute();
                                }
                                // This break leaves the switch whenever the device is connected,
                                // with or without a VPN, so the list is rebuilt only when request
                                // 4 finishes. Offline, the code falls through to
                                // setArrayToAdapter.
                                break;
                            }
                        }
                    } else {
                        Log.d(logTag, "data matched");
                    }
                    setArrayToAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                    setArrayToAdapter();
                    Log.d(logTag, "error: 641" + e.toString());
                    appUtils.reportError(app.getBaseUrl(), e.toString(), "OnResult -> case Constant.LOAD_MATCH_DATA_METHOD:", selectionState);
                }
                break;
            // Continues request 3: inserts albums until lastId appears, then rebuilds the list
            // from storage. A failure still rebuilds from what was stored.
            case 4:
                try {
                    jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            Album album = parseAlbum(jsonObject);
                            if (album.id == lastId) {
                                break;
                            }
                            albumList.add(album);
                            database.insertAlbum(album.id, album.name, album.language, album.actors, album.artist, album.releaseDate
                                    , album.rated, album.runtime, album.genre, album.director, album.writer, album.plot, album.country
                                    , album.awards, album.metascore, album.modifiedDate, album.updateSongDate);
                        }
                    }
                    setArrayToAdapter();
                } catch (Exception e) {
                    setArrayToAdapter();
                    appUtils.reportError(app.getBaseUrl(), e.toString(), "OnResult -> case Constant.LOAD_UN_MATCH_DATA_METHOD:", selectionState);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The first tap clears the text; a tap on an empty box leaves search mode.
     */
    @OnClick(R.id.iv_search_canclce)
    public void setSearchCancel() {
        if (et_search.getText().toString().matches("")) {
            SetSearchBack();
        } else {
            et_search.setText("");
        }
    }

    /**
     * Sets loadingMore so the scroll listener does not page while search is open; SetSearchBack
     * clears it.
     */
    @OnClick(R.id.iv_search)
    public void setSearchLayout() {
        ll_main.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);
        et_search.requestFocus();
        showKeyboard();
        loadingMore = true;
        footerView.setVisibility(View.GONE);
    }

    /**
     * Puts the full album adapter back in place of a search result adapter and hides the footer.
     */
    public void resetAdapter() {
        listView.setAdapter(albumAdapter);
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void onAppListError(String result, int requestCode, SelectionState selectionState) {
        appUtils.reportError(app.getBaseUrl(), result, "OnErrorFind", selectionState);
    }

    /**
     * Stores each linked app from the fetch started by loadMoreApps. A null result is ignored, and
     * the quoted "no record found" string in any letter case returns without storing. A missing
     * key throws, is reported, and ends the loop; entries before it are already stored.
     */
    @Override
    public void onAppListResult(String result, int requestCode, SelectionState selectionState) {
        try {
            if (result != null) {
                if (result.toLowerCase().equalsIgnoreCase("\"no record found\"")) {
                    return;
                }
                jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        MoreApp moreApp = new MoreApp();
                        moreApp.assignAppId = jsonObject.getInt("Assignapp_ID");
                        moreApp.assignAppPackage = jsonObject.getString("Assignapp_Package");
                        moreApp.appName = jsonObject.getString("App_Name");
                        moreApp.appPackage = jsonObject.getString("App_Package");
                        moreApp.appLink = jsonObject.getString("App_Link");
                        moreApp.appIcon = jsonObject.getString("App_Icon");
                        moreApp.priorityId = jsonObject.getString("PriorityID");
                        moreApp.description = jsonObject.getString("Description");
                        moreApp.entryDate = jsonObject.getString("EntryDate");
                        database.insertMoreApp(moreApp.assignAppId, moreApp.assignAppPackage, moreApp.appName, moreApp.appPackage, moreApp.appLink, moreApp.appIcon, moreApp.priorityId, moreApp.description, moreApp.entryDate);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            appUtils.reportError(app.getBaseUrl(), e.toString(), "OnResultOut", selectionState);
        }
    }

    /**
     * An empty JSON array leaves the stored values and the check date unchanged, so the next start
     * checks again. A null result throws in equals and is reported by the catch.
     */
    @Override
    public void onVersionCheckComplete(String result, SelectionState selectionState) {
        try {
            if (result.equals("[]")) {
                return;
            }
            jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                VersionInfo appVersionData = new VersionInfo();
                appVersionData.versionCode = jsonObject.getString("VersionCode");
                appVersionData.versionDetails = jsonObject.getString("VersionDetails");
                appVersionData.appLink = jsonObject.getString("App_Link");
                // Save Data
                AppUtils2.setServerVersion(this, appVersionData.versionCode);

                // Each entry overwrites the stored version, so with several entries the last one
                // wins. Blank details or a blank link keep the earlier stored value.
                if ((appVersionData.versionDetails != null) && (appVersionData.versionDetails.trim().length() > 0)) {
                    AppUtils2.setVersionDetails(this, appVersionData.versionDetails);
                }
                if ((appVersionData.appLink != null) && (appVersionData.appLink.trim().length() > 0)) {
                    AppUtils2.setAppLink(this, appVersionData.appLink);
                }
                // Recording the date delays the next check by versionCheckDays, and the update
                // prompt is turned on again even if the user had turned it off.
                AppUtils2.setVersionCheckDate(this, currentDateText);
                AppUtils2.setUpdateDialogEnabled(this, true);
            }
        } catch (Exception e) {
            appUtils.reportError(app.getBaseUrl(), e.toString(), "OnTaskComplete -> Version Code check service", selectionState);
            e.printStackTrace();
        }
    }

    /**
     * The order matters: initViews creates what setupNavigation reads, and setupNavigation binds
     * dayNightIcon, which the day/night dialog's button uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        ButterKnife.bind(this);
        initViews();
        setupNavigation();
        showDayNightDialog();
        checkVersionAndVpn();
        loadMoreApps();
        loadBannerAd();
        // Any failure while building the more-app dialog is logged and the screen carries on.
        if (getResources().getBoolean(R.bool.is_more_aap_dialog_active)) {
            try {
                showMoreAppDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Guide
        if (!AppUtils2.isGuideShown(this)) {
            // showSearchGuide marks the guide as shown, so it runs again only until the user
            // reaches its second step or skips the first.
            showFirstRunGuide();
        }
    }

    /**
     * Fills the banner container with a small banner.
     */
    private void loadBannerAd() {
        AdHelper.loadBanner(this, ll_banner_container, AdHelper.BannerSize.BANNER_SMALL);
    }

    /**
     * Fetches linked apps only when none are stored, so the list is fetched once and then reused;
     * onAppListResult stores the result.
     */
    private void loadMoreApps() {
        if (database.getMoreApps().size() < 1) {
            if (appUtils.isNetworkConnected()) {
                if (appUtils.isVpnActive()) {
                    appUtils.showSnackbar(linearLayout, getResources().getString(R.string.vpn_detected));
                } else {
                    // We use AppListFetchTask for Fetching all linked App Details
                    AppListFetchTask appListFetchTask = new AppListFetchTask(app.getBaseUrl(), getPackageName(), AppConstants.moreAppLimit,
                            "0", 1);
                    appListFetchTask.listener = NavigationDrawerActivity.this;
                    appListFetchTask.execute();
                }
            }
        }
    }

    private void setupNavigation() {
        View navigationHeader = navigationView.getHeaderView(0);
        dayNightIcon = navigationHeader.findViewById(R.id.iv_nav_header_day_night_mode);
        facebookIcon = navigationHeader.findViewById(R.id.iv_nav_header_facebook);
        dayNightIcon.invalidate();
        // Mode 1 shows the day icon. Any other stored mode shows the night icon and is written
        // back as 0.
        if (AppUtils2.getThemeMode(this) == 1) {
            dayNightIcon.setImageResource(R.drawable.vac_day);
            if (AppUtils2.getThemeMode(this) != 1) {
                AppUtils2.setThemeMode(this, 1);
            }
        } else {
            dayNightIcon.setImageResource(R.drawable.vac_night);
            if (AppUtils2.getThemeMode(this) != 0) {
                AppUtils2.setThemeMode(this, 0);
            }
        }
        // Toggles the stored mode between 1 and 0, swaps the icon to match, then applies the
        // theme.
        dayNightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dayNightIcon.invalidate();
                if (AppUtils2.getThemeMode(NavigationDrawerActivity.this) == 1) {
                    dayNightIcon.setImageResource(R.drawable.vac_night);
                    AppUtils2.setThemeMode(NavigationDrawerActivity.this, 0);
                } else {
                    dayNightIcon.setImageResource(R.drawable.vac_day);
                    AppUtils2.setThemeMode(NavigationDrawerActivity.this, 1);
                }
                applyThemeMode();
            }
        });

        facebookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fbLink = getResources().getString(R.string.facebook_link);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fbLink));
                startActivity(browserIntent);
            }
        });

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                int id = menuItem.getItemId();

                // Opening the player also finishes this screen, which none of the other items do.
                if (id == R.id.nav_music_player) {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                if (id == R.id.nav_about_us) {
                    Intent intent = new Intent(getApplicationContext(), AboutUsActivity.class);
                    startActivity(intent);
                }

                if (id == R.id.nav_invite_friend) {
                    // The share text is the store link prefix followed by this package name.
                    String shareBody = getResources().getString(R.string.share_link) + getPackageName();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(shareIntent, "Share link!"));
                }

                if (id == R.id.nav_album_by_singer) {
                    Intent intent = new Intent(NavigationDrawerActivity.this, AlbumBySingerTwoActivity.class);
                    startActivity(intent);
                }

                if (id == R.id.nav_rate_us) {
                    String rateLink = getString(R.string.rate_us_link) + getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(rateLink)));
                }

                if (id == R.id.nav_more_app) {
                    Intent intent = new Intent(getApplicationContext(), MoreAppActivity.class);
                    startActivity(intent);
                }

                if (id == R.id.nav_setting) {
                    Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                if (id == R.id.nav_fav) {
                    Intent intent = new Intent(getApplicationContext(), FavouriteListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                if (id == R.id.nav_request_song) {
                    Intent intent = new Intent(getApplicationContext(), RequestLyricsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                if (id == R.id.nav_today_release) {
                    Intent intent = new Intent(getApplicationContext(), TodayReleaseActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                if (id == R.id.nav_how_to_use) {
                    Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                // With no stored app link, the store page for this package opens; otherwise the
                // stored link is appended to the same prefix.
                if (id == R.id.nav_check_update) {
                    if (AppUtils2.getAppLink(NavigationDrawerActivity.this).equals("")) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.rate_us_link) + context.getPackageName())));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.rate_us_link) + AppUtils2.getAppLink(NavigationDrawerActivity.this))));
                    }
                }

                if (id == R.id.nav_privacy_policy) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                drawerLayout.closeDrawers();
                return true;
            }
        });

        // Boolean resources hide menu items and the header icon for a given build.
        if (!getResources().getBoolean(R.bool.is_moreApp_active)) {
            navigationView.getMenu().findItem(R.id.nav_more_app).setVisible(false);
        }
        if (!getResources().getBoolean(R.bool.is_invite_friends_active)) {
            navigationView.getMenu().findItem(R.id.nav_invite_friend).setVisible(false);
        }
        if (!getResources().getBoolean(R.bool.is_rateus_active)) {
            navigationView.getMenu().findItem(R.id.nav_rate_us).setVisible(false);
        }
        if (!getResources().getBoolean(R.bool.is_howtouse_active)) {
            navigationView.getMenu().findItem(R.id.nav_how_to_use).setVisible(false);
        }
        if (!getResources().getBoolean(R.bool.is_aboutus_active)) {
            navigationView.getMenu().findItem(R.id.nav_about_us).setVisible(false);
        }

        if (!getResources().getBoolean(R.bool.is_facebook_active)) {
            facebookIcon.setVisibility(View.GONE);
        }

        // Pull to refresh starts a full reload from the first album.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                NavigationDrawerActivity.this.loadFromServer();
            }
        });

        // Picks the startup load. When the days since the last sync reach the refresh setting, a
        // partial refresh runs online and the stored list shows offline; otherwise stored albums
        // show, or a full load runs when none are stored. Example: saved on the 1st, today the
        // 8th, refresh days 7: 7 >= 7, so it refreshes.
        try {
            currentDate = dateFormat.parse(currentDateText);
            savedDate = dateFormat.parse(savedDateText);
            long difference = currentDate.getTime() - savedDate.getTime();
            long daysDifference = TimeUnit.MILLISECONDS.toDays(difference);
            if (daysDifference >= AppUtils2.getRefreshDays(getApplicationContext())) {
                try {
                    if (appUtils.isNetworkConnected()) {
                        if (appUtils.isVpnActive()) {
                            appUtils.showSnackbar(linearLayout, getResources().getString(R.string.vpn_detected));
                        } else {
                            loadMatchData();
                        }
                    } else {
                        loadFromDatabase();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadFromServer();
                }
            } else {
                try {
                    if (database.getAlbums().size() > 0) {
                        loadFromDatabase();
                    } else {
                        loadFromServer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadFromServer();
                }
            }

        } catch (Exception e) {
            // Date text that does not parse falls back to a full server load.
            e.printStackTrace();
            loadFromServer();
        }
    }

    /**
     * A reload request set through DataSyncManager is cleared before loading, so it triggers one
     * full reload from offset 0.
     */
    @Override
    protected void onResume() {
        super.onResume();

        adManager.onActivityResume();

        if (DataSyncManager.getInstance().isReloadNeeded()) {
            DataSyncManager.getInstance().setReloadNeeded(false);
            offset = 0;
            progressDialog.show();
            loadFromServer();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        adManager.onActivityStart();
    }

    /**
     * Stores the action, then runs it at once when offline, or after the interstitial reports that
     * it finished. Without an application instance the action does not run.
     */
    public void showAdThen(int action) {
        pendingAction = action;
        if (!appUtils.isNetworkConnected()) {
            performPendingAction();
            return;
        }

        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().getInterstitialManager().showAd(this, new AdCallback() {
                @Override
                public void onFinished() {
                    performPendingAction();
                }
            });
        }
    }

    /**
     * Builds a three-column grid of at most 6 shuffled linked apps with Cancel and Exit buttons;
     * when the stored list is null, nothing is shown.
     */
    private void showExitDialog() {
        // showMoreAppDialog fills exitMoreApps only when its dialog is on; else the stored apps are
        // read here. The shuffle also shortens that field to at most 6 entries.
        if (exitMoreApps == null) {
            exitMoreApps = database.getMoreApps();
        }
        if (exitMoreApps != null) {
            ArrayList<MoreApp> shuffledMoreAppList = shuffleAndTrim(exitMoreApps);
            Dialog exitDialog = new Dialog(this);
            //Remove titlebar
            exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            exitDialog.setContentView(R.layout.dialog_exit);
            try {
                exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            } catch (Exception e) {
                e.printStackTrace();
            }

            RecyclerView rv_more_app = exitDialog.findViewById(R.id.rv_more_app);
            TextView tv_cancel = exitDialog.findViewById(R.id.tv_cancel);
            TextView tv_exit = exitDialog.findViewById(R.id.tv_exit);

            // Cancel only closes the dialog; Exit closes it and leaves through exitApp.
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                }
            });
            tv_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                    exitApp();
                }
            });

            // With the width rule below, three items take about 3/3.8 of the screen width, for
            // example 852 of 1080 px.
            int noOfColumns = 3;
            rv_more_app.setLayoutManager(new GridLayoutManager(this, noOfColumns));

            //Calculate itemWidth, itemHeight
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            // Item width is the screen width divided by 3.8 and truncated, and the height is 1.5
            // times that. For example, 1080 px gives itemWidth 284 and itemHeight 426.
            screenWidth /= 3.8;
            int itemWidth = screenWidth;
            int itemHeight = itemWidth + itemWidth / 2;
            MoreAppRvAdapter exitRvAdapter = new MoreAppRvAdapter(this, shuffledMoreAppList, true, itemWidth, itemHeight);
            rv_more_app.setAdapter(exitRvAdapter);

            exitDialog.setCancelable(true);
            exitDialog.show();
        }
    }

    /**
     * Shows one randomly chosen stored linked app and also fills exitMoreApps for the exit dialog;
     * nothing shows when none are stored.
     */
    private void showMoreAppDialog() {

        exitMoreApps = database.getMoreApps();
        if (exitMoreApps != null) {
            if (exitMoreApps.size() > 0) {
                int min = 0;
                int max = exitMoreApps.size() - 1;
                // nextInt(max - min + 1) + min gives an index from 0 to size - 1; for 5 apps,
                // nextInt(5) gives 0 to 4.
                int random = new Random().nextInt((max - min) + 1) + min;
                Dialog dialog = new Dialog(this);
                //Remove titlebar
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_more_app);
                try {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.setCancelable(true);
                TextView tv_app_name, tv_description, tv_rating, tv_install_now, tv_not_now;
                ImageView iv_aap_icon;

                tv_app_name = dialog.findViewById(R.id.tv_app_name);
                tv_description = dialog.findViewById(R.id.tv_description);
                tv_rating = dialog.findViewById(R.id.tv_rating);
                tv_install_now = dialog.findViewById(R.id.tv_install_now);
                tv_not_now = dialog.findViewById(R.id.tv_not_now);
                iv_aap_icon = dialog.findViewById(R.id.iv_aap_icon);

                tv_app_name.setText(exitMoreApps.get(random).getAppName());
                tv_description.setText(getString(R.string.app_description, exitMoreApps.get(random).getAppName()));

                // The icon name is looked up in the app's thumbnail directory and shown only if
                // that file exists; otherwise the image view is left as inflated.
                File iconPath = new File(appUtils.getThumbnailDirectory(), exitMoreApps.get(random).getAppIcon());
                if (iconPath.exists()) {
                    iv_aap_icon.setImageURI(Uri.parse(iconPath.getAbsolutePath()));
                }

                tv_install_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Install opens the store link prefix followed by the chosen app's
                        // package.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(context.getResources().getString(R.string.rate_us_link) + exitMoreApps.get(random).getAppPackage())));
                        dialog.dismiss();
                    }
                });

                tv_not_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                Random rand = new Random();
                // The rating text is random, from 4.1 to 4.9, and not read from the app data;
                // nextInt(9) returning 6 gives "4.7".
                int fractional = rand.nextInt(9) + 1;
                tv_rating.setText("4." + fractional);

                dialog.show();
            }
        }
    }

    /**
     * Maps one server album object to an Album. Name, language, actors, artist, director, writer
     * and plot pass through Html.fromHtml; the other fields are copied as received. A missing key
     * throws JSONException to the caller's catch.
     */
    private Album parseAlbum(JSONObject json) throws JSONException {
        Album album = new Album();
        album.id = json.getInt("Album_ID");
        album.name = Html.fromHtml(json.getString("Album_Name")).toString();
        album.language = Html.fromHtml(json.getString("Language")).toString();
        album.actors = Html.fromHtml(json.getString("Actors_Actresses")).toString();
        album.artist = Html.fromHtml(json.getString("Artist")).toString();
        album.releaseDate = json.getString("Release_Date");
        album.rated = json.getString("Rated");
        album.runtime = json.getString("Runtime");
        album.genre = json.getString("Genre");
        album.director = Html.fromHtml(json.getString("Director")).toString();
        album.writer = Html.fromHtml(json.getString("Writer")).toString();
        album.plot = Html.fromHtml(json.getString("Plot")).toString();
        album.country = json.getString("Country");
        album.awards = json.getString("Awards");
        album.metascore = json.getString("Metascore");
        album.modifiedDate = json.getString("Modified_Date");
        album.updateSongDate = json.getString("Update_Song_Date");
        return album;
    }

    /**
     * Shown only while the update prompt is enabled. Ticking the box before Cancel turns it off
     * until onVersionCheckComplete turns it on again.
     */
    private void showUpdateDialog() {
        if (AppUtils2.isUpdateDialogEnabled(this)) {
            View view = View.inflate(this, R.layout.dialogu_update_version, null);
            CheckBox checkBox = view.findViewById(R.id.checkbox);
            TextView tv_dialogue_header = view.findViewById(R.id.tv_dialogue_header);
            TextView tv_description = view.findViewById(R.id.tv_description);
            TextView tv_cancel = view.findViewById(R.id.tv_cancel);
            TextView tv_update = view.findViewById(R.id.tv_update);

            tv_dialogue_header.setText(getResources().getString(R.string.new_update, getResources().getString(R.string.app_name)));
            tv_description.setText(AppUtils2.getVersionDetails(this));
            Dialog dialog = new Dialog(this, R.style.my_AlertDialog_theme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.show();

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isChecked()) {
                        AppUtils2.setUpdateDialogEnabled(NavigationDrawerActivity.this, false);
                    }
                    dialog.cancel();
                }
            });

            tv_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The link is chosen the same way as for the Check update menu item.
                    if (AppUtils2.getAppLink(NavigationDrawerActivity.this).equals("")) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.rate_us_link) + context.getPackageName())));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.rate_us_link) + AppUtils2.getAppLink(NavigationDrawerActivity.this))));
                    }
                    dialog.cancel();
                }
            });
        }
    }

    /**
     * Suggests switching theme at most once per day for each case: at night when the theme is not
     * 0, and in daytime when it is not 1. Each case has its own saved prompt day.
     */
    private void showDayNightDialog() {

        String message;

        if (appUtils.isNightTime(NavigationDrawerActivity.this)) {
            message = getResources().getString(R.string.day_mode_message);
        } else {
            message = getResources().getString(R.string.night_mode_message);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Change mode");
        builder.setMessage(message);
        builder.setPositiveButton("try it", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The same toggle as the header icon; dayNightIcon must already be bound by
                // setupNavigation.
                dayNightIcon.invalidate();
                if (AppUtils2.getThemeMode(NavigationDrawerActivity.this) == 1) {
                    dayNightIcon.setImageResource(R.drawable.vac_night);
                    AppUtils2.setThemeMode(NavigationDrawerActivity.this, 0);
                } else {
                    dayNightIcon.setImageResource(R.drawable.vac_day);
                    AppUtils2.setThemeMode(NavigationDrawerActivity.this, 1);
                }
                applyThemeMode();
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        if (appUtils.isNightTime(this) && (AppUtils2.getThemeMode(this) != 0) && (AppUtils2.getNightPromptDay(this)) != appUtils.getCurrentDay()) {
            Dialog samplePopUp = builder.create();
            samplePopUp.show();
            // Recolors the shown dialog for night. If a view lookup fails, the error is logged and
            // the default colors stay.
            try {
                samplePopUp.getWindow().setBackgroundDrawableResource(R.color.night_background);
                int nightWhite = getResources().getColor(R.color.night_white);
                ((TextView) samplePopUp.findViewById(R.id.alertTitle)).setTextColor(nightWhite);
                ((TextView) samplePopUp.findViewById(android.R.id.message)).setTextColor(nightWhite);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Saving today's day keeps the night prompt from showing again until the day value
            // changes.
            AppUtils2.setNightPromptDay(this, appUtils.getCurrentDay());
        } else if (!appUtils.isNightTime(this) && (AppUtils2.getThemeMode(this) != 1) && (AppUtils2.getDayPromptDay(this)) != appUtils.getCurrentDay()) {
            builder.show();
            AppUtils2.setDayPromptDay(this, appUtils.getCurrentDay());
        }
    }

    /**
     * Debounces searches: each call cancels the search still waiting and schedules a new one, so
     * fast typing sends one request for the final text.
     */
    public void scheduleSearch() {
        if (searchRunnable == null) {
            searchRunnable = new Runnable() {
                @Override
                public void run() {
                    searchAlbums();
                }
            };

        } else {
            searchHandler.removeCallbacks(searchRunnable); // drops the search that is still waiting
        }

        if (searchHandler == null) {
            searchHandler = new Handler();
        }

        // The footer acts as the busy indicator until the result listener hides it.
        footerView.setVisibility(View.VISIBLE);

        searchHandler.postDelayed(searchRunnable, 3000); // the search runs 3 seconds after the last call
    }

    /**
     * Sends the search box text with offset 0 and one page size. The anonymous listener ignores
     * errors and replaces the list adapter with an AlbumListAdapter2 of the results; resetAdapter
     * later undoes that.
     */
    private void searchAlbums() {
        SearchTask2 searchTask2 = new SearchTask2(app.getBaseUrl(), AppConstants.GetAppPackage(context),
                et_search.getText().toString(), Integer.toString(AppConstants.pageSize), "0", 1);

        searchTask2.listener = new TaskListener() {
            public void onTaskError(String result, int requestCode, SelectionState selectionState) {
            }

            @Override
            public void onTaskResult(String result, int requestCode, SelectionState selectionState) {
                try {
                    footerView.setVisibility(View.GONE);
                    if (requestCode == 1) {
                        // No match removes the footer; an empty array returns and leaves the
                        // current list as it is.
                        if (result.equalsIgnoreCase("\"No Record Found\"")) {
                            listView.removeFooterView(footerView);
                            footerView.setVisibility(View.GONE);
                            return;
                        }
                        Album album;
                        jsonArray = new JSONArray(result);
                        if (jsonArray.length() == 0) {
                            return;
                        }
                        // Each search builds a new list, so earlier results are not kept.
                        searchResults = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                album = parseAlbum(jsonObject);
                                searchResults.add(album);
                            }
                        }

                        AlbumListAdapter2 albumListAdapter2 = new AlbumListAdapter2(searchResults, NavigationDrawerActivity.this);

                        listView.setAdapter(albumListAdapter2);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        searchTask2.execute();
    }

    /**
     * First of three guide steps chained on one GuideView: the menu icon, then the search icon,
     * then the swipe area. Skip here marks the guide as shown; Next or a touch outside moves on to
     * the search step.
     */
    private void showFirstRunGuide() {
        tutorialView = GuideView.create(this);
        tutorialView.setTarget(iv_back_home);
        tutorialView.setOverlayColor(0xEE4D4D4D);
        tutorialView.setHighlightColor(0xCC8E8E8E);
        tutorialView.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        tutorialView.setHighlightPadding(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));

        tutorialView.setDescription(R.layout.description_menu, Gravity.BOTTOM);
        tutorialView.setDismissOnTouch(false);
        tutorialView.setOutSideTouchHideListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tutorialView.hide();
                showSearchGuide();
                return false;
            }
        });
        tutorialView.setButtonClickListener(R.id.tv_skip, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorialView.hide();
                AppUtils2.setGuideShown(NavigationDrawerActivity.this, true);
            }
        });
        tutorialView.setButtonClickListener(R.id.tv_next, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorialView.hide();
                showSearchGuide();
            }
        });

        tutorialView.show();
    }

    /**
     * Marks the guide as shown on entry, so reaching this step is enough to stop it at the next
     * start. Next turns on the refresh spinner to demonstrate the swipe step; Skip only hides the
     * guide.
     */
    private void showSearchGuide() {
        AppUtils2.setGuideShown(this, true);
        tutorialView.setTarget(iv_search);
        tutorialView.setDescription(R.layout.description_search, Gravity.BOTTOM);
        tutorialView.setDescriptionOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        tutorialView.setOutSideTouchHideListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tutorialView.hide();
                showSwipeGuide();
                return false;
            }
        });
        tutorialView.setButtonClickListener(R.id.tv_skip, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorialView.hide();
            }
        });
        tutorialView.setButtonClickListener(R.id.tv_next, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorialView.hide();
                swipeRefreshLayout.setRefreshing(true);
                showSwipeGuide();
            }
        });

        tutorialView.show();
    }

    /**
     * Last step, and the only one that dismisses on touch. OK and a touch outside both turn off
     * the demo spinner that the search step started.
     */
    private void showSwipeGuide() {
        tutorialView.setTarget(dummy_swipe_view);
        tutorialView.setDescription(R.layout.description_swip_down, Gravity.CENTER);
        tutorialView.setDismissOnTouch(true);
        tutorialView.setOutSideTouchHideListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // hide progress
                swipeRefreshLayout.setRefreshing(false);
                if (albumAdapter != null) {
                    albumAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        tutorialView.setButtonClickListener(R.id.tv_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hide progress
                swipeRefreshLayout.setRefreshing(false);
                tutorialView.hide();
            }
        });
        tutorialView.show();
    }
}

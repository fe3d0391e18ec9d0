/*
 * Shows a searchable list of singers and, once one is picked, that singer's albums. Both lists are
 * fetched from the server a page at a time and kept in a local database for offline use. Singer
 * pages come back through onSingerResult and album pages through onResult. Request code 1 marks a
 * first page, which replaces the stored rows, and code 2 marks a further page, which is appended.
 * singerOffset and albumOffset count the rows received so far and become the next request's
 * offset, while isSingerListEnd, isLoadingAlbums and isSearchMode gate paging driven by scrolling.
 */
package com.BrabeRel.Adele.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.Adapters.AlbumListAdapter;
import com.BrabeRel.Adele.Adapters.PinnedHeaderListAdapter;
import com.BrabeRel.Adele.Application.BaseActivity;
import com.BrabeRel.Adele.Application.MyApplication;
import com.BrabeRel.Adele.CustomClass.PinnedHeader.PinnedHeaderListView;
import com.BrabeRel.Adele.CustomClass.PinnedHeader.ScrollEndListener;
import com.BrabeRel.Adele.UtilityClass.AppConstants;
import com.BrabeRel.Adele.UtilityClass.AppUtils;
import com.BrabeRel.Adele.UtilityClass.AppUtils2;

import ad.preferences.AlbumDatabase;

import app.model.Album;
import app.model.MediaItem;
import app.model.SelectionState;

import lyrics.app.core.tasks.SearchTask;
import lyrics.app.core.tasks.SingerListTask;
import lyrics.app.core.listeners.TaskListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the callback target for three sources: SingerListTask replies for singer pages,
 * TaskListener replies for album pages from SearchTask, and the singer adapter's end-of-scroll
 * notice.
 */
public class AlbumBySingerTwoActivity extends BaseActivity implements SingerListTask.SingerListener, ScrollEndListener, TaskListener {

    @BindView(R.id.ll_hint_list)
    LinearLayout ll_hint_list;
    @BindView(R.id.ll_dialog_list)
    LinearLayout ll_dialog_list;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.tv_header)
    TextView tv_header;
    @BindView(R.id.linearlayout)
    LinearLayout linearlayout;
    @BindView(R.id.lv_song)
    ListView lv_song;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;
    @BindView(R.id.ll_main)
    LinearLayout ll_main;
    @BindView(R.id.ll_search)
    LinearLayout ll_search;
    @BindView(R.id.iv_search_back)
    ImageView iv_search_back;
    @BindView(R.id.ll_no_internet)
    LinearLayout ll_no_internet;
    @BindView(R.id.ll_no_record)
    LinearLayout ll_no_record;
    @BindView(R.id.ll_no_internet_name)
    LinearLayout ll_no_internet_name;
    @BindView(R.id.ll_no_data_name)
    LinearLayout ll_no_data_name;

    /**
     * Holds the singer list. Its adapter is also its scroll listener and reports the end of the
     * list back through onListScrolledToEnd.
     */
    @BindView(R.id.pinnedHeaderListView)

    PinnedHeaderListView pinnedHeaderListView;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Number of albums received for the current singer. It is sent as the offset of the next album
     * page and is reset to 0 when a singer is picked.
     */
    int albumOffset = 0;
    /**
     * Number of singers known so far, whether from the cache or from replies. The next singer page
     * is requested from this offset.
     */
    int singerOffset = 0;
    MyApplication app;
    Context context;
    /**
     * Set once in setupViews with dateFormat. It is used both as the moment compared in
     * checkCacheExpiry and as the value stored as the last sync time.
     */
    String currentTimestamp;
    ProgressDialog progressDialog;
    ArrayList<MediaItem> singers;
    AlbumListAdapter albumAdapter;
    ArrayList<Album> albums;

    JSONArray jsonArray;
    JSONObject jsonObject;

    InputMethodManager inputMethodManager;
    View v;
    LayoutInflater footerInflater;
    View footerView, singerFooterView;
    PinnedHeaderListAdapter singerAdapter;
    /**
     * Blocks album paging while true. loadMoreAlbums sets it before a request and onResult clears
     * it, so repeated scroll callbacks during one request start only one request. It also stays
     * true after an empty last page or after an offline load from the cache.
     */
    boolean isLoadingAlbums = false;
    /**
     * Serves both as a busy flag and as an end marker. loadMoreSingers sets it before a page
     * request and onSingerResult clears it, unless the reply says no records are left. An error
     * also leaves it true.
     */
    boolean isSingerListEnd = false;
    /**
     * True while the search box holds text, so paging stops while the adapter shows a filtered
     * subset.
     */
    boolean isSearchMode;
    /**
     * Trimmed name of the chosen singer. It is the search key for SearchTask and the key for the
     * album rows in the database.
     */
    String singerName = "";
    Calendar calendar;
    DateFormat dateFormat;
    AppUtils networkHelper;
    AlbumDatabase database;
    LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the layout first gives ButterKnife views to bind, and the binding must finish
        // before setupViews touches any of the annotated fields.
        setContentView(R.layout.activity_album_by_singer_two);
        ButterKnife.bind(this);

        setupViews();
        // Runs after setupViews because it needs dateFormat and currentTimestamp, and it ends by
        // calling loadSingers.
        checkCacheExpiry();
    }

    /**
     * Prepares the helpers, the progress dialog, the footers and the pull-to-refresh handler, and
     * starts on the singer search panel with the album panel hidden.
     */
    private void setupViews() {
        app = (MyApplication) getApplication();
        context = AlbumBySingerTwoActivity.this;
        database = new AlbumDatabase(this);
        ll_main.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);

        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm:ss");
        currentTimestamp = dateFormat.format(calendar.getTime());

        et_search.setHint(getResources().getString(R.string.singer_hint));
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        networkHelper = new AppUtils(this);

        lv_song.setDivider(null);

        progressDialog = new ProgressDialog(AlbumBySingerTwoActivity.this, R.style.MyTheme);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        // A cancelable dialog can be dismissed with back while a request is still running, and the
        // reply callbacks still dismiss it again later.
        progressDialog.setCancelable(true);

        //Footer View
        footerInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = footerInflater.inflate(R.layout.footer_listview, null);
        // A view has one parent, so the pinned list in showSingers gets a footer of its own.
        singerFooterView = footerInflater.inflate(R.layout.footer_listview, null);
        // The guard keeps repeated setup from adding a second footer.
        if (lv_song.getFooterViewsCount() <= 0) {
            lv_song.addFooterView(footerView);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, or with a VPN active, the spinner is only stopped and the cached
                // singers stay as they are.
                if (networkHelper.isNetworkConnected()) {
                    if (networkHelper.isVpnActive()) {
                        networkHelper.showSnackbar(linearlayout, getResources().getString(R.string.vpn_detected));
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }

                    // Marking the cache invalid and restarting from offset 0 makes the reply go
                    // through request code 1, which clears the stored singers and rebuilds the
                    // list.
                    AppUtils2.setCacheValid(AlbumBySingerTwoActivity.this, false);
                    singerOffset = 0;

                    SingerListTask singerListTask = new SingerListTask(
                            AppConstants.GetAllSingerName(),
                            AppConstants.buildRequestParams(AppConstants.GetAppPackage(context), app.getBaseUrl(), AppConstants.PAGE_LIMIT, String.valueOf(singerOffset)),
                            1
                    );
                    singerListTask.listener = AlbumBySingerTwoActivity.this;
                    singerListTask.execute();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    // Invalidates the cached singer list once the last sync is too old
    private void checkCacheExpiry() {
        try {
            // Both dates are parsed with the same pattern, so their difference is measured in
            // whole milliseconds. For example, a gap of 864,000,000 ms becomes 10 days, and toDays
            // truncates, so 2.9 days counts as 2.
            Date currentDate = dateFormat.parse(currentTimestamp);
            Date lastSyncDate = dateFormat.parse(AppUtils2.getLastSyncDate(this));
            long diff = currentDate.getTime() - lastSyncDate.getTime();
            long days = TimeUnit.MILLISECONDS.toDays(diff);
            if (days >= AppConstants.CACHE_EXPIRY_DAYS) {
                AppUtils2.setCacheValid(this, false);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        loadSingers();
    }

    /**
     * Uses the stored singers when the cache reports singers or when there is no connection.
     * Otherwise it requests the first singer page from offset 0.
     */
    private void loadSingers() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        ll_no_internet_name.setVisibility(View.GONE);
        ll_no_data_name.setVisibility(View.GONE);

        if (AppUtils2.hasCachedSingers(this) || !networkHelper.isNetworkConnected()) {
            showSingers();
        } else {
            if (networkHelper.isVpnActive()) {
                networkHelper.showSnackbar(linearlayout, getResources().getString(R.string.vpn_detected));
                return;
            }
            progressDialog.show();
            singerOffset = 0;

            SingerListTask singerListTask = new SingerListTask(
                    AppConstants.GetAllSingerName(),
                    AppConstants.buildRequestParams(AppConstants.GetAppPackage(context), app.getBaseUrl(), AppConstants.PAGE_LIMIT, String.valueOf(singerOffset)),
                    1
            );
            singerListTask.listener = this;
            singerListTask.execute();
            // The sync time is written as soon as the request starts, before any reply arrives.
            AppUtils2.saveSyncTimestamp(this, currentTimestamp);
        }
    }

    /**
     * Builds the pinned list from the database rows. With no rows it either requests the first
     * page or, when offline, shows the no-internet view.
     */
    private void showSingers() {
        ll_no_internet_name.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        this.singers = database.getSingers();
        if (singers.size() > 0) {
            // Starts paging after the cached rows. With 40 stored singers, the next page is
            // requested from offset 40.
            singerOffset = singers.size();

            inflater = LayoutInflater.from(this);
            singerAdapter = new PinnedHeaderListAdapter(this, singers, inflater, false);

            int backgroundColor;
            // Theme mode 1 uses the day colors, with the background taken from the current theme.
            // Any other value uses the night colors.
            if (AppUtils2.getThemeMode(this) == 1) {
                singerAdapter.setTextColor(ContextCompat.getColor(this, R.color.text_color_black));
                backgroundColor = ContextCompat.getColor(this, resolveThemeAttribute(this, android.R.attr.colorBackground));
            } else {
                singerAdapter.setTextColor(ContextCompat.getColor(this, R.color.night_white));
                backgroundColor = ContextCompat.getColor(this, R.color.night_background);
            }

            singerAdapter.setBackgroundColor(backgroundColor);
            singerAdapter.scrollEndListener = this;

            this.pinnedHeaderListView.setPinnedHeaderView(
                    inflater.inflate(R.layout.pinned_header_listview_side_header, pinnedHeaderListView, false)
            );
            this.pinnedHeaderListView.setAdapter(this.singerAdapter);
            this.pinnedHeaderListView.setOnScrollListener(this.singerAdapter);
            // The footer is added as a non-selectable row so that taps on the loading indicator
            // are not reported as item clicks.
            this.pinnedHeaderListView.setEnableHeaderTransparencyChanges(false);

            if (pinnedHeaderListView.getFooterViewsCount() <= 0) {
                pinnedHeaderListView.addFooterView(singerFooterView, null, false);
            }

            pinnedHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    isSearchMode = false;
                    ll_main.setVisibility(View.VISIBLE);
                    ll_search.setVisibility(View.GONE);
                    // The position is looked up through the adapter's getItemAt, so the picked
                    // item comes from the adapter's current, possibly filtered, contents.
                    tv_header.setText(singerAdapter.getItemAt(position).getName() + getResources().getString(R.string.s_song_list));
                    // read before the search is cleared, which re-filters the list at once
                    singerName = singerAdapter.getItemAt(position).getName().trim();
                    et_search.setText("");
                    hideKeyboard();

                    // A new singer always starts its albums from offset 0. onResult then counts
                    // the offset up with each album parsed from the first page.
                    albumOffset = 0;
                    progressDialog.show();
                    loadAlbumList();
                    showDialogList();
                }
            });

            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The query is lower-cased and trimmed before filtering. The filter flag is
                    // set from the raw text, so a query made only of spaces still counts as
                    // active.
                    singerAdapter.getFilter().filter(s.toString().toLowerCase().trim());
                    singerAdapter.setFilterActive(!TextUtils.isEmpty(s));

                    // Fast scroll stays on only for the full list, and isSearchMode holds back
                    // paging while a filter is applied.
                    if (s.length() == 0) {
                        pinnedHeaderListView.setFastScrollEnabled(true);
                        pinnedHeaderListView.setFastScrollAlwaysVisible(true);
                        isSearchMode = false;
                    } else {
                        isSearchMode = true;
                        pinnedHeaderListView.setFastScrollEnabled(false);
                        pinnedHeaderListView.setFastScrollAlwaysVisible(false);
                    }
                }
            });
        } else {
            if (networkHelper.isNetworkConnected()) {
                if (networkHelper.isVpnActive()) {
                    networkHelper.showSnackbar(linearlayout, getResources().getString(R.string.vpn_detected));
                    // With a VPN active the method returns after the snackbar, leaving the list
                    // area visible with no rows and no request started.
                    return;
                }
                progressDialog.show();
                singerOffset = 0;

                SingerListTask singerListTask = new SingerListTask(
                        AppConstants.GetAllSingerName(),
                        AppConstants.buildRequestParams(AppConstants.GetAppPackage(context), app.getBaseUrl(), AppConstants.PAGE_LIMIT, String.valueOf(singerOffset)),
                        1
                );
                singerListTask.listener = this;
                singerListTask.execute();
            } else {
                ll_no_internet_name.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSingerResult(String result, int requestCode, SelectionState state) {
        swipeRefreshLayout.setRefreshing(false);
        progressDialog.dismiss();
        isSingerListEnd = false;
        ll_no_data_name.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);

        switch (requestCode) {
            case 1:
                try {
                    // The server signals an empty page with a JSON string literal, quotes
                    // included, rather than an empty array.
                    if (result.equals("\"No Record Found\"")) {
                        isSingerListEnd = true;
                        return;
                    }
                    jsonArray = new JSONArray(result);
                    singers = new ArrayList<>();
                    // A first page replaces all stored singers and marks the cache valid before
                    // the rows are written back one by one.
                    database.clearSingers();
                    AppUtils2.setCacheValid(AlbumBySingerTwoActivity.this, true);

                    // Entries that are not JSON objects are skipped and do not advance
                    // singerOffset. For example, 25 objects in the reply move the offset from 0 to
                    // 25.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            MediaItem singer = parseSinger(jsonObject, i);
                            singers.add(singer);
                            database.insertSinger(singer.id, singer.name);
                            singerOffset++;
                        }
                    }
                    showSingers();
                } catch (Exception e) {
                    e.printStackTrace();
                    ll_no_data_name.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    // A reply that fails to parse on the first page hides the list and shows the
                    // no-data view instead.
                    networkHelper.reportError(app.getBaseUrl(), e.toString(), "OnActorProfileResultCome -> LOAD_FROM_SERVER_METHOD", state);
                }
                break;

            case 2:
                try {
                    if (result.equals("\"No Record Found\"")) {
                        // An empty further page means every singer is stored, so the cache is
                        // marked valid, isSingerListEnd stays true to stop more requests, and the
                        // footer is hidden.
                        AppUtils2.setCacheValid(AlbumBySingerTwoActivity.this, true);
                        isSingerListEnd = true;
                        singerFooterView.setVisibility(View.GONE);
                        return;
                    }
                    jsonArray = new JSONArray(result);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            MediaItem singer = parseSinger(jsonObject, i);
                            singers.add(singer);
                            database.insertSinger(singer.id, singer.name);
                            singerOffset++;
                        }
                    }

                    // The adapter is refreshed in place, and the first visible row is restored so
                    // that the list does not jump back to the top.
                    int index = pinnedHeaderListView.getFirstVisiblePosition();
                    singerAdapter.updateItems(singers);
                    singerAdapter.notifyDataSetChanged();
                    pinnedHeaderListView.setSelection(index);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure on a further page is only reported. The rows already shown
                    // stay in place and isSingerListEnd stays false.
                    networkHelper.reportError(app.getBaseUrl(), e.toString(), "OnActorProfileResultCome -> LOAD_MORE_DATA_METHOD", state);
                }
                break;
        }
    }

    @Override
    public void onSingerError(String error, int requestCode, SelectionState state) {
        isSingerListEnd = true;
        progressDialog.dismiss();
        swipeRefreshLayout.setRefreshing(false);
        networkHelper.reportError(app.getBaseUrl(), error, "OnErrorThrow", state);

        if (requestCode == 1) {
            ll_no_data_name.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.iv_search_cancel)
    public void iv_search_cancel() {
        et_search.setText("");
    }

    @OnClick(R.id.iv_search_back)
    public void setIvSearchBack() {
        onBackPressed();
    }

    /**
     * Returns to the singer search panel and raises the keyboard on the search box, so the user
     * can type straight away.
     */
    @OnClick(R.id.ll_search)
    public void setSearchLayout() {
        ll_main.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);
        showHintList();
        et_search.requestFocus();
        showKeyboard();
    }

    @OnClick(R.id.iv_back)
    public void setIvBack() {
        ll_main.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);
        showHintList();
    }

    /**
     * Requests the album page at albumOffset for singerName. When offline it falls back to the
     * stored albums and tells the user there is no connection.
     */
    public void loadAlbumList() {
        ll_no_internet.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.GONE);
        ll_no_record.setVisibility(View.GONE);
        lv_song.setVisibility(View.VISIBLE);

        if (networkHelper.isNetworkConnected()) {
            if (networkHelper.isVpnActive()) {
                networkHelper.showSnackbar(linearlayout, getResources().getString(R.string.vpn_detected));
                // The item click shows the dialog before calling here, so the dialog is dismissed
                // on this early return.
                progressDialog.dismiss();
                return;
            }
            progressDialog.show();

            SearchTask searchTask = new SearchTask(
                    app.getBaseUrl(),
                    AppConstants.GetAppPackage(context),
                    singerName,
                    Integer.toString(albumOffset),
                    1
            );
            searchTask.listener = this;
            searchTask.execute();
        } else {
            progressDialog.dismiss();
            loadCachedAlbums();
            networkHelper.showSnackbar(linearlayout, getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Albums loaded offline set isLoadingAlbums so that scrolling does not try to fetch pages.
     * When no rows are stored, the list is left unchanged.
     */
    private void loadCachedAlbums() {
        this.albums = database.getAlbumsForSinger(singerName);
        if (albums.size() > 0) {
            isLoadingAlbums = true;
            showAlbums();
        }
    }

    @Override
    public void onResult(String result, int requestCode, SelectionState state) {
        progressDialog.dismiss();
        isLoadingAlbums = false;

        switch (requestCode) {
            case 1:
                // Cases 1 and 2 both match the empty-page marker without regard to case, one
                // through equalsIgnoreCase and the other through toLowerCase.
                if (result.equalsIgnoreCase("\"No Record Found\"")) {
                    networkHelper.showSnackbar(linearlayout, getResources().getString(R.string.no_match_record_found));
                    ll_no_record.setVisibility(View.VISIBLE);
                    lv_song.setVisibility(View.GONE);
                    return;
                }

                try {
                    albums = new ArrayList<>();
                    // A first page replaces this singer's stored albums, so the database mirrors
                    // only the latest fetch for that name.
                    database.clearAlbumsForSinger(singerName);
                    jsonArray = new JSONArray(result);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            Album album = parseAlbum(jsonObject);
                            albums.add(album);
                            database.insertAlbum(album);
                            // The offset counts only the parsed objects. For example, a first page
                            // of 20 albums leaves albumOffset at 20, which loadMoreAlbums then
                            // sends as "20".
                            albumOffset++;
                        }
                    }
                    showAlbums();
                } catch (Exception e) {
                    e.printStackTrace();
                    ll_no_data.setVisibility(View.VISIBLE);
                    lv_song.setVisibility(View.GONE);
                    networkHelper.reportError(app.getBaseUrl(), e.toString(), "OnResult -> case Constant.LOAD_FROM_SERVER_METHOD:", state);
                }
                break;

            case 2:
                if (result.toLowerCase().equals("\"no record found\"")) {
                    isLoadingAlbums = true;
                    footerView.setVisibility(View.GONE);
                    return;
                }

                try {
                    jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            Album album = parseAlbum(jsonObject);
                            albums.add(album);
                            database.insertAlbum(album);
                            albumOffset++;
                        }
                    }

                    // Keep the scroll position after reloading the list
                    int index = lv_song.getFirstVisiblePosition();
                    View v = lv_song.getChildAt(0);
                    int top = (v == null) ? 0 : v.getTop();
                    // The adapter is set again on the same albumAdapter that showAlbums built from
                    // the albums list, which this loop has just appended to.
                    lv_song.setAdapter(albumAdapter);
                    albumAdapter.notifyDataSetChanged();
                    lv_song.setSelectionFromTop(index, top);
                } catch (Exception e) {
                    e.printStackTrace();
                    networkHelper.reportError(app.getBaseUrl(), e.toString(), "OnResult -> case Constant.LOAD_MORE_DATA_METHOD:", state);
                }
                break;
        }
    }

    @Override
    public void onError(String error, int requestCode, SelectionState state) {
        networkHelper.reportError(app.getBaseUrl(), error, "OnError", state);
        footerView.setVisibility(View.GONE);
        ll_no_data.setVisibility(View.VISIBLE);
        lv_song.setVisibility(View.GONE);
        progressDialog.dismiss();
        isLoadingAlbums = false;
    }

    @Override
    public void onBackPressed() {
        if (ll_main.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            ll_main.setVisibility(View.GONE);
            ll_search.setVisibility(View.VISIBLE);
            showHintList();
        }
    }

    @Override
    public void onListScrolledToEnd(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A page is requested only when the last item is visible, no singer request is pending or
        // finished, and no search filters the list.
        if (firstVisibleItem + visibleItemCount == totalItemCount && !isSingerListEnd && !isSearchMode) {
            loadMoreSingers();
        }
    }

    /**
     * Requests the next singer page with code 2. When offline, isSingerListEnd is cleared and the
     * footer hidden, so a later scroll tries again.
     */
    private void loadMoreSingers() {
        if (networkHelper.isNetworkConnected()) {
            if (networkHelper.isVpnActive()) {
                networkHelper.showSnackbar(linearlayout, getResources().getString(R.string.vpn_detected));
                return;
            }
            // Set before the request so that further scroll callbacks during this request do not
            // start a second one.
            isSingerListEnd = true;
            singerFooterView.setVisibility(View.VISIBLE);

            SingerListTask singerListTask = new SingerListTask(
                    AppConstants.GetAllSingerName(),
                    AppConstants.buildRequestParams(AppConstants.GetAppPackage(context), app.getBaseUrl(), AppConstants.PAGE_LIMIT, String.valueOf(singerOffset)),
                    2
            );
            singerListTask.listener = this;
            singerListTask.execute();
        } else {
            isSingerListEnd = false;
            singerFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * With a VPN active it returns before setting isLoadingAlbums, so the next scroll callback
     * runs this check again.
     */
    private void loadMoreAlbums() {
        if (networkHelper.isNetworkConnected()) {
            if (networkHelper.isVpnActive()) {
                networkHelper.showSnackbar(linearlayout, getResources().getString(R.string.vpn_detected));
                return;
            }
            footerView.setVisibility(View.VISIBLE);
            isLoadingAlbums = true;

            SearchTask searchTask = new SearchTask(
                    app.getBaseUrl(),
                    AppConstants.GetAppPackage(context),
                    singerName,
                    Integer.toString(albumOffset),
                    2
            );
            searchTask.listener = this;
            searchTask.execute();
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter over the albums list each time and adds the footer only when the list
     * has none, since setupViews may have added it already.
     */
    private void showAlbums() {
        showDialogList();
        lv_song.setVisibility(View.VISIBLE);
        albumAdapter = new AlbumListAdapter(albums, this);
        lv_song.setAdapter(albumAdapter);

        if (lv_song.getFooterViewsCount() <= 0) {
            lv_song.addFooterView(footerView, null, false);
        }

        lv_song.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The next page is requested once the last row is on screen. For example, 12
                // hidden rows plus 8 visible rows equal a total of 20, and the request runs only
                // while no other album load is marked as running.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoadingAlbums) {
                    loadMoreAlbums();
                }
            }
        });
    }

    /**
     * optInt gives 0 and optString gives an empty string when a key is missing. Free-text fields
     * are passed through Html.fromHtml to turn markup and entities into plain text, while dates,
     * codes and scores are kept as sent.
     */
    private Album parseAlbum(JSONObject item) {
        Album album = new Album();
        album.id = item.optInt("Album_ID");
        album.name = String.valueOf(Html.fromHtml(item.optString("Album_Name")));
        album.language = String.valueOf(Html.fromHtml(item.optString("Language")));
        album.actors = String.valueOf(Html.fromHtml(item.optString("Actors_Actresses")));
        album.artist = String.valueOf(Html.fromHtml(item.optString("Artist")));
        album.releaseDate = item.optString("Release_Date");
        album.rated = item.optString("Rated");
        album.runtime = item.optString("Runtime");
        album.genre = item.optString("Genre");
        album.director = String.valueOf(Html.fromHtml(item.optString("Director")));
        album.writer = String.valueOf(Html.fromHtml(item.optString("Writer")));
        album.plot = String.valueOf(Html.fromHtml(item.optString("Plot")));
        album.country = item.optString("Country");
        album.awards = item.optString("Awards");
        album.metascore = item.optString("Metascore");
        album.modifiedDate = item.optString("Modified_Date");
        album.updateSongDate = item.optString("Update_Song_Date");
        return album;
    }

    /**
     * The id is the entry's position within its own reply, so each page numbers its singers from
     * 0.
     */
    private MediaItem parseSinger(JSONObject item, int index) {
        MediaItem singer = new MediaItem();
        singer.id = index;
        singer.name = String.valueOf(Html.fromHtml(item.optString("SingerName")));
        return singer;
    }

    /**
     * Returns the resource id that the theme attribute points to. TypedValue.resourceId is 0 when
     * the attribute holds a plain value instead of a resource reference, and an attribute id of 0
     * short-circuits to 0.
     */
    public static int resolveThemeAttribute(Activity activity, int attrResId) {
        if (attrResId == 0) return 0;
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(attrResId, typedValue, true);
        return typedValue.resourceId;
    }

    public void hideKeyboard() {
        // The window token comes from the focused view, so with nothing focused no call is made.
        v = getCurrentFocus();
        if (v != null) {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void showKeyboard() {
        v = getCurrentFocus();
        if (v != null) {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's current state. It is reached from
            // setSearchLayout right after the search box takes focus.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * The two panels are swapped together so that exactly one of the hint list and the result list
     * is visible.
     */
    public void showDialogList() {
        ll_hint_list.setVisibility(View.GONE);
        ll_dialog_list.setVisibility(View.VISIBLE);
    }

    public void showHintList() {
        ll_hint_list.setVisibility(View.VISIBLE);
        ll_dialog_list.setVisibility(View.GONE);
    }

    @OnClick(R.id.setRetry)
    public void setRetry() {
        // Retries with the current singerName and albumOffset, clearing the status views first.
        loadAlbumList();
    }

    @OnClick(R.id.SetOkay)
    public void SetOkay() {
        onBackPressed();
    }

    @OnClick(R.id.SetRetryName)
    public void SetRetryName() {
        // Both singer retry buttons run the full load, which checks the cache first and then the
        // connection.
        loadSingers();
    }

    @OnClick(R.id.SetRetryInternetName)
    public void SetRetryInternetName() {
        loadSingers();
    }
}

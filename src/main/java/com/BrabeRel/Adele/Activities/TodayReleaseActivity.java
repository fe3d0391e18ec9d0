/*
 * Shows the albums released on one month and day, starting with today, with a date picker to
 * choose another day. onCreate binds the views, then initViews sets up the helpers and today's day
 * and month, and then setupDatePicker runs the first load. With a network and no VPN, the day and
 * month go to ReleaseListTask, and onResponse parses the JSON array it returns into Album objects.
 * With no network, or when the task calls onError, the same day and month are looked up in
 * AlbumDatabase. Both paths end in showAlbums, which fills the list or shows the no-release panel;
 * an active VPN only shows a snackbar and loads nothing.
 */
package com.BrabeRel.Adele.Activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BrabeRel.Adele.Adapters.AlbumListAdapter;
import com.BrabeRel.Adele.Application.BaseActivity;
import com.BrabeRel.Adele.Application.MyApplication;
import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppConstants;
import com.BrabeRel.Adele.UtilityClass.AppUtils;

import ad.preferences.AlbumDatabase;

import app.model.Album;
import app.model.SelectionState;

import lyrics.app.core.tasks.ReleaseListTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Receives ReleaseListTask results through onResponse and onError; the fields day and month hold
 * the selected date, and both load paths query with them.
 */
public class TodayReleaseActivity extends BaseActivity implements ReleaseListTask.ReleaseListTaskListener {
    String logTag = "#####";
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.lv_movie_list)
    ListView listView;
    @BindView(R.id.iv_search)
    ImageView iv_search, iv_search_back;
    @BindView(R.id.swipe_refresh_movie_list)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_header_name)
    TextView tv_header_name;
    @BindView(R.id.linear_layout)
    LinearLayout linearLayout, ll_search, ll_no_internet, ll_no_data, ll_main, ll_no_release, ll_no_record;
    AppUtils appUtils;
    ProgressDialog progressDialog;
    AlbumListAdapter adapter;
    ArrayList<Album> albums;
    /**
     * day is 1 to 31 and month is 1 to 12. Calendar months start at zero, so one is added wherever
     * month is set.
     */
    int day, month;
    AlbumDatabase database;
    JSONArray jsonArray;
    JSONObject jsonObject;
    DatePickerDialog.OnDateSetListener dateListener;
    /**
     * calendar keeps the last picked date so the picker reopens on it; day and month hold the same
     * date in query form.
     */
    Calendar calendar;
    Context context;
    MyApplication app;

    private void initViews() {
        app = (MyApplication) getApplication();
        context = this;
        // The swipe gesture is turned off; the layout is only shown or hidden as the container of
        // the list.
        swipeRefreshLayout.setEnabled(false);
        appUtils = new AppUtils(this);
        // Shown while the server request runs; it is cancelable, so the user can dismiss it early.
        progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        database = new AlbumDatabase(this);
        tv_header_name.setText(getResources().getString(R.string.today_release_header));
        calendar = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        day = today.get(Calendar.DAY_OF_MONTH);
        // Turns Calendar's zero-based month into 1 to 12, e.g. March is 2, so month becomes 3.
        month = today.get(Calendar.MONTH) + 1;
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        listView.setDivider(null);
        iv_search.setImageResource(R.drawable.vac_moive_calender);
        iv_search_back.setImageResource(R.drawable.vac_arrow_back);
    }

    private void setupDatePicker(){
        // Runs when a date is confirmed in the dialog opened by ShowDatePicker; it stores the date
        // and reloads with the same network and VPN checks used at startup.
        dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                // Calendar keeps the zero-based month the picker delivers, while the month field
                // below gets 1 to 12.
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                day = dayOfMonth;
                // The parameter shadows the field, so the outer instance is named; picking
                // December (11) stores 12.
                TodayReleaseActivity.this.month = month+1;
                // An active VPN blocks both server and offline loading: only a snackbar appears,
                // and the list keeps what it showed before.
                if(appUtils.isNetworkConnected()){
                    if(appUtils.isVpnActive()){
                        appUtils.showSnackbar(linearLayout,getResources().getString(R.string.vpn_detected));
                    }else{
                        loadReleasesFromServer();
                    }
                }else{
                    loadOfflineReleases();
                }

            }
        };
        // The same choice as in the listener, made once at startup for today's date.
        if(appUtils.isNetworkConnected()){
            if(appUtils.isVpnActive()){
                appUtils.showSnackbar(linearLayout,getResources().getString(R.string.vpn_detected));
            }else{
                loadReleasesFromServer();
            }
        }else{
            loadOfflineReleases();
        }
    }

    // Looks up releases for the selected month and day (MM-dd) in the local database
    private void loadOfflineReleases(){
        // Pads both parts to two digits, e.g. month 3 and day 7 give "03-07", and month 11 and day
        // 25 give "11-25".
        String dates = (month < 10 ?  ("0" + month) : month) + "-" + (day<10? ("0" + day):day);
        Log.e(logTag, "Dates: "+ dates);
        // A null or empty result is handled by showAlbums, which then shows the no-release panel.
        albums = database.getAlbumsByReleaseDate(dates);
        showAlbums();
    }

    private void loadReleasesFromServer(){
        // Clears the placeholder panels from an earlier load so that only the list area remains
        // while the request runs.
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        ll_no_data.setVisibility(View.GONE);
        ll_no_internet.setVisibility(View.GONE);
        ll_no_record.setVisibility(View.GONE);
        // Checks the network and VPN again so this method also holds up when it is reached by a
        // route other than the checks above.
        if (appUtils.isNetworkConnected()) {
            if (appUtils.isVpnActive()) {
                appUtils.showSnackbar(linearLayout, getResources().getString(R.string.vpn_detected));
            } else {
                progressDialog.show();
                // Day and month are sent as unpadded decimal strings (e.g. "7" and "3"), together
                // with the base URL, the package name and the connect timeout in seconds.
                ReleaseListTask releaseListTask = new ReleaseListTask(app.getBaseUrl(),AppConstants.GetAppPackage(context), Integer.toString(day)
                        ,Integer.toString(month), Integer.toString(AppConstants.connectTimeoutSeconds), Integer.toString(0));
                // The listener is set before execute so that onResponse or onError reaches this
                // activity.
                releaseListTask.listener = this;
                releaseListTask.execute();
            }

        } else {
            // Without a network, the no-internet panel is shown instead of sending a request.
            progressDialog.dismiss();
            ll_no_internet.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Missing keys do not throw: optInt gives 0 and optString gives an empty string. Name, actors,
     * artist and director go through Html.fromHtml and come out as plain text, so markup and
     * entities in them are reduced to text.
     */
    private Album parseAlbum(JSONObject object){
        Album album = new Album();
        album.id = object.optInt("Album_ID");
        album.name = Html.fromHtml(object.optString("Album_Name")).toString();
        album.language = object.optString("Language");
        album.actors = Html.fromHtml(object.optString("Actors_Actresses")).toString();
        album.artist = Html.fromHtml(object.optString("Artist")).toString();
        album.releaseDate = object.optString("Release_Date");
        album.rated = object.optString("Rated");
        album.runtime = object.optString("Runtime");
        album.genre = object.optString("Genre");
        album.director = Html.fromHtml(object.optString("Director")).toString();
        album.writer = object.optString("Writer");
        album.plot = object.optString("Plot");
        album.country = object.optString("Country");
        album.awards = object.optString("Awards");
        album.metascore = object.optString("Metascore");
        album.modifiedDate = object.optString("Modified_Date");
        album.updateSongDate = object.optString("Update_Song_Date");
        return album;
    }

    @Override
    public void onResponse(String response, SelectionState selectionState) {
        progressDialog.dismiss();
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        ll_no_data.setVisibility(View.GONE);
        ll_no_internet.setVisibility(View.GONE);
        ll_no_record.setVisibility(View.GONE);
        // The server marks an empty day with this literal, quotes included, rather than with an
        // empty array.
        if (response.equals("\"No Record Found\"")) {
            showNoRelease();
        } else {
            try {
                // A new list on each response keeps albums from a previous date out of this
                // result.
                albums = new ArrayList<>();
                Album album;
                jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so one bad entry does not
                    // fail the whole list.
                    if (jsonObject != null) {
                        album = parseAlbum(jsonObject);
                        albums.add(album);
                    }
                }
                showAlbums();
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
                showNoRelease();
                swipeRefreshLayout.setRefreshing(false);
                appUtils.reportError(app.getBaseUrl(),e.toString(),"OnResponse",selectionState);
            }
        }
    }

    @Override
    public void onError(String error, SelectionState selectionState) {
        progressDialog.dismiss();
        appUtils.reportError(app.getBaseUrl(),error,"OnErrorReceive",selectionState);
        // A failed request falls back to the local database for the same day and month.
        loadOfflineReleases();
    }

    private void showAlbums() {
        try {
            // Both a null list and an empty list lead to the no-release panel.
            if (albums != null && albums.size()>0) {
                ll_no_release.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                // A new adapter is built on every load; no click listener is passed, so a tapped
                // row starts SongListActivity itself.
                adapter = new AlbumListAdapter(albums, this);
                listView.setAdapter(adapter);
            } else {
                showNoRelease();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ll_no_release is made visible here; showAlbums hides it again when a date has releases.
     */
    private void showNoRelease() {
        ll_no_release.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        // Binding must come before initViews, which uses the bound views.
        ButterKnife.bind(this);
        initViews();
        // setupDatePicker starts the first load, so it has to follow initViews, which creates
        // appUtils, the database and the day and month it uses.
        setupDatePicker();
    }

    @OnClick(R.id.iv_back_home)
    public void setMenuOpen() {
        // The header's back icon simply goes back.
        onBackPressed();
    }

    @OnClick(R.id.iv_search)
    public void ShowDatePicker(){
        // Opens on the last picked date, or on today's date. Calendar.MONTH is passed unchanged
        // because the dialog also counts months from zero.
        new DatePickerDialog(TodayReleaseActivity.this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
    @OnClick(R.id.btn_change_date)
    public void change_date(){
        // The change-date button and the calendar icon share one action.
        ShowDatePicker();
    }
}

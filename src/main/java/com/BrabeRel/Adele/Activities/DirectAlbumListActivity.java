/*
 * Shows a list of albums chosen by id, read from a local AlbumDatabase, under a fixed header with
 * the search icon hidden. onCreate binds the views and then calls setupListView, which reads the
 * ID_LIST extra and opens the database. setupHeader runs next and depends on both of those being
 * set: it configures the header, loads the albums and attaches the adapter. Back, whether from the
 * home button or the system, returns to NavigationDrawerActivity and closes this screen.
 */
package com.BrabeRel.Adele.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.BrabeRel.Adele.R;

import ad.preferences.AlbumDatabase;
import app.model.Album;

import java.util.ArrayList;

public class DirectAlbumListActivity extends BaseActivity {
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
    @BindView(R.id.iv_search)
    ImageView iv_search;
    @BindView(R.id.swipe_refresh_song)
    SwipeRefreshLayout swipe_refresh_song;
    @BindView(R.id.linearlayout)
    LinearLayout linearLayout;

    AlbumListAdapter adapter;
    AlbumDatabase database;
    ArrayList<Album> albumList;
    ArrayList<Integer> idList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list);
        ButterKnife.bind(this);
        setupListView();
        setupHeader();
    }

    private void setupListView() {
        // Requires the starting intent to carry extras; getExtras returns null without them, and
        // this call would then throw. The empty list from the field initializer is replaced here.
        idList = getIntent().getExtras().getIntegerArrayList("ID_LIST");
        database = new AlbumDatabase(this);
        lv_main.setDivider(null);
        lv_main.setTextFilterEnabled(false);
        // The refresh gesture only stops the spinner; it reloads nothing.
        swipe_refresh_song.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe_refresh_song.setRefreshing(false);
            }
        });

    }

    private void setupHeader() {
        tv_header_name.setText(R.string.album_list_header);
        iv_back_home.setImageResource(R.drawable.btn_home);
        iv_back_home.setPadding(10,7,7,7);
        iv_search.setVisibility(View.GONE);

        // Albums are loaded here rather than in setupListView, so this line needs the database and
        // idList that setupListView set first.
        albumList = database.getAlbumsByIds(idList);
        setupAdapter();
    }

    public void setupAdapter() {
        adapter = new AlbumListAdapter(albumList, this);
        adapter.createFilter();
        lv_main.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, NavigationDrawerActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing NavigationDrawerActivity in the
        // task and finishes the activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.iv_back_home)
    public void setIv_back_home() {
        onBackPressed();
    }
}

/*
 * Builds the player screen in onCreate in a set order. bindPlayerViews runs first because
 * setHandlers, setControls, setDrawer and setPager all use the PlayerViews fields it fills. Views,
 * the PlaybackState handlers and Sleep_Timer_Service's views are held in static fields, and each
 * new instance of this activity overwrites them. Playback changes come back as handler messages
 * that refresh the play/pause buttons and the list adapters. Moving between the tabs, detail lists
 * and the player panel is done by switching visibility; showTabs and onBackPressed undo those
 * switches.
 */
package com.BrabeRel.Adele.Player.Activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.BrabeRel.Adele.Activities.NavigationDrawerActivity;
import com.BrabeRel.Adele.Activities.ThemeSelectActivity;
import com.BrabeRel.Adele.Application.BaseActivity;
import com.BrabeRel.Adele.Player.CustomViews.SeekArc;
import com.BrabeRel.Adele.Player.Services.Sleep_Timer_Service;
import com.BrabeRel.Adele.Player.Services.SongService;
import com.BrabeRel.Adele.R;
import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import app.audio.player.ui.fragments.LibraryFragment;
import app.controls.PlaybackControls;
import app.controls.PlaybackState;
import app.controls.PlayerViews;
import app.player.state.PlayerState;
import app.player.state.SongItem;
import app.prefs.PlayerPrefs;
import app.ui.fragments.AlbumFragment;
import app.ui.fragments.PlaylistFragment;
import app.ui.fragments.SongsFragment;
import jp.satorufujiwara.scrolling.MaterialScrollingLayout;

/**
 * The music player: a toolbar with the drawer toggle and search, the song, album, artist and
 * playlist tabs, the album/artist/playlist detail list, and the sliding player panel (small bar
 * and full player). It assigns the shared PlayerViews and PlaybackState's handlers.
 */
public class MainActivity extends BaseActivity {

    /**
     * Public statics, reassigned by bindPlayerViews each time the activity is created.
     */
    public static TabLayout tabLayout;
    public static ActionBarDrawerToggle drawerToggle;
    public static LinearLayout mainContent;
    public static SlidingUpPanelLayout slidingPanel;

    /**
     * Request code that onRequestPermissionsResult matches to recognise this request.
     */
    static final int STORAGE_REQUEST = 41;

    DrawerLayout drawerLayout;
    PlaybackControls controls;
    PlayerPrefs prefs;
    ImageView shuffleOff;
    SeekBar timerMinutes;
    TextView timerMinutesLabel;
    /**
     * The panel height as laid out, saved so showTabs can restore it after a screen changes the
     * panel height.
     */
    int panelHeight;
    /**
     * Taken from instantiateItem rather than from the pages array, because after a rebuild the
     * pager can hand back a fragment restored by the FragmentManager instead of the new instance.
     */
    PlaylistFragment playlistFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_main);
        controls = new PlaybackControls(this);
        prefs = new PlayerPrefs(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.player_toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.player_drawer_layout);
        // Added as a drawer listener so the toolbar icon follows the drawer as it slides;
        // onPostCreate syncs its starting state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.player_drawer_open, R.string.player_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);

        bindPlayerViews();
        setHandlers();
        setControls();
        setDrawer();
        setPager();
        // Asked after the screen is fully built; a grant later recreates the activity so the lists
        // load again.
        askStoragePermission();
    }

    /**
     * Every PlayerViews field and this class's static views.
     */
    void bindPlayerViews() {
        tabLayout = (TabLayout) findViewById(R.id.player_tabs);
        mainContent = (LinearLayout) findViewById(R.id.ll_main_content);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // Read before anything can change the panel height.
        panelHeight = slidingPanel.getPanelHeight();

        PlayerViews.backButton = (ImageView) findViewById(R.id.iv_player_back);
        PlayerViews.menuButton = (ImageView) findViewById(R.id.iv_player_menu);
        PlayerViews.timerLabel = (TextView) findViewById(R.id.tv_exit_app);
        PlayerViews.timerButton = (Button) findViewById(R.id.btn_write_settings);
        PlayerViews.titleText = (TextView) findViewById(R.id.tv_player_title);
        PlayerViews.artistText = (TextView) findViewById(R.id.tv_player_artist);
        PlayerViews.remainingLabel = (TextView) findViewById(R.id.tv_remaining);
        PlayerViews.durationLabel = (TextView) findViewById(R.id.tv_duration);
        PlayerViews.songRecycler = (RecyclerView) findViewById(R.id.rv_current_list);
        // A RecyclerView lays out nothing without a layout manager, so both recyclers get one
        // before any adapter is attached.
        PlayerViews.songRecycler.setLayoutManager(new LinearLayoutManager(this));
        PlayerViews.albumRecycler = (RecyclerView) findViewById(R.id.rv_detail_songs);
        PlayerViews.albumRecycler.setLayoutManager(new LinearLayoutManager(this));
        PlayerViews.playButton = (ImageView) findViewById(R.id.iv_play);
        PlayerViews.pauseButton = (ImageView) findViewById(R.id.iv_pause);
        PlayerViews.repeatButton = (ImageView) findViewById(R.id.iv_repeat_off);
        PlayerViews.repeatIcon = (ImageView) findViewById(R.id.iv_repeat_on);
        PlayerViews.shuffleButton = (ImageView) findViewById(R.id.iv_shuffle_on);
        // The shuffle-off icon lives only in this activity; the shuffle listener and setControls
        // switch it as the opposite of shuffleButton.
        shuffleOff = (ImageView) findViewById(R.id.iv_shuffle_off);
        PlayerViews.nextIcon = (ImageView) findViewById(R.id.iv_next);
        PlayerViews.backIcon = (ImageView) findViewById(R.id.iv_previous);
        PlayerViews.playIcon = (ImageView) findViewById(R.id.iv_small_play);
        PlayerViews.pauseIcon = (ImageView) findViewById(R.id.iv_small_pause);
        PlayerViews.favoriteIcon = (ImageView) findViewById(R.id.iv_favorite);
        PlayerViews.menuIcon = (ImageView) findViewById(R.id.iv_player_options);
        PlayerViews.closeIcon = (ImageView) findViewById(R.id.iv_close);
        PlayerViews.searchIcon = (ImageView) findViewById(R.id.iv_search);
        PlayerViews.albumArtMain = (ImageView) findViewById(R.id.iv_art_main);
        PlayerViews.albumArtBlurred = (ImageView) findViewById(R.id.iv_art_blurred);
        PlayerViews.albumArtSmall = (ImageView) findViewById(R.id.iv_small_art);
        PlayerViews.controlsLayout = (LinearLayout) findViewById(R.id.ll_player_controls);
        PlayerViews.controlsFrame = (FrameLayout) findViewById(R.id.fl_player_arc);
        PlayerViews.seekArc = (SeekArc) findViewById(R.id.seek_arc);
        PlayerViews.bottomBar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        PlayerViews.searchBar = (LinearLayout) findViewById(R.id.ll_search_bar);
        PlayerViews.playerPanel = (RelativeLayout) findViewById(R.id.rl_detail_header);
        PlayerViews.pager = (ViewPager) findViewById(R.id.player_pager);
        PlayerViews.progressBar = (ProgressBar) findViewById(R.id.pb_small_player);
        PlayerViews.scrollLayout = (MaterialScrollingLayout) findViewById(R.id.msl_detail);
        PlayerViews.detailArt = (ImageView) findViewById(R.id.iv_detail_art);
        PlayerViews.detailName = (TextView) findViewById(R.id.tv_detail_name);
        PlayerViews.titleTextSmall = (TextView) findViewById(R.id.tv_small_title);
        // the drawer's sleep-timer block
        PlayerViews.yearTab = (LinearLayout) findViewById(R.id.ll_timer);
        // An existing list survives a rebuild of the activity; a new one is made only when there
        // is none.
        if (PlayerViews.songs == null) {
            PlayerViews.songs = new ArrayList<>();
        }
        // a song already playing (the activity was rebuilt) keeps its buttons and labels
        if (PlayerState.getInstance().isPlaying()) {
            showPlaying(true);
            new PlaybackControls(this).updateNowPlaying(this);
        }
    }

    /**
     * messageHandler gets "Play"/"Pause" from the controls and the service, updateHandler a queue
     * change: both bring the buttons and the lists' playing marker up to date.
     */
    void setHandlers() {
        // Bound to the main looper so the callback can touch views whichever thread sends the
        // message. The message content is ignored and the playing state is read again from
        // PlayerState.
        PlaybackState.messageHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                showPlaying(PlayerState.getInstance().isPlaying());
                refreshLists();
                return true;
            }
        });
        PlaybackState.updateHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ArrayList<SongItem> list = PlayerState.getInstance().getGenreSongList();
                // Skips the update when the saved index is -1 or past the end of the list, for
                // example after the list got shorter.
                if (PlayerViews.currentSongIndex >= 0 && PlayerViews.currentSongIndex < list.size()) {
                    PlayerState.getInstance().setSeekPosition(list.get(PlayerViews.currentSongIndex).getDuration());
                }
                refreshLists();
                return true;
            }
        });
    }

    /**
     * The small bar and the full player each have a play and a pause view, and exactly one of each
     * pair is visible.
     */
    void showPlaying(boolean playing) {
        PlayerViews.playIcon.setVisibility(playing ? View.GONE : View.VISIBLE);
        PlayerViews.pauseIcon.setVisibility(playing ? View.VISIBLE : View.GONE);
        PlayerViews.playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        PlayerViews.pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    /**
     * Each adapter is checked because a list may not have been built yet when a message comes in.
     */
    void refreshLists() {
        if (SongsFragment.songsAdapter != null) {
            SongsFragment.songsAdapter.notifyDataSetChanged();
        }
        if (PlayerViews.albumRecycler.getAdapter() != null) {
            PlayerViews.albumRecycler.getAdapter().notifyDataSetChanged();
        }
        if (PlayerViews.songRecycler.getAdapter() != null) {
            PlayerViews.songRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    void setControls() {
        View.OnClickListener play = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A paused song resumes. Otherwise the song at currentSongIndex starts, but only
                // if the list has songs, so a tap on an empty list does nothing.
                if (PlaybackState.paused) {
                    controls.play(MainActivity.this);
                } else if (PlayerState.getInstance().getGenreSongList().size() > 0) {
                    // nothing prepared yet: start the song the bar shows
                    startService(new Intent(MainActivity.this, SongService.class));
                    // The service is started and the state marked playing before the song is
                    // played and the UI is told.
                    PlayerState.getInstance().setPlaying(true);
                    controls.playSongAt(PlayerViews.currentSongIndex);
                    controls.updateNowPlaying(MainActivity.this);
                    PlaybackControls.sendMessageToUi(getResources().getString(R.string.play));
                }
            }
        };
        PlayerViews.playButton.setOnClickListener(play);
        PlayerViews.playIcon.setOnClickListener(play);
        View.OnClickListener pause = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaybackControls.pause(MainActivity.this);
            }
        };
        PlayerViews.pauseButton.setOnClickListener(pause);
        PlayerViews.pauseIcon.setOnClickListener(pause);
        PlayerViews.nextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controls.skipNext(MainActivity.this);
            }
        });
        PlayerViews.backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controls.skipPrevious(MainActivity.this);
            }
        });
        // shuffle and repeat: the "on" icon shows while the mode is on (PlaybackControls reads the
        // shuffle icon's visibility)
        View.OnClickListener shuffle = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new mode comes from PlayerState, not from which icon was tapped; both icons
                // are then set so only one of the pair shows.
                boolean on = !PlayerState.getInstance().isShuffle();
                PlayerState.getInstance().setShuffle(on);
                PlayerViews.shuffleButton.setVisibility(on ? View.VISIBLE : View.GONE);
                shuffleOff.setVisibility(on ? View.GONE : View.VISIBLE);
            }
        };
        shuffleOff.setOnClickListener(shuffle);
        PlayerViews.shuffleButton.setOnClickListener(shuffle);
        View.OnClickListener repeat = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean on = !PlayerState.getInstance().isRepeat();
                PlayerState.getInstance().setRepeat(on);
                PlayerViews.repeatIcon.setVisibility(on ? View.VISIBLE : View.GONE);
                PlayerViews.repeatButton.setVisibility(on ? View.GONE : View.VISIBLE);
            }
        };
        PlayerViews.repeatButton.setOnClickListener(repeat);
        PlayerViews.repeatIcon.setOnClickListener(repeat);
        // Sets the starting icons from the saved modes, so a rebuilt activity shows the current
        // shuffle and repeat state.
        boolean shuffleOn = PlayerState.getInstance().isShuffle();
        PlayerViews.shuffleButton.setVisibility(shuffleOn ? View.VISIBLE : View.GONE);
        shuffleOff.setVisibility(shuffleOn ? View.GONE : View.VISIBLE);
        boolean repeatOn = PlayerState.getInstance().isRepeat();
        PlayerViews.repeatIcon.setVisibility(repeatOn ? View.VISIBLE : View.GONE);
        PlayerViews.repeatButton.setVisibility(repeatOn ? View.GONE : View.VISIBLE);

        PlayerViews.seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // Progress set from code arrives with fromUser false and is ignored, so only a
                // drag seeks. The arc's value goes straight to seekTo, which takes milliseconds.
                if (fromUser) {
                    try {
                        PlayerState.getInstance().getMediaPlayer().seekTo(progress);
                        // Recorded only after seekTo returns without throwing.
                        PlayerViews.currentPosition = progress;
                    } catch (IllegalStateException e) {
                        // nothing prepared to seek in
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
            }
        });
        PlayerViews.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow on the full player only collapses the panel; it does not leave
                // the activity.
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        PlayerViews.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is collapsed first, then the drawer is opened.
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * Back to the lyrics part, the theme chooser, and the sleep timer.
     */
    void setDrawer() {
        findViewById(R.id.tv_drawer_lyrics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, NavigationDrawerActivity.class));
                // Finishing takes this activity off the back stack, so back from the lyrics screen
                // does not come back here.
                finish();
            }
        });
        findViewById(R.id.tv_drawer_themes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawers();
                Intent intent = new Intent(MainActivity.this, ThemeSelectActivity.class);
                intent.putExtra("is_from_music", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_drawer_timer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap switches the sleep-timer block between shown and hidden.
                PlayerViews.yearTab.setVisibility(PlayerViews.yearTab.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        // These are the service's static fields; each new activity replaces the views a previous
        // instance stored there.
        Sleep_Timer_Service.timerButton = (Button) findViewById(R.id.btn_timer);
        Sleep_Timer_Service.timerStatusView = (TextView) findViewById(R.id.tv_timer_status);
        timerMinutes = (SeekBar) findViewById(R.id.sb_timer_minutes);
        timerMinutesLabel = (TextView) findViewById(R.id.tv_timer_minutes);
        timerMinutes.setProgress(prefs.getLastTimerValue());
        // The label never shows 0. Example: a saved value of 0 shows as 1 minute, matching the
        // minimum that the button click stores.
        timerMinutesLabel.setText(getString(R.string.player_timer_minutes, Math.max(1, prefs.getLastTimerValue())));
        timerMinutes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                timerMinutesLabel.setText(getString(R.string.player_timer_minutes, Math.max(1, progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        final String stop = getString(R.string.player_timer_stop);
        // Whether the timer runs is stored as the button's text: the saved text equal to the stop
        // string means running, and anything else shows the set text.
        Sleep_Timer_Service.timerButton.setText(stop.equals(prefs.getTimerButtonText()) ? stop : getString(R.string.t_btn_set));
        Sleep_Timer_Service.timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent timer = new Intent(MainActivity.this, Sleep_Timer_Service.class);
                // Running: stop the service, save the set text and hide the status. Otherwise:
                // save the minutes (at least 1), save the stop text, then start the service.
                if (stop.equals(prefs.getTimerButtonText())) {
                    stopService(timer);
                    prefs.setTimerButtonText(getString(R.string.t_btn_set));
                    Sleep_Timer_Service.timerStatusView.setVisibility(View.GONE);
                } else {
                    prefs.setLastTimerValue(Math.max(1, timerMinutes.getProgress()));
                    prefs.setTimerButtonText(stop);
                    startService(timer);
                }
                // The label is read back from prefs, so it matches the saved state on both paths.
                Sleep_Timer_Service.timerButton.setText(prefs.getTimerButtonText());
            }
        });
    }

    void setPager() {
        // These instances are used only when the pager has no fragment for a slot; the order
        // matches titles and the tab fields set below.
        final Fragment[] pages = {new SongsFragment(), new AlbumFragment(), new LibraryFragment(), new PlaylistFragment()};
        final int[] titles = {R.string.player_tab_songs, R.string.player_tab_albums, R.string.player_tab_artists, R.string.player_tab_playlists};
        // A limit of 3 keeps all four pages alive, so swiping never destroys a tab's fragment.
        PlayerViews.pager.setOffscreenPageLimit(pages.length - 1);
        PlayerViews.pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Object instantiateItem(@NonNull android.view.ViewGroup container, int position) {
                Object page = super.instantiateItem(container, position);
                if (page instanceof PlaylistFragment) {
                    playlistFragment = (PlaylistFragment) page;
                }
                return page;
            }
        });
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views have to be
        // set after it; the adapter gives no page titles, and the custom views supply them.
        tabLayout.setupWithViewPager(PlayerViews.pager);
        LinearLayout[] tabViews = new LinearLayout[titles.length];
        for (int i = 0; i < titles.length; i++) {
            tabViews[i] = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.player_tab_item, tabLayout, false);
            ((TextView) tabViews[i].findViewById(R.id.tv_tab_title)).setText(titles[i]);
            // getTabAt(i) finds a tab for every i because the adapter has four pages, one for each
            // of the four titles.
            tabLayout.getTabAt(i).setCustomView(tabViews[i]);
        }
        PlayerViews.songsTab = tabViews[0];
        PlayerViews.albumsTab = tabViews[1];
        PlayerViews.artistsTab = tabViews[2];
        PlayerViews.nameTab = tabViews[3];
        PlayerViews.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Saved in the PlayerViews static, and setCurrentItem below uses it to reopen the
                // same tab after a rebuild.
                PlayerViews.lastTab = position;
                // playlists made from the song options since the tab was built
                if (position == 3 && playlistFragment != null && playlistFragment.getView() != null) {
                    playlistFragment.loadPlaylists();
                }
            }
        });
        // Set after the listener is added, so restoring a tab other than 0 also runs
        // onPageSelected.
        PlayerViews.pager.setCurrentItem(PlayerViews.lastTab);
    }

    /**
     * Called by the lists when they replace the pager with a detail or current list: the toolbar
     * shows a back arrow.
     */
    public void onDetailShown() {
        // The drawer indicator is turned off and home-as-up turned on, so the toolbar shows a back
        // arrow; its click goes to onBackPressed, which ends in showTabs.
        drawerToggle.setDrawerIndicatorEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Back from a detail list, the current list or the write-settings prompt to the tabs; the
     * playlists tab is reread from the database.
     */
    public void showTabs() {
        // Undoes every visibility switch made by the detail and current-list screens, then
        // restores the panel height and the drawer icon.
        mainContent.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        PlayerViews.pager.setVisibility(View.VISIBLE);
        PlayerViews.songRecycler.setVisibility(View.GONE);
        PlayerViews.scrollLayout.setVisibility(View.GONE);
        PlayerViews.bottomBar.setVisibility(View.GONE);
        slidingPanel.setPanelHeight(panelHeight);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        drawerToggle.setDrawerIndicatorEnabled(true);
        // A null listener lets the toggle handle the toolbar icon again.
        drawerToggle.setToolbarNavigationClickListener(null);
        if (playlistFragment != null && playlistFragment.getView() != null) {
            playlistFragment.loadPlaylists();
        }
    }

    @Override
    public void onBackPressed() {
        // Back works through, in order: an open drawer, an expanded or anchored panel, a detail or
        // current list, and only then the default.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (PlayerViews.pager.getVisibility() == View.GONE || PlayerViews.bottomBar.getVisibility() == View.VISIBLE) {
            showTabs();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home-icon click while the drawer indicator is on; other items go to
        // the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the drawer has restored its state, so the icon matches whether the drawer is
        // open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passed on so the toggle can update for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * The song lists read MediaStore: ask for the audio read permission, and rebuild once it is
     * granted.
     */
    void askStoragePermission() {
        // On Android 13 (TIRAMISU) and later, audio is read under READ_MEDIA_AUDIO; older versions
        // use READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, STORAGE_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked. A denial leaves
        // the screen as it is; a grant reruns onCreate, which finds the permission held and does
        // not ask again.
        if (requestCode == STORAGE_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }
}

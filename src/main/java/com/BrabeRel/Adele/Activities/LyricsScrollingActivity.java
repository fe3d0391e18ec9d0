/*
 * onCreate reads the TrackInfo, fills the header and lyrics, and then sets up the player and the
 * file browser. A single MediaPlayer, made on the first playSong, is reused for every song picked
 * from the tabs or the browser. A repeating runnable on the main handler keeps the seek bar in
 * step while a song plays. onDestroy stops that runnable and releases the player. The star is
 * redrawn from AlbumDatabase after each toggle, so it follows the stored favourite row.
 */
package com.BrabeRel.Adele.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.BrabeRel.Adele.Adapters.FileListAdapter;
import com.BrabeRel.Adele.Application.BaseActivity;
import com.BrabeRel.Adele.CustomClass.Custom_font_textview;
import com.BrabeRel.Adele.Fragments.Audio.SongAlbumFragment;
import com.BrabeRel.Adele.Fragments.Audio.SongAllFragment;
import com.BrabeRel.Adele.Fragments.Audio.SongArtistFragment;
import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppUtils;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import ad.preferences.AlbumDatabase;
import app.lyrics.audio.listener.PlaybackListener;
import app.model.FileItem;
import app.model.LyricsInfo;
import app.model.TrackInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Lyrics of one song (the "SongList" TrackInfo) with a favourite toggle, a WhatsApp share and an
 * audio panel: tabs over the device's songs and a file browser, both playing through one
 * MediaPlayer. The TrackInfo fields hold the song table's columns in insertSong's order: title is
 * the song name, artist the album name, album the lyrics and url the release date.
 */
public class LyricsScrollingActivity extends BaseActivity implements PlaybackListener {
    /**
     * The share intent is limited to this package.
     */
    static final String WHATSAPP_PACKAGE = "com.whatsapp";

    Custom_font_textview tv_lyrics;
    TextView tv_header_movie_name;
    CollapsingToolbarLayout collaps_toolbar;
    Toolbar toolbar;
    LinearLayout llSongList;
    TextView tv_header_date;
    TextView tv_header_year;
    FloatingActionButton btn_favourite;
    FloatingActionButton btn_floating_whatsapp;
    LinearLayout ll_list;
    LinearLayout ll_empty_view;
    ImageView iv_play;
    TextView tv_songname;
    SeekBar seekBar;
    ImageView iv_file_manager;
    TabLayout tab_layout;
    ViewPager view_pager;
    LinearLayout llTabLayout;
    ListView file_ListView;
    LinearLayout llUpLayout;
    ImageView iv_back_dir;
    TextView tv_total_duration;
    TextView tv_current_duration;

    TrackInfo track;
    AlbumDatabase database;
    AppUtils utils;
    MediaPlayer mediaPlayer;
    /**
     * The main looper makes progressRunnable run on the UI thread, where it changes the views.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * currentDir stays null until the first showFolder. After that it is kept, so reopening the
     * browser returns to the last folder.
     */
    File rootDir, currentDir;
    /**
     * Item clicks index into this list, so it must be the same list the current FileListAdapter
     * shows.
     */
    ArrayList<FileItem> files = new ArrayList<>();

    /**
     * Moves the seek bar and the elapsed label once a second while a song plays.
     */
    final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop stops by itself once the player is paused or finished; PlayPauseMusic and
            // playSong post it again.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                tv_current_duration.setText(formatTime(mediaPlayer.getCurrentPosition()));
                // The runnable posts itself again each second. For example, at 65,400 ms the label
                // reads 01:05.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics_scrolling);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        database = new AlbumDatabase(this);
        utils = new AppUtils(this);
        track = getIntent().getParcelableExtra("SongList");
        // showSong reads from database and utils, so they must be set first.
        showSong();
        setupPlayer();
        setupFileBrowser();
    }

    private void showSong() {
        collaps_toolbar.setTitle(track.getTitle());
        tv_header_movie_name.setText(track.getArtist());
        tv_header_date.setText(track.getUrl());
        // The url field holds the release date, and formatYear turns it into the year label.
        tv_header_year.setText(utils.formatYear(track.getUrl()));
        tv_lyrics.setText(track.getAlbum());
        showFavouriteState();
    }

    private void showFavouriteState() {
        btn_favourite.setImageResource(database.isFavourite(track.getId())
                ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    public void SetFavourite() {
        // Acts as a toggle: a stored favourite is removed, otherwise the whole track is stored,
        // all fields in the order addFavourite takes them.
        if (database.isFavourite(track.getId())) {
            database.removeFavourite(track.getId());
            Toast.makeText(this, R.string.favourite_removed, Toast.LENGTH_SHORT).show();
        } else {
            database.addFavourite(track.getId(), track.getDuration(), track.getTitle(), track.getArtist(), track.getAlbum(),
                    track.getAlbumArt(), track.getGenre(), track.getPath(), track.getLyrics(), track.getUrl(),
                    track.getLanguage(), track.getImage());
            Toast.makeText(this, R.string.favourite_added, Toast.LENGTH_SHORT).show();
        }
        // The star is redrawn from the database after the change, not from the branch taken.
        showFavouriteState();
    }

    public void whatsappShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(WHATSAPP_PACKAGE);
        // The text is the song name, the album name in brackets, a blank line and then the lyrics.
        intent.putExtra(Intent.EXTRA_TEXT, track.getTitle() + " (" + track.getArtist() + ")\n\n" + track.getAlbum());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.whatsapp_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the audio panel, building its tabs the first time; a second tap closes it.
     */
    public void SetAudioList() {
        if (llSongList.getVisibility() == View.VISIBLE) {
            llSongList.setVisibility(View.GONE);
            return;
        }
        llSongList.setVisibility(View.VISIBLE);
        // The tabs are built only on the first open; later opens reuse the same adapter.
        if (view_pager.getAdapter() == null) {
            view_pager.setAdapter(new AudioPagerAdapter());
            tab_layout.setupWithViewPager(view_pager);
        }
    }

    public void PlayPauseMusic() {
        // mediaPlayer stays null until a song has been picked.
        if (mediaPlayer == null) {
            Toast.makeText(this, R.string.select_song_first, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Removing the callback also drops a tick that is already posted, so the bar stops at
            // once.
            handler.removeCallbacks(progressRunnable);
            iv_play.setImageResource(android.R.drawable.ic_media_play);
        } else {
            mediaPlayer.start();
            iv_play.setImageResource(android.R.drawable.ic_media_pause);
            handler.post(progressRunnable);
        }
    }

    /**
     * Plays the picked song from its file path, which loadAudioFiles keeps in the lyrics field.
     */
    @Override
    public void playSong(LyricsInfo song) {
        try {
            // The player is made once, and its completion listener is set only then, so it covers
            // every later song.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        showStopped();
                    }
                });
            }
            // The pending tick is removed before reset so it cannot read the player mid-change;
            // reset returns the player to the idle state that setDataSource requires.
            handler.removeCallbacks(progressRunnable);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(song.getLyrics());
            // prepare is the blocking form, so getDuration below already has the length.
            mediaPlayer.prepare();
            mediaPlayer.start();
            tv_songname.setText(song.getTitle());
            // The seek bar works in milliseconds, the same unit as seekTo and getCurrentPosition.
            seekBar.setMax(mediaPlayer.getDuration());
            seekBar.setProgress(0);
            tv_total_duration.setText(formatTime(mediaPlayer.getDuration()));
            tv_current_duration.setText(formatTime(0));
            iv_play.setImageResource(android.R.drawable.ic_media_pause);
            handler.post(progressRunnable);
        } catch (Exception e) {
            e.printStackTrace();
            // reset has dropped the song that was playing
            showStopped();
            Toast.makeText(this, R.string.cannot_play_song, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaves the song name and total length in place, so the last song stays labelled.
     */
    private void showStopped() {
        handler.removeCallbacks(progressRunnable);
        iv_play.setImageResource(android.R.drawable.ic_media_play);
        seekBar.setProgress(0);
        tv_current_duration.setText(formatTime(0));
    }

    private void setupPlayer() {
        tv_current_duration.setText(formatTime(0));
        tv_total_duration.setText(formatTime(0));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser skips the runnable's own setProgress calls, which would otherwise seek
                // the player to where it already is every second.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                    tv_current_duration.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * For example, 125,000 ms gives 125 s and "02:05", and 3,725,000 ms gives "62:05" because
     * hours are not split out. Locale.US keeps the digits ASCII.
     */
    static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The file icon swaps the tabs for a browser of the device storage; folders open, mp3 files
     * play and the up row goes to the parent folder, never above the storage root.
     */
    private void setupFileBrowser() {
        // The up row never climbs above this folder.
        rootDir = Environment.getExternalStorageDirectory();
        iv_file_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llTabLayout.getVisibility() == View.VISIBLE) {
                    llTabLayout.setVisibility(View.GONE);
                    file_ListView.setVisibility(View.VISIBLE);
                    // The browser reopens at the last folder shown, or at the storage root the
                    // first time.
                    showFolder(currentDir == null ? rootDir : currentDir);
                } else {
                    llTabLayout.setVisibility(View.VISIBLE);
                    file_ListView.setVisibility(View.GONE);
                    // The up row and the empty view belong to the browser, so they are hidden with
                    // it.
                    llUpLayout.setVisibility(View.GONE);
                    ll_empty_view.setVisibility(View.GONE);
                }
            }
        });
        View.OnClickListener upListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File parent = currentDir.getParentFile();
                // Stops at the storage root, and also when getParentFile returns null at the file
                // system root.
                if (parent != null && !currentDir.equals(rootDir)) {
                    showFolder(parent);
                }
            }
        };
        llUpLayout.setOnClickListener(upListener);
        iv_back_dir.setOnClickListener(upListener);
        file_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes files, which showFolder built for the adapter now shown.
                FileItem item = files.get(position);
                File file = new File(currentDir, item.getName());
                if (item.isDirectory()) {
                    showFolder(file);
                } else if (AppUtils.isMp3File(item.getName())) {
                    LyricsInfo song = new LyricsInfo();
                    song.setTitle(item.getName());
                    // The path goes in the lyrics field, which is where playSong reads it.
                    song.setLyrics(file.getAbsolutePath());
                    playSong(song);
                }
            }
        });
    }

    void showFolder(File dir) {
        currentDir = dir;
        files = new ArrayList<>();
        // listFiles returns null for an unreadable folder; the list is then empty and the empty
        // view shows.
        File[] entries = dir.listFiles();
        if (entries != null) {
            // Files sort by pathname. Folders are added first and files after them, each group in
            // that order, so a folder "a" comes before files "A" and "b.mp3".
            Arrays.sort(entries);
            for (File entry : entries) {
                if (entry.isDirectory()) {
                    files.add(new FileItem(entry.getName(), true));
                }
            }
            for (File entry : entries) {
                if (!entry.isDirectory()) {
                    files.add(new FileItem(entry.getName(), false));
                }
            }
        }
        // The up row is shown only below the root.
        llUpLayout.setVisibility(dir.equals(rootDir) ? View.GONE : View.VISIBLE);
        // Set here, not at start: the empty view would otherwise show under the tabs.
        file_ListView.setEmptyView(ll_empty_view);
        // Every folder gets a new adapter over the new files list.
        file_ListView.setAdapter(new FileListAdapter(this, files));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The tick is removed before release so it cannot call isPlaying on a released player.
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * The three audio tabs; each gets this screen as the listener that plays a picked song.
     */
    class AudioPagerAdapter extends FragmentPagerAdapter {
        AudioPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is all songs, 1 albums and 2 artists. Any other position also gives all
            // songs, and getCount keeps positions to 0 through 2.
            switch (position) {
                case 1:
                    return SongAlbumFragment.newInstance(LyricsScrollingActivity.this);
                case 2:
                    return SongArtistFragment.newInstance(LyricsScrollingActivity.this);
                default:
                    return SongAllFragment.newInstance(LyricsScrollingActivity.this);
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles come from static fields of the three fragment classes, in the same order
            // as getItem.
            switch (position) {
                case 1:
                    return SongAlbumFragment.albumTitle;
                case 2:
                    return SongArtistFragment.artistTitle;
                default:
                    return SongAllFragment.allSongsTitle;
            }
        }
    }
}

/*
 * Shows the saved playlists from PlaylistDatabase in a ListView, opens one playlist's songs in the
 * shared player views, and can show the current play queue instead. A row tap loads that
 * playlist's songs, drops entries whose files are gone, and hands them to a PlaylistSongsAdapter.
 * The current-list card wraps PlayerState's current play list instead. The adapters call back into
 * this fragment as PlaylistListener and PositionListener: onSongsUpdated starts SongService,
 * stores the chosen list in PlayerState and plays a song, while onPositionChanged reloads
 * everything after a change. The flags showingPlaylistSongs and showingCurrentList are set by the
 * tap handlers and decide which PlayerState settings onSongsUpdated applies.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.BrabeRel.Adele.Player.Activitys.MainActivity;
import com.BrabeRel.Adele.Player.Services.SongService;
import com.BrabeRel.Adele.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import ad.preferences.PlaylistDatabase;
import app.controls.MediaHelper;
import app.controls.PlaybackControls;
import app.controls.PlayerViews;
import app.player.callbacks.PlaylistListener;
import app.player.callbacks.PositionListener;
import app.player.state.PlayerState;
import app.player.state.SongItem;
import app.prefs.PlayerPrefs;
import app.ui.adapters.PlaylistAdapter;
import app.songs.adapter.PlaylistSongsAdapter;
import app.songs.adapter.SongListAdapter;

public class PlaylistFragment extends Fragment implements PlaylistListener, SearchView.OnQueryTextListener, PositionListener {

    /**
     * playlists is reassigned from the database on each reload; playlistSongs holds the songs of
     * the last opened playlist, pruned in place of missing files.
     */
    public static ArrayList<SongItem> playlists;
    public static ArrayList<SongItem> playlistSongs;

    public static ListView playlistView;

    /**
     * Adapter for the current play list, created only when the current-list card is tapped; it
     * stays null until then, which onQueryTextChange checks.
     */
    public static SongListAdapter playingAdapter;

    PlaylistDatabase playlistDatabase;

    /**
     * Both listener fields point at this fragment once initViews has run; they are passed to the
     * adapters so row actions call back here.
     */
    PositionListener playlistListener;

    PlaylistListener songListener;

    PlaylistAdapter playlistAdapter;

    PlaylistSongsAdapter playlistSongsAdapter;

    /**
     * True after a playlist row was tapped, false after the current-list card; onSongsUpdated uses
     * it to decide whether the chosen list also becomes PlayerState's current play list.
     */
    boolean showingPlaylistSongs = false;

    MenuItem searchMenuItem;

    TextView currentListLabel;

    CardView currentListCard;

    /**
     * True only while the current play list is shown; it makes onSongsUpdated mark the player
     * ready and turn off the visualizer and notification.
     */
    boolean showingCurrentList = false;
    MediaHelper songHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called for this fragment and can attach the search
        // view.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        // The menu is not inflated here, so the search item must already be in it. The SearchView
        // uses the action bar's themed context so it matches the toolbar, and the cast assumes the
        // host is MainActivity.
        searchMenuItem = menu.findItem(R.id.menusearch);
        SearchView searchView = new SearchView(
                ((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
        MenuItemCompat.setShowAsAction(searchMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchMenuItem,
                searchView);
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(false);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_playlist, container, false);


        currentListLabel = (TextView) view.findViewById(R.id.tv_currunt_list);

        currentListCard = (CardView) view.findViewById(R.id.cv_current_list);

        playlistView = (ListView) view.findViewById(R.id.lv_playlist_fragment);

        // initViews calls setDivider on playlistView, so the views must be found first;
        // loadPlaylists then needs the database and helper that initViews creates.
        initViews();
        loadPlaylists();
        return view;
    }


    public void initViews() {
        songHelper = new MediaHelper(getActivity());
        new PlayerPrefs(getActivity());

        songListener = this;
        playlistListener = this;

        playlistDatabase = new PlaylistDatabase(getActivity());
        playlists = new ArrayList<>();
        playlistSongs = new ArrayList<>();
        playlistView.setDivider(null);
    }


    public void loadPlaylists() {

        // Reads the playlists fresh from the database and passes them on to MediaHelper before
        // building the adapter.
        playlists = playlistDatabase.getPlaylists();

        songHelper.updatePlaylists(playlists);


        // The adapter is set even with no playlists, so rows of removed playlists go.
        playlistAdapter = new PlaylistAdapter(getActivity(), playlists, true, playlistListener);
        playlistView.setAdapter(playlistAdapter);

        playlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Hides the soft keyboard the search field may have opened, using whatever view
                // holds focus; nothing is done when no view has focus.
                View viw = getActivity().getCurrentFocus();
                if (viw != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viw.getWindowToken(), 0);
                }
                showingPlaylistSongs = true;
                // If the lookup throws, the error is only logged and playlistSongs keeps its
                // earlier contents, which the rest of the handler then shows.
                try {


                    // The row item's getGenre value serves as the playlist key for the lookup and
                    // as the detail title.
                    playlistSongs = playlistDatabase.getPlaylistSongs(playlists.get(position).getGenre());


                    PlayerViews.detailName.setText(playlists.get(position).getGenre());
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Hides the main content, song list and pager and shows the scroll layout, which
                // holds albumRecycler where the playlist songs go.
                MainActivity.mainContent.setVisibility(View.GONE);
                PlayerViews.songRecycler.setVisibility(View.GONE);

                PlayerViews.pager.setVisibility(View.GONE);
                PlayerViews.scrollLayout.setVisibility(View.VISIBLE);


                // drop songs whose files no longer exist
                for (int i = 0; i < (playlistSongs.size()); i++) {

                    // Each missing file is also removed from the database by title and genre.
                    // After remove, the next song shifts down into index i, so i is stepped back:
                    // for [A missing, B] the pass removes A at 0, then checks B at 0 instead of
                    // skipping it.
                    if (!new File(playlistSongs.get(i).getPath()).exists()) {

                        playlistDatabase.removeFromPlaylist(playlistSongs.get(i).getTitle(), playlistSongs.get(i).getGenre());
                        playlistSongs.remove(i);
                        i--;

                    }


                }

                // The adapter is built from the pruned list, and MediaHelper gets the same list,
                // so removed songs are gone from both.
                playlistSongsAdapter = new PlaylistSongsAdapter(getActivity(), playlistSongs, songListener, true, playlistListener);

                PlayerViews.albumRecycler.setAdapter(playlistSongsAdapter);
                PlayerViews.scrollLayout.addBehavior(PlayerViews.playerPanel, new jp.satorufujiwara.scrolling.f.a());
                songHelper.updatePlaylistSongs(playlistSongs);
                PlayerState.getInstance().setPlaylistName("");
                // The pager was hidden just above, so this shows an up arrow that calls
                // onBackPressed in place of the drawer icon; the else branch restores the drawer
                // icon.
                if (PlayerViews.pager.getVisibility() == View.GONE) {
                    MainActivity.drawerToggle.setDrawerIndicatorEnabled(false);
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    MainActivity.drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getActivity().onBackPressed();
                        }
                    });
                } else {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    MainActivity.drawerToggle.setDrawerIndicatorEnabled(true);
                    MainActivity.drawerToggle.setToolbarNavigationClickListener(null);
                }
                showingCurrentList = false;
            }
        });
        currentListCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View viw = getActivity().getCurrentFocus();
                if (viw != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viw.getWindowToken(), 0);
                }
                // Switches to the current play list: the song recycler is shown, with main content
                // and pager hidden.
                showingPlaylistSongs = false;
                MainActivity.mainContent.setVisibility(View.GONE);
                PlayerViews.songRecycler.setVisibility(View.VISIBLE);
                PlayerViews.pager.setVisibility(View.GONE);

                // The adapter wraps PlayerState's current play list and gets null in place of a
                // PositionListener. An empty list still gets an adapter, plus a toast.
                playingAdapter = new SongListAdapter(getActivity(), PlayerState.getInstance().getCurrentPlayList(), songListener, null, false);
                PlayerViews.songRecycler.setAdapter(playingAdapter);
                if (PlayerState.getInstance().getCurrentPlayList().size() == 0) {
                    Toast.makeText(getActivity(), "Current song list is Empty", Toast.LENGTH_SHORT).show();
                }
                // As in the row handler, the pager was just hidden, so the up arrow routes to
                // onBackPressed.
                if (PlayerViews.pager.getVisibility() == View.GONE) {
                    MainActivity.drawerToggle.setDrawerIndicatorEnabled(false);
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    MainActivity.drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getActivity().onBackPressed();
                        }
                    });
                } else {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    MainActivity.drawerToggle.setDrawerIndicatorEnabled(true);
                    MainActivity.drawerToggle.setToolbarNavigationClickListener(null);
                }
                showingCurrentList = true;

            }
        });
    }


    @Override
    public void onSongEvent(int position, String oldTitle, String newTitle) {
        // Only the playlist songs adapter is reset, once a playlist was opened; the playlist list
        // itself is left as is.
        if (playlistSongsAdapter != null) {
            playlistSongsAdapter.restoreSelection();
            playlistSongsAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public boolean onQueryTextChange(String query) {

        // Each query goes to every adapter that exists, through its Filter; returning false leaves
        // SearchView's default handling in place.
        if (playingAdapter != null) {
            playingAdapter.getFilter().filter(query);

        }
        if (playlistAdapter != null) {
            playlistAdapter.getFilter().filter(query);

        }

        if (playlistSongsAdapter != null) {
            playlistSongsAdapter.getFilter().filter(query);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Submitting does nothing more, since filtering already follows each keystroke in
        // onQueryTextChange.
        return false;
    }

    @Override
    public void onPositionChanged(int position) {
        // Reloads the playlists and rebuilds their adapter before touching the songs of the
        // playlist at position.
        playlists = playlistDatabase.getPlaylists();
        songHelper.updatePlaylists(playlists);
        // Set even with no playlists, so rows of removed playlists go.
        playlistAdapter = new PlaylistAdapter(getActivity(), playlists, true, playlistListener);
        playlistView.setAdapter(playlistAdapter);
        // If the lookup fails, for example position 2 on a reloaded list of two playlists, the
        // catch drops the song at that same index from playlistSongs when it exists and clears
        // albumRecycler's child views.
        try {
            playlistSongs = playlistDatabase.getPlaylistSongs(playlists.get(position).getGenre());
            playlistSongsAdapter = new PlaylistSongsAdapter(getActivity(), playlistSongs, songListener, true, playlistListener);
            PlayerViews.albumRecycler.setAdapter(playlistSongsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            if (position < playlistSongs.size()) {
                playlistSongs.remove(position);
            }
            PlayerViews.albumRecycler.removeAllViews();
        }

        // Runs after both paths, on whichever adapter the field holds at that point; there is none
        // before a playlist was opened.
        if (playlistSongsAdapter != null) {
            playlistSongsAdapter.goBack();
        }


    }

    public void playSong(int index) {
        // Play song
        PlayerState.getInstance().getMediaPlayer().reset();
        try {
            // prepare is synchronous, so the duration and position read below are available once
            // it returns.
            PlayerState.getInstance().getMediaPlayer().setDataSource(PlayerState.getInstance().getGenreSongList().get(index).getPath());
            PlayerState.getInstance().getMediaPlayer().prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // nothing was prepared, so nothing is started
            PlayerState.getInstance().setPlaying(false);
            Toast.makeText(getActivity(), R.string.cannot_play_song, Toast.LENGTH_SHORT).show();
            return;
        }

        PlayerState.getInstance().getMediaPlayer().start();

        // duration is in milli seconds
        PlayerViews.duration = PlayerState.getInstance().getMediaPlayer().getDuration();
        // The seek arc and the progress bar get the same millisecond range; a 3:30 song gives a
        // max of 210000.
        PlayerViews.seekArc.setMax((int) PlayerViews.duration);
        PlayerViews.progressBar.setMax((int) PlayerViews.duration);

        PlayerViews.currentPosition = PlayerState.getInstance().getMediaPlayer().getCurrentPosition();

        PlayerViews.seekArc.setProgress((int) PlayerViews.currentPosition);
        PlayerViews.progressBar.setProgress((int) PlayerViews.currentPosition);
        // Timer
        PlayerViews.handler.postDelayed(songHelper.progressRunnable, 100);
        PlayerViews.playButton.setVisibility(View.GONE);
        PlayerViews.pauseButton.setVisibility(View.VISIBLE);

    }

    /**
     * Called from this fragment's adapters with the list shown and the index of the picked song.
     */
    @Override
    public void onSongsUpdated(ArrayList<SongItem> playlist, int position) {
        PlayerState.getInstance().setSongListName("SongList");
        // From the current list, the player is marked ready with visualizer and notification off.
        // From a playlist, it is marked not ready with the notification on, and the visualizer
        // setting is left as it was.
        if (showingCurrentList) {
            PlayerState.getInstance().setReady(true);
            PlayerState.getInstance().setVisualizerEnabled(false);
            PlayerState.getInstance().setNotificationEnabled(false);
        } else {
            PlayerState.getInstance().setReady(false);
            PlayerState.getInstance().setNotificationEnabled(true);
        }

        // The focused view is captured before the album art load and used afterwards to hide the
        // keyboard.
        View viw = getActivity().getCurrentFocus();
        try {
            // Art comes from the media store album art URI with the song's album id appended, so
            // id 42 gives .../albumart/42. The launcher icon shows until it loads, and a bad index
            // only lands in the catch and is logged.
            Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

            Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, playlist.get(position).getAlbumId());


            Glide.with(getActivity())
                    .load(albumArtUri)
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.ic_launcher))
                    .into(PlayerViews.detailArt);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (viw != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viw.getWindowToken(), 0);
        }
        Intent intent = new Intent(getActivity(), SongService.class);

        // Starts SongService and tells the UI to show the play state before the list is stored and
        // played.
        getActivity().startService(intent);
        PlaybackControls.sendMessageToUi(getActivity().getResources().getString(R.string.play));
        PlayerState.getInstance().setPlaying(true);
        // Both branches store the list as the genre song list; only a pick made while a playlist's
        // songs are shown also replaces the current play list.
        if (!showingPlaylistSongs) {
            PlayerState.getInstance().setGenreSongList(playlist);
        } else {

            PlayerState.getInstance().setGenreSongList(playlist);
            PlayerState.getInstance().setCurrentPlayList(playlist);
        }

        // setCurrentSong runs first, then the entry at PlayerViews.currentSongIndex of the genre
        // song list just stored is played.
        songHelper.setCurrentSong(PlayerState.getInstance().getGenreSongList(), position);
        playSong(PlayerViews.currentSongIndex);
    }

}

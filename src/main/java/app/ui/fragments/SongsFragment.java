/*
 * Lists the songs from MediaHelper in a RecyclerView and starts playback when one is picked.
 * onCreateView finds the recycler, and initViews sets its layout manager and creates the
 * SearchView. loadSongs fills the recycler and, while the player still shows the default title,
 * loads the first song into the player views and PlayerState. The adapter calls back here as
 * PlaylistListener and PositionListener: onSongsUpdated stores the chosen list in PlayerState and
 * plays through MediaHelper, while the other callbacks reload the songs and rebuild the adapter.
 * Search text filters the adapter's rows.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrabeRel.Adele.Player.Activitys.MainActivity;
import com.BrabeRel.Adele.Player.Services.SongService;
import com.BrabeRel.Adele.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import app.controls.MediaHelper;
import app.controls.PlaybackControls;
import app.controls.PlayerViews;
import app.player.callbacks.PlaylistListener;
import app.player.callbacks.PositionListener;
import app.player.state.PlayerState;
import app.player.state.SongItem;
import app.prefs.PlayerPrefs;
import app.songs.adapter.SongListAdapter;

public class SongsFragment extends Fragment implements PlaylistListener, SearchView.OnQueryTextListener, PositionListener {

    /**
     * Public and static, and replaced with a new adapter on each reload, so other code sees
     * whichever adapter was set last.
     */
    public static SongListAdapter songsAdapter;
    public static ArrayList<SongItem> songs;
    public static RecyclerView songRecyclerView;
    MediaHelper songHelper;

    PlaylistListener songListener;

    PositionListener playlistListener;

    MenuItem searchMenuItem;

    /**
     * Created in initViews, so onCreateOptionsMenu needs onCreateView to have run first.
     */
    SearchView searchView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        // The search item must already be in the menu passed in, since this fragment inflates no
        // menu.
        searchMenuItem = menu.findItem(R.id.menusearch);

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

        View view = inflater.inflate(R.layout.fragment_songs, container, false);

        songRecyclerView = (RecyclerView) view.findViewById(R.id.rv_songlist);
        // initViews needs songRecyclerView set, and loadSongs needs the helper, listeners and
        // layout manager that initViews sets up.
        initViews();
        loadSongs();
        return view;
    }


    public void initViews() {
        songHelper = new MediaHelper(getActivity());
        new ArrayList<SongItem>();

        songListener = this;
        playlistListener = this;

        new PlayerPrefs(getActivity());

        songs = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        songRecyclerView.setLayoutManager(layoutManager);
        // Fixed size tells the recycler that item changes never change its own size, so it can
        // skip relayout of itself.
        songRecyclerView.setHasFixedSize(true);

        // Uses the action bar's themed context so the search field matches the toolbar; the cast
        // assumes the host is MainActivity.
        searchView = new SearchView(
                ((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
    }


    public void loadSongs() {
        // getSongList also receives the name label view; the songs go to a fresh adapter with this
        // fragment as both listeners.
        songs = songHelper.getSongList(getActivity(), PlayerViews.nameLabel);
        songsAdapter = new SongListAdapter(getActivity(), songs, songListener, playlistListener, false);

        songRecyclerView.setAdapter(songsAdapter);
        // This runs only while the player still shows the default song name string. In that case
        // the full list becomes both PlayerState lists, and the first song fills the player views.
        // With no songs, get(0) throws, and the catch only logs.
        if (PlayerViews.titleText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.song_name))) {
            PlayerState.getInstance().setGenreSongList(songs);
            PlayerState.getInstance().setCurrentPlayList(songs);

            try {
                PlayerViews.titleText.setText(songs.get(0).getTitle());
                PlayerViews.titleTextSmall.setText(songs.get(0).getTitle());

                PlayerViews.artistText.setText(songs.get(0).getArtist());

                // One album art URI serves the full-size and small art views, with the launcher
                // icon shown until each loads.
                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

                Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, songs.get(0).getAlbumId());


                Glide.with(getContext())
                        .load(albumArtUri)
                        .apply(new RequestOptions()
                                .placeholder(R.mipmap.ic_launcher))
                        .into(PlayerViews.albumArtMain);
                Glide.with(getContext())
                        .load(albumArtUri)
                        .apply(new RequestOptions()
                                .placeholder(R.mipmap.ic_launcher))
                        .into(PlayerViews.albumArtSmall);
                //bluring

                RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(getContext())
                        .asBitmap();
                // A third request loads the same art as a Bitmap so MediaHelper.blurBitmap can
                // blur it before it is set on the blurred background.
                bitmapRequestBuilder.load(albumArtUri);
                bitmapRequestBuilder.apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_launcher))
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                PlayerViews.albumArtBlurred.setImageBitmap(MediaHelper.blurBitmap(getContext(), bitmap));

                            }

                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When the pager is hidden, shows an up arrow that routes to onBackPressed; otherwise
        // restores the drawer icon.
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
    }

    @Override
    public void onSongEvent(int position, String oldTitle, String newTitle) {
        // Uses the adapter set by loadSongs, so onCreateView must have run. Every song in the
        // reloaded list whose title equals oldTitle is renamed to newTitle, so two songs with the
        // same title both change. The list then goes to a new adapter.
        songsAdapter.refreshCategory();
        songs = songHelper.getSongList(getActivity(), PlayerViews.nameLabel);
        for (int i = 0; i < (songs.size()); i++) {

            if (oldTitle.equals(songs.get(i).getTitle())) {
                songs.get(i).setTitle(newTitle);

            }

        }
        songsAdapter = new SongListAdapter(getActivity(), songs, songListener, playlistListener, false);

        songRecyclerView.setAdapter(songsAdapter);
    }

    @Override
    public boolean onQueryTextChange(String query) {

        // Filtering goes through the adapter's Filter; returning false keeps SearchView's default
        // handling.
        if (songsAdapter != null) {
            songsAdapter.getFilter().filter(query);

        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        return false;
    }

    @Override
    public void onPositionChanged(int position) {
        // openCurrentCategory is called on the old adapter before it is replaced; then the songs
        // are reloaded, rebound, and MediaHelper.refreshPlayer updates the player.
        songsAdapter.openCurrentCategory();
        songs = songHelper.getSongList(getActivity(), PlayerViews.nameLabel);
        songsAdapter = new SongListAdapter(getActivity(), songs, songListener, playlistListener, false);
        songRecyclerView.setAdapter(songsAdapter);
        MediaHelper.refreshPlayer();
    }

    @Override
    public void onSongsUpdated(ArrayList<SongItem> playlist, int position) {
        // Unlike PlaylistFragment, this always marks the player ready with visualizer and
        // notification off, and the picked list always becomes both the genre and the current play
        // list.
        PlayerState.getInstance().setReady(true);
        PlayerState.getInstance().setVisualizerEnabled(false);
        PlayerState.getInstance().setNotificationEnabled(false);
        PlayerState.getInstance().setSongListName("songList");
        View viw = getActivity().getCurrentFocus();
        if (viw != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viw.getWindowToken(), 0);
        }
        // Starts SongService and tells the UI the play state before the list is stored.
        Intent intent = new Intent(getActivity(), SongService.class);

        getActivity().startService(intent);
        PlaybackControls.sendMessageToUi(getActivity().getResources().getString(R.string.play));
        PlayerState.getInstance().setGenreSongList(playlist);

        PlayerState.getInstance().setCurrentPlayList(playlist);

        PlayerState.getInstance().setPlaying(true);

        // After setCurrentSong, MediaHelper.playSong plays the entry at
        // PlayerViews.currentSongIndex of the stored list, where PlaylistFragment uses its own
        // playSong.
        songHelper.setCurrentSong(PlayerState.getInstance().getGenreSongList(), position);
        songHelper.playSong(PlayerViews.currentSongIndex, PlayerState.getInstance().getGenreSongList());
    }
}

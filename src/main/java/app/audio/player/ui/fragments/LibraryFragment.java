/*
 * Shows the device's songs grouped by artist in a two-column grid and, on a tap, hands that
 * artist's songs to a detail list built by SongListAdapter. loadArtists refills the static songs
 * list from MediaHelper in artist order and rebuilds the grid adapter, so onCreateView has to
 * create songHelper before the first load. Renames and deletes from the detail list come back
 * through the PlaylistListener and PositionListener callbacks, which reload the grid and refresh
 * the detail list. The search box filters the grid by name.
 */
package app.audio.player.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrabeRel.Adele.Player.Activitys.MainActivity;
import com.BrabeRel.Adele.R;

import java.util.ArrayList;

import app.controls.MediaHelper;
import app.controls.PlayerViews;
import app.player.callbacks.PlaylistListener;
import app.player.callbacks.PositionListener;
import app.player.state.PlayerState;
import app.player.state.SongItem;
import app.songs.adapter.SongListAdapter;
import app.ui.fragments.AlbumFragment;

/**
 * The artists tab: one cell per artist; a tap opens the artist's songs in the detail list.
 */
public class LibraryFragment extends Fragment implements PlaylistListener, PositionListener, SearchView.OnQueryTextListener {

    /**
     * The songs in artist order (SongListAdapter's filter also publishes here).
     */
    public static ArrayList<SongItem> songs;

    RecyclerView artistView;
    AlbumFragment.GroupAdapter artistAdapter;
    SongListAdapter detailAdapter;
    MediaHelper songHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called and the search view is
        // not set up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Nothing is inflated here, so the activity's menu must already hold menusearch.
        MenuItem searchMenuItem = menu.findItem(R.id.menusearch);
        // The cast requires the fragment to be hosted by MainActivity; the action bar's themed
        // context keeps the search view in the bar's style.
        SearchView searchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
        MenuItemCompat.setShowAsAction(searchMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchMenuItem, searchView);
        searchView.setOnQueryTextListener(this);
        // Shows the text field open rather than as an icon.
        searchView.setIconifiedByDefault(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        artistView = (RecyclerView) view.findViewById(R.id.rv_artists);
        artistView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Must come before loadArtists, which reads from songHelper.
        songHelper = new MediaHelper(getActivity());
        loadArtists();
        return view;
    }

    public void loadArtists() {
        // Replaces the static list that the grid, the detail adapter and the adapter filter share.
        songs = songHelper.getSongList(getActivity(), PlayerViews.artistsLabel);
        artistAdapter = new AlbumFragment.GroupAdapter(getActivity(), songs, false, new AlbumFragment.GroupAdapter.GroupClickListener() {
            @Override
            public void onGroupClick(String name) {
                openArtist(name);
            }
        });
        artistView.setAdapter(artistAdapter);
    }

    /**
     * The artist's songs in the detail list, remembered in PlayerState as the song options' "go to
     * artist" does.
     */
    public void openArtist(String name) {
        AlbumFragment.hideKeyboard(getActivity());
        // Built on the same songs list; this fragment is passed as both listeners, so edits in the
        // detail list call back here.
        detailAdapter = new SongListAdapter(getActivity(), songs, this, this, false);
        detailAdapter.showArtist(name);
        PlayerState.getInstance().setGenreName(getResources().getString(R.string.artist_name));
        PlayerState.getInstance().setPlaylistName(getResources().getString(R.string.artist_name));
        // The artist's name travels in the sort-order slot of PlayerState.
        PlayerState.getInstance().setSortOrder(name);
        PlayerState.getInstance().setFolderName("");
        ((MainActivity) getActivity()).onDetailShown();
    }

    @Override
    public void onSongsUpdated(ArrayList<SongItem> playlist, int position) {
        AlbumFragment.playFrom(getActivity(), songHelper, playlist, position);
    }

    @Override
    public void onSongEvent(int position, String oldTitle, String newTitle) {
        // A rename can change grouping, so the grid is rebuilt before the detail list refreshes
        // its category.
        loadArtists();
        if (detailAdapter != null) {
            detailAdapter.refreshCategory();
        }
    }

    @Override
    public void onPositionChanged(int position) {
        // Called after a delete: the grid is rebuilt, the open category reopened and the player
        // shown its current song again.
        loadArtists();
        if (detailAdapter != null) {
            detailAdapter.openCurrentCategory();
        }
        MediaHelper.refreshPlayer();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (artistAdapter != null) {
            artistAdapter.filter(query);
        }
        // Returning false leaves the SearchView's own handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}

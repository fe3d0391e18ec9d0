/*
 * Builds the albums tab. loadAlbums reads the songs through MediaHelper into the static songs
 * list, and GroupAdapter folds runs of songs with the same album into grid cells with a song
 * count. A tap on a cell builds a SongListAdapter over that same list, narrowed to the album, and
 * records the choice in PlayerState. The search box filters the cells. The detail list reports
 * back through the listener methods: a picked song plays through playFrom, and a rename or delete
 * reloads the albums and refreshes the open detail list. hideKeyboard and playFrom are static, so
 * they take the activity as an argument.
 */
package app.ui.fragments;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrabeRel.Adele.Player.Activitys.MainActivity;
import com.BrabeRel.Adele.Player.Services.SongService;
import com.BrabeRel.Adele.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import app.controls.MediaHelper;
import app.controls.PlaybackControls;
import app.controls.PlayerViews;
import app.player.callbacks.PlaylistListener;
import app.player.callbacks.PositionListener;
import app.player.state.PlayerState;
import app.player.state.SongItem;
import app.songs.adapter.SongListAdapter;

/**
 * The albums tab: one cell per album; a tap opens the album's songs in the detail list.
 */
public class AlbumFragment extends Fragment implements PlaylistListener, PositionListener, SearchView.OnQueryTextListener {

    /**
     * The songs in album order (the detail adapters' filter also publishes here).
     */
    public static ArrayList<SongItem> songs;

    RecyclerView albumView;
    GroupAdapter albumAdapter;
    SongListAdapter detailAdapter;
    MediaHelper songHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never called for the fragment, and the search
        // view is never attached.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // menusearch must already be in the menu, because this method inflates nothing; findItem
        // returns null otherwise and the calls below fail.
        MenuItem searchMenuItem = menu.findItem(R.id.menusearch);
        // The action bar's themed context gives the field the toolbar's styling; the cast requires
        // the host activity to be MainActivity.
        SearchView searchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
        MenuItemCompat.setShowAsAction(searchMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(searchMenuItem, searchView);
        searchView.setOnQueryTextListener(this);
        // False keeps the text field open instead of showing only the search icon.
        searchView.setIconifiedByDefault(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        albumView = (RecyclerView) view.findViewById(R.id.rv_albums);
        // Two cells per row.
        albumView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // This must be created before loadAlbums, which reads the songs through it.
        songHelper = new MediaHelper(getActivity());
        loadAlbums();
        return view;
    }

    public void loadAlbums() {
        // Cells are runs of equal names, so this list has to be in album order; an album whose
        // songs were split apart would show as two cells.
        songs = songHelper.getSongList(getActivity(), PlayerViews.albumsLabel);
        albumAdapter = new GroupAdapter(getActivity(), songs, true, new GroupAdapter.GroupClickListener() {
            @Override
            public void onGroupClick(String name) {
                openAlbum(name);
            }
        });
        // A new adapter on every load drops any filter already typed into the search box; the box
        // keeps its text but the grid shows all albums again.
        albumView.setAdapter(albumAdapter);
    }

    /**
     * The album's songs in the detail list, remembered in PlayerState as the song options' "go to
     * album" does.
     */
    public void openAlbum(String name) {
        hideKeyboard(getActivity());
        // The adapter gets the full songs list, and showAlbum narrows it to the tapped album. This
        // fragment is passed for the callbacks below, which it implements.
        detailAdapter = new SongListAdapter(getActivity(), songs, this, this, false);
        detailAdapter.showAlbum(name);
        // Genre and playlist name are both set to the album label string, the folder name holds
        // the album's own name, and the sort order is cleared.
        PlayerState.getInstance().setGenreName(getResources().getString(R.string.album_name));
        PlayerState.getInstance().setPlaylistName(getResources().getString(R.string.album_name));
        PlayerState.getInstance().setFolderName(name);
        PlayerState.getInstance().setSortOrder("");
        ((MainActivity) getActivity()).onDetailShown();
    }

    /**
     * Does nothing when no view has focus; the activity must not be null.
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * A song picked in a detail list: that list plays from the picked song (through SongService).
     */
    public static void playFrom(Activity activity, MediaHelper songHelper, ArrayList<SongItem> playlist, int position) {
        // The playlist is stored as both the genre list and the current playlist before
        // setCurrentSong, which is given it back from PlayerState.
        PlayerState.getInstance().setReady(true);
        PlayerState.getInstance().setSongListName("songList");
        hideKeyboard(activity);
        activity.startService(new Intent(activity, SongService.class));
        PlaybackControls.sendMessageToUi(activity.getResources().getString(R.string.play));
        PlayerState.getInstance().setGenreSongList(playlist);
        PlayerState.getInstance().setCurrentPlayList(playlist);
        PlayerState.getInstance().setPlaying(true);
        songHelper.setCurrentSong(PlayerState.getInstance().getGenreSongList(), position);
        // Plays the index held in PlayerViews.currentSongIndex, read after setCurrentSong has run,
        // not the position argument directly.
        songHelper.playSong(PlayerViews.currentSongIndex, PlayerState.getInstance().getGenreSongList());
    }

    @Override
    public void onSongsUpdated(ArrayList<SongItem> playlist, int position) {
        // Plays from the position the detail list reports, within the list it passes.
        playFrom(getActivity(), songHelper, playlist, position);
    }

    @Override
    public void onSongEvent(int position, String oldTitle, String newTitle) {
        // a song was renamed: albums and the open detail list are read again
        loadAlbums();
        // detailAdapter stays null until a cell has been opened, so the refresh runs only once an
        // album is shown.
        if (detailAdapter != null) {
            detailAdapter.refreshCategory();
        }
    }

    @Override
    public void onPositionChanged(int position) {
        // a song was deleted: an album left empty closes the detail list
        loadAlbums();
        if (detailAdapter != null) {
            detailAdapter.openCurrentCategory();
        }
        // Called even when no detail list is open, so the player view is updated after any delete.
        MediaHelper.refreshPlayer();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // albumAdapter is null until onCreateView has loaded the albums.
        if (albumAdapter != null) {
            albumAdapter.filter(query);
        }
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Nothing extra happens on submit, since each change has already filtered the grid.
        return false;
    }

    /**
     * Cells for the runs of equal album (or artist) names of a list in that order, each with its
     * song count and the art of its first song.
     */
    public static class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupHolder> {

        public interface GroupClickListener {
            void onGroupClick(String name);
        }

        Context context;
        boolean byAlbum;
        GroupClickListener listener;
        /**
         * The all* lists hold every group and its count. groups and counts are the filtered copies
         * and stay index-aligned, so cell i shows groups[i] with counts[i].
         */
        ArrayList<SongItem> allGroups = new ArrayList<>();
        ArrayList<Integer> allCounts = new ArrayList<>();
        ArrayList<SongItem> groups = new ArrayList<>();
        ArrayList<Integer> counts = new ArrayList<>();

        public GroupAdapter(Context context, ArrayList<SongItem> songs, boolean byAlbum, GroupClickListener listener) {
            this.context = context;
            this.byAlbum = byAlbum;
            this.listener = listener;
            for (SongItem song : songs) {
                // Only the last group is compared. For example, songs with albums A, A, B, A give
                // cells A (2), B (1) and A (1).
                int last = allGroups.size() - 1;
                if (last >= 0 && nameOf(allGroups.get(last)).equals(nameOf(song))) {
                    allCounts.set(last, allCounts.get(last) + 1);
                } else {
                    allGroups.add(song);
                    allCounts.add(1);
                }
            }
            // The full lists are copied so that filter can always rebuild from them.
            groups.addAll(allGroups);
            counts.addAll(allCounts);
        }

        /**
         * With byAlbum false, the same adapter groups by artist instead.
         */
        String nameOf(SongItem song) {
            return byAlbum ? song.getAlbum() : song.getArtist();
        }

        /**
         * Keeps the groups whose name holds the query, ignoring case; a blank query shows all.
         */
        public void filter(String query) {
            // For example, the query " ad " becomes "AD" and matches a group named "Adele".
            String q = query == null ? "" : query.trim().toUpperCase();
            groups.clear();
            counts.clear();
            for (int i = 0; i < allGroups.size(); i++) {
                // Groups and counts are added with the same index i so the two lists stay aligned.
                if (q.length() == 0 || nameOf(allGroups.get(i)).toUpperCase().contains(q)) {
                    groups.add(allGroups.get(i));
                    counts.add(allCounts.get(i));
                }
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.album_grid_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
            // The name is final so the click listener below can report it.
            final String name = nameOf(groups.get(position));
            holder.name.setText(name);
            holder.count.setText(context.getString(R.string.player_playlist_songs, counts.get(position)));
            // The art is the media store album art of the group's first song; the launcher icon is
            // shown while it loads.
            Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), groups.get(position).getAlbumId());
            Glide.with(context).load(uri).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher)).into(holder.art);
            // The listener is set again on every bind, replacing the one from the recycled view,
            // so a tap reports the name now bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onGroupClick(name);
                }
            });
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        static class GroupHolder extends RecyclerView.ViewHolder {
            ImageView art;
            TextView name, count;

            GroupHolder(View itemView) {
                super(itemView);
                art = (ImageView) itemView.findViewById(R.id.iv_group_art);
                name = (TextView) itemView.findViewById(R.id.tv_group_name);
                count = (TextView) itemView.findViewById(R.id.tv_group_count);
            }
        }
    }
}

/*
 * Shows a list of songs in a RecyclerView, loading album art with Glide, flipping the current
 * song's row to an animated play bar and giving each row a popup-options listener. The same
 * adapter builds the album and artist detail screens. It regroups the library from MediaHelper,
 * collects the matching songs into a PlaylistSongsAdapter and swaps the visibility of views held
 * in static fields of PlayerViews and MainActivity. Which detail view to rebuild is read back from
 * the PlayerState singleton, whose keys are written by the album and artist menu actions and by
 * showAlbum. A filter narrows the list by title, artist or album and pushes the result to the
 * fragments' static song lists.
 */
package app.songs.adapter;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.BrabeRel.Adele.Player.Activitys.MainActivity;
import com.BrabeRel.Adele.Player.Activitys.RingtoneMaker_Activity;
import com.BrabeRel.Adele.R;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import ad.preferences.PlaylistDatabase;
import app.controls.MediaHelper;
import app.controls.PlayerViews;
import app.player.callbacks.PlaylistListener;
import app.player.callbacks.PositionListener;
import app.player.state.PlayerState;
import app.player.state.SongItem;
import app.prefs.PlayerPrefs;
import app.audio.player.ui.fragments.LibraryFragment;
import app.ui.fragments.SongsFragment;

import java.io.File;
import java.util.ArrayList;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> implements Filterable {


    /**
     * Created lazily by getFilter and reused for every later filter call.
     */
    private SongFilter filter;
    /**
     * Unfiltered list the filter always searches; songs holds the list currently displayed, which
     * starts as the same object.
     */
    private ArrayList<SongItem> allSongs;
    /**
     * Songs of the open artist or album detail view; each is rebuilt by showArtist or showAlbum,
     * and artistSongs is also overwritten by filter results.
     */
    ArrayList<SongItem> artistSongs, albumSongs;
    /**
     * Assigned only while binding the current song's row, then started or stopped on every bind
     * according to the play icon.
     */
    AnimationDrawable playingAnimation;
    ArrayList<SongItem> songs;
    /**
     * Adapter of the detail view's list; filter text is forwarded to it when it exists.
     */
    PlaylistSongsAdapter adapter;
    private PlaylistListener callback;
    PositionListener manager;
    Context context;
    PlaylistDatabase playlistStore;
    /**
     * Chooses between the general popup menu and the playlist popup menu for each row.
     */
    boolean playlistMode;
    private LayoutInflater inflater;
    /**
     * Static so the menu and settings listeners can reach it; each new adapter replaces it with a
     * helper for its own context.
     */
    static MediaHelper songHelper;


    /**
     * The passed list is kept by reference, so while no filter has replaced it, removals made
     * through the menu change the caller's list too.
     */
    public SongListAdapter(Context context, ArrayList<SongItem> songs, PlaylistListener callback, PositionListener manager, boolean playlistMode) {
        this.context = context;
        this.songs = songs;
        this.allSongs = songs;
        this.callback = callback;
        this.playlistMode = playlistMode;
        this.manager = manager;
        inflater = LayoutInflater.from(context);
        songHelper = new MediaHelper(context);
        new PlayerPrefs(context);
        playlistStore = new PlaylistDatabase(context);

    }


    /**
     * Fills one row, chooses between the play bar and album art, wires the row click to start
     * playback through the listener and attaches the options listener for this position.
     */
    public void bindSong(final SongViewHolder holder, final int position, final PlaylistListener listener) {
        holder.songName.setText(songs.get(position).getTitle());
        holder.albumName.setText(songs.get(position).getAlbum());
        holder.artistName.setText(songs.get(position).getArtist());

        if (PlayerState.getInstance().isReady()) {
            // The current song is recognised by duration: a row click stores its duration as the
            // seek position, so e.g. after clicking a song of duration 215000, every row whose
            // duration is 215000 gets the play bar.
            if ((PlayerState.getInstance().getSeekPosition() == songs.get(position).getDuration())) {
                holder.flipper.setDisplayedChild(1);
                holder.playColumn.setBackgroundResource(R.drawable.ic_play_bar);
                playingAnimation = (AnimationDrawable) holder.playColumn.getBackground();
            } else {
                // Art is looked up by album id under the media store's album-art URI, with the
                // launcher icon as placeholder while it loads.
                Uri uri = ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"),
                        songs.get(position).getAlbumId());
                RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(context).load(uri);
                RequestOptions requestOptions = new RequestOptions();
                requestBuilder.apply(requestOptions.placeholder(R.mipmap.ic_launcher)).into(holder.songArt);
            }
        } else {
            // Until the player state is ready no row is marked as playing, so every row shows its
            // art.
            Uri uri = ContentUris.withAppendedId(
                    Uri.parse("content://media/external/audio/albumart"),
                    songs.get(position).getAlbumId());
            RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(context).load(uri);
            RequestOptions requestOptions = new RequestOptions();
            requestBuilder.apply(requestOptions.placeholder(R.mipmap.ic_launcher)).into(holder.songArt);
        }

        holder.songLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener gets the whole displayed list and the clicked index;
                // notifyDataSetChanged then rebinds all rows against the newly stored seek value.
                listener.onSongsUpdated(songs, position);
                holder.flipper.setDisplayedChild(1);
                PlayerState.getInstance().setSeekPosition(songs.get(position).getDuration());
                notifyDataSetChanged();
            }
        });


        // While the play icon is visible the animation is stopped;
        // otherwise it runs.
        int playIconVisibility = PlayerViews.playIcon.getVisibility();

        // playingAnimation stays null until a current row has been bound, so the catch covers stop
        // or start before that.
        try {
            if (playIconVisibility == View.VISIBLE) {
                playingAnimation.stop();
            } else {
                playingAnimation.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new options listener per bind captures this position and listener for the popup.
        holder.optionsLayout.setOnClickListener(new SongOptionsListener(this, position, listener));

    }

    /**
     * Offers three choices: make the song the default ringtone, open the ringtone cutter with it,
     * or cancel.
     */
    public void showRingtoneDialog(final ArrayList<SongItem> songs, final int position) {
        final Dialog dialog = new Dialog((context));
        dialog.setContentView(R.layout.dialog_ringtone);
        CardView default_ring = (CardView) dialog.findViewById(R.id.rd_cv_def_song);
        CardView cut_ring = (CardView) dialog.findViewById(R.id.rd_cv_cut_ring);
        CardView cancel_ring = (CardView) dialog.findViewById(R.id.rd_cv_cancel);

        default_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = songs.get(position).getPath();
                File newSoundFile = new File(path);

                // The values flag the file as ringtone, notification, alarm and music so the media
                // store row is usable for each.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, newSoundFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, songs.get(position).getTitle());
                values.put(MediaStore.MediaColumns.SIZE, newSoundFile.length());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                values.put(MediaStore.Audio.Media.DURATION, songs.get(position).getDuration());
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);

//Update or insert it in the database
                Uri newUri = MediaHelper.writeMediaRow(context, newSoundFile.getAbsolutePath(), values);
                // If the row cannot be written or updated the dialog stays open and the ringtone
                // is left unchanged.
                if (newUri == null) {
                    Toast.makeText(context, "Could not set the ringtone", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The row's URI becomes the system default ringtone. This needs the
                // WRITE_SETTINGS grant, which the menu checks before opening this dialog on API 23
                // and above.
                RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
                // The media scanner is then asked to rescan the file as audio.
                String[] songPath = new String[]{newSoundFile.toString()};
                String[] songMime = new String[]{"audio/*"};
                MediaScannerConnection.scanFile(context, songPath, songMime, null);
                Toast.makeText(context, "Ringtone is changed successfully", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        cut_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cutter reads the shared PlayerViews.songs list, which is reset to hold only
                // this song before the activity starts with the path extra.
                PlayerViews.songs.clear();
                PlayerViews.songs.add(songs.get(position));
                Intent intent = new Intent(context, RingtoneMaker_Activity.class);
                intent.putExtra("path", songs.get(position).getPath());
                context.startActivity(intent);
                dialog.dismiss();

            }
        });
        cancel_ring.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();

    }


    /**
     * Reopens the album or artist detail view stored in PlayerState; does nothing unless the
     * detail scroll layout is showing and a key is stored.
     */
    public void openCurrentCategory() {
        if (PlayerViews.scrollLayout.getVisibility() == View.VISIBLE) {

            // genreName selects the branch: the album string means folderName holds the album, the
            // artist string means sortOrder holds the artist.
            if (PlayerState.getInstance().getGenreName().equals(context.getResources().getString(R.string.album_name))) {
                if (PlayerState.getInstance().getFolderName().equals("")) {
                    return;
                }

                showAlbum(PlayerState.getInstance().getFolderName());
                // When no library song matches the stored name the rebuilt list is empty, and
                // MainActivity is restarted in a fresh task instead of showing an empty detail
                // view.
                if (albumSongs.size() > 0) {
                    return;
                }
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            } else if ((PlayerState.getInstance().getGenreName().equals(context.getResources().getString(R.string.artist_name)))) {
                if (PlayerState.getInstance().getSortOrder().equals("")) {
                    return;
                }

                showArtist(PlayerState.getInstance().getSortOrder());
                if (artistSongs.size() > 0) {
                    return;
                }
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        } else {
            return;
        }
    }


    /**
     * Notifies this adapter, then rebuilds the open detail view from the same PlayerState keys as
     * openCurrentCategory, but without restarting the activity when the result is empty.
     */
    public void refreshCategory() {
        super.notifyDataSetChanged();



        if (PlayerViews.scrollLayout.getVisibility() == View.VISIBLE) {
            if (PlayerState.getInstance().getGenreName().equals(context.getResources().getString(R.string.album_name))) {
                if (PlayerState.getInstance().getFolderName().equals("")) {
                    return;
                }
                showAlbum(PlayerState.getInstance().getFolderName());
            } else if ((PlayerState.getInstance().getGenreName().equals(context.getResources().getString(R.string.artist_name)))) {
                if (PlayerState.getInstance().getSortOrder().equals("")) {
                    return;
                }
                showArtist(PlayerState.getInstance().getSortOrder());
            }
        } else {
            return;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
        bindSong(holder, position, callback);
        // bindSong only ever switches the flipper to the play bar and never back, so holders are
        // kept out of recycling to stop a reused row from showing another song's marker.
        holder.setIsRecyclable(false);


    }


    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.songs_adapter_helper, viewGroup, false);

        return new SongViewHolder(view);

    }


    @Override
    public int getItemCount() {
        // The count follows the displayed list, which the filter may have swapped.
        return songs.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new SongFilter();
        }
        return filter;
    }

    /**
     * Looks up the row's views once when the row is inflated.
     */
    class SongViewHolder extends RecyclerView.ViewHolder {
        private TextView songName, albumName, artistName;
        private ImageView songArt, playColumn;
        private LinearLayout songLayout;
        private RelativeLayout optionsLayout;
        private ViewFlipper flipper;


        SongViewHolder(View itemView) {
            super(itemView);
            songName = (TextView) itemView.findViewById(R.id.tv_song_name);
            albumName = (TextView) itemView.findViewById(R.id.tv_album_name);
            artistName = (TextView) itemView.findViewById(R.id.tv_artist_name);
            songArt = (ImageView) itemView.findViewById(R.id.iv_song);
            songLayout = (LinearLayout) itemView.findViewById(R.id.lv_songlist_adapter);
            optionsLayout = (RelativeLayout) itemView.findViewById(R.id.rl_option_pop_up);
            playColumn = (ImageView) itemView.findViewById(R.id.iv_play_column);
            flipper = (ViewFlipper) itemView.findViewById(R.id.view_fliper);


        }


    }


    @SuppressWarnings("unchecked")
    private class SongFilter extends Filter {
        /**
         * Keeps songs whose title, artist or album contains the trimmed text, ignoring case; e.g.
         * "ell" keeps a title "Hello". Empty text returns the full list.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = ((String) constraint).trim();
            FilterResults results = new FilterResults();
            if (filterString != null && filterString.length() > 0) {
                ArrayList<SongItem> tempSongs = new ArrayList<SongItem>();

                for (int i = 0; i < allSongs.size(); i++) {
                    if (
                            allSongs.get(i).getTitle().toUpperCase().contains(filterString.toUpperCase()) ||
                                    allSongs.get(i).getArtist().toUpperCase().contains(filterString.toUpperCase()) ||
                                    allSongs.get(i).getAlbum().toUpperCase().contains(filterString.toUpperCase())) {
                        tempSongs.add(allSongs.get(i));
                    }
                }

                results.count = tempSongs.size();
                results.values = tempSongs;
            } else {
                results.count = allSongs.size();
                results.values = allSongs;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A filter with no matches leaves the displayed list unchanged.
            if (((ArrayList<SongItem>) results.values).size() == 0) {

            } else {
                // The match is published to SongsFragment, LibraryFragment and artistSongs as the
                // same list object, so all of them see the filtered songs.
                songs = (ArrayList<SongItem>) results.values;

                SongsFragment.songs = songs;
                artistSongs = songs;
                LibraryFragment.songs = songs;

                // The detail adapter gets the same constraint so its list is filtered too.
                if (adapter != null) {

                    adapter.getFilter().filter(constraint);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the album detail view for the given name: groups the library by album, and for a
     * group whose first song has that album, hides the tabs and main list, shows the detail
     * layout, collects the matching songs and loads that album's art.
     */
    public void showAlbum(String name) {
        ArrayList<ArrayList<SongItem>> sorted = new ArrayList<>();
        // Groups are runs of consecutive songs sharing the run's first album, so albums A, A, B, A
        // give three groups [A, A], [B], [A], and an album split into runs is matched once per run
        // below.
        ArrayList<SongItem> unsorted = songHelper.getSongList(context, PlayerViews.albumsLabel);
        if (unsorted.size() > 0) {
            ArrayList<SongItem> songs = new ArrayList<>();
            for (int i = 0; i < unsorted.size(); i++) {
                // If the albums of the last and current song match, add to the same album list
                // Otherwise, create a new album list
                if ((i != 0) && (!songs.get(0).getAlbum().equals(unsorted.get(i).getAlbum()))) {
                    sorted.add(songs);
                    songs = new ArrayList<>();
                }

                songs.add(unsorted.get(i));

                // The last run is added when the loop reaches the final song, since no later album
                // change would add it.
                if (i + 1 == unsorted.size()) {
                    sorted.add(songs);
                }
            }
        }
        PlayerViews.detailName.setText(name);
        // Reset before matching, so an unknown name leaves an empty list that openCurrentCategory
        // detects.
        albumSongs = new ArrayList<>();
        for (int u = 0; u < sorted.size(); u++) {
            if (name.equals(sorted.get(u).get(0).getAlbum())) {
                MainActivity.tabLayout.setVisibility(View.GONE);
                PlayerViews.songRecycler.setVisibility(View.GONE);
                PlayerViews.pager.setVisibility(View.GONE);
                PlayerViews.scrollLayout.setVisibility(View.VISIBLE);
                // Songs are collected from the list fetched with nameLabel rather than from the
                // group, keeping every song whose album equals the name.
                ArrayList<SongItem> songs = songHelper.getSongList(context, PlayerViews.nameLabel);
                for (int i = 0; i < songs.size(); i++) {
                    if (name.equals(songs.get(i).getAlbum())) {
                        albumSongs.add(songs.get(i));
                    }
                }
                Uri uri = ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"),
                        sorted.get(u).get(0).getAlbumId());
                RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(context).load(uri);
                requestBuilder
                        .apply(new RequestOptions().placeholder(R.mipmap.ic_launcher))
                        .into(PlayerViews.detailArt);
            }
        }

        // The adapter is replaced even when no group matched, so the detail list then shows
        // nothing.
        adapter = new PlaylistSongsAdapter(context, albumSongs, callback, false, manager);
        PlayerViews.albumRecycler.setAdapter(adapter);
        PlayerViews.scrollLayout.addBehavior(PlayerViews.playerPanel, new jp.satorufujiwara.scrolling.f.a());
        // Stores the album key so the category methods take the album branch; showArtist leaves
        // genreName to its caller.
        PlayerState.getInstance().setGenreName(context.getResources().getString(R.string.album_name));
    }


    /**
     * Same steps as showAlbum but grouped and matched by artist, filling artistSongs; the art
     * shown is the album art of the first song in the matching artist run.
     */
    public void showArtist(String name) {
        ArrayList<ArrayList<SongItem>> sorted = new ArrayList<>();
        ArrayList<SongItem> unsorted = songHelper.getSongList(context, PlayerViews.artistsLabel);
        if (unsorted.size() > 0) {
            ArrayList<SongItem> songs = new ArrayList<>();
            for (int i = 0; i < unsorted.size(); i++) {
                // If the artists of the last and current song match, add to the same artist list
                // Otherwise, create a new artist list
                if ((i != 0) && (!songs.get(0).getArtist().equals(unsorted.get(i).getArtist()))) {
                    sorted.add(songs);
                    songs = new ArrayList<>();
                }

                songs.add(unsorted.get(i));

                if (i + 1 == unsorted.size()) {
                    sorted.add(songs);
                }
            }
        }

        PlayerViews.detailName.setText(name);
        // Reset before matching, as in showAlbum, so an unknown artist leaves an empty list.
        artistSongs = new ArrayList<>();
        for (int u = 0; u < sorted.size(); u++) {
            if (name.equals(sorted.get(u).get(0).getArtist())) {
                MainActivity.tabLayout.setVisibility(View.GONE);
                PlayerViews.songRecycler.setVisibility(View.GONE);
                PlayerViews.pager.setVisibility(View.GONE);
                PlayerViews.scrollLayout.setVisibility(View.VISIBLE);
                ArrayList<SongItem> songs = songHelper.getSongList(context, PlayerViews.nameLabel);
                for (int i = 0; i < songs.size(); i++) {
                    if (name.equals(songs.get(i).getArtist())) {
                        artistSongs.add(songs.get(i));
                    }
                }

                Uri uri = ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"),
                        sorted.get(u).get(0).getAlbumId());
                RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(context).load(uri);
                requestBuilder
                        .apply(new RequestOptions().placeholder(R.mipmap.ic_launcher))
                        .into(PlayerViews.detailArt);
            }
        }
        // Create a new RecyclerView adapter and bind it to the RecyclerView
        adapter = new PlaylistSongsAdapter(context, artistSongs, callback, false, manager);
        PlayerViews.albumRecycler.setAdapter(adapter);

        PlayerViews.scrollLayout.addBehavior(PlayerViews.playerPanel, new jp.satorufujiwara.scrolling.f.a());

    }

}

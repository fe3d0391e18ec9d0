/*
 * A RecyclerView adapter that lists songs with their title, album, artist and album art, and gives
 * each row a popup menu for ringtone, share, playlist, delete, details, rename and jumping to an
 * album or artist view. Tapping a row passes the current list and position to the PlaylistListener
 * and stores the song's duration as the seek position in the PlayerState singleton. Later binds
 * compare that value to mark the playing row. showAlbum and showArtist build a detail screen by
 * hiding the main views and putting a nested adapter of this same class on albumRecycler.
 * restoreSelection and goBack rebuild that screen from the album or artist name kept in
 * PlayerState. The filter matches on title, artist or album, ignoring case, pushes the matches
 * into this adapter and into static lists of several fragments, and passes the query on to the
 * nested adapter.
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
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.BrabeRel.Adele.Player.Activitys.MainActivity;
import com.BrabeRel.Adele.Player.Activitys.RingtoneMaker_Activity;
import com.BrabeRel.Adele.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import ad.preferences.PlaylistDatabase;
import app.controls.MediaHelper;
import app.controls.PlayerViews;
import app.player.callbacks.PlaylistListener;
import app.player.callbacks.PositionListener;
import app.player.state.PlayerState;
import app.player.state.SongItem;
import app.prefs.PlayerPrefs;
import app.ui.fragments.AlbumFragment;
import app.ui.fragments.PlaylistFragment;
import app.ui.fragments.SongsFragment;

import java.io.File;
import java.util.ArrayList;

public class PlaylistSongsAdapter extends RecyclerView.Adapter<PlaylistSongsAdapter.SongViewHolder> implements Filterable{
    Context context;
    /**
     * songs is the list the rows show and that positions index into. albumSongs and artistSongs
     * hold the list last built by showAlbum or showArtist, and stay null until one of those runs.
     */
    ArrayList<SongItem> songs ,albumSongs,artistSongs;
    /**
     * The list that filtering searches. At first it is the same list object as songs, so removing
     * a song through songs also removes it here until the filter replaces songs.
     */
    private ArrayList<SongItem> allSongs;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private SongFilter songFilter;
    LayoutInflater inflater;
    PlaylistListener playlistController;
    MediaHelper songHelper ;
    /**
     * Chooses the row popup menu. True uses playlist_song_list_popup, the menu whose del_p_song
     * item removes a song from a playlist. False uses main_pop_up_menu.
     */
    boolean playlistMode ;
    /**
     * One animation shared by every row. It is only set when a row is bound in the branch where
     * the seek position equals that row's duration. The catch around its start and stop covers the
     * case where it has not been set.
     */
    AnimationDrawable playingAnimation;
    PlaylistDatabase database;
    /**
     * Nested adapter for the album or artist detail list. Search queries are also passed on to it.
     */
    PlaylistSongsAdapter subAdapter ;
    PositionListener songController ;

    /**
     * songs and allSongs start out as the same object, and the menu actions change songs in place.
     */
    public PlaylistSongsAdapter(Context context, ArrayList<SongItem> songs, PlaylistListener playlistController,
                                boolean playlistMode, PositionListener songController){
        this.context = context ;
        this.songs = songs ;
        this.allSongs = songs ;
        this.playlistMode = playlistMode ;
        this.playlistController = playlistController;
        this.songController = songController ;
        this.inflater = LayoutInflater.from(context);
        new PlayerPrefs(context);
        database = new PlaylistDatabase(context);
        songHelper = new MediaHelper(context);
    }
    /**
     * Reopens the detail screen only while scrollLayout is showing. In album mode the album name
     * is read from folderName. In artist mode the artist name is read from sortOrder, the field
     * where the go_artist action stores it. An empty string means nothing is selected and nothing
     * is opened.
     */
    public final void restoreSelection(){
        if(PlayerViews.scrollLayout.getVisibility()==View.VISIBLE){

            if(PlayerState.getInstance().getPlaylistName().equals(context.getResources().getString(
                    R.string.album_name))){

                if(!PlayerState.getInstance().getFolderName().equals("")) {
                    showAlbum(PlayerState.getInstance().getFolderName());
                }
            }else if(PlayerState.getInstance().getPlaylistName().equals(context.getResources().getString(
                    R.string.artist_name))){

                if(!PlayerState.getInstance().getSortOrder().equals("")) {
                    showArtist(PlayerState.getInstance().getSortOrder());
                }
            }
        }
    }
    /**
     * The search base is chosen only once, when the filter is created. If both detail lists exist,
     * artistSongs wins because it is checked last. Later calls return the same filter, so lists
     * built afterwards by showAlbum or showArtist do not become the base.
     */
    @Override
    public Filter getFilter() {
        if (songFilter == null
                ){
            if(albumSongs!=null){
                allSongs = albumSongs ;
            }
            if(artistSongs!=null){
                allSongs = artistSongs ;
            }
            songFilter = new SongFilter();


        }

        return songFilter;
    }
    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.songs_adapter_helper,parent,false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, final int position) {
        holder.songNameView.setText(songs.get(position).getTitle());
        holder.albumNameView.setText(songs.get(position).getAlbum());
        holder.artistNameView.setText(songs.get(position).getArtist());

        // When the player is ready, the art is loaded into both the row and the detail image.
        // Otherwise a row whose duration equals the stored seek position is flipped to its playing
        // indicator and gets no art load. A tap stores the tapped song's duration, so any other
        // song with the same duration is marked too.
        if (PlayerState.getInstance().isReady()) {
            Uri uri = ContentUris.withAppendedId(
                    Uri.parse("content://media/external/audio/albumart"), songs.get

                            (position).getAlbumId());


            Glide.with(context).load(uri).apply(
                    new RequestOptions().placeholder(R.mipmap.ic_launcher)
            ).into(holder.albumArtView);


            // detailArt is shared by all rows, so it ends up with the art of the row bound last.
            Glide.with(context).load(uri).apply(
                    new RequestOptions().placeholder(R.mipmap.ic_launcher)
            ).into(PlayerViews.detailArt);
        } else {
            if (PlayerState.getInstance().getSeekPosition() == songs.get(position).getDuration()) {
                holder.viewFlipper.setDisplayedChild(1);
                    holder.playIcon.setBackgroundResource(R.drawable.ic_play_bar);
                    // The animation comes from the icon's background drawable, so the background
                    // must be set first.
                    playingAnimation = (AnimationDrawable) holder.playIcon.getBackground();

            } else {
                Uri uri = ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"), songs.get

                                (position).getAlbumId());


                Glide.with(context).load(uri).apply(
                        new RequestOptions().placeholder(R.mipmap.ic_launcher)
                ).into(holder.albumArtView);


                Glide.with(context).load(uri).apply(
                        new RequestOptions().placeholder(R.mipmap.ic_launcher)
                ).into(PlayerViews.detailArt);
            }
        }
            // The listener gets the whole current list, which may be filtered, and the position
            // captured at bind time. notifyDataSetChanged then rebinds every row, so each row
            // compares itself again against the new seek position.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playlistController.onSongsUpdated(songs, position);
                    holder.viewFlipper.setDisplayedChild(1);
                    PlayerState.getInstance().setSeekPosition(songs.get(position).getDuration());
                    notifyDataSetChanged();
                }
            });



        // Runs on every bind. The shared animation stops while the global play icon is visible and
        // runs while it is not.
        int playIconVisibility = PlayerViews.playIcon.getVisibility() ;
        try {
            if (playIconVisibility == View.VISIBLE) {
                playingAnimation.stop();
            } else {
                playingAnimation.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The menu is built on each click, so the menu chosen from playlistMode is read at the
        // moment of the click.
        holder.optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, v);
                if (!playlistMode) {
                    popupMenu.getMenuInflater().inflate(R.menu.main_pop_up_menu, popupMenu.getMenu());
                } else {
                    popupMenu.getMenuInflater().inflate(R.menu.playlist_song_list_popup, popupMenu.getMenu());
                }
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            // On API 23 and above, without permission to write system settings,
                            // the main views are hidden and the bottom bar is shown. timerButton
                            // is then set to request that permission, and timerLabel to end the
                            // process. The second check then breaks before the dialog opens. Below
                            // API 23, or once the permission is granted, the dialog opens at once.
                            case R.id.ringtone :
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    if (!Settings.System.canWrite(context)) {
                                        MainActivity.slidingPanel.setPanelHeight(0);
                                        PlayerViews.bottomBar.setVisibility(View.VISIBLE);
                                        MainActivity.tabLayout.setVisibility(View.GONE);
                                        PlayerViews.pager.setVisibility(View.GONE);
                                        PlayerViews.songRecycler.setVisibility(View.GONE);
                                        PlayerViews.scrollLayout.setVisibility(View.GONE);
                                        PlayerViews.timerButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                songHelper.requestWriteSettings(context);
                                            }
                                        });
                                        PlayerViews.timerLabel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                System.exit(0);
                                            }
                                        });
                                    }
                                }
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    if (!Settings.System.canWrite(context)) {
                                        break;
                                    }
                                }

                                showRingtoneDialog(songs,position);
                                break;

                            // Nothing happens if the file is missing. The authority passed to
                            // getUriForFile must match a FileProvider declared for the app, or
                            // that call throws. The read-permission flag lets the chosen app open
                            // the content URI.
                            case R.id.share:
                                String path = songs.get(position).getPath();
                                File song = new File(path);
                                if (song.exists()) {
                                    Uri uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.wots.player", song);
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.putExtra(Intent.EXTRA_STREAM, uri);
                                    share.setType("audio/*");
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    context.startActivity(Intent.createChooser(share, "Share audio File"));
                                }
                                break;

                            case R.id.add_playlist:
                                songHelper.addToPlaylist(position,context,database,songs);
                                break;

                            case R.id.delete : songHelper.deleteSong(context,songs,position,database,songController);
                                break;

                            // The row is removed from the database by title and genre, and from
                            // songs by position. If the list becomes empty, the activity shows its
                            // tabs again and selects the first one. That cast requires the context
                            // to be a MainActivity.
                            case R.id.del_p_song:
                                String pname = songs.get(position).getTitle();
                                String pgenre = songs.get(position).getGenre();
                                database.removeFromPlaylist(pname,pgenre);
                                songs.remove(position);
                                notifyDataSetChanged();
                                if(songs.size()==0){
                                    ((MainActivity) context).showTabs();
                                    MainActivity.tabLayout.getTabAt(0).select();
                                }
                                break;

                            case R.id.detail :
                                songHelper.showDetails(context,position,songs);
                                break ;
                            // The detail view is opened first, and then the album mode is
                            // recorded. playlistName and genreName get the album_name string,
                            // folderName gets the album, and sortOrder is cleared.
                            // restoreSelection and goBack read these fields back.
                            case R.id.go_album:
                                showAlbum(songs.get(position).getAlbum());
                                PlayerState.getInstance().setPlaylistName(context.getResources()
                                        .getString(R.string.album_name));
                                PlayerState.getInstance().setGenreName(context.getResources()
                                        .getString(R.string.album_name));
                                PlayerState.getInstance().setFolderName(songs.get(position).getAlbum());
                                PlayerState.getInstance().setSortOrder("");
                                break ;

                            // In artist mode the artist name is kept in sortOrder and folderName
                            // is cleared. This is the reverse of the album case, and
                            // restoreSelection depends on it.
                            case R.id.go_artist :
                                showArtist(songs.get(position).getArtist());
                                PlayerState.getInstance().setPlaylistName(context.getResources()
                                        .getString(R.string.artist_name));
                                PlayerState.getInstance().setGenreName(context.getResources()
                                        .getString(R.string.artist_name));
                                PlayerState.getInstance().setSortOrder(songs.get(position).getArtist());
                                PlayerState.getInstance().setFolderName("");
                                break ;

                            case R.id.rename:
                                songHelper.renameSong(position,context,songs,playlistController,database);
                        }
                        return true;
                    }
                });
            }
        });

        // Stops RecyclerView from reusing this holder for other positions, so the flipper state
        // and click listeners set above stay with this song's row.
        holder.setIsRecyclable(false);
    }

    /**
     * Shows a dialog with three cards: set the whole song as the default ringtone, open the
     * ringtone cutter, or cancel. Each action dismisses the dialog except a failed ringtone write,
     * which leaves it open.
     */
    public void showRingtoneDialog(final ArrayList<SongItem> songs, final int position){
        final Dialog ringtone = new Dialog(context);
        ringtone.setContentView(R.layout.dialog_ringtone);
        CardView copySong = (CardView) ringtone.findViewById(R.id.rd_cv_def_song);
        CardView cutRing = (CardView) ringtone.findViewById(R.id.rd_cv_cut_ring);
        CardView closeDialog = (CardView) ringtone.findViewById(R.id.rd_cv_cancel);
        copySong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values mark the file as ringtone, notification, alarm and music, and take
                // size and duration from the file and the SongItem.
                String path = songs.get(position).getPath();
                File newSong = new File(path);
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, newSong.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, songs.get(position).getTitle());
                values.put(MediaStore.MediaColumns.SIZE, newSong.length());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                values.put(MediaStore.Audio.Media.DURATION, songs.get(position).getDuration());
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, true);

                // The file keeps its single MediaStore row, and that row becomes the default
                // ringtone.
                Uri newUri = MediaHelper.writeMediaRow(context, newSong.getAbsolutePath(), values);
                // If no row could be written, a toast is shown and the default ringtone is left as
                // it was.
                if (newUri == null) {
                    android.widget.Toast.makeText(context, "Could not set the ringtone",
                            android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only TYPE_RINGTONE is changed, even though the row is flagged for notifications
                // and alarms too.
                RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(),
                        RingtoneManager.TYPE_RINGTONE, newUri);
                String[] songPath = new String[]{newSong.toString()};
                String[] songMime = new String[]{"audio/*"};
                // Rescanning the file brings the media store up to date after the row was
                // written.
                MediaScannerConnection.scanFile(context, songPath, songMime, null);
                android.widget.Toast.makeText(context, "Ringtone is changed successfully",
                        android.widget.Toast.LENGTH_SHORT).show();
                ringtone.dismiss();
            }
        });
        // Replaces PlayerViews.songs with only this song and passes its path to the cutter
        // activity.
        cutRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerViews.songs.clear();
                PlayerViews.songs.add(songs.get(position));
                Intent intent = new Intent(context, RingtoneMaker_Activity.class);
                intent.putExtra("path", songs.get(position).getPath());
                context.startActivity(intent);
                ringtone.dismiss();
            }
        });
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ringtone.dismiss();
            }
        });
        ringtone.show();
    }
    /**
     * Counts songs, which the filter can replace with a different list.
     */
    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Looks up each child view once, when the holder is created, so binding does not search the
     * layout again.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        private TextView songNameView,albumNameView,artistNameView;
        private ImageView playIcon,albumArtView;
        private LinearLayout itemLayout ;
        private RelativeLayout optionLayout ;
        private ViewFlipper viewFlipper ;

        public SongViewHolder(View itemView) {
            super(itemView);
            songNameView = (TextView) itemView.findViewById(R.id.tv_song_name);
            albumNameView = (TextView) itemView.findViewById(R.id.tv_album_name);
            artistNameView = (TextView) itemView.findViewById(R.id.tv_artist_name);
            albumArtView =  (ImageView) itemView.findViewById(R.id.iv_song);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.lv_songlist_adapter);
            optionLayout = (RelativeLayout) itemView.findViewById(R.id.rl_option_pop_up);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play_column);
            viewFlipper = (ViewFlipper) itemView.findViewById(R.id.view_fliper);
        }
    }

    /**
     * Opens the detail view for one album. Songs from albumsLabel are grouped, and the detail list is
     * then built from nameLabel, so its order follows nameLabel. If no group has this name, the
     * views stay as they are and the sub-adapter gets an empty list.
     */
    public void showAlbum(String selectedAlbumName) {
        ArrayList<ArrayList<SongItem>> sortedAlbum = new ArrayList<>();
        ArrayList<SongItem> album = songHelper.getSongList(
                context, PlayerViews.albumsLabel);
        // group consecutive songs of the same album
        if (album.size() > 0) {
            // Only runs of equal neighbours are grouped, so grouping relies on albumsLabel keeping
            // each album together. For example, A, A, B gives [A, A] and [B]. The last run is
            // added when i reaches the final index, and an empty song list gives no groups.
            ArrayList<SongItem> a_album = new ArrayList<>();
            for (int i = 0; i < album.size(); i++) {
                if (i != 0) {
                    if (!a_album.get(0).getAlbum().equals(album.get(i).getAlbum())) {
                        sortedAlbum.add(a_album);
                        a_album = new ArrayList<>();
                    }
                }
                a_album.add(album.get(i));
                if (i == album.size() - 1) {
                    sortedAlbum.add(a_album);
                }
            }
        }
        // The heading is set before any match is looked for, so it shows the requested name even
        // when no album matches.
        PlayerViews.detailName.setText(selectedAlbumName);

        // A fresh list on each call. A filter already created keeps pointing at the list it was
        // given before.
        albumSongs = new ArrayList<>();
        for (int i = 0; i < sortedAlbum.size(); i++) {
            // The art comes from the first song of the matching group.
            if(selectedAlbumName.equals(sortedAlbum.get(i).get(0).getAlbum())) {
                MainActivity.tabLayout.setVisibility(View.GONE);
                PlayerViews.songRecycler.setVisibility(View.GONE);
                PlayerViews.pager.setVisibility(View.GONE);
                PlayerViews.scrollLayout.setVisibility(View.VISIBLE);
                // This local songs hides the field of the same name. The adapter's own list is
                // left untouched.
                ArrayList<SongItem> songs = songHelper.getSongList(
                        context, PlayerViews.nameLabel);
                for (int j = 0; j < songs.size(); j++) {
                    // Matching is exact and case-sensitive on the album string.
                    if (selectedAlbumName.equals(songs.get(j).getAlbum())) {
                        albumSongs.add(songs.get(j));
                    }
                }
                Uri uri = ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"), sortedAlbum.get

                                (i).get(0).getAlbumId());

                Glide.with(context).load(uri).apply(
                        new RequestOptions().placeholder(R.mipmap.ic_launcher)
                ).into(PlayerViews.detailArt);

            }
        }

        // A new nested adapter is made on every call, with playlistMode false, so the detail rows
        // use the main popup menu.
        subAdapter = new PlaylistSongsAdapter(context, albumSongs, playlistController, false,
                songController
        );
        PlayerViews.albumRecycler.setAdapter(subAdapter);
        PlayerViews.scrollLayout.addBehavior(PlayerViews.playerPanel, new jp.satorufujiwara.scrolling.f.a(

        ));
    }
    /**
     * Same steps as showAlbum, keyed on the artist name and grouped in artistsLabel order.
     */
    public void showArtist(String selectedArtist) {
        ArrayList<ArrayList<SongItem>> sortedArtist = new ArrayList<>();
        ArrayList<SongItem> artist = songHelper.getSongList(
                context, PlayerViews.artistsLabel);
        // group consecutive songs of the same artist
        if (artist.size() > 0) {
            // Grouping relies on artistsLabel keeping each artist's songs together, just as the
            // album grouping does.
            ArrayList<SongItem> s_artist = new ArrayList<>();
            for (int i = 0; i < artist.size(); i++) {
                if (i != 0) {
                    if (!s_artist.get(0).getArtist().equals(artist.get(i).getArtist())) {
                        sortedArtist.add(s_artist);
                        s_artist = new ArrayList<>();
                    }
                }
                s_artist.add(artist.get(i));
                if (i == artist.size() - 1) {
                    sortedArtist.add(s_artist);
                }
            }
        }
        // As in showAlbum, the heading is set whether or not a group matches.
        PlayerViews.detailName.setText(selectedArtist);
        artistSongs = new ArrayList<>();
        for (int i = 0; i < sortedArtist.size(); i++) {
            // The art comes from the album id of the first song in the artist's group.
            if(selectedArtist.equals(sortedArtist.get(i).get(0).getArtist())) {
                MainActivity.tabLayout.setVisibility(View.GONE);
                PlayerViews.songRecycler.setVisibility(View.GONE);
                PlayerViews.pager.setVisibility(View.GONE);
                PlayerViews.scrollLayout.setVisibility(View.VISIBLE);
                ArrayList<SongItem> songs = songHelper.getSongList(
                        context, PlayerViews.nameLabel);
                // Songs are collected from nameLabel by exact artist match, so their order follows
                // nameLabel.
                for (int j = 0; j < songs.size(); j++) {
                    if (selectedArtist.equals(songs.get(j).getArtist())) {
                        artistSongs.add(songs.get(j));
                    }
                }
                Uri uri = ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"), sortedArtist.get

                                (i).get(0).getAlbumId());

                Glide.with(context).load(uri).apply(
                        new RequestOptions().placeholder(R.mipmap.ic_launcher)
                ).into(PlayerViews.detailArt);

            }
        }

        // Replaces the previous nested adapter, so the filter now forwards queries to this new
        // one.
        subAdapter = new PlaylistSongsAdapter(context, artistSongs, playlistController, false,
                songController
        );
        PlayerViews.albumRecycler.setAdapter(subAdapter);
        PlayerViews.scrollLayout.addBehavior(PlayerViews.playerPanel, new jp.satorufujiwara.scrolling.f.a(

        ));
    }

    /**
     * Rebuilds the detail screen from the stored album or artist. If the rebuilt list is empty,
     * for example after its last song was deleted, MainActivity is started again and the task is
     * cleared. An empty stored name does nothing.
     */
    public void goBack(){
        if(PlayerViews.scrollLayout.getVisibility()==View.VISIBLE){
            if(PlayerState.getInstance().getPlaylistName().equals(context.getResources().getString(
                    R.string.album_name))){

                if(PlayerState.getInstance().getFolderName().equals("")){
                }else{
                    showAlbum(PlayerState.getInstance().getFolderName());
                    if(albumSongs.size()>0){
                    }else{
                        Intent intent = new Intent(context,MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }else if(PlayerState.getInstance().getPlaylistName().equals(context.getResources().getString(
                    R.string.artist_name))){

                if(PlayerState.getInstance().getSortOrder().equals("")){
                }else{
                    showArtist(PlayerState.getInstance().getSortOrder());
                    if(artistSongs.size()>0){
                    }else{
                        Intent intent = new Intent(context,MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }
    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread. For
     * that reason only publishResults touches the adapter and the fragment lists.
     */
    private class SongFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence query) {
            // The query is cast to String and trimmed, so surrounding spaces are ignored. For
            // example, " ad " becomes "AD" after upper-casing and matches the title "Shadow".
            query = ((String) query).trim();
            FilterResults results=new FilterResults();
            // A blank query returns allSongs itself rather than a copy.
            if (query!= null && query.length()>0) {
                ArrayList<SongItem> s_songs=new ArrayList<>();
                for (int i=0;i<allSongs.size();i++){
                    // A song matches if its title, artist or album contains the query, ignoring
                    // case.
                    if ((allSongs.get(i).getTitle().toUpperCase()).contains(query.toString().toUpperCase()
                    )||(allSongs.get(i).getArtist().toUpperCase()).contains(query.toString().toUpperCase()
                    )||(allSongs.get(i).getAlbum().toUpperCase()).contains(query.toString().toUpperCase()
                    )) {
                        s_songs.add(allSongs.get(i));
                    }
                }
                results.count=s_songs.size();
                results.values=s_songs;
            }else{
                results.count = allSongs.size();
                results.values = allSongs;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence query, FilterResults results) {
            // A search with no matches leaves the current list on screen unchanged.
            if(((ArrayList<SongItem>)results.values).size()==0){

            }else {
                // The adapter and the static song lists of SongsFragment, AlbumFragment and
                // PlaylistFragment all get the same result list object.
                songs=(ArrayList<SongItem>)results.values;
                SongsFragment.songs=(ArrayList<SongItem>)results.values;
                AlbumFragment.songs=(ArrayList<SongItem>)results.values;
                PlaylistFragment.playlistSongs=(ArrayList<SongItem>)results.values;
                if(subAdapter!=null){
                    // The nested adapter filters its own base list with the same query.
                    subAdapter.getFilter().filter(query);
                }
                notifyDataSetChanged();
            }
        }
    }


}

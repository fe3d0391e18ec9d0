package app.ui.adapters;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.BrabeRel.Adele.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import app.player.callbacks.PositionListener;
import app.player.state.SongItem;
import app.ui.fragments.PlaylistFragment;

/**
 * The saved playlists (PlaylistDatabase.getPlaylists items: the name as genre, the song count as
 * index, the first song's art) for PlaylistFragment's ListView, filtered by name.
 */
public class PlaylistAdapter extends BaseAdapter implements Filterable {

    Context context;
    ArrayList<SongItem> playlists;
    ArrayList<SongItem> allPlaylists;
    boolean showCount;
    LayoutInflater inflater;
    PlaylistFilter filter;

    /**
     * showCount adds each playlist's number of songs under its name. The rows take no action of
     * their own (a tap is the ListView's item click), so listener is not kept.
     */
    public PlaylistAdapter(Context context, ArrayList<SongItem> playlists, boolean showCount, PositionListener listener) {
        this.context = context;
        this.playlists = playlists;
        // Both start as the same list object. Filtering only replaces playlists, so allPlaylists
        // still holds every playlist.
        this.allPlaylists = playlists;
        this.showCount = showCount;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public SongItem getItem(int position) {
        return playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever the filter changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every view of a reused row is set again below, so nothing from the playlist it showed
        // before remains.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.playlist_adapter_item, parent, false);
        SongItem playlist = playlists.get(position);
        ((TextView) row.findViewById(R.id.tv_playlist_name)).setText(playlist.getGenre());
        TextView count = (TextView) row.findViewById(R.id.tv_playlist_count);
        count.setVisibility(showCount ? View.VISIBLE : View.GONE);
        // Set even when hidden; getIndex holds the playlist's song count here.
        count.setText(context.getString(R.string.player_playlist_songs, playlist.getIndex()));
        // Art is looked up by the first song's album id in the media store. The launcher icon
        // shows while it loads.
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), playlist.getAlbumId());
        Glide.with(context).load(uri).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher))
                .into((ImageView) row.findViewById(R.id.iv_playlist_art));
        return row;
    }

    @Override
    public Filter getFilter() {
        // One filter per adapter, made on first use.
        if (filter == null) {
            filter = new PlaylistFilter();
        }
        return filter;
    }

    /**
     * Case-insensitive match on the playlist name; a blank query shows all. The shown list is also
     * PlaylistFragment's, so a tapped row opens the playlist it shows.
     */
    private class PlaylistFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Null and blank queries both match every playlist; both sides are upper-cased to
            // ignore case.
            String query = constraint == null ? "" : constraint.toString().trim().toUpperCase();
            ArrayList<SongItem> found = new ArrayList<>();
            for (SongItem playlist : allPlaylists) {
                if (query.length() == 0 || playlist.getGenre().toUpperCase().contains(query)) {
                    found.add(playlist);
                }
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the list rather than editing it, so allPlaylists is untouched.
            playlists = (ArrayList<SongItem>) results.values;
            // The fragment gets this same list object, not a copy, so its positions match the
            // rows.
            PlaylistFragment.playlists = playlists;
            notifyDataSetChanged();
        }
    }
}

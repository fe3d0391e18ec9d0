package com.BrabeRel.Adele.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BrabeRel.Adele.R;

import app.model.LyricsInfo;

import java.util.ArrayList;

/**
 * Grid of lyrics groups; each cell shows the artist or album of the group's first entry.
 */
public class SongGridAdapter extends BaseAdapter {

    ArrayList<ArrayList<LyricsInfo>> groups;
    LayoutInflater inflater;
    int itemHeight, itemWidth;
    boolean useSecondaryName = false;

    public SongGridAdapter(Context context, ArrayList<ArrayList<LyricsInfo>> groups, int itemWidth, int itemHeight, boolean useSecondaryName) {
        this.groups = groups;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.useSecondaryName = useSecondaryName;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int pos) {

        // Gives the whole group, so a click handler can reach every entry in it.
        return groups.get(pos);
    }

    @Override
    public long getItemId(int pos) {

        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // Passing the parent gives the view layout params, which the resize below needs.
        convertView = inflater.inflate(R.layout.single_raw_songs_grid, viewGroup, false);

        try {
            // Fixed width and height from the caller override the layout's own size; a failure is
            // logged and the default size kept.
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            convertView.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView nameView = convertView.findViewById(R.id.tv_name);
        // get(0) throws on an empty group, so every group must hold at least one entry. The lyrics
        // slot of a device song holds its file path, so the album grid names the album and the
        // artist grid the artist.
        nameView.setText(useSecondaryName ? groups.get(position).get(0).getArtist() : groups.get(position).get(0).getAlbum());

        return convertView;
    }

}

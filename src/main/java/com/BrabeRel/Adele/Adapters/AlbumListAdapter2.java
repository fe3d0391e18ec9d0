/*
 * Backs a list of albums: each row shows the album name with its formatted release year, the
 * artist and a one-based row number, and tapping a row starts SongListActivity with that album.
 * Rows are read by position from the list passed in, which the adapter itself never changes, and
 * the shared AppUtils instance does the year formatting.
 */
package com.BrabeRel.Adele.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BrabeRel.Adele.Activities.NavigationDrawerActivity;
import com.BrabeRel.Adele.Activities.SongListActivity;
import com.BrabeRel.Adele.CustomClass.preferences.AppPreferences;
import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppUtils;

import app.model.Album;

import java.util.ArrayList;

@SuppressWarnings("ConstantConditions")
public class AlbumListAdapter2 extends BaseAdapter {

    public Context context;
    private ArrayList<Album> albums;
    private AppUtils utils;
    private AppPreferences settings;
    private String formatted;
    private String lineNumber;
    /**
     * Holds the context cast to NavigationDrawerActivity and stays null when that cast fails.
     */
    NavigationDrawerActivity navActivity;

    public AlbumListAdapter2(ArrayList<Album> albums, Activity context) {
        this.albums = albums;
        this.context = context;
        utils = new AppUtils(context);
        settings = AppPreferences.getInstance(context);
        // A ClassCastException from a context that is not a NavigationDrawerActivity is caught and
        // printed, so any Activity can still build the adapter.
        try {
            navActivity = (NavigationDrawerActivity) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call rather than reusing convertView, so no text or click
        // listener from another row carries over.
        final View view = LayoutInflater.from(context).inflate(R.layout.single_raw_list_cell, parent, false);
        LinearLayout linearLayout = view.findViewById(R.id.ll_main_single_raw);
        TextView tvSingleRaw = view.findViewById(R.id.tv_single_raw);
        TextView tvArtistYear = view.findViewById(R.id.tv_artist_year);
        TextView tvLineNumber = view.findViewById(R.id.tv_line_number);

        try {
            formatted = utils.formatYear(albums.get(position).getReleaseDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Numbers are one-based: position 0 shows 1 and position 4 shows 5.
        lineNumber = String.valueOf(position + 1);
        tvLineNumber.setText(lineNumber);

        // For an album named A whose year formats to Y, the title reads "A (Y)".
        tvSingleRaw.setText(albums.get(position).getAlbumName() + " (" + formatted + ")");
        tvArtistYear.setText(albums.get(position).getArtist());

        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SongListActivity.class);
                // The zero-based position goes along as the "Position" extra, beside the album
                // itself stored as a Parcelable in the bundle.
                intent.putExtra("Position", position);

                Bundle bundle = new Bundle();
                // The receiver reads the album back under the key "AlbumList".
                bundle.putParcelable("AlbumList", albums.get(position));
                intent.putExtras(bundle);

                context.startActivity(intent);
            }
        });

        return view;
    }
}

/*
 * Supplies rows for a list of albums: each row shows its number, the album name with its release
 * year, and the artist. Tapping a row builds an Intent for SongListActivity that carries the
 * position and the Album as a Parcelable, then either hands it to an AlbumClickListener or starts
 * it directly. createFilter searches name, release date and artist. It passes results on only when
 * the hosting activity is a NavigationDrawerActivity, which then either redraws the list or
 * schedules a server search.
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
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BrabeRel.Adele.Activities.NavigationDrawerActivity;
import com.BrabeRel.Adele.Activities.SongListActivity;
import com.BrabeRel.Adele.CustomClass.preferences.AppPreferences;
import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppUtils;

import app.model.Album;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter {

    /**
     * Set only when the activity really is a NavigationDrawerActivity; otherwise the cast throws,
     * the exception is printed and this stays null, which stops filter results from being
     * published.
     */
    NavigationDrawerActivity navigationActivity;
    public Context context;
    private String releaseYear, lineNumber;
    /**
     * albums is what getCount and getView show; allAlbums holds the unfiltered list, taken from
     * albums on the first filter run.
     */
    private ArrayList<Album> allAlbums, albums;
    private AppUtils utils;
    private AppPreferences prefs;
    AlbumClickListener clickListener;

    /**
     * Without a click listener, a tapped row starts SongListActivity from the given activity.
     */
    public AlbumListAdapter(ArrayList<Album> albums, Activity activity) {
        this.albums = albums;
        this.context = activity;
        this.utils = new AppUtils(activity);
        this.prefs = AppPreferences.getInstance(activity);
        try {
            this.navigationActivity = (NavigationDrawerActivity) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AlbumListAdapter(ArrayList<Album> albums, Activity activity, AlbumClickListener clickListener) {
        this.albums = albums;
        this.context = activity;
        this.utils = new AppUtils(activity);
        this.prefs = AppPreferences.getInstance(activity);
        this.clickListener = clickListener;
        try {
            this.navigationActivity = (NavigationDrawerActivity) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Filter createFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                FilterResults results = new FilterResults();
                List<Album> filterList = new ArrayList<>();
                // The first filter run keeps the full list before albums is replaced by the
                // results, so later queries search every album and not only the last matches.
                if(allAlbums == null){
                    allAlbums = albums;
                }
                // A null query, as when the search is cleared, shows every album again.
                if (query != null) {
                    // Both sides are lowercased, so matching ignores case.
                    query = query.toString().toLowerCase();
                    if (allAlbums != null && allAlbums.size()>0) {
                        for (Album album : allAlbums) {
                            // An album is kept if the query appears anywhere in any of the three
                            // fields, e.g. "19" matches a release date of "2019-05-10" and also
                            // any name containing "19".
                            if(album.getAlbumName().toLowerCase().contains(query.toString())
                            || album.getReleaseDate().toLowerCase().contains(query.toString())
                            || album.getArtist().toLowerCase().contains(query.toString())){

                                filterList.add(album);
                            }
                        }
                    }
                    results.values = filterList;
                } else {
                    results.values = allAlbums;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (navigationActivity != null) {
                    // Matches replace the shown rows (the full list stays in allAlbums); none
                    // asks the server after the debounce.
                    if(((List)results.values).size() > 0){
                        // A copy of the results becomes the shown list; getCount and getView read
                        // it from then on.
                        albums = new ArrayList<>((List<Album>) results.values);
                        navigationActivity.resetAdapter();
                    }else{
                        // The shown rows stay as they were.
                        navigationActivity.scheduleSearch();
                    }
                }
            }
        };
    }

    @Override
    public int getCount() {
        // Counts the current list, which may be filtered; albums must not be null.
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
        // A new row is inflated on every call and convertView is not reused, so each row gets
        // fresh views and a fresh click listener.
        View rowView = LayoutInflater.from(context)
          .inflate(R.layout.single_raw_list_cell, parent, false);
        LinearLayout ll_main = rowView.findViewById(R.id.ll_main_single_raw);
        TextView tv_single_raw = rowView.findViewById(R.id.tv_single_raw);
        TextView tv_artist_year = rowView.findViewById(R.id.tv_artist_year);
        TextView tv_line_number = rowView.findViewById(R.id.tv_line_number);
        try {
            // formatYear derives the year shown in brackets from the release date; if it throws,
            // the exception is printed and the row is still drawn.
            releaseYear = utils.formatYear(albums.get(position).getReleaseDate());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Rows are numbered from 1: position 0 shows "1".
        lineNumber = String.valueOf(position + 1);
        tv_line_number.setText(lineNumber);
        tv_single_raw.setText(albums.get(position).getAlbumName() + " (" + releaseYear + ")");
        tv_artist_year.setText(albums.get(position).getArtist());
        // The click reads albums when it happens, using the position this row was drawn for.
        ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SongListActivity.class);
                // The position and the Parcelable album travel under the keys "Position" and
                // "AlbumList".
                intent.putExtra("Position", position);
                Bundle bundle = new Bundle();
                bundle.putParcelable("AlbumList", albums.get(position));
                intent.putExtras(bundle);
                // With a listener, the adapter never starts the activity itself; the host receives
                // the ready intent.
                if (clickListener != null) {
                    clickListener.handleIntent(intent);
                } else {
                    context.startActivity(intent);
                }

            }
        });
        return rowView;
    }

    /**
     * Lets a host take over starting the song-list intent built for a tapped row.
     */
    public interface AlbumClickListener {

        void handleIntent(Intent intent);
    }
}

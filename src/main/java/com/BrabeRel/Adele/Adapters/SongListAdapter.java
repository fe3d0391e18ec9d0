/*
 * Shows tracks as numbered rows of title and genre, narrows them through a Filter, and on tap
 * opens LyricsScrollingActivity with the track. The first filtering run saves the current list in
 * allItems, each later run filters from that saved copy, and publishResults swaps the shown list
 * held in items. A click either starts the activity itself or hands the built intent to an
 * OnSongClickListener, depending on the row and on whether a listener was given.
 */
package com.BrabeRel.Adele.Adapters;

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

import com.BrabeRel.Adele.Activities.LyricsScrollingActivity;
import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppUtils;

import app.model.TrackInfo;

import java.util.ArrayList;

public class SongListAdapter extends BaseAdapter {

    public ArrayList<TrackInfo> items;
    public Context context;
    public AppUtils utils;
    public String lineNumber;
    /**
     * The unfiltered list, filled from items on the first filtering run and reused by every later
     * one.
     */
    public ArrayList<TrackInfo> allItems;
    OnSongClickListener listener;

    /**
     * Without a listener, every row opens the lyrics screen itself.
     */
    public SongListAdapter(ArrayList<TrackInfo> songList, Context context) {
        items = songList;
        this.context = context;
        utils = new AppUtils(context);
    }

    public SongListAdapter(ArrayList<TrackInfo> songList, Context context, OnSongClickListener listener) {
        items = songList;
        this.context = context;
        utils = new AppUtils(context);
        this.listener = listener;
    }

    /**
     * Filtering runs on a worker thread and publishResults on the UI thread, as Android's Filter
     * does; each call makes a new Filter, but all of them share allItems.
     */
    public Filter getFilter() {

        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {

                FilterResults filterResults = new FilterResults();
                ArrayList<TrackInfo> filteredSongs = new ArrayList<>();
                // Captured only once, so repeated queries search the full list rather than the
                // last result.
                if (allItems == null) {
                    allItems = items;
                }

                // A null query, as when the search is cleared, shows the full list again.
                if (query != null) {
                    if (allItems != null && allItems.size() > 0) {
                        for (TrackInfo track : allItems) {
                            // Case-insensitive substring match on title or genre: the query "ro"
                            // keeps a track titled "Roses" or one whose genre is "Rock".
                            if (track.getTitle().toLowerCase().contains(query.toString().toLowerCase()) ||
                                    track.getGenre().toLowerCase().contains(query.toString().toLowerCase())) {
                                filteredSongs.add(track);
                            }
                        }
                    }
                    filterResults.values = filteredSongs;
                } else {
                    filterResults.values = allItems;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only a non-empty result replaces items, so a query with no matches leaves the
                // previous rows on screen.
                if (((ArrayList<TrackInfo>) results.values).size() > 0) {
                    items = (ArrayList<TrackInfo>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
        return filter;
    }

    @Override
    public int getCount() {
        // A null items list reports zero rows instead of throwing.
        try {
            return items.size();
        } catch (Exception e) {
        }
        return 0;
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
        // Each call inflates a new row, so its click listener captures this call's final position.
        View view = LayoutInflater.from(context).inflate(R.layout.single_raw_list_cell, parent, false);
        LinearLayout linearLayout = view.findViewById(R.id.ll_main_single_raw);
        TextView tvSingleRaw = view.findViewById(R.id.tv_single_raw);
        TextView tvArtistYear = view.findViewById(R.id.tv_artist_year);
        TextView tvLineNumber = view.findViewById(R.id.tv_line_number);
        String formattedDate = utils.formatYear(items.get(position).getUrl());
        lineNumber = String.valueOf(position + 1);
        tvLineNumber.setText(lineNumber);
        tvSingleRaw.setText(items.get(position).getTitle());
        tvArtistYear.setText(items.get(position).getGenre());

        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LyricsScrollingActivity.class);
                intent.putExtra("Position", position);

                Bundle bundle = new Bundle();
                // The track goes in as a Parcelable under "SongList", next to its zero-based
                // "Position" extra.
                bundle.putParcelable("SongList", items.get(position));
                intent.putExtras(bundle);

                // even rows are handed to the listener when there is one, other rows open directly
                if (position % 2 == 0 && listener != null) {
                    // The position is zero-based, so the first row on screen, numbered 1, is
                    // position 0 and goes to the listener.
                    listener.launch(intent);
                } else {
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Callback that receives the finished intent for even rows and decides how to launch it.
     */
    public interface OnSongClickListener {
        void launch(Intent intent);
    }
}

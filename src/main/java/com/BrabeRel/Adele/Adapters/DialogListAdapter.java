/*
 * Fills a dialog list with one row per LyricsInfo, each showing only the entry's title.
 */
package com.BrabeRel.Adele.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BrabeRel.Adele.R;

import app.model.LyricsInfo;

import java.util.ArrayList;

public class DialogListAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<LyricsInfo> items;

    public DialogListAdapter(Context context, ArrayList<LyricsInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns null instead of the entry, so callers read the chosen item from the public items
     * list by position.
     */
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
        // A fresh row is inflated on each call; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.single_raw_dialog, parent, false);
        TextView tvSingleRaw = view.findViewById(R.id.tv_single_raw);
        tvSingleRaw.setText(items.get(position).getTitle());

        return view;
    }
}

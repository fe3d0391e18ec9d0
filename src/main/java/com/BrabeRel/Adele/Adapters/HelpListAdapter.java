/*
 * Feeds a list of help strings to a ListView, one newly inflated row per string, with getItem and
 * getItemId returning fixed placeholders instead of real items or ids.
 */
package com.BrabeRel.Adele.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.BrabeRel.Adele.R;

import java.util.ArrayList;

/* Help List Adapter
 *  Shows each help text in the how-to-use list item layout
 */

public class HelpListAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> helpTexts;

    public HelpListAdapter(Context context, ArrayList<String> helpTexts) {
        this.context = context;
        this.helpTexts = helpTexts;
    }

    @Override
    public int getCount() {
        return helpTexts.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context must be an Activity: this cast sits outside the try block, so any other
        // Context throws as soon as the first row is built.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        convertView = inflater.inflate(R.layout.list_item_how_to_use, parent, false);
        // A failure finding the text view or reading the string is printed, and the row is still
        // returned showing the layout's own text.
        try {
            HelpViewHolder viewHolder = new HelpViewHolder();
            viewHolder.textView = convertView.findViewById(R.id.tv_help_text);
            viewHolder.textView.setText(helpTexts.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public static class HelpViewHolder {
        public TextView textView;
    }
}

/*
 * Connects the views of a SongArtistFragment's inflated layout to its fields and sends clicks on
 * the back view to setBack. All lookups happen in the constructor, and unbind reverses them by
 * nulling the fields and removing the click listener, so the fragment's view fields are null
 * afterwards.
 */
package com.BrabeRel.Adele.Fragments.Audio;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BrabeRel.Adele.R;

public class SongArtistFragment_ViewBinding implements Unbinder {
    private SongArtistFragment target;

    /**
     * Held only so unbind can remove the click listener set on the back view.
     */
    private View view1;

    public SongArtistFragment_ViewBinding(final SongArtistFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this view or it has another type; the quoted text names the
        // field in the error.
        target.gridView = Utils.findRequiredViewAsType(source, R.id.gv_song_artist, "field 'gridView'", GridView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.lv_song_list, "field 'listView'", ListView.class);
        target.ll_list = Utils.findRequiredViewAsType(source, R.id.ll_list, "field 'll_list'", LinearLayout.class);
        target.tv_song_header = Utils.findRequiredViewAsType(source, R.id.tv_song_header, "field 'tv_song_header'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'setBack'");
        view1 = view;
        // The debouncing listener ignores a click arriving too soon after another, so a quick
        // double tap runs setBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setBack();
            }
        });
    }

    @Override
    public void unbind() {
        SongArtistFragment target = this.target;
        // Calling unbind twice fails, since the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gridView = null;
        target.listView = null;
        target.ll_list = null;
        target.tv_song_header = null;

        // Removing the listener keeps the back view from calling into a fragment whose fields are
        // already cleared.
        view1.setOnClickListener(null);
        view1 = null;
    }
}

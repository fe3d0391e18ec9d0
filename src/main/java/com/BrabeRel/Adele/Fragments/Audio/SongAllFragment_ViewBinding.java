/*
 * Binds the single ListView of a SongAllFragment's layout to its field and clears it again on
 * unbind, which throws if called a second time.
 */
package com.BrabeRel.Adele.Fragments.Audio;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BrabeRel.Adele.R;

public class SongAllFragment_ViewBinding implements Unbinder {
    private SongAllFragment target;

    public SongAllFragment_ViewBinding(SongAllFragment target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or that view is not a ListView.
        target.listView = Utils.findRequiredViewAsType(source, R.id.lv_song_list, "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        SongAllFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
    }
}

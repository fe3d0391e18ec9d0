/*
 * Finds the tv_actor_name TextView in a row view and stores it in the holder; the lookup throws if
 * the id is missing. unbind has nothing to release.
 */
package com.BrabeRel.Adele.Adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BrabeRel.Adele.R;

public class ActorName_smallAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ActorName_smallAdapter$ViewHolder_ViewBinding(ActorName_smallAdapter$ViewHolder target,
      View source) {
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_actor_name, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}

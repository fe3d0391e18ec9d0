/*
 * Holds the actor-name TextView of one row; its binding class fills it in.
 */
package com.BrabeRel.Adele.Adapters;

import android.widget.TextView;

import butterknife.BindView;

import com.BrabeRel.Adele.R;

class ActorName_smallAdapter$ViewHolder {
  @BindView(R.id.tv_actor_name)
  TextView textView;
}

package com.BrabeRel.Adele.Adapters;

import android.widget.TextView;

import butterknife.BindView;

/**
 * Row holder with a single actor-name text view.
 */
class ActorName_smallAdapter$ViewHolder {
  @BindView
  TextView textView;
}

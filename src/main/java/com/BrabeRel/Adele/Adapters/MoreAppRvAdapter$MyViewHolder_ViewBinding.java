/*
 * Finds the app icon, app name and card view in one row by id and stores them in a
 * MoreAppRvAdapter.MyViewHolder. Each lookup throws if its id is missing from the layout. unbind
 * has nothing to release, since no listeners are attached here.
 */
package com.BrabeRel.Adele.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BrabeRel.Adele.R;

public class MoreAppRvAdapter$MyViewHolder_ViewBinding implements Unbinder {
  public MoreAppRvAdapter$MyViewHolder_ViewBinding(MoreAppRvAdapter.MyViewHolder target,
      View source) {
    target.iv_app_image = Utils.findRequiredViewAsType(source, R.id.iv_app_image, "field 'iv_app_image'", ImageView.class);
    target.tv_app_name = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tv_app_name'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cv_more_app, "field 'cardView'", CardView.class);
  }

  @Override
  public void unbind() {
  }
}

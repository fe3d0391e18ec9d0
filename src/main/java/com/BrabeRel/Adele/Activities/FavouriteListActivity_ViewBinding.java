/*
 * Connects FavouriteListActivity's view fields and click handlers to the views under a root view,
 * and disconnects them later. The constructor looks up each id and stores six views into the
 * activity's fields. It also gives five clickable views a DebouncingOnClickListener that calls the
 * matching activity method. Those five views are kept here so unbind can remove their listeners.
 * unbind works once: it clears target first, so a second call throws IllegalStateException.
 */
package com.BrabeRel.Adele.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BrabeRel.Adele.R;

public class FavouriteListActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private FavouriteListActivity target;

  private View viewSearchCancel;

  private View viewBackHome;

  private View viewSearch;

  private View viewSearchBack;

  private View viewBackButton;

  public FavouriteListActivity_ViewBinding(final FavouriteListActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the quoted field when the id is missing or the view has
    // another type, so the layout must contain every id used here.
    target.tv_header_name = Utils.findRequiredViewAsType(source, R.id.tv_header_name, "field 'tv_header_name'", TextView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    target.ll_search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_song_activity, "field 'listView'", ListView.class);
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    // The id is spelled iv_search_canclce and must match the layout exactly.
    view = Utils.findRequiredView(source, R.id.iv_search_canclce, "method 'setSearchCancel'");
    viewSearchCancel = view;
    // ButterKnife's debouncing listener ignores clicks that arrive too soon after the one it has
    // just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSearchCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'setSearchLayout'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSearchLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search_back, "method 'SetSearchBack'");
    viewSearchBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.SetSearchBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back_home, "method 'setIvBack'");
    viewBackHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setIvBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'setBackButton'");
    viewBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setBackButton();
      }
    });
  }

  @Override
  public void unbind() {
    FavouriteListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's bound fields so they no longer point at views of the torn-down layout.
    target.tv_header_name = null;
    target.et_search = null;
    target.ll_main = null;
    target.ll_search = null;
    target.listView = null;
    target.ll_nodata = null;

    // Removing the listeners drops the views' references to the activity, which each anonymous
    // listener holds through the captured target.
    viewSearchCancel.setOnClickListener(null);
    viewSearchCancel = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewSearchBack.setOnClickListener(null);
    viewSearchBack = null;
    viewBackHome.setOnClickListener(null);
    viewBackHome = null;
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
  }
}

/*
 * Binds ten views of DirectAlbumListActivity's layout to its fields and wires the home button to
 * setIv_back_home; unbind reverses both. Every lookup is required, so a missing id or a wrong view
 * type ends construction with an exception. Only the home view gets a listener, so it is the only
 * view kept for unbind.
 */
package com.BrabeRel.Adele.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BrabeRel.Adele.R;

public class DirectAlbumListActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here makes a second unbind throw.
   */
  private DirectAlbumListActivity target;

  private View viewBackHome;

  public DirectAlbumListActivity_ViewBinding(final DirectAlbumListActivity target, View source) {
    this.target = target;

    View view;
    target.lv_main = Utils.findRequiredViewAsType(source, R.id.lv_main, "field 'lv_main'", ListView.class);
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    target.ll_search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    // The field is spelt iv_search_cancle and the id iv_search_canclce; each must match its own
    // declaration exactly.
    target.iv_search_cancle = Utils.findRequiredViewAsType(source, R.id.iv_search_canclce, "field 'iv_search_cancle'", ImageView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    // Found once as a plain View because it is both a field and a click target; the description
    // names both the field and the method if the lookup fails.
    view = Utils.findRequiredView(source, R.id.iv_back_home, "field 'iv_back_home' and method 'setIv_back_home'");
    target.iv_back_home = Utils.castView(view, R.id.iv_back_home, "field 'iv_back_home'", ImageView.class);
    viewBackHome = view;
    // The debouncing listener passes one click and drops repeats until that click is handled, so a
    // double tap starts onBackPressed only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setIv_back_home();
      }
    });
    target.tv_header_name = Utils.findRequiredViewAsType(source, R.id.tv_header_name, "field 'tv_header_name'", TextView.class);
    target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
    // The field named linearLayout is bound to the linearlayout id as a LinearLayout, so the layout
    // view must be of that type.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout, "field 'linearLayout'", LinearLayout.class);
    target.swipe_refresh_song = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_song, "field 'swipe_refresh_song'", SwipeRefreshLayout.class);
  }

  /**
   * Throws if called twice. Otherwise it nulls every bound field of the activity and then detaches
   * the one click listener, releasing the activity from the home view.
   */
  @Override
  public void unbind() {
    DirectAlbumListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_main = null;
    target.ll_main = null;
    target.ll_search = null;
    target.iv_search_cancle = null;
    target.et_search = null;
    target.iv_back_home = null;
    target.tv_header_name = null;
    target.iv_search = null;
    target.linearLayout = null;
    target.swipe_refresh_song = null;

    viewBackHome.setOnClickListener(null);
    viewBackHome = null;
  }
}

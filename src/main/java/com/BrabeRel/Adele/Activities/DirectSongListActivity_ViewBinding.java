/*
 * Binds twelve views of DirectSongListActivity's layout to its fields and connects seven clickable
 * views to its handlers; unbind reverses both. Some handlers are shared: btn_retry and
 * btn_retry_internet both call setRetry, and iv_back_home and btn_okay both call setBackHome.
 * Every lookup is required, so a missing id or a wrong type ends construction with an exception.
 * Each clickable view is kept in its own field so that unbind can detach its listener.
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

public class DirectSongListActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null means the bindings are already gone.
   */
  private DirectSongListActivity target;

  private View viewSearchCancel;

  private View viewBackHome;

  private View viewRetry;

  private View viewRetryInternet;

  private View viewSearch;

  private View viewSearchBack;

  private View viewOkay;

  public DirectSongListActivity_ViewBinding(final DirectSongListActivity target, View source) {
    this.target = target;

    View view;
    target.lv_main = Utils.findRequiredViewAsType(source, R.id.lv_main, "field 'lv_main'", ListView.class);
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    target.ll_search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    // Found as a plain View because it is both a field and a click target. The field name
    // iv_search_cancle differs from the id iv_search_canclce, and the description reports both the
    // field and the method on failure.
    view = Utils.findRequiredView(source, R.id.iv_search_canclce, "field 'iv_search_cancle' and method 'setSerchCancle'");
    target.iv_search_cancle = Utils.castView(view, R.id.iv_search_canclce, "field 'iv_search_cancle'", ImageView.class);
    viewSearchCancel = view;
    // The debouncing listener passes one click and drops repeats until that click is handled, so a
    // double tap clears or exits search only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSerchCancle();
      }
    });
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_back_home, "field 'iv_back_home' and method 'setBackHome'");
    target.iv_back_home = Utils.castView(view, R.id.iv_back_home, "field 'iv_back_home'", ImageView.class);
    viewBackHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setBackHome();
      }
    });
    target.tv_header_name = Utils.findRequiredViewAsType(source, R.id.tv_header_name, "field 'tv_header_name'", TextView.class);
    // The activity passes this view to showSnackbar for its VPN messages, so it must be a
    // LinearLayout in the layout.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout, "field 'linearLayout'", LinearLayout.class);
    target.swipe_refresh_song = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_song, "field 'swipe_refresh_song'", SwipeRefreshLayout.class);
    target.ll_no_internet = Utils.findRequiredViewAsType(source, R.id.ll_no_internet, "field 'll_no_internet'", LinearLayout.class);
    target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
    target.ll_no_record = Utils.findRequiredViewAsType(source, R.id.ll_no_record, "field 'll_no_record'", LinearLayout.class);
    // btn_retry and btn_retry_internet share setRetry but are separate views with separate
    // listeners, so each is kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'setRetry'");
    viewRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setRetry();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry_internet, "method 'setRetry'");
    viewRetryInternet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setRetry();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'setSerchLayout'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSerchLayout();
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
    // btn_okay gets no field, only a listener that leaves to the drawer through setBackHome.
    view = Utils.findRequiredView(source, R.id.btn_okay, "method 'setBackHome'");
    viewOkay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setBackHome();
      }
    });
  }

  /**
   * Throws on a second call. Otherwise it nulls the twelve bound fields of the activity, then
   * detaches all seven listeners.
   */
  @Override
  public void unbind() {
    DirectSongListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_main = null;
    target.ll_main = null;
    target.ll_search = null;
    target.iv_search_cancle = null;
    target.et_search = null;
    target.iv_back_home = null;
    target.tv_header_name = null;
    target.linearLayout = null;
    target.swipe_refresh_song = null;
    target.ll_no_internet = null;
    target.ll_no_data = null;
    target.ll_no_record = null;

    // Detaching each listener releases the anonymous class that holds the activity.
    viewSearchCancel.setOnClickListener(null);
    viewSearchCancel = null;
    viewBackHome.setOnClickListener(null);
    viewBackHome = null;
    viewRetry.setOnClickListener(null);
    viewRetry = null;
    viewRetryInternet.setOnClickListener(null);
    viewRetryInternet = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewSearchBack.setOnClickListener(null);
    viewSearchBack = null;
    viewOkay.setOnClickListener(null);
    viewOkay = null;
  }
}

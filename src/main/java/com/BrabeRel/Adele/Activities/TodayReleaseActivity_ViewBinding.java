/*
 * Binds TodayReleaseActivity's views to its fields and attaches its three click handlers. The
 * constructor finds each view by id in the source view, casts it to the field's type and stores it
 * in the activity; findRequiredView throws if an id is missing, so a layout without one fails at
 * bind time. The calendar icon, the change-date button and the back-home icon get listeners that
 * call ShowDatePicker, change_date and setMenuOpen. unbind clears every field and listener and can
 * run only once.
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

public class TodayReleaseActivity_ViewBinding implements Unbinder {
  private TodayReleaseActivity target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View searchIconView;

  private View changeDateView;

  private View backHomeView;

  public TodayReleaseActivity_ViewBinding(final TodayReleaseActivity target, View source) {
    this.target = target;

    View view;
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'linearLayout'", LinearLayout.class);
    target.tv_header_name = Utils.findRequiredViewAsType(source, R.id.tv_header_name, "field 'tv_header_name'", TextView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_movie_list, "field 'listView'", ListView.class);
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    target.ll_search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_movie_list, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // iv_search is both a field and a click source, so it is found once, then cast to ImageView
    // and kept in searchIconView.
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'iv_search' and method 'ShowDatePicker'");
    target.iv_search = Utils.castView(view, R.id.iv_search, "field 'iv_search'", ImageView.class);
    searchIconView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap opens one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ShowDatePicker();
      }
    });
    target.iv_search_back = Utils.findRequiredViewAsType(source, R.id.iv_search_back, "field 'iv_search_back'", ImageView.class);
    target.ll_no_release = Utils.findRequiredViewAsType(source, R.id.ll_no_release, "field 'll_no_release'", LinearLayout.class);
    target.ll_no_record = Utils.findRequiredViewAsType(source, R.id.ll_no_record, "field 'll_no_record'", LinearLayout.class);
    target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
    target.ll_no_internet = Utils.findRequiredViewAsType(source, R.id.ll_no_internet, "field 'll_no_internet'", LinearLayout.class);
    // btn_change_date has a method but no field; its view is kept only so its listener can be
    // removed later.
    view = Utils.findRequiredView(source, R.id.btn_change_date, "method 'change_date'");
    changeDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.change_date();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back_home, "method 'setMenuOpen'");
    backHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setMenuOpen();
      }
    });
  }

  @Override
  public void unbind() {
    TodayReleaseActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout = null;
    target.tv_header_name = null;
    target.et_search = null;
    target.listView = null;
    target.ll_main = null;
    target.ll_search = null;
    target.swipeRefreshLayout = null;
    target.iv_search = null;
    target.iv_search_back = null;
    target.ll_no_release = null;
    target.ll_no_record = null;
    target.ll_no_data = null;
    target.ll_no_internet = null;

    // Removing the listeners stops these views from holding references to the activity.
    searchIconView.setOnClickListener(null);
    searchIconView = null;
    changeDateView.setOnClickListener(null);
    changeDateView = null;
    backHomeView.setOnClickListener(null);
    backHomeView = null;
  }
}

/*
 * Binds an AlbumBySingerActivity to its layout. The constructor looks up six required views by id
 * in the given source view and stores them in the activity's fields. It then routes taps on the
 * search back and clear icons to setBack and setClearText. unbind reverses all of this and can
 * succeed only once per binding.
 */
package com.BrabeRel.Adele.Activities;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BrabeRel.Adele.R;

public class AlbumBySingerActivity_ViewBinding implements Unbinder {
  private AlbumBySingerActivity target;

  /**
   * Kept so unbind can detach the back icon's click listener.
   */
  private View searchBackView;

  private View searchClearView;

  public AlbumBySingerActivity_ViewBinding(final AlbumBySingerActivity target, View source) {
    this.target = target;

    View view;
    target.ll_empty_display = Utils.findRequiredViewAsType(source, R.id.ll_empty_display, "field 'll_empty_display'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_album_list, "field 'listView'", ListView.class);
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    target.ll_search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    target.ac_textview = Utils.findRequiredViewAsType(source, R.id.ac_textview, "field 'ac_textview'", AutoCompleteTextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'linearLayout'", LinearLayout.class);
    // The description string only labels the missing view in the library's error if this id is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.iv_search_back, "method 'setBack'");
    searchBackView = view;
    // DebouncingOnClickListener drops rapid repeated taps, so setBack runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setBack();
      }
    });
    // Clear icon handler, wired the same way as the back icon.
    view = Utils.findRequiredView(source, R.id.iv_search_canclce, "method 'setClearText'");
    searchClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setClearText();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local lets the field be nulled first, so a second unbind call sees null
    // and throws.
    AlbumBySingerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_empty_display = null;
    target.listView = null;
    target.ll_main = null;
    target.ll_search = null;
    target.ac_textview = null;
    target.linearLayout = null;

    // Removing the listeners drops the anonymous classes' captured reference to the activity.
    searchBackView.setOnClickListener(null);
    searchBackView = null;
    searchClearView.setOnClickListener(null);
    searchClearView = null;
  }
}

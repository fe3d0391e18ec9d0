/*
 * Ties LyricsScrollingActivity's 23 view fields and four click handlers to the views under a root
 * view, and undoes this in unbind. Four views serve as both a field and a click target. Each is
 * found once with findRequiredView, cast into its field with castView, and given a
 * DebouncingOnClickListener that calls SetFavourite, whatsappShare, SetAudioList or
 * PlayPauseMusic. Those four views are kept in private fields so unbind can detach them. unbind
 * clears target first, so a second call throws IllegalStateException.
 */
package com.BrabeRel.Adele.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BrabeRel.Adele.CustomClass.Custom_font_textview;
import com.BrabeRel.Adele.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class LyricsScrollingActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run.
   */
  private LyricsScrollingActivity target;

  private View viewFavourite;

  private View viewList;

  private View viewWhatsapp;

  private View viewPlayPause;

  public LyricsScrollingActivity_ViewBinding(final LyricsScrollingActivity target, View source) {
    this.target = target;

    View view;
    // Several field names differ from their ids; here tv_lyrics is bound from cust_tv_lyrics.
    // Renaming an id in the layout needs the matching change in its lookup.
    target.tv_lyrics = Utils.findRequiredViewAsType(source, R.id.cust_tv_lyrics, "field 'tv_lyrics'", Custom_font_textview.class);
    target.tv_header_movie_name = Utils.findRequiredViewAsType(source, R.id.tv_header_movie_name, "field 'tv_header_movie_name'", TextView.class);
    // collaps_toolbar comes from collaps_toolbar_layout, and toolbar from toolbar_scroll_activity.
    target.collaps_toolbar = Utils.findRequiredViewAsType(source, R.id.collaps_toolbar_layout, "field 'collaps_toolbar'", CollapsingToolbarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_scroll_activity, "field 'toolbar'", Toolbar.class);
    target.llSongList = Utils.findRequiredViewAsType(source, R.id.llSongList, "field 'llSongList'", LinearLayout.class);
    target.tv_header_date = Utils.findRequiredViewAsType(source, R.id.tv_header_date, "field 'tv_header_date'", TextView.class);
    target.tv_header_year = Utils.findRequiredViewAsType(source, R.id.tv_header_year, "field 'tv_header_year'", TextView.class);
    // The quoted text names both the field and the method, so a missing id reports both uses.
    view = Utils.findRequiredView(source, R.id.btn_floating_favourite, "field 'btn_favourite' and method 'SetFavourite'");
    // castView throws if the found view is not a FloatingActionButton; btn_favourite is bound from
    // btn_floating_favourite.
    target.btn_favourite = Utils.castView(view, R.id.btn_floating_favourite, "field 'btn_favourite'", FloatingActionButton.class);
    viewFavourite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.SetFavourite();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_floating_whatsapp, "field 'btn_floating_whatsapp' and method 'whatsappShare'");
    target.btn_floating_whatsapp = Utils.castView(view, R.id.btn_floating_whatsapp, "field 'btn_floating_whatsapp'", FloatingActionButton.class);
    viewWhatsapp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.whatsappShare();
      }
    });
    // ll_list is a layout used as a click target: a click on it calls SetAudioList.
    view = Utils.findRequiredView(source, R.id.ll_list, "field 'll_list' and method 'SetAudioList'");
    target.ll_list = Utils.castView(view, R.id.ll_list, "field 'll_list'", LinearLayout.class);
    viewList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.SetAudioList();
      }
    });
    target.ll_empty_view = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'll_empty_view'", LinearLayout.class);
    // The field iv_play is bound from the id iv_play_pause, and the same view drives
    // PlayPauseMusic.
    view = Utils.findRequiredView(source, R.id.iv_play_pause, "field 'iv_play' and method 'PlayPauseMusic'");
    target.iv_play = Utils.castView(view, R.id.iv_play_pause, "field 'iv_play'", ImageView.class);
    viewPlayPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.PlayPauseMusic();
      }
    });
    target.tv_songname = Utils.findRequiredViewAsType(source, R.id.tv_songname, "field 'tv_songname'", TextView.class);
    // Again ids and fields differ: seekBar comes from seekbar, iv_file_manager from
    // iv_filemanager, llTabLayout from ll_tab_view and file_ListView from lv_file_list.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", SeekBar.class);
    target.iv_file_manager = Utils.findRequiredViewAsType(source, R.id.iv_filemanager, "field 'iv_file_manager'", ImageView.class);
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    target.llTabLayout = Utils.findRequiredViewAsType(source, R.id.ll_tab_view, "field 'llTabLayout'", LinearLayout.class);
    target.file_ListView = Utils.findRequiredViewAsType(source, R.id.lv_file_list, "field 'file_ListView'", ListView.class);
    target.llUpLayout = Utils.findRequiredViewAsType(source, R.id.llUpLayout, "field 'llUpLayout'", LinearLayout.class);
    target.iv_back_dir = Utils.findRequiredViewAsType(source, R.id.iv_back_dir, "field 'iv_back_dir'", ImageView.class);
    target.tv_total_duration = Utils.findRequiredViewAsType(source, R.id.tv_total_duration, "field 'tv_total_duration'", TextView.class);
    target.tv_current_duration = Utils.findRequiredViewAsType(source, R.id.tv_current_duration, "field 'tv_current_duration'", TextView.class);
  }

  @Override
  public void unbind() {
    LyricsScrollingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so a field added there needs a matching
    // line here.
    target.tv_lyrics = null;
    target.tv_header_movie_name = null;
    target.collaps_toolbar = null;
    target.toolbar = null;
    target.llSongList = null;
    target.tv_header_date = null;
    target.tv_header_year = null;
    target.btn_favourite = null;
    target.btn_floating_whatsapp = null;
    target.ll_list = null;
    target.ll_empty_view = null;
    target.iv_play = null;
    target.tv_songname = null;
    target.seekBar = null;
    target.iv_file_manager = null;
    target.tab_layout = null;
    target.view_pager = null;
    target.llTabLayout = null;
    target.file_ListView = null;
    target.llUpLayout = null;
    target.iv_back_dir = null;
    target.tv_total_duration = null;
    target.tv_current_duration = null;

    // Detaching the four listeners drops the views' references to the activity, held through the
    // captured target.
    viewFavourite.setOnClickListener(null);
    viewFavourite = null;
    viewWhatsapp.setOnClickListener(null);
    viewWhatsapp = null;
    viewList.setOnClickListener(null);
    viewList = null;
    viewPlayPause.setOnClickListener(null);
    viewPlayPause = null;
  }
}

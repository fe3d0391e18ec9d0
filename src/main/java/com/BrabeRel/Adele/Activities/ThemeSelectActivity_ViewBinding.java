/*
 * Wires ThemeSelectActivity's views: it fills the header, the apply button and the two six-item
 * lists, and attaches click listeners that call ApplyTheme and SetBack. The two clickable views
 * are kept in applyView and backView, so unbind can detach their listeners while nulling the
 * target's fields. unbind works once and throws on any later call.
 */
package com.BrabeRel.Adele.Activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.BrabeRel.Adele.CustomClass.CircularImageView;
import com.BrabeRel.Adele.R;

public class ThemeSelectActivity_ViewBinding implements Unbinder {
    private ThemeSelectActivity target;

    /**
     * Held only so unbind can remove the listeners set in the constructor.
     */
    private View applyView;
    private View backView;

    public ThemeSelectActivity_ViewBinding(final ThemeSelectActivity target, View source) {
        this.target = target;

        target.rl_header = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rl_header'", RelativeLayout.class);
        // The apply view is looked up once and used both as the tv_apply_theme field and as the
        // click target; castView then checks that it is a TextView.
        View view = Utils.findRequiredView(source, R.id.tv_apply_theme, "field 'tv_apply_theme' and method 'ApplyTheme'");
        target.tv_apply_theme = Utils.castView(view, R.id.tv_apply_theme, "field 'tv_apply_theme'", TextView.class);
        applyView = view;
        // DebouncingOnClickListener drops a click that comes right after another one, so a fast
        // double tap on Apply does not save and relaunch twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ApplyTheme();
            }
        });
        // iv_back has no field, only a click binding, so it is found without a type check.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'SetBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.SetBack();
            }
        });
        // The argument order matches the @BindViews order on the field, which keeps list index
        // equal to theme number. Each lookup is required and throws if a view is absent.
        target.list_circular_imageview = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.civ_six, "field 'list_circular_imageview'", CircularImageView.class),
                Utils.findRequiredViewAsType(source, R.id.civ_one, "field 'list_circular_imageview'", CircularImageView.class),
                Utils.findRequiredViewAsType(source, R.id.civ_two, "field 'list_circular_imageview'", CircularImageView.class),
                Utils.findRequiredViewAsType(source, R.id.civ_three, "field 'list_circular_imageview'", CircularImageView.class),
                Utils.findRequiredViewAsType(source, R.id.civ_four, "field 'list_circular_imageview'", CircularImageView.class),
                Utils.findRequiredViewAsType(source, R.id.civ_five, "field 'list_circular_imageview'", CircularImageView.class));
        // Built in the same six-item order as the image list, so index i in both lists refers to
        // the same theme.
        target.list_relative_layout = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.rl_six, "field 'list_relative_layout'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rl_one, "field 'list_relative_layout'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rl_two, "field 'list_relative_layout'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rl_three, "field 'list_relative_layout'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rl_four, "field 'list_relative_layout'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rl_five, "field 'list_relative_layout'", RelativeLayout.class));
    }

    @Override
    public void unbind() {
        ThemeSelectActivity target = this.target;
        if (target != null) {
            this.target = null;

            target.rl_header = null;
            target.tv_apply_theme = null;
            target.list_circular_imageview = null;
            target.list_relative_layout = null;

            // Clearing the listeners drops the references that their closures hold to the
            // activity.
            applyView.setOnClickListener(null);
            applyView = null;
            backView.setOnClickListener(null);
            backView = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}

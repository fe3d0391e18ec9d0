/*
 * Binds SplashActivity's title text and root layout from a view hierarchy and nulls them on
 * unbind; unbind may run only once, since a second call throws.
 */
package com.BrabeRel.Adele.Activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BrabeRel.Adele.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, so both
        // fields are non-null after construction.
        target.textView = Utils.findRequiredViewAsType(source, R.id.tv_splash, "field 'textView'", TextView.class);
        target.rl_splash = Utils.findRequiredViewAsType(source, R.id.rl_splash, "field 'rl_splash'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        if (target != null) {
            this.target = null;

            target.textView = null;
            target.rl_splash = null;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}

package com.BrabeRel.Adele.Application;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.BrabeRel.Adele.Activities.NavigationDrawerActivity;
import com.BrabeRel.Adele.Player.Activitys.MainActivity;
import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppConstants;
import com.BrabeRel.Adele.UtilityClass.AppUtils2;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the app's screens. Once a screen has its content it gets the saved theme's header,
 * search-bar and status-bar colours (theme 0 keeps the layout's own) and the day/night background
 * and text colours of AppUtils2's theme mode (0 is night, 1 day).
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * The root's background from before any night recolouring. It is captured once and put back by
     * day.
     */
    private Drawable dayBackground;
    private boolean dayBackgroundKept;
    private boolean nightApplied;
    /** The day colours of the texts and hints that night mode turned light, to give back by day. */
    private final Map<TextView, ColorStateList> dayTextColors = new WeakHashMap<>();
    /**
     * Weak keys, so the texts of closed screens and dropped rows are not kept alive by these maps.
     */
    private final Map<TextView, ColorStateList> dayHintColors = new WeakHashMap<>();

    /**
     * Runs after onCreate, so setContentView has already put the layout in place and the colours
     * reach its views.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        applySavedTheme();
        applyThemeMode();
    }

    /**
     * The header is the view with id rl_header (with the collapsed colour of a collapsing header),
     * or else the parent of the header title; the search bar is the parent of et_search.
     */
    private void applySavedTheme() {
        int theme = AppUtils2.getSavedTheme(this);
        // Theme 0 and out-of-range themes keep the layout's colours. Both lists are indexed by the
        // same theme, so the theme must fit both.
        if (theme <= 0 || theme >= AppConstants.headerColors.size() || theme >= AppConstants.statusBarColors.size()) {
            return;
        }
        View header = findViewById(R.id.rl_header);
        if (header == null) {
            View title = findViewById(R.id.tv_header_name);
            header = title == null ? null : (View) title.getParent();
        }
        int headerColor = ContextCompat.getColor(this, AppConstants.headerColors.get(theme));
        if (header != null) {
            header.setBackgroundColor(headerColor);
            // When collapsed, a collapsing header draws its scrim over the view. The scrim gets
            // the same colour, so the header keeps one colour while collapsed.
            if (header.getParent() instanceof CollapsingToolbarLayout) {
                ((CollapsingToolbarLayout) header.getParent()).setContentScrimColor(headerColor);
            }
        }
        View searchField = findViewById(R.id.et_search);
        if (searchField != null) {
            ((View) searchField.getParent()).setBackgroundColor(headerColor);
        }
        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, AppConstants.statusBarColors.get(theme)));
        }
    }

    /** Recolours this screen's background and texts for the current day/night theme mode. */
    public void applyThemeMode() {
        ViewGroup content = findViewById(android.R.id.content);
        // The root is the view set by setContentView. Before that there is none, and nothing is
        // recoloured.
        final View root = content == null || content.getChildCount() == 0 ? null : content.getChildAt(0);
        if (root == null) {
            return;
        }
        // First call only. A later call after a mode switch would otherwise keep the night
        // drawable as the day background and add another layout listener.
        if (!dayBackgroundKept) {
            dayBackground = root.getBackground();
            if (dayBackground == null) {
                // With no background of its own, the theme's colorBackground is kept, so day mode
                // has something to restore.
                TypedArray attributes = obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
                dayBackground = attributes.getDrawable(0);
                attributes.recycle();
            }
            dayBackgroundKept = true;
            // Rows that lists add later get the mode's text colours once they are laid out.
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    applyTextColors(root);
                }
            });
        }
        // Theme mode 0 is night; every other value counts as day.
        nightApplied = AppUtils2.getThemeMode(this) == 0;
        if (nightApplied) {
            // A new drawable: setBackgroundColor would recolour the kept day background itself.
            root.setBackground(new ColorDrawable(ContextCompat.getColor(this, R.color.night_background)));
        } else {
            root.setBackground(dayBackground);
        }
        applyTextColors(root);
    }

    /**
     * At night each text on the screen's own background that reads badly on the night background
     * turns night_white, and such a hint a dimmer night_white; by day they get their colours back.
     * Texts on a background of their own (header bars, buttons, the drawer) keep their colours.
     */
    private void applyTextColors(View view) {
        // Plain Buttons have their own background and keep their colours. CompoundButtons (check
        // boxes, radio buttons, switches) are recoloured because their text lies on the screen
        // background.
        if (view instanceof TextView && !(view instanceof Button && !(view instanceof CompoundButton))) {
            TextView text = (TextView) view;
            if (nightApplied && unreadableAtNight(text.getCurrentTextColor())) {
                // The whole colour state list is kept, so pressed and disabled colours also come
                // back by day.
                dayTextColors.put(text, text.getTextColors());
                text.setTextColor(ContextCompat.getColor(this, R.color.night_white));
            } else if (!nightApplied && dayTextColors.containsKey(text)) {
                // Removed on restore, so the map holds only texts that are still recoloured.
                text.setTextColor(dayTextColors.remove(text));
            }
            if (nightApplied && unreadableAtNight(text.getCurrentHintTextColor())) {
                dayHintColors.put(text, text.getHintTextColors());
                // Alpha 0x99 is 153 of 255, about 60% opacity.
                text.setHintTextColor(ColorUtils.setAlphaComponent(ContextCompat.getColor(this, R.color.night_white), 0x99));
            } else if (!nightApplied && dayHintColors.containsKey(text)) {
                text.setHintTextColor(dayHintColors.remove(text));
            }
        } else if (view instanceof ViewGroup && ((view.getParent() instanceof View && ((View) view.getParent()).getId() == android.R.id.content)
                || !hasOwnBackground(view))) { // a row that a list holds detached has no parent
            // The root is walked even though it has a background, because that background is the
            // screen's own. Deeper groups are walked only when they have none of their own.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyTextColors(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private boolean unreadableAtNight(int color) {
        // 4.5:1 is the usual minimum contrast ratio for body text. A colour below it against
        // night_background is treated as unreadable.
        return ColorUtils.calculateContrast(color, ContextCompat.getColor(this, R.color.night_background)) < 4.5;
    }

    /** A press ripple or a see-through colour is no background of its own. */
    private static boolean hasOwnBackground(View view) {
        Drawable background = view.getBackground();
        // An alpha of 0 draws nothing, so that view shows the screen's background.
        return background != null && !(background instanceof RippleDrawable) && background.getAlpha() != 0;
    }

    /** Restarts the music player as a new task, so every screen is built with the saved theme. */
    public void relaunchMusic() {
        relaunch(MainActivity.class);
    }

    /** Restarts the lyrics part as a new task, so every screen is built with the saved theme. */
    public void relaunchApp() {
        relaunch(NavigationDrawerActivity.class);
    }

    private void relaunch(Class<? extends Activity> screen) {
        Intent intent = new Intent(this, screen);
        // NEW_TASK with CLEAR_TASK drops every screen of the old task, so none stays built with
        // the old colours. finish() then ends this one as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}

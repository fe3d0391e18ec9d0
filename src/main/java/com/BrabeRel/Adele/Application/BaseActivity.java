package com.BrabeRel.Adele.Application;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.BrabeRel.Adele.Activities.NavigationDrawerActivity;
import com.BrabeRel.Adele.Player.Activitys.MainActivity;
import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppConstants;
import com.BrabeRel.Adele.UtilityClass.AppUtils2;

/**
 * Base of the app's screens. Once a screen has its content it gets the saved theme's header and
 * status-bar colours (theme 0 keeps the layout's own) and the day/night background of
 * AppUtils2's theme mode (0 is night, 1 day).
 */
public class BaseActivity extends AppCompatActivity {
    private Drawable dayBackground;
    private boolean dayBackgroundKept;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        applySavedTheme();
        applyThemeMode();
    }

    /** The header is the view with id rl_header, or else the parent of the header title. */
    private void applySavedTheme() {
        int theme = AppUtils2.getSavedTheme(this);
        if (theme <= 0 || theme >= AppConstants.headerColors.size() || theme >= AppConstants.statusBarColors.size()) {
            return;
        }
        View header = findViewById(R.id.rl_header);
        if (header == null) {
            View title = findViewById(R.id.tv_header_name);
            header = title == null ? null : (View) title.getParent();
        }
        if (header != null) {
            header.setBackgroundColor(ContextCompat.getColor(this, AppConstants.headerColors.get(theme)));
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, AppConstants.statusBarColors.get(theme)));
        }
    }

    /** Recolours this screen's background for the current day/night theme mode. */
    public void applyThemeMode() {
        ViewGroup content = findViewById(android.R.id.content);
        View root = content == null || content.getChildCount() == 0 ? null : content.getChildAt(0);
        if (root == null) {
            return;
        }
        if (!dayBackgroundKept) {
            dayBackground = root.getBackground();
            if (dayBackground == null) {
                TypedArray attributes = obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
                dayBackground = attributes.getDrawable(0);
                attributes.recycle();
            }
            dayBackgroundKept = true;
        }
        if (AppUtils2.getThemeMode(this) == 0) {
            // A new drawable: setBackgroundColor would recolour the kept day background itself.
            root.setBackground(new ColorDrawable(ContextCompat.getColor(this, R.color.night_background)));
        } else {
            root.setBackground(dayBackground);
        }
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
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}

/*
 * Lets the user pick one of six themes, previews the pick by bordering its image and tinting the
 * header and status bar, and saves it when Apply is tapped. The pick lives in selectedTheme, which
 * onCreate starts from the saved theme and highlightTheme updates. ApplyTheme persists it, then
 * calls relaunchMusic or relaunchApp depending on the "is_from_music" intent flag.
 */
package com.BrabeRel.Adele.Activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BrabeRel.Adele.Application.BaseActivity;
import com.BrabeRel.Adele.CustomClass.CircularImageView;
import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppConstants;
import com.BrabeRel.Adele.UtilityClass.AppUtils2;

import java.util.List;

public class ThemeSelectActivity extends BaseActivity {
    /**
     * List order sets the theme number: index 0 is civ_six, matching rl_six mapping to theme 0 in
     * ThemeSelect, and civ_one to civ_five are 1 to 5.
     */
    @BindViews({R.id.civ_six, R.id.civ_one, R.id.civ_two, R.id.civ_three, R.id.civ_four, R.id.civ_five})
    List<CircularImageView> list_circular_imageview;
    @BindViews({R.id.rl_six, R.id.rl_one, R.id.rl_two, R.id.rl_three, R.id.rl_four, R.id.rl_five})
    List<RelativeLayout> list_relative_layout;

    Context context;
    boolean isFromMusic = false;
    @BindView(R.id.rl_header)
    RelativeLayout rl_header;
    int selectedTheme = 0;
    @BindView(R.id.tv_apply_theme)
    TextView tv_apply_theme;

    @OnClick({R.id.tv_apply_theme})
    public void ApplyTheme() {
        AppUtils2.saveTheme(context, selectedTheme);

        if (isFromMusic) {
            relaunchMusic();
        } else {
            relaunchApp();
        }
    }

    @OnClick({R.id.iv_back})
    public void SetBack() {
        onBackPressed();
    }

    /**
     * Maps a tapped row to its theme index and previews it. Any other view id returns without
     * changing the selection.
     */
    public void ThemeSelect(View v) {
        int theme;
        switch (v.getId()) {
            case R.id.rl_five:
                theme = 5;
                break;
            case R.id.rl_four:
                theme = 4;
                break;
            case R.id.rl_one:
                theme = 1;
                break;
            case R.id.rl_six:
                theme = 0;
                break;
            case R.id.rl_three:
                theme = 3;
                break;
            case R.id.rl_two:
                theme = 2;
                break;
            default:
                return;
        }
        highlightTheme(theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_select);
        ButterKnife.bind(this);
        context = ThemeSelectActivity.this;
        loadState();
        applySelectedTheme();
    }

    private void loadState() {
        selectedTheme = AppUtils2.getSavedTheme(context);

        try {
            // A launch without the extra leaves the flag false, so Apply relaunches the whole app.
            isFromMusic = getIntent().getBooleanExtra("is_from_music", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applySelectedTheme() {

        highlightTheme(selectedTheme);
    }

    private void highlightTheme(int theme) {
        selectedTheme = theme;
        for (int index = 0; index < list_circular_imageview.size(); index++) {
            list_circular_imageview.get(index).setBorderWidth(0);
        }
        // theme indexes the six-item list directly, so a saved or passed value outside 0 to 5
        // throws here.
        list_circular_imageview.get(theme).setBorderWidth(8);

        // Theme 0 only moves the border and leaves the header and status-bar colours as they are.
        // Other values index both colour lists by theme number, for example theme 3 reads
        // headerColors.get(3).
        if (theme > 0 && theme <= AppConstants.headerColors.size()) {
            rl_header.setBackgroundColor(getResources().getColor(AppConstants.headerColors.get(theme)));

            // setStatusBarColor exists from API 21, so older devices get only the header tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(AppConstants.statusBarColors.get(theme)));
            }
        }
    }
}

/*
 * Builds the refresh-day choices at run time from the integer array start_refresh_days. Each value
 * gets one radio button that carries its day count as its tag, and the button equal to the saved
 * value is checked. Picking a button stores its count at once, while the theme row and back arrow
 * only navigate.
 */
package com.BrabeRel.Adele.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.BrabeRel.Adele.Application.BaseActivity;
import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppUtils2;

/**
 * The drawer's settings, only those the app reads: how many days pass before the album list is
 * matched with the server again (AppUtils2.getRefreshDays) and the header colour theme
 * (ThemeSelectActivity).
 */
public class SettingActivity extends BaseActivity {
    RadioGroup refreshDaysGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        refreshDaysGroup = findViewById(R.id.rg_refresh_days);
        int savedDays = AppUtils2.getRefreshDays(this);
        // If the saved value is not in the array, no button starts checked. If a value appears
        // twice, the later button ends up checked, since each match calls check again.
        for (int days : getResources().getIntArray(R.array.start_refresh_days)) {
            RadioButton button = new RadioButton(this);
            // A generated id gives each button made in code a distinct id, which RadioGroup needs
            // to track the checked one.
            button.setId(View.generateViewId());
            button.setTag(days);
            button.setText(getResources().getQuantityString(R.plurals.start_setting_refresh_days, days, days));
            refreshDaysGroup.addView(button);
            // This runs before the listener below is attached, so restoring the saved choice does
            // not write it back.
            if (days == savedDays) {
                refreshDaysGroup.check(button.getId());
            }
        }
        refreshDaysGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag holds the boxed day count set above: a button built from 7 stores 7, and
                // choosing it saves 7. The null check skips a cleared selection, whose id matches
                // no view.
                View button = group.findViewById(checkedId);
                if (button != null) {
                    AppUtils2.setRefreshDays(SettingActivity.this, (Integer) button.getTag());
                }
            }
        });

        findViewById(R.id.ll_setting_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, ThemeSelectActivity.class));
            }
        });

        findViewById(R.id.iv_back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}

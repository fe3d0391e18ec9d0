package com.BrabeRel.Adele.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.BrabeRel.Adele.Application.BaseActivity;
import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.UtilityClass.AppUtils2;

/**
 * The drawer's settings, only those the app reads: how many days pass before the album list is
 * matched with the server again (AppUtils2.getRefreshDays), the header colour theme
 * (ThemeSelectActivity) and night mode (AppUtils2's theme mode, 0 is night).
 */
public class SettingActivity extends BaseActivity {
    RadioGroup refreshDaysGroup;
    SwitchCompat nightModeSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        refreshDaysGroup = findViewById(R.id.rg_refresh_days);
        int savedDays = AppUtils2.getRefreshDays(this);
        for (int days : getResources().getIntArray(R.array.start_refresh_days)) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setTag(days);
            button.setText(getResources().getQuantityString(R.plurals.start_setting_refresh_days, days, days));
            refreshDaysGroup.addView(button);
            if (days == savedDays) {
                refreshDaysGroup.check(button.getId());
            }
        }
        refreshDaysGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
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

        nightModeSwitch = findViewById(R.id.sw_night_mode);
        nightModeSwitch.setChecked(AppUtils2.getThemeMode(this) == 0);
        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppUtils2.setThemeMode(SettingActivity.this, isChecked ? 0 : 1);
                applyThemeMode();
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

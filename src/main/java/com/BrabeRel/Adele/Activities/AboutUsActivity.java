/*
 * Fills the about screen with the app name, the installed version name read from PackageManager,
 * and an about text built from the app name; the back icon behaves like the back button.
 */
package com.BrabeRel.Adele.Activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.BrabeRel.Adele.Application.BaseActivity;
import com.BrabeRel.Adele.R;

/**
 * The drawer's "About us": the app's name, its installed version and a short text.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        String appName = getString(R.string.app_name);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If this package cannot be found, the version line is hidden instead of showing a
            // wrong value.
            version = null;
        }
        ((TextView) findViewById(R.id.tv_about_app_name)).setText(appName);
        TextView versionView = findViewById(R.id.tv_about_version);
        // A null versionName from the package info takes the same path as a failed lookup.
        if (version == null) {
            versionView.setVisibility(View.GONE);
        } else {
            // The version name is placed into the start_about_version string.
            versionView.setText(getString(R.string.start_about_version, version));
        }
        ((TextView) findViewById(R.id.tv_about_text)).setText(getString(R.string.start_about_text, appName));

        findViewById(R.id.iv_back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the screen the same way as the device back button.
                onBackPressed();
            }
        });
    }
}

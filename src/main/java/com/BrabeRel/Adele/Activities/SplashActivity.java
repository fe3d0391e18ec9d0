/*
 * Runs the launch screen. It sends an error string from the launching intent to error tasks,
 * animates the title, keeps a notification service and a daily alarm in place, runs a VPN check,
 * then fetches ad settings and moves on. onCreate calls handleErrorIntent, setupSplashScreen and
 * checkNetwork in that order. The first also fills the shared fields (application, context, utils,
 * typeface, animation) that the later two read. The network path goes from checkNetwork, directly
 * or through NetworkCheckTask's callback, to loadAdConfig, which stores ad IDs in AdPreferences
 * and then shows an interstitial or calls navigateToNextScreen.
 */
package com.BrabeRel.Adele.Activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BrabeRel.Adele.Application.BaseActivity;
import com.BrabeRel.Adele.Application.MyApplication;
import com.BrabeRel.Adele.CustomClass.CrashHandler;
import com.BrabeRel.Adele.Player.Activitys.MainActivity;
import com.BrabeRel.Adele.R;
import com.BrabeRel.Adele.Service.DailyAlarmReceiver;
import com.BrabeRel.Adele.Service.NotificationService;
import com.BrabeRel.Adele.UtilityClass.AppConstants;
import com.BrabeRel.Adele.UtilityClass.AppUtils;
import com.BrabeRel.Adele.UtilityClass.AppUtils2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ad.preferences.AdPreferences;
import com.applib.core.tasks.ErrorLogTask;
import com.applib.core.tasks.ErrorReportTask;
import com.applib.core.tasks.NetworkCheckTask;
import com.applib.core.tasks.VpnCheckTask;
import ui.selection.AppSelectionFragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.util.Calendar;

/**
 * Implements NetworkCheckTask.Listener so the offline path can resume through onNetworkChecked.
 */
public class SplashActivity extends BaseActivity implements NetworkCheckTask.Listener {
    /**
     * Set to this activity in handleErrorIntent and read by the AdPreferences calls inside the
     * network and ad callbacks.
     */
    Context context;
    @BindView(R.id.rl_splash)
    RelativeLayout rl_splash;
    @BindView(R.id.tv_splash)
    TextView textView;
    AppUtils utils;
    MyApplication myApplication;

    /**
     * Created anew on each showInterstitialAd call and kept in a field so onAdLoaded can show it.
     */
    private InterstitialAd interstitialAd;
    private Typeface typeface;

    private Animation waveAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before any other setup, so an uncaught exception anywhere later in the
        // process, this method included, goes to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        // Order matters: handleErrorIntent also assigns utils, context, typeface and
        // waveAnimation, which setupSplashScreen and the network path use.
        handleErrorIntent();
        setupSplashScreen();
        checkNetwork();
    }

    /**
     * Tag for every Log.d in the config and ad callbacks.
     */
    String logTag = "_*_::_*_";
    
    private void handleErrorIntent() {
        myApplication = (MyApplication) getApplication();
        context = SplashActivity.this;

        typeface = Typeface.createFromAsset(getAssets(), "fonts/Lobster.ttf");
        waveAnimation = AnimationUtils.loadAnimation(this, R.anim.wave_scale);

        utils = new AppUtils(this);

        try {
            // Only a launch carrying is_error=true goes on to reporting, and a normal launch skips
            // the block. If the "error" extra is absent, error.length() throws, and the catch
            // below absorbs it.
            boolean isError = getIntent().getBooleanExtra("is_error", false);
            if (isError) {
                String error = getIntent().getStringExtra("error");
                if (utils.isNetworkConnected() && error.length() > 0) {
                    // With a VPN up, nothing is reported: the snackbar shows and the method
                    // returns.
                    if (utils.isVpnActive()) {
                        utils.showSnackbar(rl_splash, getResources().getString(R.string.vpn_detected));
                        return;
                    }
                    // Both tasks get the same package-name tag, and the second also gets details
                    // that utils.getErrorDetails builds from the same error text.
                    new ErrorLogTask(myApplication.getBaseUrl(), "E", "9 " + getPackageName(), context.getClass().toString(), error, "", "", "", "");
                    new ErrorReportTask(AppConstants.errorPrefix + "9 " + getPackageName(), utils.getErrorDetails(this, error).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupSplashScreen() {
        textView.setTypeface(typeface);
        textView.startAnimation(waveAnimation);

        // Notification service control based on Android version
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            stopService(new Intent(this, NotificationService.class));
            startService(new Intent(this, NotificationService.class));
        }

        // Daily notification alarm, repeating every day from 1 AM
        if (AppUtils2.isAlarmScheduled(this)) {
            Intent intent = new Intent(this, DailyAlarmReceiver.class);
            // FLAG_NO_CREATE returns null instead of creating a PendingIntent. A non-null result
            // therefore means one with request code 123 and this intent already exists, so the
            // code and intent below must stay identical for the check to match.
            boolean isAlarmSet = PendingIntent.getBroadcast(this, 123, intent, PendingIntent.FLAG_NO_CREATE) != null;
            if (!isAlarmSet) {
                Log.d("::::::", "not Working");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 123, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                Calendar calendar = Calendar.getInstance();
                // HOUR is the 12-hour field, so with AM_PM set to AM this gives 1:00:00 AM on
                // today's date. If that time has already passed, the first trigger lies in the
                // past, and AlarmManager delivers it right away before repeating.
                calendar.set(Calendar.HOUR, 1);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.AM_PM, Calendar.AM);

                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP uses wall-clock time and wakes the device; INTERVAL_DAY repeats every
                // 24 hours.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            } else {
                Log.d("::::::", "Working");
            }
        }

        // Reset the VPN check flag when the saved version is older than 9
        if (AppUtils2.getSavedVersion(this) < 9) {
            AppUtils2.saveVersion(this, 9);
            AppUtils2.setVpnChecked(this, false);
        }

        // VPN detection check
        if (!AppUtils2.isVpnChecked(this) && utils.isNetworkConnected()) {
            if (utils.isVpnActive()) {
                utils.showSnackbar(rl_splash, getResources().getString(R.string.vpn_detected));
            } else {
                new VpnCheckTask(myApplication.getBaseUrl(), getPackageName(), this).execute();
            }
        }
    }

    private void checkNetwork() {
        // When AppUtils2 reports a network, the config fetch starts now. Otherwise
        // NetworkCheckTask runs and calls back onNetworkChecked, which starts the same fetch.
        if (AppUtils2.isNetworkAvailable(this)) {
            loadAdConfig();
        } else {
            NetworkCheckTask networkCheckTask = new NetworkCheckTask(this);
            networkCheckTask.listener = this;
            networkCheckTask.execute();
        }
    }

    @Override
    public void onNetworkChecked() {
        loadAdConfig();
    }

    private void loadAdConfig() {
        if (!utils.isNetworkConnected()) {
            navigateToNextScreen();
        } else {
            // The config URL comes from a string resource, and the JSON reply arrives in the
            // listener below.
            ANRequest.GetRequestBuilder requestBuilder = AndroidNetworking.get(getResources().getString(R.string.ad_config));
            requestBuilder.setPriority(Priority.HIGH);
            requestBuilder.build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(logTag, "onResponse: "+response);
                    try {
                        // Each key is copied into AdPreferences only when present, so a key
                        // missing from the reply keeps the value saved on an earlier launch. The
                        // key strings, "ad_show_sequance" included, must match the reply exactly.
                        if (response.has("admob_banner")) {
                            AdPreferences.setAdMobBannerId(SplashActivity.this.context, response.getString("admob_banner"));
                        }
                        if (response.has("admob_inter")) {
                            AdPreferences.setAdMobInterId(SplashActivity.this.context, response.getString("admob_inter"));
                        }
                        if (response.has("admob_reward")) {
                            AdPreferences.setAdMobRewardId(SplashActivity.this.context, response.getString("admob_reward"));
                        }
                        if (response.has("admob_native")) {
                            AdPreferences.setAdMobNativeId(SplashActivity.this.context, response.getString("admob_native"));
                        }
                        if (response.has("admob_native_template_id")) {
                            AdPreferences.setAdMobNativeTemplateId(SplashActivity.this.context, response.getString("admob_native_template_id"));
                        }
                        if (response.has("facebook_banner")) {
                            AdPreferences.setFbBannerId(SplashActivity.this.context, response.getString("facebook_banner"));
                        }
                        if (response.has("facebook_rectangle")) {
                            AdPreferences.setFbRectangleId(SplashActivity.this.context, response.getString("facebook_rectangle"));
                        }
                        if (response.has("facebook_inter")) {
                            AdPreferences.setFbInterId(SplashActivity.this.context, response.getString("facebook_inter"));
                        }
                        if (response.has("facebook_native")) {
                            AdPreferences.setFbNativeId(SplashActivity.this.context, response.getString("facebook_native"));
                        }
                        if (response.has("ad_show_sequance")) {
                            AdPreferences.setAdShowSequence(SplashActivity.this.context, response.getString("ad_show_sequance"));
                        }
                        if (response.has("is_add_show")) {
                            AdPreferences.setAdShown(SplashActivity.this.context, response.getString("is_add_show"));
                        }
                        if (response.has("is_livemode")) {
                            AdPreferences.setLiveMode(SplashActivity.this.context, response.getString("is_livemode"));
                        }
                        // The decision reads the stored value, not the reply, so a reply without
                        // is_add_show falls back to the last saved setting. "true" in any letter
                        // case loads an interstitial; anything else navigates.
                        if (AdPreferences.getAdShown(SplashActivity.this.context).equalsIgnoreCase("true")) {
                            SplashActivity.this.showInterstitialAd();
                        } else {
                            SplashActivity.this.navigateToNextScreen();
                        }
                    } catch (Exception e) {
                        // Any exception while reading or storing the reply still leads to
                        // navigation, just without ads.
                        e.printStackTrace();
                        SplashActivity.this.navigateToNextScreen();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    // Network or HTTP errors also end in navigation, without ads.
                    Log.d(logTag, "onError: " + anError.getErrorDetail());
                    SplashActivity.this.navigateToNextScreen();
                }
            });
        }
    }

    /**
     * Navigates to the next screen based on app configuration using a Handler
     * with a delay.
     */
    private void navigateToNextScreen() {
        // new Handler() binds to the calling thread's looper. The 1500 ms delay keeps the splash
        // up for 1.5 seconds after config or ad handling ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                String selectedApp = getResources().getString(R.string.select_app);
                int choice;
                // The switch groups by hashCode and then confirms with equals, so a different
                // string with the same hash still gets -1. Only 0 and 1 are matched below; every
                // other value takes the fragment branch.
                switch (selectedApp.hashCode()) {
                    case -2003905516:
                        if (selectedApp.equals("Lyrics")) {
                            choice = 1;
                            break;
                        }
                        choice = -1;
                        break;
                    case 2076577:
                        if (selectedApp.equals("Both")) {
                            choice = 2;
                            break;
                        }
                        choice = -1;
                        break;
                    case 74710533:
                        if (selectedApp.equals("Music")) {
                            choice = 0;
                            break;
                        }
                        choice = -1;
                        break;
                    default:
                        choice = -1;
                        break;
                }
                if (choice == 0) {
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                } else if (choice != 1) {
                    // If "Both" option is selected or any other case, ensure fragment is displayed.
                    showHomeFragment();
                    // Returning here skips finish(), so the activity stays open to host the
                    // fragment.
                    return;
                } else {
                    intent = new Intent(SplashActivity.this, NavigationDrawerActivity.class);
                }
                startActivity(intent);
                // finish() takes the splash off the back stack, so Back from the next screen does
                // not return here.
                finish();
            }
        }, 1500);
    }

    private void showHomeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Looking up the tag first means a repeat call reuses the existing fragment instead of
        // adding a second copy to fl_container.
        AppSelectionFragment selectionFragment = (AppSelectionFragment) fm.findFragmentByTag("frag_tag");
        if (selectionFragment == null) {
            selectionFragment = new AppSelectionFragment();
            FragmentTransaction trans = fm.beginTransaction();
            trans.add(R.id.fl_container, selectionFragment, "frag_tag");
            trans.commit();
        }
        // A separate transaction shows the fragment, so it becomes visible whether it was just
        // added or found hidden.
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.show(selectionFragment);
        trans.commit();
    }

    /**
     * Shows an interstitial ad and navigates to the next screen when the ad is
     * closed or fails to load.
     */
    private void showInterstitialAd() {
        // A stored sequence of "2" skips the interstitial and navigates at once; any other value
        // loads one.
        if (AdPreferences.getAdShowSequence(context).equalsIgnoreCase("2")) {
            navigateToNextScreen();
        } else {
            interstitialAd = new InterstitialAd(SplashActivity.this);
            // The unit ID is the one loadAdConfig just saved, or the value from an earlier launch
            // if the reply lacked it.
            interstitialAd.setAdUnitId(AdPreferences.getAdMobInterId(context));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            if (interstitialAd.getAdListener() == null) {
                // Closing and failing to load both lead to navigation. onAdLoaded shows the ad
                // right away, so in that case navigation waits for the close.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Log.d(logTag, "onAdClosed: ");
                        SplashActivity.this.navigateToNextScreen();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.d(logTag, "onAdFailedToLoad: ");
                        SplashActivity.this.navigateToNextScreen();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.d(logTag, "onAdLoaded: ");
                        // Each successful load increments the stored interstitial load count
                        // before the ad is displayed.
                        AdPreferences.incrementAdMobInterLoadCount(context);
                        SplashActivity.this.interstitialAd.show();
                    }
                });
            }
        }
    }

    /**
     * The activity leaves only through finish() in navigateToNextScreen.
     */
    @Override
    public void onBackPressed() {
        // Back is ignored on the splash screen
    }
}

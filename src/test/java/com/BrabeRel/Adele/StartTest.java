package com.BrabeRel.Adele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.BrabeRel.Adele.Activities.HelpActivity;
import com.BrabeRel.Adele.Activities.NavigationDrawerActivity;
import com.BrabeRel.Adele.Activities.RequestLyricsActivity;
import com.BrabeRel.Adele.Activities.SettingActivity;
import com.BrabeRel.Adele.Activities.SplashActivity;
import com.BrabeRel.Adele.Activities.ThemeSelectActivity;
import com.BrabeRel.Adele.CustomClass.CircularImageView;
import com.BrabeRel.Adele.Player.Activitys.MainActivity;
import com.BrabeRel.Adele.UtilityClass.AppUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ad.preferences.AdPreferences;
import ui.selection.AppSelectionFragment;

/**
 * The start of the app as a user meets it: the splash and its routing, the selection screen, the
 * ad settings, settings, the lyrics request form, the colour themes and day/night mode, and the
 * first-run guide.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds, waiting for background threads (bounded). */
    private static void waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts the launcher screen; its endless wave animation is stopped so the looper can idle. */
    private static SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_splash).clearAnimation();
        return splash;
    }

    private static AppSelectionFragment selection(SplashActivity splash) {
        Fragment fragment = splash.getSupportFragmentManager().findFragmentByTag("frag_tag");
        return fragment instanceof AppSelectionFragment ? (AppSelectionFragment) fragment : null;
    }

    private static int colorOf(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void splashOfflineRoutesToSelectionAndLyricsOpensTheDrawer() throws Exception {
        goOffline();
        final SplashActivity splash = startSplash();
        assertEquals(context.getString(R.string.app_name), ((TextView) splash.findViewById(R.id.tv_splash)).getText().toString());

        // Offline the network check gives up after its wait, then the splash routes after its delay.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("NetworkCheckTask")), 6000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertNull(selection(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        AppSelectionFragment fragment = selection(splash);
        assertNotNull(fragment);
        assertTrue(fragment.isVisible());

        View root = fragment.getView();
        assertTrue(hasText(root.findViewById(R.id.ll_lyrics_app), context.getString(R.string.start_lyrics_app)));
        assertTrue(hasText(root.findViewById(R.id.ll_music_player), context.getString(R.string.start_music_player)));

        root.findViewById(R.id.ll_lyrics_app).performClick();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(NavigationDrawerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void musicPlayerChoiceOpensThePlayer() throws Exception {
        goOffline();
        SplashActivity splash = startSplash();
        waitFor(() -> selection(splash) != null || idleSplash(), 8000);
        selection(splash).getView().findViewById(R.id.ll_music_player).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean idleSplash() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return false;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void settingsChangeRefreshIntervalAndNightMode() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RadioGroup group = settings.findViewById(R.id.rg_refresh_days);
        RadioButton sevenDays = group.findViewWithTag(7);
        sevenDays.performClick();
        assertEquals(7, AppUtils2.getRefreshDays(context));

        // Night mode recolours the screen and back again.
        View root = ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        SwitchCompat night = settings.findViewById(R.id.sw_night_mode);
        assertFalse(night.isChecked());
        night.performClick();
        assertEquals(0, AppUtils2.getThemeMode(context));
        assertEquals(ContextCompat.getColor(context, R.color.night_background), colorOf(root));
        night.performClick();
        assertEquals(1, AppUtils2.getThemeMode(context));
        assertFalse(root.getBackground() instanceof ColorDrawable
                && colorOf(root) == ContextCompat.getColor(context, R.color.night_background));

        settings.findViewById(R.id.ll_setting_theme).performClick();
        assertEquals(ThemeSelectActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestFormRefusesAnEmptySongName() {
        RequestLyricsActivity request = Robolectric.buildActivity(RequestLyricsActivity.class).setup().get();
        request.findViewById(R.id.btn_request_send).performClick();
        assertEquals(context.getString(R.string.start_request_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(context.getString(R.string.start_request_empty), ((TextView) request.findViewById(R.id.et_request_song)).getError().toString());
        assertTrue(request.findViewById(R.id.btn_request_send).isEnabled());
    }

    @Test
    public void themeApplyPersistsAndRecoloursEveryScreen() {
        ThemeSelectActivity themes = Robolectric.buildActivity(ThemeSelectActivity.class).setup().get();
        CircularImageView three = themes.findViewById(R.id.civ_three);
        assertEquals(8, ((CircularImageView) themes.findViewById(R.id.civ_six)).getBorderWidth());

        themes.findViewById(R.id.rl_three).performClick();
        assertEquals(8, three.getBorderWidth());
        assertEquals(0, ((CircularImageView) themes.findViewById(R.id.civ_six)).getBorderWidth());
        assertEquals(ContextCompat.getColor(context, R.color.theme_header_3), colorOf(themes.findViewById(R.id.rl_header)));

        themes.findViewById(R.id.tv_apply_theme).performClick();
        assertEquals(3, AppUtils2.getSavedTheme(context));
        Intent relaunch = shadowOf(themes).getNextStartedActivity();
        assertEquals(NavigationDrawerActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(themes.isFinishing());

        // Another screen built after the relaunch has the saved header and status-bar colours.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(ContextCompat.getColor(context, R.color.theme_header_3), colorOf(help.findViewById(R.id.rl_header)));
        assertEquals(ContextCompat.getColor(context, R.color.theme_status_3), help.getWindow().getStatusBarColor());
        assertEquals(4, ((android.widget.ListView) help.findViewById(R.id.lv_help)).getAdapter().getCount());
    }

    @Test
    public void musicThemeApplyRelaunchesThePlayer() {
        Intent intent = new Intent(context, ThemeSelectActivity.class).putExtra("is_from_music", true);
        ThemeSelectActivity themes = Robolectric.buildActivity(ThemeSelectActivity.class, intent).setup().get();
        themes.findViewById(R.id.rl_five).performClick();
        themes.findViewById(R.id.tv_apply_theme).performClick();
        assertEquals(5, AppUtils2.getSavedTheme(context));
        assertEquals(MainActivity.class.getName(), shadowOf(themes).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsShownLoadNothingAndLeaveTheSelectionScreenAsItWas() throws Exception {
        goOffline();
        AdPreferences.setAdShown(context, "true");
        AdPreferences.setAdShowSequence(context, "1");
        SplashActivity splash = startSplash();
        waitFor(() -> selection(splash) != null || idleSplash(), 8000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup adFrame = selection(splash).getView().findViewById(R.id.fl_ad_view);
        assertEquals(0, adFrame.getChildCount());
    }
}

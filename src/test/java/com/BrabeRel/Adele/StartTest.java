/*
 * Drives the app's launch and setup screens in Robolectric on the JVM, and checks what a user sees
 * and what the app stores. Each test builds activities with Robolectric.buildActivity and steps
 * the main looper by hand to release posted and delayed work. Results are read through shadows,
 * views and the app's preference helpers. Network state is shared through the application's
 * ConnectivityManager and cut with goOffline, and some tests start a local ApiServer on port 8089
 * that stopServer shuts after every test. Background work is awaited with bounded loops that sleep
 * the real thread while idling the looper.
 */
package com.BrabeRel.Adele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.BrabeRel.Adele.Activities.AboutUsActivity;
import com.BrabeRel.Adele.Activities.AlbumBySingerTwoActivity;
import com.BrabeRel.Adele.Activities.HelpActivity;
import com.BrabeRel.Adele.Activities.NavigationDrawerActivity;
import com.BrabeRel.Adele.Activities.RequestLyricsActivity;
import com.BrabeRel.Adele.Activities.SettingActivity;
import com.BrabeRel.Adele.Activities.SplashActivity;
import com.BrabeRel.Adele.Activities.ThemeSelectActivity;
import com.BrabeRel.Adele.CustomClass.CircularImageView;
import com.BrabeRel.Adele.Player.Activitys.MainActivity;
import com.BrabeRel.Adele.UtilityClass.AppUtils2;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import apistub.ApiServer;

import ad.preferences.AdPreferences;
import ui.selection.AppSelectionFragment;

/**
 * The start of the app as a user meets it: the splash and its routing, the selection screen, the
 * ad settings, settings, the lyrics request form, the colour themes and day/night mode, and the
 * first-run guide.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The Robolectric application context that every test uses for strings, colours, preferences
     * and system services.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        // JUnit runs this after every test, passing or failing, so ApiServer.stop is also called
        // in tests that never started a server.
        ApiServer.stop();
        // Lets butterknife's debounced click listeners take clicks again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void goOffline() {
        // Shadowing this manager changes what the app code sees, because both get it from the same
        // application context.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, AppUtils2.isNetworkAvailable returns false, as the first splash
        // test asserts before it waits for routing.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds, waiting for background threads (bounded). */
    private static void waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The deadline uses the real wall clock, because the looper's clock only moves when it is
        // idled.
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before each wait, so a condition that already holds returns at
        // once without idling the looper.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // The real sleep gives background threads time to post their results, and idleFor then
            // moves the looper clock 20 ms and runs whatever is due. With a 1000 ms timeout, this
            // gives at most about 20 rounds.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The condition is checked again after the loop, so one met on the last round still
        // passes; otherwise the test fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Starts the launcher screen. Frames only come when the test moves the clock: a free-running
     * choreographer would play the whole wave animation inside setup(), moving the clock with it.
     */
    private static SplashActivity startSplash() {
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through create, start, postCreate, resume and visible, but
        // anything the splash posts with a delay still waits for the caller to move the looper.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return splash;
    }

    private static AppSelectionFragment selection(SplashActivity splash) {
        // Looks up the fragment under the tag frag_tag. It returns null while that fragment is
        // absent or when some other type holds the tag, and the polling loops wait on that null.
        Fragment fragment = splash.getSupportFragmentManager().findFragmentByTag("frag_tag");
        return fragment instanceof AppSelectionFragment ? (AppSelectionFragment) fragment : null;
    }

    private static int colorOf(View view) {
        // The cast throws ClassCastException when the background is not a plain colour, so a
        // caller that is unsure checks instanceof first, as the album-list check does.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void splashOfflineRoutesToSelectionAndLyricsOpensTheDrawer() throws Exception {
        // The network goes offline before the splash is built, so the splash's network check fails
        // from its first call.
        goOffline();
        final SplashActivity splash = startSplash();
        // The splash label must show the app name before any routing has happened.
        assertEquals(context.getString(R.string.app_name), ((TextView) splash.findViewById(R.id.tv_splash)).getText().toString());

        // Offline the network check gives up after its wait, then the splash routes after its delay.
        assertFalse(AppUtils2.isNetworkAvailable(context));
        // This loop waits up to 6 s of real time for the thread named NetworkCheckTask to end,
        // since that thread runs off the main looper.
        long end = System.currentTimeMillis() + 6000;
        while (System.currentTimeMillis() < end
                && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("NetworkCheckTask"))) {
            Thread.sleep(50);
        }
        // 1400 ms of looper time is less than the routing delay, so the next line requires the
        // selection fragment to be absent still.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(selection(splash));
        // Up to 40 more steps of 50 ms follow, 2000 ms in all, so routing must happen within 3400
        // ms of looper time after the check thread ends.
        for (int i = 0; i < 40 && selection(splash) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        AppSelectionFragment fragment = selection(splash);
        assertNotNull(fragment);
        // The fragment must be added and visible, not just known to the fragment manager.
        assertTrue(fragment.isAdded() && !fragment.isHidden());

        View root = fragment.getView();
        // hasText searches the whole option row, so the label can sit in a nested child.
        assertTrue(hasText(root.findViewById(R.id.ll_lyrics_app), context.getString(R.string.start_lyrics_app)));
        assertTrue(hasText(root.findViewById(R.id.ll_music_player), context.getString(R.string.start_music_player)));

        // Tapping the lyrics option must start the drawer activity and also finish the splash, so
        // the next line checks isFinishing.
        root.findViewById(R.id.ll_lyrics_app).performClick();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(NavigationDrawerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void musicPlayerChoiceOpensThePlayer() throws Exception {
        goOffline();
        SplashActivity splash = startSplash();
        // idleSplash always returns false, so only the fragment can end the wait. Each poll moves
        // the looper 120 ms (100 ms in idleSplash plus 20 ms in waitFor), within 8 s of real time.
        waitFor(() -> selection(splash) != null || idleSplash(), 8000);
        selection(splash).getView().findViewById(R.id.ll_music_player).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheSelectionScreenAtOnceDropsItsDelayedAdStep() throws Exception {
        goOffline();
        ShadowChoreographer.setPaused(true);
        ActivityController<SplashActivity> screen = Robolectric.buildActivity(SplashActivity.class).setup();
        // Polls in small 10 ms steps, so the pick can happen as soon as the screen appears, while
        // its later ad step is still pending.
        for (long end = System.currentTimeMillis() + 15000; selection(screen.get()) == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // picked and gone before the 120 ms ad step
        selection(screen.get()).getView().findViewById(R.id.ll_music_player).performClick();
        // The activity is paused, stopped and destroyed before the 120 ms step runs. The 500 ms
        // idle then lets that step come due after destroy, and the test passes only if nothing
        // throws.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static boolean idleSplash() {
        // Moving the clock here is a side effect of the condition check. The constant false keeps
        // the fragment as the only exit from waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return false;
    }

    private static boolean hasText(View view, String text) {
        // A TextView match uses contentEquals, so spanned or styled text matches on its plain
        // characters.
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // The search is depth first and stops at the first match; any other leaf view, or an
            // empty group, gives false.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts under a view, depth first. */
    private static java.util.List<TextView> texts(View view, java.util.List<TextView> found) {
        // A TextView subclass such as Button or EditText counts as a text and is not descended
        // into.
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        // Returns the same list it was given, so callers pass a fresh ArrayList and get it back
        // filled.
        return found;
    }

    private void assertReadableAtNight(TextView text) {
        // calculateContrast gives the WCAG contrast ratio, from 1 for equal colours to 21 for
        // black on white, and it throws if the background colour is translucent.
        double contrast = ColorUtils.calculateContrast(text.getCurrentTextColor(), ContextCompat.getColor(context, R.color.night_background));
        // 4.5 is the WCAG AA minimum for normal text, and the failure message names the text and
        // its measured ratio.
        assertTrue(text.getText() + ": " + contrast, contrast >= 4.5);
    }

    @Test
    public void settingsChangeRefreshIntervalAndLeaveTheSavedMode() {
        // album list by day -> drawer -> Settings
        goOffline();
        // Marks the first-run guide as seen, so its overlay does not cover the drawer in this
        // test.
        AppUtils2.setGuideShown(context, true);
        ActivityController<NavigationDrawerActivity> albums = Robolectric.buildActivity(NavigationDrawerActivity.class).setup();
        // The first child of the content frame is the layout root, and its background is checked
        // again after Settings closes.
        View albumRoot = ((ViewGroup) albums.get().findViewById(android.R.id.content)).getChildAt(0);
        ((NavigationView) albums.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_setting, 0);
        // Robolectric records the intent rather than launching it, so Settings is built by hand
        // from that same intent.
        Intent open = shadowOf(albums.get()).getNextStartedActivity();
        // The album list is only paused and stopped, not destroyed, so coming back runs restart,
        // start and resume on the same views held in albumRoot.
        albums.pause().stop();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();

        RadioGroup group = settings.findViewById(R.id.rg_refresh_days);
        // Buttons are found by Integer tags equal to their day counts; findViewWithTag compares
        // with equals, so a String tag "1" would not match.
        assertEquals("1 day", ((RadioButton) group.findViewWithTag(1)).getText().toString());
        assertEquals("3 days", ((RadioButton) group.findViewWithTag(3)).getText().toString());
        RadioButton sevenDays = group.findViewWithTag(7);
        // The click alone must store 7 days, with no separate save step.
        sevenDays.performClick();
        assertEquals(7, AppUtils2.getRefreshDays(context));
        settings.findViewById(R.id.ll_setting_theme).performClick();
        assertEquals(ThemeSelectActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Whatever else is used there, the album list returned to shows the saved mode.
        for (View control : settings.findViewById(android.R.id.content).getTouchables()) {
            control.performClick();
        }
        assertTrue(settings.isFinishing());
        albums.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The check holds both ways: in mode 0 the root must have the night colour, and in any
        // other mode it must not.
        boolean night = AppUtils2.getThemeMode(context) == 0;
        assertEquals(night, albumRoot.getBackground() instanceof ColorDrawable
                && colorOf(albumRoot) == ContextCompat.getColor(context, R.color.night_background));

        // At night (the drawer's moon) the texts of Settings and Help read on the dark background.
        AppUtils2.setThemeMode(context, 0);
        // After night mode is forced, Settings is built fresh without an intent, so it picks up
        // the mode as it is created.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View root = ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(ContextCompat.getColor(context, R.color.night_background), colorOf(root));
        // Child 1 of the root holds the settings rows, whose texts are counted depth first. Adding
        // or removing a text there changes the expected eight.
        java.util.List<TextView> below = texts(((ViewGroup) root).getChildAt(1), new java.util.ArrayList<>());
        assertEquals(8, below.size());
        for (TextView text : below) {
            assertReadableAtNight(text);
        }
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Idling lets the help list lay out the rows from its adapter before they are collected.
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<TextView> helpTexts = texts(help.findViewById(R.id.lv_help), new java.util.ArrayList<>());
        assertEquals(4, helpTexts.size());
        for (TextView text : helpTexts) {
            assertReadableAtNight(text);
        }
        // The header name stays white against the themed header, whatever the mode.
        assertEquals(Color.WHITE, ((TextView) help.findViewById(R.id.tv_header_name)).getCurrentTextColor());
    }

    @Test
    public void requestFormRefusesAnEmptySongName() {
        RequestLyricsActivity request = Robolectric.buildActivity(RequestLyricsActivity.class).setup().get();
        // Sending with the song field untouched must be refused in three ways: a toast, an error
        // on the field, and the send button left enabled.
        request.findViewById(R.id.btn_request_send).performClick();
        assertEquals(context.getString(R.string.start_request_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(context.getString(R.string.start_request_empty), ((TextView) request.findViewById(R.id.et_request_song)).getError().toString());
        assertTrue(request.findViewById(R.id.btn_request_send).isEnabled());
    }

    @Test
    public void themeApplyPersistsAndRecoloursEveryScreen() {
        ThemeSelectActivity themes = Robolectric.buildActivity(ThemeSelectActivity.class).setup().get();
        CircularImageView three = themes.findViewById(R.id.civ_three);
        // Before any tap, theme six carries the 8-wide border that marks the selected theme.
        assertEquals(8, ((CircularImageView) themes.findViewById(R.id.civ_six)).getBorderWidth());

        // Tapping row three moves the border from six to three and tints the header as a preview,
        // before anything is saved.
        themes.findViewById(R.id.rl_three).performClick();
        assertEquals(8, three.getBorderWidth());
        assertEquals(0, ((CircularImageView) themes.findViewById(R.id.civ_six)).getBorderWidth());
        assertEquals(ContextCompat.getColor(context, R.color.theme_header_3), colorOf(themes.findViewById(R.id.rl_header)));

        // Apply saves theme 3 and relaunches the drawer with FLAG_ACTIVITY_CLEAR_TASK, which
        // clears the existing task so older screens are rebuilt in the new colours.
        themes.findViewById(R.id.tv_apply_theme).performClick();
        assertEquals(3, AppUtils2.getSavedTheme(context));
        Intent relaunch = shadowOf(themes).getNextStartedActivity();
        assertEquals(NavigationDrawerActivity.class.getName(), relaunch.getComponent().getClassName());
        // Masking tests the CLEAR_TASK bit, whatever other flags are set with it.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(themes.isFinishing());

        // Another screen built after the relaunch has the saved header and status-bar colours.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Help reads the saved theme for both its header and its status bar, and its list still
        // has four rows.
        assertEquals(ContextCompat.getColor(context, R.color.theme_header_3), colorOf(help.findViewById(R.id.rl_header)));
        assertEquals(ContextCompat.getColor(context, R.color.theme_status_3), help.getWindow().getStatusBarColor());
        assertEquals(4, ((android.widget.ListView) help.findViewById(R.id.lv_help)).getAdapter().getCount());

        // The search bars too, and the bar that Album by Singer shows first.
        goOffline();
        // The drawer is built offline, as in the other drawer tests, and its search bar must carry
        // the header colour of theme 3.
        NavigationDrawerActivity albums = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        assertEquals(ContextCompat.getColor(context, R.color.theme_header_3), colorOf(albums.findViewById(R.id.ll_search)));
        AlbumBySingerTwoActivity singers = Robolectric.buildActivity(AlbumBySingerTwoActivity.class).setup().get();
        // The search field's parent is the bar whose background carries the theme colour.
        assertEquals(ContextCompat.getColor(context, R.color.theme_header_3), colorOf((View) singers.findViewById(R.id.et_search).getParent()));
    }

    @Test
    public void aboutShowsTheAppsVersion() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        TextView version = about.findViewById(R.id.tv_about_version);
        assertEquals(View.VISIBLE, version.getVisibility());
        // The label is compared as a whole string, with its "Version " prefix.
        assertEquals("Version 9.0", version.getText().toString());
    }

    @Test
    public void musicThemeApplyRelaunchesThePlayer() {
        // The is_from_music extra changes where Apply leads: to the player rather than to the
        // drawer.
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
        // Ads on and sequence "1" are stored before the splash starts, with the network off.
        AdPreferences.setAdShown(context, "true");
        AdPreferences.setAdShowSequence(context, "1");
        SplashActivity splash = startSplash();
        waitFor(() -> selection(splash) != null || idleSplash(), 8000);
        // After the fragment appears, a further 500 ms lets any ad step run, yet the ad frame must
        // stay empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup adFrame = selection(splash).getView().findViewById(R.id.fl_ad_view);
        assertEquals(0, adFrame.getChildCount());
    }

    @Test
    public void splashStoresTheAdConfigFromTheStandInThenRoutesPastTheUnfilledInterstitial() throws Exception {
        // The splash fetches its ad config from this server, and the values asserted below must
        // come from that fetch.
        ApiServer.start(8089);
        SplashActivity splash = startSplash();
        // 15 s of real time allows for the HTTP round trip and the routing delay.
        waitFor(() -> selection(splash) != null || idleSplash(), 15000);
        assertEquals("true", AdPreferences.getAdShown(context));
        assertEquals("1", AdPreferences.getAdShowSequence(context));
        assertEquals("false", AdPreferences.getLiveMode(context));
        // The raw banner id goes to the default shared preferences under admob_banner. A null
        // default makes a missing key fail the check.
        assertEquals("stub-banner", PreferenceManager.getDefaultSharedPreferences(context).getString("admob_banner", null));
        // Not live: the ids come from the resources.
        assertEquals(context.getString(R.string.google_interstitial_ad_id), AdPreferences.getAdMobInterId(context));
        // Sequence "1": the Google ad is asked for and loads nothing, the Facebook banner is skipped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View root = selection(splash).getView();
        assertEquals(0, ((ViewGroup) root.findViewById(R.id.fl_ad_view)).getChildCount());
        assertEquals(0, ((ViewGroup) root.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void splashWithAdsOffStoresItAndRoutesStraightOn() throws Exception {
        // Reads the server's default data, turns ads off with sequence "2" in its ad_config, and
        // serves that copy from a temp file deleted when the JVM exits.
        String text = new String(Files.readAllBytes(new File(ApiServer.DEFAULT_DATA).toPath()), StandardCharsets.UTF_8);
        org.json.JSONObject data = new org.json.JSONObject(text);
        data.getJSONObject("ad_config").put("is_add_show", "false").put("ad_show_sequance", "2");
        File file = File.createTempFile("ads-off", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        ApiServer.start(8089, file.getPath());
        // Storing "true" first shows that the fetched "false" overwrote a stored value.
        AdPreferences.setAdShown(context, "true");

        SplashActivity splash = startSplash();
        waitFor(() -> selection(splash) != null || idleSplash(), 15000);
        assertEquals("false", AdPreferences.getAdShown(context));
        assertEquals("2", AdPreferences.getAdShowSequence(context));
    }

    @Test
    public void requestFormSendsToTheApiAndClears() throws Exception {
        ApiServer.start(8089);
        RequestLyricsActivity request = Robolectric.buildActivity(RequestLyricsActivity.class).setup().get();
        EditText song = request.findViewById(R.id.et_request_song);
        song.setText("Hello");
        ((EditText) request.findViewById(R.id.et_request_album)).setText("25");
        ((EditText) request.findViewById(R.id.et_request_singer)).setText("Adele");
        request.findViewById(R.id.btn_request_send).performClick();
        // The send button is disabled at once and stays so until the reply arrives, as the final
        // check shows.
        assertFalse(request.findViewById(R.id.btn_request_send).isEnabled());

        // The success toast is the signal that the server has answered.
        waitFor(() -> context.getString(R.string.start_request_sent).equals(ShadowToast.getTextOfLatestToast()), 10000);
        // recorded returns what the server logged for lyrics, and the first entry must carry the
        // three form fields as typed.
        Map<String, String> sent = ApiServer.recorded("lyrics").get(0);
        assertEquals("Hello", sent.get("song"));
        assertEquals("25", sent.get("album"));
        assertEquals("Adele", sent.get("singer"));
        // On success the song field is cleared and the button comes back.
        assertEquals("", song.getText().toString());
        assertTrue(request.findViewById(R.id.btn_request_send).isEnabled());
    }

    @Test
    public void requestFormSaysSoWhenTheApiIsUnreachable() throws Exception {
        // No server is started, so the request fails, and the 20 s wait allows for a connection
        // timeout.
        RequestLyricsActivity request = Robolectric.buildActivity(RequestLyricsActivity.class).setup().get();
        EditText song = request.findViewById(R.id.et_request_song);
        song.setText("Hello");
        request.findViewById(R.id.btn_request_send).performClick();
        waitFor(() -> context.getString(R.string.start_request_failed).equals(ShadowToast.getTextOfLatestToast()), 20000);
        // On failure the song name is kept, so the user can send again.
        assertEquals("Hello", song.getText().toString());
    }

    @Test
    public void firstRunGuideWalksThreeStepsThenIsNotShownAgain() {
        goOffline();
        // With the guide not marked seen, the overlay is up right after the first drawer build.
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        assertTrue(drawer.tutorialView.isShowing());
        ViewGroup decor = (ViewGroup) drawer.getWindow().getDecorView();
        assertNotNull(decor.findViewById(R.id.tv_skip));
        decor.findViewById(R.id.tv_next).performClick();
        assertTrue(drawer.tutorialView.isShowing());
        // The guide is recorded as seen already after the first Next, before its last step.
        assertTrue(AppUtils2.isGuideShown(context));
        assertTrue(hasText(drawer.tutorialView, context.getString(R.string.start_guide_search)));
        decor.findViewById(R.id.tv_next).performClick();
        assertTrue(hasText(drawer.tutorialView, context.getString(R.string.start_guide_swipe)));
        // OK on the third step closes the overlay.
        decor.findViewById(R.id.tv_ok).performClick();
        assertFalse(drawer.tutorialView.isShowing());

        NavigationDrawerActivity again = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        // A later drawer never creates the overlay, so tutorialView stays null.
        assertNull(again.tutorialView);
    }

    @Test
    public void everyDrawerItemStartsItsScreenOrLink() {
        goOffline();
        AppUtils2.setGuideShown(context, true);
        NavigationDrawerActivity drawer = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        android.view.Menu menu = ((com.google.android.material.navigation.NavigationView) drawer.findViewById(R.id.nav_view)).getMenu();
        // Each row pairs a menu id with the expected class name, relative to the app package, or
        // with a platform action for items that leave the app.
        Object[][] items = {
                {R.id.nav_about_us, "Activities.AboutUsActivity"}, {R.id.nav_setting, "Activities.SettingActivity"},
                {R.id.nav_request_song, "Activities.RequestLyricsActivity"}, {R.id.nav_how_to_use, "Activities.HelpActivity"},
                {R.id.nav_fav, "Activities.FavouriteListActivity"}, {R.id.nav_today_release, "Activities.TodayReleaseActivity"},
                {R.id.nav_more_app, "Activities.MoreAppActivity"}, {R.id.nav_album_by_singer, "Activities.AlbumBySingerTwoActivity"},
                {R.id.nav_invite_friend, Intent.ACTION_CHOOSER}, {R.id.nav_rate_us, Intent.ACTION_VIEW},
                {R.id.nav_check_update, Intent.ACTION_VIEW}, {R.id.nav_privacy_policy, Intent.ACTION_VIEW},
                {R.id.nav_music_player, "Player.Activitys.MainActivity"}};
        for (Object[] item : items) {
            // Every item must be visible in the menu before it is fired.
            assertTrue(menu.findItem((Integer) item[0]).isVisible());
            menu.performIdentifierAction((Integer) item[0], 0);
            Intent started = shadowOf(drawer).getNextStartedActivity();
            // Explicit intents are compared by class and implicit ones by action.
            String what = started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
            // Values starting with "android." are platform actions and are used as they stand.
            // Others get the package prefix, so "Activities.HelpActivity" becomes
            // "com.BrabeRel.Adele.Activities.HelpActivity".
            assertEquals(item[1].toString().startsWith("android.") ? item[1] : "com.BrabeRel.Adele." + item[1], what);
        }
        // The privacy item is fired again to check that its VIEW intent carries the URI parsed
        // from the privacy_policy_link string.
        Intent privacy = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(context.getString(R.string.privacy_policy_link)));
        menu.performIdentifierAction(R.id.nav_privacy_policy, 0);
        assertEquals(privacy.getData(), shadowOf(drawer).getNextStartedActivity().getData());
    }
}

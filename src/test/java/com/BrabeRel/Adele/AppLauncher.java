/*
 * Runs the app headlessly from SplashActivity, follows the activities it starts, optionally taps
 * the view showing the text from the "tap" system property, then prints the visible texts and
 * writes a PNG of the screen. follow advances the main looper and builds each newly started
 * activity from its intent, stopping after five hops. find and print both walk the view tree
 * depth-first and skip subtrees that aren't visible. NATIVE graphics mode makes draw produce real
 * pixels.
 */
package com.BrabeRel.Adele;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BrabeRel.Adele.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test: the README's start command. Launches SplashActivity as the launcher does, waits out
 * its delay, follows the screens it starts, optionally taps the view whose text is -Dtap=..., then
 * prints the texts the screen shows and saves a PNG of it (target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Activity activity = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        String tap = System.getProperty("tap");
        // An empty property is treated like an absent one: no tap.
        if (tap != null && !tap.isEmpty()) {
            View target = find(activity.getWindow().getDecorView(), tap);
            if (target == null) {
                System.out.println("No view shows \"" + tap + "\"");
            } else {
                System.out.println("Tapping \"" + tap + "\"");
                target.performClick();
                // A tap can start another screen, so it is followed too.
                activity = follow(activity);
            }
        }
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(root);
        // createBitmap rejects a width or height of zero, so each side is at least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path: a target directory must exist under the working directory, or
        // FileOutputStream fails.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /** Lets the main looper and background work run for a few seconds, then opens what was started. */
    private Activity follow(Activity activity) throws Exception {
        // Each hop idles 60 × 100 ms, about 6 s of looper time plus roughly 0.6 s of real sleep
        // for background threads.
        for (int hop = 0; hop < 5; hop++) {
            for (int i = 0; i < 60; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent with no component, such as an implicit ACTION_VIEW, names no class to
            // build, so following stops there.
            if (next == null || next.getComponent() == null) {
                return activity;
            }
            System.out.println("Started " + next.getComponent().getShortClassName());
            // Built with the intent itself so the new activity receives its extras.
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The cast is unchecked: a class that is not an Activity fails only when Robolectric
        // builds it.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence, including styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View clickable = view;
            // Climbs to the nearest clickable ancestor, so text inside a clickable row or card
            // taps that container. If none is clickable, the TextView itself is returned.
            while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable.isClickable() ? clickable : view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed, indented by two spaces, in tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}

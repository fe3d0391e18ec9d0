package com.applib.core.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.BrabeRel.Adele.UtilityClass.AppUtils;

/**
 * Waits in the background for a network connection, checking every half second for at most
 * MAX_WAIT_MS, then tells the listener on the main thread either way (the caller decides what to do
 * offline).
 */
public class NetworkCheckTask {
    static final long MAX_WAIT_MS = 3000;
    private static final long STEP_MS = 500;

    public Listener listener;
    private final AppUtils appUtils;

    public NetworkCheckTask(Context context) {
        appUtils = new AppUtils(context);
    }

    public void execute() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                long waited = 0;
                // Connection is checked before any sleep, so when online the listener is told at
                // once; otherwise at most 6 steps of 500 ms (3000 ms).
                while (!appUtils.isNetworkConnected() && waited < MAX_WAIT_MS) {
                    try {
                        Thread.sleep(STEP_MS);
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait early, but the listener is still told below.
                        break;
                    }
                    waited += STEP_MS;
                }
                // The listener runs on the main thread, so it may touch views.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when this runs, so it may be set after execute as
                        // long as that happens before the check ends.
                        if (listener != null) {
                            listener.onNetworkChecked();
                        }
                    }
                });
            }
        }, "NetworkCheckTask").start();
    }

    public interface Listener {
        void onNetworkChecked();
    }
}

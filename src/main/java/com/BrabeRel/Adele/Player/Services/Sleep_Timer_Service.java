package com.BrabeRel.Adele.Player.Services;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.prefs.PlayerPrefs;
import app.receivers.TimerStopReceiver;

/**
 * Sleep timer: counts down the minutes last chosen (PlayerPrefs), showing what is left in
 * timerStatusView, then sends the broadcast TimerStopReceiver handles (it pauses the music and
 * resets timerButton) and stops. Stopping the service cancels the timer.
 */
public class Sleep_Timer_Service extends Service {

    /**
     * The player screen's timer button and status label, set by the screen that starts the timer.
     */
    public static Button timerButton;
    public static TextView timerStatusView;

    CountDownTimer countDownTimer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start restarts the count from the stored minutes, so two timers never run together.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        long millis = TimeUnit.MINUTES.toMillis(new PlayerPrefs(this).getLastTimerValue());
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Until a screen sets the label, ticks change nothing visible.
                if (timerStatusView != null) {
                    timerStatusView.setVisibility(View.VISIBLE);
                    // Adding 999 rounds up to whole seconds, so the first tick of a one-minute
                    // timer shows 1:00 rather than 0:59. For example, 59,500 ms left shows as 60
                    // s.
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished + 999);
                    timerStatusView.setText(String.format(Locale.US, "Music stops in %d:%02d", seconds / 60, seconds % 60));
                }
            }

            @Override
            public void onFinish() {
                // The field is cleared so onDestroy, which follows stopSelf, does not cancel a
                // timer that has already finished.
                countDownTimer = null;
                sendBroadcast(new Intent(Sleep_Timer_Service.this, TimerStopReceiver.class));
                stopSelf();
            }
        }.start();
        // If the process is killed, the timer is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}

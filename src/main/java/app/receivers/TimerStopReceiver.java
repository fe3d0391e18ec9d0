/*
 * When the sleep timer fires, stores the "set" label as the timer button text, shows it on
 * Sleep_Timer_Service's button, hides the timer status view, and then pauses through
 * PlaybackControls.pause. An exception in any step is logged and the remaining steps are skipped,
 * so if those static views are not set, playback is not paused.
 */
package app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.BrabeRel.Adele.Player.Services.Sleep_Timer_Service;
import com.BrabeRel.Adele.R;

import app.controls.PlaybackControls;
import app.prefs.PlayerPrefs;

/*
    Receiver for the sleep timer: resets the timer button and pauses playback
 */

public class TimerStopReceiver extends BroadcastReceiver {

    PlayerPrefs prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            prefs = new PlayerPrefs(context);
            prefs.setTimerButtonText(context.getResources().getString(R.string.t_btn_set));
            Sleep_Timer_Service.timerButton.setText(prefs.getTimerButtonText());
            Sleep_Timer_Service.timerStatusView.setVisibility(View.GONE);

            PlaybackControls.pause(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("receiver", "onReceive: " + " pause song");
    }

}

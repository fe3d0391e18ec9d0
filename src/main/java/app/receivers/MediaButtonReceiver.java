/*
 * Turns hardware media-button key events, and the play, pause, next, previous and delete action
 * broadcasts listed below, into PlaybackControls calls or a stop of SongService. A new
 * PlaybackControls is created for each broadcast; since it holds no state, this costs only the
 * object. Any exception opens MainActivity in a new task and stops SongService. After each
 * broadcast, handled or not, the receiver unregisters itself, so it receives more only if
 * registered again.
 */
package app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.BrabeRel.Adele.Player.Activitys.MainActivity;
import com.BrabeRel.Adele.Player.Services.SongService;

import app.controls.PlaybackControls;
import app.controls.PlaybackState;

public class MediaButtonReceiver extends BroadcastReceiver {

    PlaybackControls controls;

    public String getClassName() {
        return MediaButtonReceiver.class.getName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        controls = new PlaybackControls(context);
        try {
            if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
                KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
                // Only key-down is acted on, so one press, which sends both a down and an up
                // event, toggles once.
                if (event.getAction() != KeyEvent.ACTION_DOWN)
                    return;
                switch (event.getKeyCode()) {
                    // The headset hook falls through to the play/pause case.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    // FALL THROUGH - Pause or Play
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                        // Chooses by PlaybackState.paused rather than by asking the player: when
                        // not marked paused it pauses, otherwise it plays.
                        if (!PlaybackState.paused) PlaybackControls.pause(context);
                        else controls.play(context);

                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_NEXT: {
                        Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
                        controls.skipNext(context);

                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                        Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                        controls.skipPrevious(context);

                        break;
                    }
                }
            } else {
                //Handle broadcast
                switch (intent.getAction()) {
                    case "com.wots.player.play": {
                        controls.play(context);
                        break;
                    }
                    case "com.wots.player.pause": {
                        PlaybackControls.pause(context);
                        break;
                    }
                    case "com.wots.player.next": {
                        controls.skipNext(context);

                        break;
                    }
                    case "com.wots.player.previous": {
                        controls.skipPrevious(context);

                        break;
                    }
                    case "com.wots.player.delete": {
                        // Stops SongService without pausing or touching any view.
                        context.stopService(new Intent(context, SongService.class));
                        break;
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
            e.printStackTrace();
            Intent activity = new Intent(context, MainActivity.class);
            // NEW_TASK is required to start an activity from a receiver's context, which is not an
            // activity.
            activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activity);
            context.stopService(new Intent(context, SongService.class));
        }

        context.unregisterReceiver(this);
        Log.e("receiver", "onReceive: " + intent.getAction());

    }

}

package com.BrabeRel.Adele.Player.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.BrabeRel.Adele.Player.Activitys.MainActivity;

import app.controls.MediaHelper;
import app.controls.PlaybackControls;
import app.controls.PlaybackState;
import app.controls.PlayerViews;
import app.player.state.PlayerState;
import app.player.state.SongItem;
import app.receivers.MediaButtonReceiver;

/**
 * Started service that keeps the music playing while the app is in the background: it shows the
 * media notification with previous, play/pause, next and close actions, plays on when a song
 * ends, and stops the music when it is stopped (close action).
 */
public class SongService extends Service {

    /**
     * These actions are both the filter in registerControls and the actions of the notification's
     * PendingIntents, so they must stay the same in both places.
     */
    public static final String ACTION_PLAY = "com.wots.player.play";
    public static final String ACTION_PAUSE = "com.wots.player.pause";
    public static final String ACTION_NEXT = "com.wots.player.next";
    public static final String ACTION_PREVIOUS = "com.wots.player.previous";
    public static final String ACTION_DELETE = "com.wots.player.delete";

    static final String CHANNEL_ID = "music_player";
    /**
     * The same id is used for startForeground and notify, so every update replaces the one
     * notification.
     */
    static final int NOTIFICATION_ID = 1107;

    /**
     * The running service, null when it is not running.
     */
    public static SongService instance;

    /**
     * MediaButtonReceiver unregisters itself after each broadcast, so a fresh one is registered
     * with every notification update (which each handled action causes).
     */
    ControlsReceiver controlsReceiver;

    /**
     * The app's MediaButtonReceiver, marked while it handles a broadcast: it unregisters itself at
     * the end of that, so it must not be unregistered from inside (a notification update).
     */
    static class ControlsReceiver extends MediaButtonReceiver {
        /**
         * This stays true only while super.onReceive runs.
         */
        boolean receiving;

        @Override
        public void onReceive(Context context, Intent intent) {
            receiving = true;
            try {
                super.onReceive(context, intent);
            } finally {
                receiving = false;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A low-importance channel posts without sound, so the frequent updates stay quiet.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Music player", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // The listener is set on the shared player, replacing whatever listener was set before.
        PlayerState.getInstance().getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onSongCompleted(mp);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showNotification();
        // After a kill the service is recreated with a null intent; this method does not read the
        // intent.
        return START_STICKY;
    }

    /**
     * Repeat plays the song again; otherwise the next song of the list starts.
     */
    void onSongCompleted(MediaPlayer player) {
        if (PlayerState.getInstance().isRepeat()) {
            // Repeat rewinds and starts the same song in place.
            player.seekTo(0);
            player.start();
            return;
        }
        try {
            new PlaybackControls(this).skipNext(this);
        } catch (Exception e) {
            // the player screen was never built: nothing to move on
            Log.e("SongService", "onSongCompleted: " + e);
        }
    }

    /**
     * Posts the notification for the current song and play state; playing keeps the service in
     * the foreground, paused lets the user swipe it away (which closes the player).
     */
    public void showNotification() {
        registerControls();
        // The service counts as playing only when PlayerState says so and PlaybackState is not
        // paused.
        boolean playing = PlayerState.getInstance().isPlaying() && !PlaybackState.paused;
        String title = PlayerState.getInstance().getSongName();
        String artist = PlayerState.getInstance().getArtistName();
        long albumId = -1;
        try {
            // An empty list, or an index outside it, throws here and leaves the PlayerState names
            // and albumId -1.
            SongItem song = PlayerState.getInstance().getGenreSongList().get(PlayerViews.currentSongIndex);
            title = song.getTitle();
            artist = song.getArtist();
            albumId = song.getAlbumId();
        } catch (IndexOutOfBoundsException e) {
            // no list yet: the names kept in PlayerState
        }
        Intent open = new Intent(this, MainActivity.class);
        // SINGLE_TOP reuses MainActivity when it is already on top, instead of stacking a second
        // copy.
        open.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(title)
                .setContentText(artist)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setDeleteIntent(action(ACTION_DELETE))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setOngoing(playing)
                .addAction(android.R.drawable.ic_media_previous, "Previous", action(ACTION_PREVIOUS))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "Pause" : "Play", action(playing ? ACTION_PAUSE : ACTION_PLAY))
                .addAction(android.R.drawable.ic_media_next, "Next", action(ACTION_NEXT))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Close", action(ACTION_DELETE));
        // -1 means no song came from the list, so no album art is loaded.
        if (albumId != -1) {
            builder.setLargeIcon(MediaHelper.getAlbumArt(this, albumId));
        }
        Notification notification = builder.build();
        // While playing, the service is held in the foreground with this notification as its
        // notice.
        if (playing) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android Q the foreground type is passed as well, here media playback.
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        } else {
            // false keeps the notification shown but no longer bound to the service, so a paused
            // notification can be swiped, which sends ACTION_DELETE.
            stopForeground(false);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * A broadcast of the action for this app's registered MediaButtonReceiver.
     */
    PendingIntent action(String action) {
        Intent intent = new Intent(action);
        // Setting the package keeps the broadcast within this app. The action's hash as request
        // code gives each action its own PendingIntent.
        intent.setPackage(getPackageName());
        return PendingIntent.getBroadcast(this, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    void registerControls() {
        // The previous receiver is dropped first so only one is registered at a time.
        unregisterControls();
        controlsReceiver = new ControlsReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_PAUSE);
        filter.addAction(ACTION_NEXT);
        filter.addAction(ACTION_PREVIOUS);
        filter.addAction(ACTION_DELETE);
        filter.addAction(Intent.ACTION_MEDIA_BUTTON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a runtime receiver must state whether it is exported. These
            // broadcasts come from this app's own PendingIntents.
            registerReceiver(controlsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(controlsReceiver, filter);
        }
    }

    void unregisterControls() {
        // While the receiver is inside onReceive it is left alone, because it unregisters itself
        // when it ends. The field is then simply overwritten by registerControls.
        if (controlsReceiver != null && !controlsReceiver.receiving) {
            try {
                unregisterReceiver(controlsReceiver);
            } catch (IllegalArgumentException e) {
                // it already unregistered itself after handling a broadcast
            }
            controlsReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first so no control action arrives while the player is
        // being paused.
        unregisterControls();
        MediaPlayer player = PlayerState.getInstance().getMediaPlayer();
        try {
            if (player.isPlaying()) {
                player.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        PlayerState.getInstance().setPlaying(false);
        // The flags and buttons are set to paused so the screens match the stopped playback.
        PlaybackState.paused = true;
        if (PlayerViews.pauseButton != null) PlayerViews.pauseButton.setVisibility(View.GONE);
        if (PlayerViews.playButton != null) PlayerViews.playButton.setVisibility(View.VISIBLE);
        if (PlayerViews.pauseIcon != null) PlayerViews.pauseIcon.setVisibility(View.GONE);
        if (PlayerViews.playIcon != null) PlayerViews.playIcon.setVisibility(View.VISIBLE);
        // true removes the foreground notification. cancel also removes the one posted with notify
        // while paused.
        stopForeground(true);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        // This is cleared last, so other code sees the service until it has finished stopping.
        instance = null;
        super.onDestroy();
    }
}

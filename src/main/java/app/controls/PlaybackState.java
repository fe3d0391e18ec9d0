package app.controls;

import android.os.Handler;

import java.util.ArrayList;

import app.player.state.SongItem;

/**
 * Shared static playback state read by the controls and receivers.
 */
public class PlaybackState {

    /**
     * Both handlers are null until some other code assigns them; skipNext and skipPrevious then
     * throw.
     */
    public static Handler updateHandler;
    public static Handler messageHandler;
    public static ArrayList<SongItem> queue = new ArrayList<>();
    // index of the queue item that is currently playing
    public static int queueIndex = 0;
    // Whether playback is currently paused
    public static boolean paused = false;

}

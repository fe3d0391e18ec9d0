package app.lyrics.audio.listener;

import app.model.LyricsInfo;

/**
 * Called by the audio tabs of the lyrics screen when the user picks a song to play.
 */
public interface PlaybackListener {
    /**
     * Implementers receive the entry the user picked and decide how it is played.
     */
    void playSong(LyricsInfo song);
}

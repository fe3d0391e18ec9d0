package app.lyrics.common.ads.callbacks;

/**
 * Told when an interstitial step is over (shown and closed, or nothing to show), so the action it
 * guarded can run.
 */
public interface AdCallback {
    /**
     * Implementers run here the action that waited for the interstitial step.
     */
    void onFinished();
}

package lyrics.core.common.listeners;

import app.model.SelectionState;

/**
 * Receives the reply of a SongFetchTask (the songs of an album) on the main thread.
 */
public interface SongResponseListener {
    /**
     * selectionState is the task's own state, handed back with the reply or error.
     */
    void onProcessFinish(String result, SelectionState selectionState);

    void onError(String error, SelectionState selectionState);
}

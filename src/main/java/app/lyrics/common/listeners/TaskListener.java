package app.lyrics.common.listeners;

import app.model.SelectionState;

/**
 * Receives the reply of an album task (AlbumListTask, SearchTask2) on the main thread; requestCode is
 * the code the caller gave the task.
 */
public interface TaskListener {
    void onTaskResult(String result, int requestCode, SelectionState selectionState);

    /**
     * requestCode tells which request failed when one listener serves several.
     */
    void onTaskError(String error, int requestCode, SelectionState selectionState);
}

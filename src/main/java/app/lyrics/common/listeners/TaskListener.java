package app.lyrics.common.listeners;

import app.model.SelectionState;

/**
 * Receives the reply of an album task (AlbumListTask, SearchTask2) on the main thread; methodName is
 * the request code the caller gave the task.
 */
public interface TaskListener {
    void onTaskResult(String result, int methodName, SelectionState selectionState);

    void onTaskError(String result, int methodName, SelectionState selectionState);
}

package lyrics.app.core.listeners;

import app.model.SelectionState;

/**
 * Receives the reply of a SearchTask (albums of a singer) on the main thread; requestCode is the
 * code the caller gave the task.
 */
public interface TaskListener {
    /**
     * state is the task's SelectionState, passed back as it stood when the reply came.
     */
    void onResult(String result, int requestCode, SelectionState state);

    void onError(String error, int requestCode, SelectionState state);
}

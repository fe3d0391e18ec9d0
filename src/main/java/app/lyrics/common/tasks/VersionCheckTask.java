package app.lyrics.common.tasks;

import android.util.Log;

import app.lyrics.common.network.HttpTask;
import app.model.SelectionState;

/**
 * Asks for the newest version of an app: GET {base}version?package=. The reply (a JSON array, "[]"
 * when the server knows no version) goes to the listener; a failed request is only logged, the
 * check simply runs again on a later start.
 */
public class VersionCheckTask extends HttpTask {
    public VersionCheckListener listener;

    public VersionCheckTask(String baseUrl, String packageName) {
        // The callback takes no request code, so 0 is passed.
        super(baseUrl, "version", 0);
        param("package", packageName);
    }

    @Override
    protected void onReply(String reply) {
        // Without a listener the reply is dropped; nothing else in this task reads it.
        if (listener != null) {
            listener.onVersionCheckComplete(reply, selectionState);
        }
    }

    @Override
    protected void onFailure(String error) {
        Log.w("VersionCheckTask", error);
    }

    public interface VersionCheckListener {
        void onVersionCheckComplete(String result, SelectionState selectionState);
    }
}

package app.lyrics.common.tasks;

import app.lyrics.common.listeners.TaskListener;
import app.lyrics.common.network.HttpTask;

/**
 * Fetches one page of albums (newest first): GET {base}albums?package=&limit=&offset=.
 */
public class AlbumListTask extends HttpTask {
    /**
     * Read only when the reply or failure arrives; while null, both the reply and the error are
     * dropped.
     */
    public TaskListener listener;
    private final int requestCode;

    public AlbumListTask(String baseUrl, String packageName, String limit, String offset, int requestCode) {
        this(baseUrl, "albums", packageName, limit, offset, requestCode);
    }

    /** A page of albums from another path of the API (SearchTask2), delivered the same way. */
    protected AlbumListTask(String baseUrl, String path, String packageName, String limit, String offset, int requestCode) {
        // The requestCode goes to HttpTask and is also kept here so the listener learns which of
        // several tasks answered.
        super(baseUrl, path, requestCode);
        this.requestCode = requestCode;
        param("package", packageName).param("limit", limit).param("offset", offset);
    }

    @Override
    protected void onReply(String reply) {
        if (listener != null) {
            listener.onTaskResult(reply, requestCode, selectionState);
        }
    }

    @Override
    protected void onFailure(String error) {
        if (listener != null) {
            listener.onTaskError(error, requestCode, selectionState);
        }
    }
}

package app.lyrics.common.tasks;

import app.lyrics.common.listeners.TaskListener;
import app.lyrics.common.network.HttpTask;

/**
 * Searches the albums by text (album name, artist or actors):
 * GET {base}albums/search?package=&text=&limit=&offset=.
 */
public class SearchTask2 extends HttpTask {
    public TaskListener listener;
    private final int methodName;

    public SearchTask2(String baseUrl, String packageName, String text, String limit, String offset, int methodName) {
        super(baseUrl, "albums/search", methodName);
        this.methodName = methodName;
        param("package", packageName).param("text", text).param("limit", limit).param("offset", offset);
    }

    @Override
    protected void onReply(String reply) {
        if (listener != null) {
            listener.onTaskResult(reply, methodName, selectionState);
        }
    }

    @Override
    protected void onFailure(String error) {
        if (listener != null) {
            listener.onTaskError(error, methodName, selectionState);
        }
    }
}

/*
 * Builds the request for one page of a singer's albums and returns the reply or error to a
 * TaskListener, together with the caller's request code.
 */
package lyrics.app.core.tasks;

import com.BrabeRel.Adele.UtilityClass.AppConstants;

import app.lyrics.common.network.HttpTask;
import lyrics.app.core.listeners.TaskListener;

/**
 * Fetches one page (AppConstants.pageSize) of a singer's albums:
 * GET {base}singer_albums?package=&singer=&limit=&offset=.
 */
public class SearchTask extends HttpTask {
    public TaskListener listener;
    private final int requestCode;

    public SearchTask(String baseUrl, String packageName, String singerName, String offset, int requestCode) {
        super(baseUrl, "singer_albums", requestCode);
        // The code is passed to the base class and also kept here so each callback can hand it
        // back. That lets one listener tell several searches apart. Offset stays the caller's
        // text.
        this.requestCode = requestCode;
        param("package", packageName).param("singer", singerName)
                .param("limit", Integer.toString(AppConstants.pageSize)).param("offset", offset);
    }

    @Override
    protected void onReply(String reply) {
        if (listener != null) {
            listener.onResult(reply, requestCode, selectionState);
        }
    }

    @Override
    protected void onFailure(String error) {
        if (listener != null) {
            listener.onError(error, requestCode, selectionState);
        }
    }
}

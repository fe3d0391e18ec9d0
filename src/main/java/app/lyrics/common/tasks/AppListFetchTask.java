/*
 * Sends one paged request for linked apps through the HttpTask base and hands the raw reply text,
 * or the error text, to an AppListListener with the request code and the inherited selectionState;
 * nothing is parsed here.
 */
package app.lyrics.common.tasks;

import app.lyrics.common.network.HttpTask;
import app.model.SelectionState;

/**
 * Fetches one page of the publisher's other apps linked to a package:
 * GET {base}more_apps?package=&limit=&offset=.
 */
public class AppListFetchTask extends HttpTask {
    public AppListListener listener;
    private final int requestCode;

    public AppListFetchTask(String baseUrl, String packageName, String limit, String offset, int requestCode) {
        super(baseUrl, "more_apps", requestCode);
        this.requestCode = requestCode;
        // The three values go into the query as the caller gives them; limit and offset are not
        // checked or converted here, so the paging arithmetic is the caller's.
        param("package", packageName).param("limit", limit).param("offset", offset);
    }

    @Override
    protected void onReply(String reply) {
        // With no listener set, the reply is dropped, so the listener must be assigned before the
        // task delivers.
        if (listener != null) {
            listener.onAppListResult(reply, requestCode, selectionState);
        }
    }

    @Override
    protected void onFailure(String error) {
        if (listener != null) {
            listener.onAppListError(error, requestCode, selectionState);
        }
    }

    public interface AppListListener {
        void onAppListResult(String result, int requestCode, SelectionState selectionState);

        void onAppListError(String error, int requestCode, SelectionState selectionState);
    }
}

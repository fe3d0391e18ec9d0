/*
 * Builds a GET for one day's releases and hands back either the reply or the error, with the
 * task's selection state, to an optional listener. The constructor only sets up the request and
 * sends nothing; a listener left null drops both outcomes.
 */
package lyrics.app.core.tasks;

import app.lyrics.common.network.HttpTask;
import app.model.SelectionState;

/**
 * Fetches the albums released on a day of a month (any year):
 * GET {base}releases?package=&day=&month=&offset=, waiting at most timeoutSeconds.
 */
public class ReleaseListTask extends HttpTask {
    public ReleaseListTaskListener listener;

    public ReleaseListTask(String baseUrl, String packageName, String day, String month, String timeoutSeconds, String offset) {
        super(baseUrl, "releases", 0);
        param("package", packageName).param("day", day).param("month", month).param("offset", offset);
        try {
            // The timeout arrives as seconds in text, so " 15 " becomes 15000 ms. Text that is not
            // a whole number, such as "15s", falls back to DEFAULT_TIMEOUT_MS.
            timeoutMs = Integer.parseInt(timeoutSeconds.trim()) * 1000;
        } catch (NumberFormatException e) {
            timeoutMs = DEFAULT_TIMEOUT_MS;
        }
    }

    @Override
    protected void onReply(String reply) {
        if (listener != null) {
            listener.onResponse(reply, selectionState);
        }
    }

    @Override
    protected void onFailure(String error) {
        if (listener != null) {
            listener.onError(error, selectionState);
        }
    }

    public interface ReleaseListTaskListener {
        void onResponse(String response, SelectionState selectionState);

        void onError(String error, SelectionState selectionState);
    }
}

/*
 * Sends a request to a ready-made URL with ready-made parameters. It passes the reply or error,
 * the request code and a selection state marked "singers" to an optional SingerListener.
 */
package lyrics.app.core.tasks;

import java.util.Map;

import app.lyrics.common.network.HttpTask;
import app.model.SelectionState;

/**
 * Fetches one page of singer names: GET {url}?{params}, the URL from AppConstants.GetAllSingerName()
 * and the parameters from AppConstants.buildRequestParams.
 */
public class SingerListTask extends HttpTask {
    public SingerListener listener;
    private final int requestCode;

    public SingerListTask(String url, Map<String, String> params, int requestCode) {
        // The URL is taken whole, so the path part given to the base class is empty.
        super(url, "", requestCode);
        this.requestCode = requestCode;
        // putAll copies the entries now, so later changes to the caller's map do not reach this
        // request.
        this.params.putAll(params);
        selectionState.setSelectedItem("singers");
    }

    @Override
    protected void onReply(String reply) {
        if (listener != null) {
            listener.onSingerResult(reply, requestCode, selectionState);
        }
    }

    @Override
    protected void onFailure(String error) {
        if (listener != null) {
            listener.onSingerError(error, requestCode, selectionState);
        }
    }

    public interface SingerListener {
        void onSingerResult(String result, int requestCode, SelectionState state);

        void onSingerError(String error, int requestCode, SelectionState state);
    }
}

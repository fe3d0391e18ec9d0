/*
 * Builds the request for one page of an album's songs and forwards the reply or error, with the
 * task's selection state, to a SongResponseListener.
 */
package lyrics.core.common.tasks;

import app.lyrics.common.network.HttpTask;
import lyrics.core.common.listeners.SongResponseListener;

/**
 * Fetches the songs (with lyrics) of one album: GET {base}songs?package=&album_id=&limit=&offset=.
 */
public class SongFetchTask extends HttpTask {
    public SongResponseListener listener;

    public SongFetchTask(String baseUrl, String packageName, String albumId, String limit, String offset) {
        super(baseUrl, "songs", 0);
        // limit and offset go out exactly as the caller's text, unchecked.
        param("package", packageName).param("album_id", albumId).param("limit", limit).param("offset", offset);
    }

    @Override
    protected void onReply(String reply) {
        // With no listener set, the reply is dropped, and so is an error below.
        if (listener != null) {
            listener.onProcessFinish(reply, selectionState);
        }
    }

    @Override
    protected void onFailure(String error) {
        if (listener != null) {
            listener.onError(error, selectionState);
        }
    }
}

package com.applib.core.tasks;

import android.util.Log;

import app.lyrics.common.network.HttpTask;

/**
 * Sends one error log entry to the web API as soon as it is constructed:
 * POST {base}error with type, app, source, message, item, index, device, os. Nothing comes back to
 * the caller; a failed send is only logged.
 */
public class ErrorLogTask extends HttpTask {

    public ErrorLogTask(String baseUrl, String type, String app, String source, String message,
                        String item, String index, String device, String os) {
        // Request code 0: nothing reads a reply from this task.
        super(baseUrl, "error", 0);
        // Must be set before execute, which follows in this constructor.
        post = true;
        param("type", type).param("app", app).param("source", source).param("message", message)
                .param("item", item).param("index", index).param("device", device).param("os", os);
        // Sending starts here, so building the object is the whole call; params must all be set
        // before this line.
        execute();
    }

    @Override
    protected void onReply(String reply) {
    }

    @Override
    protected void onFailure(String error) {
        Log.w("ErrorLogTask", error);
    }
}

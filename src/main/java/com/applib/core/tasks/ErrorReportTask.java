package com.applib.core.tasks;

import android.util.Log;

import com.BrabeRel.Adele.Application.MyApplication;

import app.lyrics.common.network.HttpTask;

/**
 * Sends a crash report (subject and the full details) to the web API's report address as soon as
 * it is constructed: POST {base}error_report with subject and body.
 */
public class ErrorReportTask extends HttpTask {

    public ErrorReportTask(String subject, String body) {
        // Needs the MyApplication instance to exist, since the base URL is read from it at
        // construction.
        super(MyApplication.getInstance().getBaseUrl(), "error_report", 0);
        post = true;
        param("subject", subject).param("body", body);
        // Sends at construction, like ErrorLogTask; nothing comes back to the caller.
        execute();
    }

    @Override
    protected void onReply(String reply) {
    }

    @Override
    protected void onFailure(String error) {
        Log.w("ErrorReportTask", error);
    }
}

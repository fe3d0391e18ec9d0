package com.BrabeRel.Adele.CustomClass;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.BrabeRel.Adele.Activities.SplashActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches a crash anywhere in the app, restarts it at SplashActivity with "is_error" and the stack
 * trace as "error" (SplashActivity sends the error report), and ends the crashed process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;

    public CrashHandler(Context context) {
        // The application context, so the handler holds no activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));

        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("is_error", true);
        intent.putExtra("error", trace.toString());
        // NEW_TASK is needed to start an activity from a context that is not an activity.
        // CLEAR_TASK drops the screens of the crashed task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);

        // No earlier handler is called, so the process is ended here. Without this line the
        // crashed process would keep running.
        Process.killProcess(Process.myPid());
    }
}

package com.BrabeRel.Adele.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The daily alarm SplashActivity schedules: checks the server for new albums and notifies about
 * them (NotificationService.checkNewAlbums), keeping the broadcast alive until the answer is in.
 */
public class DailyAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // goAsync keeps the broadcast alive after onReceive returns. checkNewAlbums calls onDone
        // once on every path, so finish always runs.
        final PendingResult pendingResult = goAsync();
        NotificationService.checkNewAlbums(context, new Runnable() {
            @Override
            public void run() {
                if (pendingResult != null) {
                    pendingResult.finish();
                }
            }
        });
    }
}

package com.applib.core.tasks;

import android.content.Context;
import android.util.Log;

import com.BrabeRel.Adele.UtilityClass.AppUtils;
import com.BrabeRel.Adele.UtilityClass.AppUtils2;

import app.lyrics.common.network.HttpTask;

/**
 * Reports this install's VPN state to the web API once: POST {base}vpn_check with package and vpn.
 * When the server has taken it, the check is marked done (AppUtils2.setVpnChecked) so it is not sent
 * again; a failure leaves it to be sent on the next start.
 */
public class VpnCheckTask extends HttpTask {
    private final Context context;

    public VpnCheckTask(String baseUrl, String packageName, Context context) {
        super(baseUrl, "vpn_check", 0);
        // The application context is kept because the reply can come after the calling screen has
        // gone.
        this.context = context.getApplicationContext();
        post = true;
        // The VPN state is read now, at construction, not when the request is sent. Unlike
        // ErrorLogTask, the caller must call execute.
        param("package", packageName).param("vpn", String.valueOf(new AppUtils(context).isVpnActive()));
    }

    @Override
    protected void onReply(String reply) {
        // Only a reply marks the check done; onFailure leaves it unset so it is sent again on the
        // next start.
        AppUtils2.setVpnChecked(context, true);
    }

    @Override
    protected void onFailure(String error) {
        Log.w("VpnCheckTask", error);
    }
}

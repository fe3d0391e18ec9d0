// Stand-in for Fast Android Networking's JSONObjectRequestListener:
// onResponse(response) on success, onError(error) on failure, both on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError error);
}

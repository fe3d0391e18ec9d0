// Stand-in for Fast Android Networking's entry point, AndroidNetworking, which no registry serves.
// get(url) starts a GET request builder.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}

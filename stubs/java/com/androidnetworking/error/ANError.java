// Stand-in for Fast Android Networking's ANError; getErrorDetail() is the error detail.
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(String detail, Throwable cause) {
        super(detail, cause);
    }

    public String getErrorDetail() {
        return getMessage();
    }
}

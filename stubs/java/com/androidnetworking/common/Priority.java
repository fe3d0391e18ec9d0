// Stand-in for Fast Android Networking's Priority, the level the app asks for; the stand-in runs
// every request the same.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}

package com.example.common.networking.callback;

/**
 * Called on the main thread when a request fails to reach the server or times out.
 */
public interface IFailure {
    void onFailure();
}

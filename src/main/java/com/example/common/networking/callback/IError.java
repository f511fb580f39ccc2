package com.example.common.networking.callback;

/**
 * Called on the main thread with the server's error code and message, or the HTTP status and
 * message of a failed response.
 */
public interface IError {
    void onError(int code, String msg);
}

package com.example.common.networking.callback;

/**
 * Called on the main thread with the "data" value of a successful answer: JSON text for an
 * object or array, the plain text for a string or number.
 */
public interface ISuccess {
    void onSuccess(String response);
}

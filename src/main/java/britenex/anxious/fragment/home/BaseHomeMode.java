/*
 * Shared base for home-screen modules: it holds the context and the error and failure callbacks
 * that subclasses can pass to requests, and it gives every lifecycle and visibility hook a
 * do-nothing default.
 */
package britenex.anxious.fragment.home;

import android.content.Context;

import com.example.common.networking.callback.IError;
import com.example.common.networking.callback.IFailure;

public abstract class BaseHomeMode implements IHomeMode {

    protected Context context;
    protected IError errorCallback;
    protected IFailure failureCallback;

    public BaseHomeMode(Context context) {
        this.context = context;
    }


    public void setErrorCallback(IError error) {
        this.errorCallback = error;
    }

    @Override
    public void onDestroy() {
        context = null;
    }

    public void setFailureCallback(IFailure failure) {
        this.failureCallback = failure;
    }

    public void setVisibleToUser(boolean visibleToUser) {
        // Default no-op
    }

    public void onStart() {
        // Default no-op
    }

    public void onStop() {
        // Default no-op
    }

    public void onPause() {
        // Default no-op
    }

    public void onResume() {
        // Default no-op
    }

    public void showPlaceholder() {
        // Default no-op
    }
}

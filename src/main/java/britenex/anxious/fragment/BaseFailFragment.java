package britenex.anxious.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import britenex.anxious.MainApplication;
import britenex.anxious.R;
import britenex.anxious.utils.Common;
import britenex.anxious.view.OnMultiClickListener;

import com.example.common.LogUtils;
import com.example.common.networking.callback.IError;
import com.example.common.networking.callback.IFailure;

/**
 * Fragment counterpart of BaseFailActivity: a failure overlay (ids Pf, Ti, Of, wm, um, from
 * layout fail_view) looked up in the fragment's view. Requests made with failureCallback and
 * errorCallback report to onLoadFail; the retry view calls onRetry, which reloads through
 * loadData.
 */
public class BaseFailFragment extends Fragment {
    protected static final String TAG = "BaseFailFragment";

    public static final int FAIL_TYPE_SERVER = 1;
    public static final int FAIL_TYPE_TIMEOUT = 2;
    public static final int FAIL_TYPE_NO_NETWORK = 3;
    public static final int FAIL_TYPE_NO_CONTENT = 4;
    public static final int FAIL_TYPE_EMPTY = 5;

    private View failLayout;
    private TextView failTitle;
    private ImageView failIcon;
    private TextView failMessage;
    private View retryView;

    /**
     * A request that got no answer: no network, or a timeout.
     */
    protected IFailure failureCallback = () -> onLoadFail(isNetworkAvailable() ? FAIL_TYPE_TIMEOUT : FAIL_TYPE_NO_NETWORK);

    /**
     * The server answered with an error.
     */
    protected IError errorCallback = (code, msg) -> {
        LogUtils.debug(TAG, this + " onError " + code + " " + msg);
        onLoadFail(FAIL_TYPE_SERVER);
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        failLayout = view.findViewById(R.id.Pf);
        failTitle = view.findViewById(R.id.Ti);
        failIcon = view.findViewById(R.id.Of);
        failMessage = view.findViewById(R.id.wm);
        retryView = view.findViewById(R.id.um);
        if (retryView != null) {
            retryView.setOnClickListener(new OnMultiClickListener(this::onRetryClick));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        failLayout = null;
        failTitle = null;
        failIcon = null;
        failMessage = null;
        retryView = null;
    }

    private boolean isNetworkAvailable() {
        return (getContext() != null && Common.isNetworkAvailable(getContext()))
                || MainApplication.isNetworkConnected();
    }

    protected void hideFailView() {
        if (failLayout != null) {
            failLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called when a request made with failureCallback or errorCallback fails; shows the overlay.
     */
    protected void onLoadFail(int type) {
        showFail(type);
    }

    /**
     * Shows the overlay for one of the FAIL_TYPE_* values. Does nothing without the overlay or
     * once the fragment is detached.
     */
    protected void showFail(int type) {
        LogUtils.debug(TAG, this + " onFail" + type);
        if (failLayout == null || !isAdded()) {
            return;
        }
        failLayout.setVisibility(View.VISIBLE);
        failLayout.bringToFront();
        if (retryView != null) {
            retryView.setVisibility(type == FAIL_TYPE_EMPTY ? View.INVISIBLE : View.VISIBLE);
        }
        switch (type) {
            case FAIL_TYPE_SERVER:
                setFail(getString(R.string.uh), getString(R.string.dd), R.mipmap.nb);
                break;
            case FAIL_TYPE_TIMEOUT:
                setFail(getString(R.string.Ud), getString(R.string.lg), R.mipmap.ta);
                break;
            case FAIL_TYPE_NO_NETWORK:
                setFail(getString(R.string.mf), getString(R.string.lg), R.mipmap.La);
                break;
            case FAIL_TYPE_NO_CONTENT:
                setFail(null, getString(R.string.lg), R.mipmap.Va);
                break;
            case FAIL_TYPE_EMPTY:
                setFail(getString(R.string.Nb), null, R.mipmap.y);
                break;
        }
    }

    /**
     * A null title hides the title, a null message keeps the message text.
     */
    private void setFail(String title, String message, int iconRes) {
        if (failTitle != null) {
            if (title == null) {
                failTitle.setVisibility(View.INVISIBLE);
            } else {
                failTitle.setVisibility(View.VISIBLE);
                failTitle.setText(title);
            }
        }
        if (failMessage != null && message != null) {
            failMessage.setText(message);
        }
        if (failIcon != null) {
            failIcon.setBackgroundResource(iconRes);
        }
    }

    private void onRetryClick(View v) {
        //重试按钮
        if (!isNetworkAvailable()) {
            showFail(FAIL_TYPE_NO_NETWORK);
        } else {
            onRetry();
        }
    }

    /**
     * Hides the overlay and loads again.
     */
    protected void onRetry() {
        hideFailView();
        loadData();
    }

    /**
     * Subclasses override this to (re)load their data. The default does nothing.
     */
    protected void loadData() {
    }
}

/*
 * Adds a failure overlay to BaseActivity. Each setContentView overload calls super, which sets up
 * the title bar, then finds the overlay views by id. showFail fills title, message and icon
 * according to one of five type codes, and hideFailView hides the overlay again. Clicks on the
 * retry view pass through OnMultiClickListener to onClick, which shows the no-network state when
 * both network checks report no connection and otherwise calls onRetry for subclasses to reload.
 */
package britenex.anxious.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import britenex.anxious.MainApplication;
import britenex.anxious.R;
import britenex.anxious.utils.Common;
import britenex.anxious.view.OnMultiClickListener;

import com.example.common.LogUtils;

public class BaseFailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Type codes for showFail; any other value shows the overlay with the retry view and leaves
     * the texts and icon unchanged.
     */
    public static final int FAIL_TYPE_SERVER = 1;
    public static final int FAIL_TYPE_TIMEOUT = 2;
    public static final int FAIL_TYPE_NO_NETWORK = 3;//无网络
    public static final int FAIL_TYPE_NO_CONTENT = 4;
    public static final int FAIL_TYPE_EMPTY = 5;

    private View failLayout;//失败页面
    private TextView failTitle;
    private ImageView failIcon;
    private TextView failMessage;
    private View retryView;


    private void initFailViews() {
        // When the layout has no overlay, showFail and hideFailView only log.
        failLayout = findViewById(R.id.Pf);

        failTitle = findViewById(R.id.Ti);
        failIcon = findViewById(R.id.Of);
        failMessage = findViewById(R.id.wm);
        retryView = findViewById(R.id.um);
        if (retryView != null) {
            retryView.setOnClickListener(new OnMultiClickListener(this::onClick));
        }
    }

    protected void hideFailView() {
        LogUtils.debug(BaseActivity.TAG, this + " onSuccess");
        if (failLayout != null) {
            failLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When the overlay exists, failTitle and failMessage must exist too; the icon and the retry
     * view may be absent.
     */
    protected void showFail(int type) {
        LogUtils.debug(BaseActivity.TAG, this + " onFail" + type);
        if (failLayout == null) {
            return;
        }
        failLayout.setVisibility(View.VISIBLE);
        // bringToFront lets the overlay draw above content added after it.
        failLayout.bringToFront();
        // Every failure but the empty one offers the retry view, also after an empty one hid it.
        if (retryView != null) {
            retryView.setVisibility(View.VISIBLE);
        }
        switch (type) {
            case FAIL_TYPE_SERVER:
                // Restores a title that a FAIL_TYPE_NO_CONTENT call hid.
                if (failTitle.getVisibility() == View.INVISIBLE) {
                    failTitle.setVisibility(View.VISIBLE);
                }
                failTitle.setText(getResources().getString(R.string.uh));
                failMessage.setText(getResources().getString(R.string.dd));
                if (failIcon != null) {
                    failIcon.setBackground(getResources().getDrawable(R.mipmap.nb));
                }
                LogUtils.debug(BaseActivity.TAG, getResources().getString(R.string.uh));
                break;
            case FAIL_TYPE_TIMEOUT:
                if (failTitle.getVisibility() == View.INVISIBLE) {
                    failTitle.setVisibility(View.VISIBLE);
                }
                failTitle.setText(getResources().getString(R.string.Ud));
                // Timeout, no network and no content all show message lg.
                failMessage.setText(getResources().getString(R.string.lg));
                if (failIcon != null) {
                    failIcon.setBackground(getResources().getDrawable(R.mipmap.ta));
                }
                LogUtils.debug(BaseActivity.TAG, getResources().getString(R.string.Ud));
                break;
            case FAIL_TYPE_NO_NETWORK:
                if (failTitle.getVisibility() == View.INVISIBLE) {
                    failTitle.setVisibility(View.VISIBLE);
                }
                failTitle.setText(getResources().getString(R.string.mf));
                failMessage.setText(getResources().getString(R.string.lg));
                if (failIcon != null) {
                    failIcon.setBackground(getResources().getDrawable(R.mipmap.La));
                }
                LogUtils.debug(BaseActivity.TAG, getResources().getString(R.string.mf));
                break;
            case FAIL_TYPE_NO_CONTENT:
                // INVISIBLE keeps the title's space, so the message and icon don't shift up.
                failTitle.setVisibility(View.INVISIBLE);
                failMessage.setText(getResources().getString(R.string.lg));
                if (failIcon != null) {
                    failIcon.setBackground(getResources().getDrawable(R.mipmap.Va));
                }
                break;
            case FAIL_TYPE_EMPTY:
                failTitle.setVisibility(View.VISIBLE);
                failTitle.setText(R.string.Nb);
                // The next other failure shows the retry view again. The message keeps whatever
                // text it had before.
                retryView.setVisibility(View.INVISIBLE);
                if (failIcon != null) {
                    failIcon.setBackground(getResources().getDrawable(R.mipmap.y));
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        //重试按钮
        if (!Common.isNetworkAvailable(this) && !MainApplication.isNetworkConnected()) {
            showFail(FAIL_TYPE_NO_NETWORK);
        } else {
            onRetry();
        }
    }

    /**
     * Default does nothing; subclasses override it to reload their data.
     */
    protected void onRetry() {

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initFailViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initFailViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initFailViews();
    }
}

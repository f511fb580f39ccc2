/*
 * Runs the WeChat login screen: the user must tick an agreement box before the login button sends
 * a WeChat authorization request, after which the screen closes. A scale animation on the
 * agreement row plays once when the screen opens and again whenever login is tapped without
 * agreement. The two links open the user agreement and the privacy policy in WebViewActivity, and
 * the skip text records an analytics event and closes the screen. The WeChat API handle is created
 * in onCreate and is used by the login listener and by sendWechatAuth.
 */
package britenex.anxious.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import britenex.anxious.R;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.config.AppStr;
import britenex.anxious.config.ServerUrl;
import britenex.anxious.dialog.LoadingDialogLogin;
import britenex.anxious.helper.UMengEventBuilder;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.utils.Common;
import britenex.anxious.view.OnMultiClickListener;

import com.example.common.LogUtils;
import com.example.common.anim.SpringScaleInterpolator;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.jessyan.autosize.internal.CustomAdapt;

public class LoginActivity extends BaseActivity implements CustomAdapt {
    /**
     * Hides BaseActivity's TAG inside this class, so this class's log lines carry this value.
     */
    protected static String TAG = "LoginActivity1";
    ImageView agreeCheckBox;
    ConstraintLayout loginButton;
    TextView skipLoginText;
    String loginHint = "";
    TextView privacyPolicyText;
    TextView userAgreementText;
    /**
     * Stays -1 when the launching intent has no extras, and becomes 0 when extras exist but lack
     * EXTRA_LOGIN_SOURCE.
     */
    int loginSource = -1;
    /**
     * Holds the return value of the last sendReq, so only a send that the WeChat SDK accepted
     * blocks later sends; a refused send can be tried again.
     */
    private boolean authSent = false;
    private IWXAPI wxApi;
    LoadingDialogLogin loadingDialog;

    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            loginSource = getIntent().getExtras().getInt(AppStr.EXTRA_LOGIN_SOURCE, 0);
        }
    }

    private void initViews() {
        agreeCheckBox = findViewById(R.id.Gb);
        View agreementRow = findViewById(R.id.Hb);
        loginButton = findViewById(R.id.Ys);
        skipLoginText = findViewById(R.id.xr);
        privacyPolicyText = findViewById(R.id.Tr);
        userAgreementText = findViewById(R.id.Ul);
        // The box and its label share this listener, so tapping either one toggles the selected
        // state that the login button checks.
        View.OnClickListener onClickListener = v -> {
            LogUtils.debug(TAG, "onClickListener");
            if (agreeCheckBox.isSelected()) {
                agreeCheckBox.setSelected(false);
            } else {
                agreeCheckBox.setSelected(true);
            }
        };
        agreeCheckBox.setOnClickListener(onClickListener);
        View textCheckbox = findViewById(R.id.Fb);
        textCheckbox.setOnClickListener(onClickListener);
        // Each axis shrinks to 90%, grows to 110% and settles back at 100% over the 2000 ms set
        // below, with the spring interpolator given 0.1f.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(agreementRow, "scaleX", 1f, 0.9f, 1.1f, 1f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(agreementRow, "scaleY", 1f, 0.9f, 1.1f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(2000);
        set.setInterpolator(new SpringScaleInterpolator(0.1f));
        set.playTogether(objectAnimatorX, objectAnimatorY);
        set.start();

        skipLoginText.setOnClickListener(v -> {
            new UMengEventBuilder().setEventId("Wx_Login").putParam("name", "不登录随便看看").send();
            finish();
        });
        loginButton.setOnClickListener(new OnMultiClickListener(v -> {
            LogUtils.debug(TAG, "184 点击--");
            if (agreeCheckBox.isSelected()) {
                // Without WeChat installed, only a toast appears and the screen stays open.
                if (wxApi.isWXAppInstalled()) {
                    // An already logged-in user just closes the screen, and no request is sent.
                    if (!UserProfileHelper.isLoggedIn()) {
                        LogUtils.debug(TAG, "187---请求code");
                        sendWechatAuth();
                        // Close the login screen shortly after sending the auth request
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 2000);
                    } else {
                        finish();
                        LogUtils.debug(TAG, "登录成功---请求code");
                    }
                } else {
                    Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Replays the animator set built above to draw attention to the unticked agreement
                // row.
                set.start();
                Toast.makeText(this, "请勾选同意协议", Toast.LENGTH_SHORT).show();
            }
        }));
        userAgreementText.setOnClickListener(v -> {
            String url = ServerUrl.USER_AGREEMENT_URL;
            Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
            intent.putExtra(AppStr.EXTRA_URL, url);
            intent.putExtra(AppStr.EXTRA_TITLE, getResources().getString(R.string.xh));
            startActivity(intent);
        });
        privacyPolicyText.setOnClickListener(v -> {
            String url = ServerUrl.PRIVACY_POLICY_URL;
            Log.d("wel", "" + url);
            Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
            intent.putExtra(AppStr.EXTRA_URL, url);
            intent.putExtra(AppStr.EXTRA_TITLE, getResources().getString(R.string.gg));
            startActivity(intent);
        });
    }

    private void sendWechatAuth() {
        // A second call after an accepted send closes the screen instead of opening WeChat again.
        if (authSent) {
            LogUtils.debug(TAG, "260-----repeat send auth");
            finish();
            return;
        }
        LogUtils.debug(TAG, "isSendAuth1:" + authSent);
        SendAuth.Req req = new SendAuth.Req();
        // The scope requests user info, and WeChat returns the state value unchanged in its auth
        // response.
        req.scope = "snsapi_userinfo";
        req.state = "none";
        authSent = wxApi.sendReq(req);
        LogUtils.debug(TAG, "isSendAuth2:" + authSent);
        new UMengEventBuilder().setEventId("Wx_Login").putParam("name", "微信登陆").send();
    }

    @Override
    public void finish() {
        super.finish();
        // Dismisses the loading dialog only when it exists and is showing, so any other call to
        // finish skips it.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initViews, so the handle exists before any login tap can reach
        // isWXAppInstalled or sendReq.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        Common.initWindow(this);
        Common.setStatusBarLightMode(this, true);
        setContentView(R.layout.Od);
        initViews();
        // Runs after initViews; nothing in initViews reads loginSource.
        readIntentExtras();
        loadingDialog = new LoadingDialogLogin(this);
        loadingDialog.setMessage("正在登录中");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isBaseOnWidth() {
        // Under AndroidAutoSize's CustomAdapt, false makes layouts scale against screen height,
        // and getSizeInDp below gives that design height as 812 dp.
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 812;
    }
}

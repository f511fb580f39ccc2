/*
 * Receives WeChat callbacks. onCreate and onNewIntent pass each incoming intent to the SDK's
 * handleIntent, which calls back onReq or onResp on this activity. Only a successful SendAuth
 * response reaches LoginUtils_2.wxLogin, and in that case the screen waits for the login result
 * before it closes.
 */
package britenex.anxious.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import britenex.anxious.common.LoginUtils_2;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's entry into the app. An authorization answer with a code signs in against the server
 * (LoginUtils_2.wxLogin stores the profile, token and sid), then the screen closes. Anything
 * else closes it at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // handleIntent returns false when it cannot handle the intent, so no callback will come
        // and the screen closes itself.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() returning the newest WeChat intent rather than the one that created
        // the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 is the SDK's success code; a non-auth response or any failed or cancelled
        // authorization closes without signing in.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != 0) {
            finish();
            return;
        }
        // The application context outlives this activity, so the toast still shows after finish().
        LoginUtils_2.instance.wxLogin(getApplicationContext(), ((SendAuth.Resp) resp).code, result -> {
            if (!"success".equals(result)) {
                Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
            }
            finish();
        });
    }
}

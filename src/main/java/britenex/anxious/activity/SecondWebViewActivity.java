/*
 * Hosts one web page in a WebView. onCreate reads the title, URL and page type from the launching
 * Intent, then configures the WebView, registers a script bridge and loads the URL with cookie
 * headers, and then installs the page and chrome clients. The bridge is exposed to page scripts as
 * "Android" and maps numeric actions to native work: setting the status-bar style, checking login,
 * opening the smart alarm screen, or closing the screen. The page client opens selected links in
 * other activities instead of this WebView, attaches cookies to requests for the server base URL,
 * blanks the page on load failures and shows a loading overlay while a page loads. Shared static
 * flags in AppStr link this screen to others: closeWebPage finishes it on resume, and closing
 * through back navigation sets webPageClosed.
 */
package britenex.anxious.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import britenex.anxious.R;
import britenex.anxious.base.BaseActivity;
import britenex.anxious.common.CookieUtils;
import britenex.anxious.config.AppStr;
import britenex.anxious.config.ServerUrl;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.html.Android2Js;
import britenex.anxious.utils.Common;

import com.example.common.LogUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 普通webview容器界面
 */
public class SecondWebViewActivity extends BaseActivity {
    protected static String logTag = "SecondWebViewActivity";
    /**
     * Read from AppStr.KEY_TYPE, with 0 as the default, whenever an Intent is present; it stays -1
     * only if there is none.
     */
    int pageType = -1;             //页面类型
    private String title;           //标题
    /**
     * Main page address taken from the Intent; onReceivedHttpError compares request URLs against
     * it, and onResume reloads it.
     */
    private String url;
    ConstraintLayout loadingLayout;

    WebView webView;

    /**
     * Needs webView and url already set by initViews; any exception is printed and swallowed, so
     * the activity stays open with nothing loaded.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        try {
            // Visibility is decided once, from connectivity at setup time; with no network the
            // WebView stays hidden, although loadUrl below is still called.
            if (Common.isNetworkAvailable(this))
                webView.setVisibility(View.VISIBLE);
            else
                webView.setVisibility(View.GONE);
            WebSettings webSetting = webView.getSettings();
            // With LOAD_NO_CACHE every load goes to the network, so the reload in onResume always
            // fetches fresh content.
            webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSetting.setJavaScriptEnabled(true);
            webSetting.setDomStorageEnabled(true);
            webSetting.setAppCacheMaxSize(1024 * 1024 * 8);
            webSetting.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
            webSetting.setAllowFileAccess(true);
            webSetting.setAppCacheEnabled(false);
            webSetting.setDatabaseEnabled(true);
            webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
            //设置软键盘显示模式
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            /**
             * 解决android5.0webView图片和视频不显示的情况
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //允许混合内容
                webSetting.setMixedContentMode(0);
            }

            // The callback receives an action code and an int payload; codes other than 1 to 4
            // fall through the switch and are ignored.
            webView.addJavascriptInterface(new Android2Js(this, (action, data) -> {
                switch (action) {
                    case 1:
                        //App端处理js端传过来的消息
                        if (data == 1) {
                            Common.setStatusBarLightMode(SecondWebViewActivity.this, true);
                            if (!AppStr.webStatusBarLight) {
                                AppStr.webStatusBarLight = true;
                            }
                        } else {
                            Common.setStatusBarLightMode(SecondWebViewActivity.this, false);
                            if (AppStr.webStatusBarLight) {
                                AppStr.webStatusBarLight = false;
                            }
                        }
                        break;
                    case 2:
                        // When LoginActivity returns and the user is logged in, onResume reloads
                        // url with fresh cookie headers.
                        if (!UserProfileHelper.isLoggedIn()) {
                            //去登陆界面
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        } else {
                            showToastSafely("已登录");
                        }
                        break;
                    case 3:
                        //打开智能闹钟
                        startActivity(new Intent(getApplicationContext(), SmartAlarm.class));
                        break;
                    case 4:
                        //关闭界面
                        finish();
                        break;
                }
            }), "Android");

            // Cookie headers are sent on this first request; later requests to the server base URL
            // get their cookies through shouldInterceptRequest.
            webView.loadUrl(url, CookieUtils.getCookieHeaders(getBaseContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupWebClients() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Returning true keeps the URL out of this WebView. The checks run in order, so any
            // URL containing "login" is stopped with a toast before the server-path tests. For
            // example, base URL + "sleep/info/12?title=Sleep" opens a new SecondWebViewActivity
            // titled "Sleep", and a missing title parameter passes null as the title.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("login")) {
                    Toast.makeText(getApplicationContext(), "login", Toast.LENGTH_SHORT).show();
                    return true;
                } else if (url.contains(ServerUrl.getBaseUrl() + "sleep/ssmian/exam_evaluation?type_id")
                                || url.contains(ServerUrl.getBaseUrl() + "sleep/ssmian/history_report?type_id")
                                || url.contains(ServerUrl.getBaseUrl() + "sleep/ssmian/set_diary")
                                || url.contains(ServerUrl.getBaseUrl() + "sleep/ssmian/sleep_diary")
                ) {
                    LogUtils.debug(logTag, "126SecondWebViewActivity--> H5NoTitleHtml2 ");
                    Intent intent = new Intent(SecondWebViewActivity.this, H5NoTitleHtmlReform.class);
                    intent.putExtra(AppStr.EXTRA_URL, url);
                    startActivity(intent);
                    return true;
                } else if (url.contains(ServerUrl.getBaseUrl() + "sleep/info/")) {
                    Uri uri = Uri.parse(url);
                    String pageTitle = uri.getQueryParameter("title");
                    Intent intent = new Intent(getApplicationContext(), SecondWebViewActivity.class);
                    intent.putExtra(AppStr.EXTRA_URL, url);
                    intent.putExtra(AppStr.EXTRA_TITLE, pageTitle);
                    startActivity(intent);
                    return true;
                }
                // URLs that match none of the checks fall through to default handling and load in
                // this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                //设置cookie
                String url = request.getUrl().toString();
                // Runs for every resource request; only URLs containing the server base URL get a
                // cookie set before default loading continues.
                if (url.contains(ServerUrl.getBaseUrl()))
                    CookieUtils.setCookie(SecondWebViewActivity.this, url);
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                int statusCode = errorResponse.getStatusCode();
                // The range excludes 400 itself, while 404 or 500 qualify. An error on any URL
                // other than the main url returns early without calling super, so a failed image
                // leaves the page in place; only a failed main document is replaced by
                // about:blank.
                if (statusCode > 400 && statusCode <= 600) {
                    if (!request.getUrl().toString().equals(url)) {
                        return;
                    }
                    webView.loadUrl("about:blank");
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Unlike HTTP errors, any network-level error blanks the page, whether it was for
                // the main document or a subresource.
                super.onReceivedError(view, request, error);
                webView.loadUrl("about:blank");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Paired with onPageFinished, so the loading overlay shows from the start of each
                // page until it finishes.
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initViews() {
        // Both lookups must happen before setupWebView and setupWebClients run, because those
        // methods use these views without null checks.
        webView = findViewById(R.id.Es);
        loadingLayout = findViewById(R.id.Xi);
        //获取Intent数据
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra(AppStr.EXTRA_TITLE);
            url = intent.getStringExtra(AppStr.EXTRA_URL);
            pageType = intent.getIntExtra(AppStr.KEY_TYPE, 0);
            setTitleText(title);
        }
    }

    @Override
    public void onBackPressed() {
        // Web history is used first, so the activity closes only when the WebView is on its first
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        finish();
        AppStr.webPageClosed = true;
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Common.initWindow(this);
        Common.setStatusBarLightMode(this, false);
        initViews();
        //加载webview
        setupWebView();
        //客户端设置
        setupWebClients();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown errors are ignored, and webView is set to null so it cannot be used after
        // destroy.
        try {
            if (webView != null) {
                webView.reload();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // closeWebPage works as a one-shot request: the first instance to resume finishes and
        // clears it, so screens resumed later are unaffected.
        if (AppStr.closeWebPage) {
            finish();
            AppStr.closeWebPage = false;
            return;
        }

        // Reloads on every resume while logged in, including the first resume straight after the
        // load in onCreate, so the page and its cookie headers match the current login.
        if (!TextUtils.isEmpty(url) && UserProfileHelper.isLoggedIn())
            webView.loadUrl(url, CookieUtils.getCookieHeaders(getBaseContext()));
    }

    /** The page's layout; the screens without a title bar give their own. */
    protected int getLayoutId() {
        return R.layout.O;
    }
}

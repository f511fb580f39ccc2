package britenex.anxious.activity;

/**
 * Web page under a title bar (extras AppStr.EXTRA_TITLE and AppStr.EXTRA_URL).
 */
public class WebViewActivity extends SecondWebViewActivity {
}

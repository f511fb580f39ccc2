package britenex.anxious.activity;

/**
 * H5 page under a title bar (extras AppStr.EXTRA_TITLE and AppStr.EXTRA_URL).
 */
public class H5HtmlShowActivity extends SecondWebViewActivity {
}

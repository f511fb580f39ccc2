package britenex.anxious.config;

/** Intent extra keys and app-wide flags. */
public class AppStr {
    public static final String SKIP_PAGE = "skip_page";
    public static final String RESPONSE_DATA = "data";
    public static final String EXTRA_LOGIN_SOURCE = "login_source";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title_name";
    public static final String KEY_TYPE = "page_type";
    public static final String EXTRA_VIDEO_NAME = "video_name";
    public static final String STEP_KEY = "step_key";
    public static final String BROADCAST_TYPE = "broadcast_type";
    public static final String BROADCAST_VALUE = "broadcast_value";

    /** The server's eye-care flag (query_day_night_flag). */
    public static boolean nightMode;
    public static boolean keepAudioPlaying;
    public static boolean isAltTheme;
    public static boolean isOnlineMusic;
    public static boolean isPlaying;
    public static boolean isSharing;
    /** The web page asked for a light status bar. */
    public static boolean webStatusBarLight;
    /** Set to close the web page when it comes back to the front. */
    public static boolean closeWebPage;
    /** Set when the web page was left with the back key. */
    public static boolean webPageClosed;
}

/*
 * Drives the settings-related screens end to end under Robolectric against the local test server.
 * The tests cover version display, cache clearing and the update prompt, the agreement pages, font
 * size, night modes, log upload and pruning, feedback lists and sending, and the web page's
 * routing and JavaScript bridge. Small helpers start an activity and idle the main looper (go),
 * pop the next started intent (next), and read a TextView by id (txt). Tests chain them by
 * clicking a view and passing next() to go. tearDown restores the time zone, night mode, login, a
 * status-bar flag and the server, because these are process-wide and would leak into later tests.
 */
package britenex.anxious;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import anxious.server.AnxiousServer;

import britenex.anxious.activity.*;
import britenex.anxious.config.*;
import britenex.anxious.entity.AppVersion;
import britenex.anxious.html.Android2Js;
import britenex.anxious.helper.*;
import britenex.anxious.utils.SpUtil;

import com.example.common.LogUtils;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.nostra13.universalimageloader.core.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.nio.file.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO;
import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES;
import static britenex.anxious.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class SettingsTest {
    /**
     * Captured when the class loads, so tearDown can undo the default time-zone change made by
     * timeOfDay.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(ZONE);
        NightModeHelper.setNightMode(NightModeHelper.MODE_NIGHT);
        NightModeHelper.currentMode = "";
        UserProfileHelper.getInstance().logout();
        AppStr.webStatusBarLight = false;
        resetServer();
    }

    static Intent next() {
        // Each call removes one intent from the application's queue of started activities; with
        // none left it returns null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T go(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, resume and visible; the 100 ms idle then
        // lets work posted during startup run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idleFor(100);
        return activity;
    }

    static String txt(Object screen, int id) {
        // Accepts either an Activity, searched from its decor view, or a View such as a dialog's
        // decor view or a list row.
        View view = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowVersionClearCacheAndOfferUpdate() throws Exception {
        MainActivity main = go(MainActivity.class, null);
        main.findViewById(R.id.Zc).performClick();
        idleFor(200);
        // Drops intents started so far, so that the next() call below yields the intent launched
        // by the list row.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((RecyclerView) main.findViewById(R.id.rv_mine)).getChildAt(2).performClick(); // 系统设置
        // the loader is a singleton of an earlier test's app: point it at this one's cache
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "img");
        // 3 << 20 is 3,145,728 bytes, so the size label shows a non-zero megabyte figure before
        // clearing.
        Files.write(cached.toPath(), new byte[3 << 20]);
        SetActivity set = go(SetActivity.class, next());
        assertEquals("当前版本1.0.0", txt(set, R.id.Xr));
        assertTrue(txt(set, R.id.dr).endsWith("M"));
        set.findViewById(R.id.An).performClick();
        assertEquals("0M", txt(set, R.id.dr));
        assertFalse(cached.exists());

        // The indicator appears only after the version check answers, so it is polled rather than
        // read at once.
        assertTrue(waitFor(() -> set.findViewById(R.id.ug).isShown(), 5000)); // newer on the server
        set.findViewById(R.id.Fn).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("V1.0.1", txt(dialog, R.id.Yr));
        dialog.findViewById(R.id.sa).performClick(); // download way 1: the browser
        assertEquals(ServerUrl.getBaseUrl() + "angst/download", next().getDataString());
    }

    @Test
    public void updateRowSaysLatestWhenCurrent() throws Exception {
        Path data = Files.createTempFile("data", ".json");
        // Writes a copy of the server's data file with the newer version replaced by the installed
        // one, read from a path relative to the working directory.
        Files.writeString(data, Files.readString(Path.of("stubs/anxious/server/data.json")).replace("1.0.1", "1.0.0"));
        System.setProperty("anxious.server.data", data.toString());
        try {
            // The property is set before resetServer, so the restarted server is the one that
            // picks up the edited copy.
            resetServer();
            SetActivity set = go(SetActivity.class, null);
            // Gives the screen's version check time to answer before the row is tapped.
            idleFor(1500);
            set.findViewById(R.id.Fn).performClick();
            assertEquals("当前已是最新的稳定版本!", ShadowToast.getTextOfLatestToast());
            assertFalse(set.findViewById(R.id.ug).isShown());
        } finally {
            // Clears the property and restarts the server, so later tests see the unedited data.
            System.clearProperty("anxious.server.data");
            resetServer();
        }
    }

    @Test
    public void agreementAndPrivacyPages() {
        Activity[] screens = {go(SetActivity.class, null), go(LoginActivity.class, null)};
        // The first two rows belong to the settings screen and the last two to the login screen. i
        // / 2 picks the screen, and i % 2 picks agreement (even) or privacy (odd); e.g. i = 3 is
        // the login screen's privacy row.
        int[] rows = {R.id.Er, R.id.Rl, R.id.Ul, R.id.Tr};
        for (int i = 0; i < 4; i++) {
            screens[i / 2].findViewById(rows[i]).performClick();
            Intent intent = next();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            WebViewActivity page = go(WebViewActivity.class, intent);
            assertEquals(i % 2 == 0 ? "用户协议" : "隐私政策", txt(page, R.id.zq));
            assertEquals(i % 2 == 0 ? ServerUrl.USER_AGREEMENT_URL : ServerUrl.PRIVACY_POLICY_URL,
                    shadowOf(platform(page)).getLastLoadedUrl());
        }
    }

    /** Picks the largest size, then 保存 and the dialog's button. */
    private static FontAdjustment pickLargest(Intent intent, int button) {
        FontAdjustment font = go(FontAdjustment.class, intent);
        TextView body = font.findViewById(R.id.font_preview_body);
        float size = body.getTextSize();
        View slider = font.findViewById(R.id.font_slider_bar);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up at x = width - 1 puts the press at the slider's right end, which
            // selects its last stop.
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, slider.getWidth() - 1, 20, 0));
        }
        // The largest stop previews at 1.28 times the starting size, checked within 1 px.
        assertEquals(size * 1.28f, body.getTextSize(), 1f); // preview
        font.findViewById(R.id.Cq).performClick();
        // The button passed in decides the outcome: R.id.zs cancels and R.id.As confirms.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return font;
    }

    @Test
    public void fontSizeStoredOnlyWhenConfirmed() {
        SetActivity set = go(SetActivity.class, null);
        set.findViewById(R.id.En).performClick();
        Intent intent = next();
        // Cancelling finishes the font screen and stores nothing, so the stored index still reads
        // as the default 0.
        assertTrue(pickLargest(intent, R.id.zs).isFinishing()); // 取消设置
        assertEquals(0, SpUtil.getInt("switch_text_size_index", 0));
        pickLargest(intent, R.id.As); // 确定
        // Confirming stores index 4 and also finishes the settings screen that opened it. A
        // settings screen opened afterwards gets a fontScale of 1.28.
        assertTrue(set.isFinishing());
        assertEquals(4, SpUtil.getInt("switch_text_size_index", 0));
        assertEquals(1.28f, go(SetActivity.class, null).getResources().getConfiguration().fontScale, 0.001f);
    }

    /** Moves the default time zone so that it is now 12 h (day) or 23 h / 2 h (night) there. */
    private static void timeOfDay(boolean night) {
        // A time-zone offset of h makes the local hour equal to the UTC hour plus h.
        int utc = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // For day, offset = 12 - utc; e.g. 05 UTC gives GMT+7. For night, 23 - utc is used from 09
        // UTC onward (20 UTC gives GMT+3), otherwise 2 - utc (03 UTC gives GMT-1). This keeps
        // every offset between -11 and +14.
        int offset = !night ? 12 - utc : utc >= 9 ? 23 - utc : 2 - utc;
        // %+d always writes a sign, so the ids read GMT+7, GMT-1 or GMT+0.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
    }

    private static int mode(ActivityController<SetActivity> screen) {
        shadowOf(Looper.getMainLooper()).idle(); // a switch recreates the screen
        return screen.get().getDelegate().getLocalNightMode();
    }

    @Test
    public void nightModesAndAutoByTimeOfDay() {
        // earlier tests' activities stay on the app-wide bus: drop them
        Map<Object, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        // Walks a copy of the keys, because unregister removes entries from the map being read.
        for (Object old : new ArrayList<>(subscribers.keySet())) {
            if (old instanceof Activity && ((Activity) old).getApplication() != RuntimeEnvironment.getApplication()) {
                EventBus.getDefault().unregister(old);
            }
        }
        NightModeHelper.setNightMode(NightModeHelper.MODE_NO_NIGHT);
        ActivityController<SetActivity> screen = Robolectric.buildActivity(SetActivity.class).setup();
        assertEquals(MODE_NIGHT_NO, mode(screen));
        // Child count before night mode; in night mode one overlay view is added to this
        // container.
        int views = ((ViewGroup) screen.get().findViewById(R.id.Fs)).getChildCount();
        NightModeHelper.setNightMode(NightModeHelper.MODE_NIGHT);
        assertEquals(MODE_NIGHT_YES, mode(screen));
        assertEquals(views + 1, ((ViewGroup) screen.get().findViewById(R.id.Fs)).getChildCount()); // overlay

        timeOfDay(false);
        NightModeHelper.setNightMode(NightModeHelper.MODE_AUTO);
        assertEquals(MODE_NIGHT_NO, mode(screen));
        timeOfDay(true);
        // A time-tick broadcast is what makes auto mode re-read the clock after the zone has moved
        // to night.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        assertEquals(MODE_NIGHT_YES, mode(screen));
    }

    @Test
    public void logsUploadedAtStartAndFromSettings() throws Exception {
        List<Headers> seen = new CopyOnWriteArrayList<>();
        // Wraps the server's own handler: headers are recorded first, then the exchange goes to
        // AnxiousServer.handle, so the upload is still stored.
        ReflectionHelpers.<HttpServer>getStaticField(AnxiousServer.class, "server")
                .createContext("/api/upload_log", ex -> { // tearDown's server restart drops it
                    seen.add(ex.getRequestHeaders());
                    ReflectionHelpers.callStaticMethod(AnxiousServer.class, "handle",
                            ReflectionHelpers.ClassParameter.from(HttpExchange.class, ex));
                });
        logIn();
        Path log = Paths.get(LogUtils.getInfoDir(), "today.log");
        Files.writeString(log, "line one\n");
        Robolectric.buildActivity(MainActivity.class).setup();
        // One second of main-looper time lets the upload scheduled at startup run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(waitFor(() -> "line one\n".equals(AnxiousServer.uploadedLogs().get("today.log")), 5000));
        assertFalse(LogHelper.isLogTimeChanged());
        // New content proves that the second stored upload comes from the settings tap and not
        // from startup.
        Files.writeString(log, "line two\n");
        go(SetActivity.class, null).findViewById(R.id.fm).performClick();
        assertTrue(waitFor(() -> "line two\n".equals(AnxiousServer.uploadedLogs().get("today.log")), 5000));
        // At least two requests: one at startup and one from settings, possibly more.
        assertTrue(seen.size() >= 2); // each with the app's headers and session cookie
        for (Headers headers : seen) {
            assertEquals(AppVersion.getVersion(), headers.getFirst("AppVersion"));
            assertTrue(headers.getFirst("Cookie").matches("sid=\\w+; token=" + DEMO_TOKEN));
        }
    }

    @Test
    public void pruningDropsStaleAndOldestOverBudget() throws Exception {
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            files[i] = new File(LogUtils.getInfoDir(), i + ".log");
            try (RandomAccessFile f = new RandomAccessFile(files[i], "rw")) {
                // setLength on a new file creates a sparse file, so the large sizes cost almost no
                // disk.
                f.setLength(i == 0 ? 10 : 300L << 20); // sparse: 300 MB on paper
            }
            // Ages work out as 0.log at six days, 1.log at two days and 2.log at one day.
            files[i].setLastModified(System.currentTimeMillis() - (i == 0 ? 6 : 3 - i) * 86400000L);
        }
        LogHelper.deleteExpiredLogs();
        // 0.log goes for age. Of the two 300 MB files, only the older 1.log is removed, leaving
        // the newest.
        assertFalse(files[0].exists() || files[1].exists());
        // delete both asserts that 2.log survived and removes it, so later tests start with an
        // empty log folder.
        assertTrue(files[2].delete());
    }
    /** 我的反馈, from the send screen's title bar, once the list or the fail view shows. */
    private static MySuggestFeedback openMine() {
        go(SuggestFeedbackActivity.class, null).findViewById(R.id.Cq).performClick();
        MySuggestFeedback mine = go(MySuggestFeedback.class, next());
        // The waitFor result is ignored: callers check afterwards which state appeared, the list
        // or the fail view.
        waitFor(() -> mine.findViewById(R.id.Pf).isShown() || list(mine).getChildCount() > 0, 5000);
        idleFor(100);
        return mine;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.Rk);
    }

    private static View row(Activity a, int position) {
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void myFeedbackListDetailDeleteEmptyAndFailure() throws Exception {
        logIn();
        MySuggestFeedback mine = openMine();
        // Rows come from the server's data, in the order it returns them.
        assertEquals("睡前准备能不能自定义时长？", txt(row(mine, 0), R.id.So));
        assertEquals("待回复", txt(row(mine, 0), R.id.Xo));
        assertEquals("新回复", txt(row(mine, 1), R.id.Xo));
        row(mine, 1).performClick();
        SuggestDetailActivity detail = go(SuggestDetailActivity.class, next());
        waitFor(() -> txt(detail, R.id.tv_suggest_detail_reply).length() > 0, 5000);
        assertEquals("感谢建议，新版本已加入“雨夜窗边”。", txt(detail, R.id.tv_suggest_detail_reply));

        // Each deletion moves the next item to position 0, so two taps empty the list; the 300 ms
        // idle lets each delete finish first.
        for (int i = 0; i < 2; i++) { // the first row's swipe menu item 删除
            ((ViewGroup) row(mine, 0).findViewById(com.yanzhenjie.recyclerview.x.R.id.swipe_right)).getChildAt(0).performClick();
            idleFor(300);
        }
        mine = openMine();
        assertEquals("暂无内容", txt(mine, R.id.Ti));
        assertFalse(list(mine).isShown());
        // With the server stopped, the list request fails and the screen shows the retry view.
        AnxiousServer.stop(); // a failure: the retry view
        mine = openMine();
        assertEquals("网络未连接", txt(mine, R.id.Ti));
        assertTrue(mine.findViewById(R.id.um).isShown());
        resetServer(); // retry reloads the list
        // An effectively final copy, because mine is reassigned and a lambda cannot capture it.
        MySuggestFeedback retried = mine;
        retried.findViewById(R.id.um).performClick();
        assertTrue(waitFor(() -> list(retried).isShown(), 5000));
    }

    @Test
    public void sendFeedbackWithPhotoRefusesEmptyText() throws Exception {
        logIn();
        SuggestFeedbackActivity send = go(SuggestFeedbackActivity.class, null);
        send.findViewById(R.id.tv_feedback_send).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            // A 40 x 30 PNG saved in the cache directory serves as the picked photo.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((RecyclerView) send.findViewById(R.id.rv_feedback_photos)).getChildAt(0).performClick(); // add
        // Answers the picker intent started by the add cell with the photo's file Uri, as a picker
        // would.
        shadowOf(send).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((EditText) send.findViewById(R.id.et_feedback_content)).setText("夜里醒来想听雨声");
        send.findViewById(R.id.tv_feedback_send).performClick();
        // The screen finishes only once the server has accepted the feedback.
        assertTrue(waitFor(send::isFinishing, 5000));

        MySuggestFeedback mine = openMine();
        // The new feedback appears at the top of the list.
        assertEquals("夜里醒来想听雨声", txt(row(mine, 0), R.id.So));
        row(mine, 0).performClick();
        RecyclerView images = go(SuggestDetailActivity.class, next()).findViewById(R.id.rv_suggest_detail_images);
        assertTrue(waitFor(() -> images.getAdapter().getItemCount() == 1, 5000));
    }

    /** The platform WebView inside the X5 stand-in. */
    static WebView platform(Activity page) {
        // The platform WebView is the first child of the R.id.Es container.
        return (WebView) ((ViewGroup) page.findViewById(R.id.Es)).getChildAt(0);
    }

    private static String opened() {
        Intent intent = next();
        // Gives "shortClassName url title"; missing extras print as "null".
        return intent.getComponent().getShortClassName() + " " + intent.getStringExtra(AppStr.EXTRA_URL)
                + " " + intent.getStringExtra(AppStr.EXTRA_TITLE);
    }

    @Test
    public void webPageCookieRoutingHistoryAndBridge() {
        logIn();
        String base = ServerUrl.getBaseUrl();
        SecondWebViewActivity page = go(SecondWebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SecondWebViewActivity.class).putExtra(AppStr.EXTRA_URL, base + "angst/aboutus"));
        ShadowWebView web = shadowOf(platform(page));
        assertEquals(base + "angst/aboutus", web.getLastLoadedUrl());
        // The page's first load sends the session id in an explicit Cookie header.
        assertTrue(web.getLastAdditionalHttpHeaders().get("Cookie").contains("sid=" + UserProfileHelper.getInstance().getSid()));

        WebViewClient client = web.getWebViewClient();
        WebView view = platform(page);
        String report = base + "sleep/ssmian/history_report?type_id=101", info = base + "sleep/info/12?title=助眠";
        // A history report URL opens H5NoTitleHtmlReform with no title. An info URL opens
        // SecondWebViewActivity titled from its title query parameter.
        assertTrue(client.shouldOverrideUrlLoading(view, report));
        assertEquals(".activity.H5NoTitleHtmlReform " + report + " null", opened());
        assertTrue(client.shouldOverrideUrlLoading(view, info));
        assertEquals(".activity.SecondWebViewActivity " + info + " 助眠", opened());
        // A login URL is handled with a toast. Returning false for the share URL leaves loading to
        // the WebView itself.
        assertTrue(client.shouldOverrideUrlLoading(view, base + "user/login"));
        assertEquals("login", ShadowToast.getTextOfLatestToast());
        assertFalse(client.shouldOverrideUrlLoading(view, base + "angst/share"));

        Android2Js android = (Android2Js) web.getJavascriptInterface("Android");
        // Codes seen here: 1 with 1 sets a light status bar, 2 toasts when logged in, 3 opens
        // SmartAlarm, and 4 finishes the page.
        android.postMessage(1, 1);
        android.postMessage(2, 0);
        android.postMessage(3, 0);
        // Idles so work the bridge posted to the main looper runs before the checks.
        idleFor(50);
        assertTrue(AppStr.webStatusBarLight);
        assertEquals("已登录", ShadowToast.getTextOfLatestToast());
        assertEquals(".activity.SmartAlarm null null", opened());
        UserProfileHelper.getInstance().logout();
        // Logged out, code 2 opens the login screen instead of toasting.
        android.postMessage(2, 0);
        idleFor(50);
        assertEquals(".activity.LoginActivity null null", opened());

        web.setCanGoBack(true);
        // With history available, back navigates the WebView once instead of closing the page.
        page.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        android.postMessage(4, 0);
        idleFor(50);
        assertTrue(page.isFinishing());
    }
}

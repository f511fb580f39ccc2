/*
 * Covers the sleep features end to end against the server replacement: entries from the main
 * screen, the bedtime routine, relaxation audio, the sleep plan page, the breathing exercises and
 * the smart alarm. Most tests start from tap, which opens a fresh main screen and returns the
 * intent its tapped entry started. open then checks that intent's target and builds that screen.
 * setUp gives every media source a 60-second length, so timers and players have something to run.
 * tearDown logs out, so each test begins signed out unless it calls logIn itself.
 */
package britenex.anxious.activity;

import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.AlarmClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import anxious.server.AnxiousServer;

import britenex.anxious.AppRunner;
import britenex.anxious.MainActivity;
import britenex.anxious.MediaSessionHost;
import britenex.anxious.R;
import britenex.anxious.TestSupport;
import britenex.anxious.bean.BetTimeBean;
import britenex.anxious.config.AppStr;
import britenex.anxious.config.ServerUrl;
import britenex.anxious.db.alarmDao;
import britenex.anxious.dialog.BedtimeWarnDialog;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.html.Android2Js;
import britenex.anxious.view.BedTimeTimeView;

import com.britenex.music.common.Command;
import com.weigan.loopview.LoopView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class SleepTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without this, Robolectric's players have no length, and both the bedtime timer and the
        // relax player would have nothing to count.
        TestSupport.playableMedia();
    }

    @After
    public void tearDown() {
        // sleepEntriesOpenLoginWhenLoggedOut depends on this: a sign-in left over from an earlier
        // test would send its taps past the login screen.
        UserProfileHelper.getInstance().logout();
    }

    /** Main screen, tab (Yc home, Xc sleep), entry tapped: the screen asked for. */
    private Intent tap(int tab, int entry) {
        // A new main screen is built on every call. Its first requests are given 1.5 seconds of
        // wall time, so their answers do not land mid-test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleFor(1500); // the home page's requests answer within the test
        main.findViewById(tab).performClick();
        main.findViewById(entry).performClick();
        // This returns null if the tapped entry started nothing, and the caller then fails when it
        // reads the component.
        return shadowOf(main).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checking the target first means a wrong route fails with a readable class-name mismatch,
        // not a cast or launch error later.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void advance(long ms) {
        // Moves the main looper's clock forward by ms and runs every task due by then.
        // TestSupport.idleFor only runs tasks already due while wall time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static WebView page(Activity a) {
        // The web page is expected as the first child of the R.id.Es container.
        return (WebView) ((ViewGroup) a.findViewById(R.id.Es)).getChildAt(0);
    }

    private static View row(RecyclerView list, int count, int i) {
        // Waits up to 5 seconds for the list to hold count items. It then scrolls to row i and
        // lets 100 ms of layout run, so the row has a bound holder; otherwise the lookup returns
        // null.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() == count, 5000));
        list.scrollToPosition(i);
        advance(100);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void sleepEntriesOpenLoginWhenLoggedOut() {
        for (int entry : new int[]{R.id.Yb, R.id.tg, R.id.hm}) {
            assertEquals(LoginActivity.class.getName(), tap(R.id.Xc, entry).getComponent().getClassName());
        }
    }

    @Test
    public void bedtimeRoutinePicksAtMostThreeAndStartsThem() {
        TestSupport.logIn();
        BedtimePreparationActivity a = open(BedtimePreparationActivity.class, tap(R.id.Xc, R.id.Yb));
        RecyclerView list = a.findViewById(R.id.bedtime_prepare_list);
        // Rows 2, 0 and 1 fill the three allowed picks. The fourth tap, on row 3, is refused with
        // the toast asserted next, so row 3 stays unmarked.
        for (int i : new int[]{2, 0, 1, 3}) {
            row(list, 5, i).performClick();
        }
        assertEquals("最多选三项，请先移除一项", ShadowToast.getTextOfLatestToast());
        // The badge shows the order in which a row was picked: row 0 was tapped second, hence "2".
        assertEquals("2", text(row(list, 5, 0), R.id.Mc));
        assertEquals("", text(row(list, 5, 3), R.id.Mc));
        a.findViewById(R.id.bedtime_prepare_start).performClick();
        ArrayList<BetTimeBean.PrepareItemsDTO> picked = shadowOf(a).getNextStartedActivity()
                .getParcelableArrayListExtra(BedtimePreparationActivity.SELECT_DATA_KEY);
        assertEquals("写下担忧 放下手机 温水泡脚", picked.get(0).getItemName() + " "
                + picked.get(1).getItemName() + " " + picked.get(2).getItemName());
    }

    @Test
    public void bedtimeStartRunsItemsInTurnThenWarnsAndCloses() {
        ArrayList<BetTimeBean.PrepareItemsDTO> items = new ArrayList<>();
        for (String name : new String[]{"放下手机", "调暗灯光"}) {
            items.add(new BetTimeBean.PrepareItemsDTO());
            // Adding before reading items.size() gives the ids 1 and 2 in turn.
            items.get(items.size() - 1).setItemId(items.size());
            items.get(items.size() - 1).setItemName(name);
            items.get(items.size() - 1).setTime(1);
        }
        BedtimeStartActivity a = open(BedtimeStartActivity.class, new Intent(app, BedtimeStartActivity.class)
                .putParcelableArrayListExtra("select_data_key", items));
        assertEquals("放下手机", text(a, R.id.zq));
        assertEquals("进入下一项", text(a, R.id.bedtime_action));
        // A time of 1 on the item gives the timer view a maximum of 60.
        assertEquals(60, ((BedTimeTimeView) a.findViewById(R.id.bedtime_time_view)).getMaxValue());

        // The more button opens a sheet tagged "show". Its pager only gets an adapter once its
        // content arrives, so the test waits for that and then dismisses the sheet, which would
        // otherwise cover the screen.
        a.findViewById(R.id.bedtime_more).performClick();
        advance(100);
        DialogFragment sheet = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("show");
        ViewPager tabs = sheet.getDialog().findViewById(R.id.Rs);
        assertTrue(TestSupport.waitFor(() -> tabs.getAdapter() != null, 5000));
        sheet.dismiss();

        // Robolectric's clock moves on with each frame: the ticks come a little late.
        advance(70_000);
        // After 70 seconds the first item's 60 are over, so the second and last item is current.
        // Its action now ends the routine early instead of moving on.
        assertEquals("调暗灯光", text(a, R.id.zq));
        assertEquals("提前结束", text(a, R.id.bedtime_action));
        a.findViewById(R.id.bedtime_action).performClick();
        BedtimeWarnDialog warn = (BedtimeWarnDialog) ShadowDialog.getLatestDialog();
        // Confirming in the warning dialog finishes the screen. advance(0) runs the posted work
        // that does it.
        warn.findViewById(R.id.id).performClick();
        advance(0);
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(shadows = MediaSessionHost.Controllers.class)
    @SuppressWarnings("unchecked")
    public void relaxTrainingPlaysATappedTrackAndReportsItsFirstPlay() throws Exception {
        // Runs the music service in this process, so the screen's player commands reach a real
        // session.
        MediaSessionHost.install(app);
        TestSupport.logIn();
        RelaxTrainShowActivity a = open(RelaxTrainShowActivity.class, tap(R.id.Xc, R.id.tg));
        RecyclerView list = a.findViewById(R.id.xm);
        // R.id.ym being selected is the sign that playback runs, and R.id.am shows the playing
        // title.
        row(list, 4, 1).findViewById(R.id.rj).performClick();
        View play = a.findViewById(R.id.ym);
        assertTrue(TestSupport.waitFor(play::isSelected, 5000));
        assertEquals("渐进式肌肉放松", text(a, R.id.am));
        Field f = AnxiousServer.class.getDeclaredField("taskStates");
        f.setAccessible(true);
        // This is the server replacement's list of reported first plays, one map per report with a
        // "title" entry. The size checks expect it to be empty when the test starts.
        List<Map<String, Object>> states = (List<Map<String, Object>>) f.get(null);
        assertTrue(TestSupport.waitFor(() -> states.size() == 1 && "渐进式肌肉放松".equals(states.get(0).get("title")), 5000));

        SeekBar seek = a.findViewById(R.id.uc);
        seek.setProgress(30);
        // setProgress alone only moves the bar. The stop-tracking callback is where the screen
        // acts on a drag, so it is called by hand here.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        TestSupport.idleFor(200);
        play.performClick();
        assertTrue(TestSupport.waitFor(() -> !play.isSelected(), 5000));
        // After pausing, the position must be at least 30 000 ms, which shows that the seek
        // reached the service.
        assertTrue(Command.getCurrentPosition(app) >= 30_000);
        // The report names the title by the track's place: the fourth is 正念放松训练.
        row(list, 4, 3).findViewById(R.id.rj).performClick();
        assertTrue(TestSupport.waitFor(() -> states.size() == 2 && "正念放松训练".equals(states.get(1).get("title")), 5000));
        // A title tapped while another plays has its first play reported too.
        assertTrue(TestSupport.waitFor(play::isSelected, 5000));
        // Row 0 is tapped while row 3 is playing, so the switch itself has to produce the third
        // report.
        row(list, 4, 0).findViewById(R.id.rj).performClick();
        assertTrue(TestSupport.waitFor(() -> states.size() == 3 && "腹式呼吸放松".equals(states.get(2).get("title")), 5000));
        a.finish();
    }

    @Test
    @Config(shadows = MediaSessionHost.Controllers.class)
    public void relaxListAnsweringAfterTheScreenClosedLeavesThePlayerAlone() {
        MediaSessionHost.install(app);
        // Answers to the relax list request are blocked until the latch opens. The screen is
        // created and destroyed in that gap, so the answer arrives after onDestroy.
        CountDownLatch closed = TestSupport.holdAnswers("query_relax_audio_list"); // answers once the screen is gone
        Robolectric.buildActivity(RelaxTrainShowActivity.class).setup().pause().stop().destroy();
        closed.countDown();
        // Waits until OkHttp has no running calls, so the late answer has been handled before the
        // check below.
        TestSupport.awaitRequests();
        TestSupport.idleFor(200);
        // No observer may remain on the service connection's state: the late answer must not have
        // subscribed a dead screen.
        assertFalse(Command.getMusicServiceConnection(app).getConnectionState().hasObservers());
    }

    @Test
    public void planListOpensTheServedPlanPage() throws Exception {
        TestSupport.logIn();
        SecondWebViewActivity a = open(SecondWebViewActivity.class, tap(R.id.Xc, R.id.hm));
        String url = ServerUrl.getBaseUrl() + "sleep/ssmian/sleep_plan";
        assertEquals(url, shadowOf(page(a)).getLastLoadedUrl());
        assertEquals("睡眠计划", text(a, R.id.zq));
    }

    /** Start plays the guide and the animation; after the wheel's 2 minutes the screen is at rest. */
    private static void runsToRest(FseBreathRelaxActivity a, String title) {
        assertEquals(title, text(a, R.id.zq));
        View start = a.findViewById(R.id.breath_start);
        start.performClick();
        assertEquals(View.INVISIBLE, start.getVisibility());
        assertTrue(a.breathPlayer.isPlaying());
        advance(125_000);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertFalse(a.breathPlayer.isPlaying());
    }

    @Test
    public void breath478OpensFromHomeAndRunsToRest() {
        TestSupport.logIn();
        // Both breathing screens open from the home tab (R.id.Yc), not the sleep tab.
        runsToRest(open(FseBreathRelaxActivity.class, tap(R.id.Yc, R.id.tool_478)), "4-7-8呼吸法");
    }

    @Test
    public void balancedBreathingIsItsOwnScreen() {
        TestSupport.logIn();
        runsToRest(open(balancedBreathActivity.class, tap(R.id.Yc, R.id.qh)), "高效均衡呼吸法");
    }

    @Test
    public void breathWheelOffersOneToFiveMinutesAndTheIconMutes() {
        // Built without signing in, because the breathing screen itself needs no login.
        FseBreathRelaxActivity a = Robolectric.buildActivity(FseBreathRelaxActivity.class).setup().get();
        LoopView wheel = a.findViewById(R.id.breath_loop_view);
        assertEquals(1, wheel.getSelectedItem());
        wheel.setInitPosition(9);
        // After setInitPosition(9), the test expects index 4, the five-minute entry.
        assertEquals(4, wheel.getSelectedItem());
        // The mute chosen before start is applied when the guide starts, so the volume is 0. A
        // second tap brings it back to 1.
        a.getRightImage().performClick();
        a.findViewById(R.id.breath_start).performClick();
        assertEquals(0f, shadowOf(a.breathPlayer).getLeftVolume(), 0);
        a.getRightImage().performClick();
        assertEquals(1f, shadowOf(a.breathPlayer).getLeftVolume(), 0);
        // Five minutes is 300 000 ms. At 299 000 the exercise is still running, and 1 500 ms later
        // it has ended.
        advance(299_000);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.breath_start).getVisibility());
        advance(1_500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.breath_start).getVisibility());
    }

    @Test
    public void smartAlarmFromThePlanPageSetsDismissesAndEditsAlarms() {
        SecondWebViewActivity web = Robolectric.buildActivity(SecondWebViewActivity.class, new Intent(app, SecondWebViewActivity.class)
                .putExtra(AppStr.EXTRA_URL, ServerUrl.getBaseUrl() + "sleep/ssmian/sleep_plan")).setup().get();
        ((Android2Js) shadowOf(page(web)).getJavascriptInterface("Android")).postMessage(3, 0);
        advance(0);
        SmartAlarm a = open(SmartAlarm.class, shadowOf(web).getNextStartedActivity());
        RecyclerView list = a.findViewById(R.id.smart_alarm_list);
        // Three alarm rows are expected, and the first one reads 07:00.
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("07:00", text(row, R.id.iq));

        // R.id.nl toggles the first row's alarm: on sets a system alarm for hour 7 and stores
        // on_off true. Off dismisses it and stores false. Row 0 and queryAll().get(0) are the same
        // alarm.
        row.findViewById(R.id.nl).performClick();
        Intent set = shadowOf(a).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, set.getAction());
        assertEquals(7, set.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        alarmDao dao = new alarmDao(a);
        assertTrue(dao.queryAll().get(0).getOn_off());
        row.findViewById(R.id.nl).performClick();
        assertEquals(AlarmClock.ACTION_DISMISS_ALARM, shadowOf(a).getNextStartedActivity().getAction());
        assertFalse(dao.queryAll().get(0).getOn_off());

        row.findViewById(R.id.xn).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 45);
        // The picked 6:45 must show zero-padded as "06:45", both in the row and in the stored
        // record.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("06:45", text(row, R.id.iq));
        assertEquals("06:45", dao.queryAll().get(0).getTime());
    }
}

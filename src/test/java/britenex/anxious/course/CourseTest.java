/*
 * Tests course albums and the meditation player against the server replacement, with the music
 * service running in-process. open keeps each controller, so tearDown can destroy every screen in
 * order: requests first, then screens, then logout and playback records, then Command's static
 * connection. With every media source 60 seconds long, the main looper's clock is moved by whole
 * seconds to reach ends of tracks and timer expiry. Album 1's lessons are expected in the order
 * 认识焦虑, 觉察呼吸, 与情绪相处.
 */
package britenex.anxious.course;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import britenex.anxious.AppRunner;
import britenex.anxious.MainActivity;
import britenex.anxious.MediaSessionHost;
import britenex.anxious.R;
import britenex.anxious.TestSupport;
import britenex.anxious.activity.LoginActivity;
import britenex.anxious.activity.MediationDetailActivity;
import britenex.anxious.bean.MeditationListDataBean;
import britenex.anxious.fragment.activity.MeditationListActivity;
import britenex.anxious.helper.PlaybackRecordHelper;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.utils.SpUtil;

import com.britenex.music.MusicService;
import com.britenex.music.common.Command;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
@Config(shadows = MediaSessionHost.Controllers.class)
public class CourseTest {
    private Application app;
    /**
     * This is the service install returns, used in playModeCyclesSavesAndSetsTheServiceModes to
     * open a media controller on its session token.
     */
    private MusicService service;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.playableMedia();
        service = MediaSessionHost.install(app);
    }

    @After
    public void tearDown() {
        // Answers still in flight would otherwise be handled in the next test.
        TestSupport.awaitRequests();
        // Screens go before the logout: a live album reloads on it, and its answer would reach the
        // next test's album through the app-wide EventBus.
        opened.forEach(ActivityController::destroy);
        UserProfileHelper.getInstance().logout();
        PlaybackRecordHelper.getInstance().getRecords().clear();
        // Clearing the static field means the next test's install is reached through a new
        // connection.
        ReflectionHelpers.setStaticField(Command.class, "connection", null);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume, and the controller is kept for
        // destruction in tearDown.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private MeditationListActivity album(int courseId) {
        MeditationListActivity a = open(MeditationListActivity.class, new Intent(app, MeditationListActivity.class).putExtra("data_id_key", courseId));
        RecyclerView rows = a.findViewById(R.id.rv_meditation_list);
        // Waits up to 5 seconds for the lesson list's answer to produce rows.
        assertTrue(TestSupport.waitFor(() -> rows.getChildCount() > 0, 5000));
        return a;
    }

    private View row(Activity album, int i) {
        RecyclerView rows = album.findViewById(R.id.rv_meditation_list);
        rows.measure(0, 0);
        // A 1080 by 5000 layout is tall enough to lay out every lesson row, so holders exist for
        // rows that would sit below the screen.
        rows.layout(0, 0, 1080, 5000);
        return rows.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps a lesson of the album and opens the player it starts, once playing. */
    private MediationDetailActivity play(Activity album, int i) {
        row(album, i).findViewById(R.id.rj).performClick();
        MediationDetailActivity p = open(MediationDetailActivity.class, shadowOf(album).getNextStartedActivity());
        // R.id.We being selected means the player is playing, so callers start from running
        // playback.
        assertTrue(TestSupport.waitFor(() -> p.findViewById(R.id.We).isSelected(), 5000));
        return p;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void clock(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void albumAsksForLoginThenStartsTheFirstUnplayedLesson() {
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        RecyclerView strip = main.findViewById(R.id.sh);
        assertTrue(TestSupport.waitFor(() -> strip.getChildCount() > 0, 5000));
        strip.getChildAt(0).findViewById(R.id.rj).performClick();
        MeditationListActivity a = open(MeditationListActivity.class, shadowOf(main).getNextStartedActivity());
        TextView button = a.findViewById(R.id.tv_play);
        // Signed out, the album shows its title, four lessons and a button asking for login. The
        // button sends the user to the login screen.
        assertTrue(TestSupport.waitFor(() -> "缓解焦虑入门".equals(text(a, R.id.tv_title)), 5000));
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.rv_meditation_list)).getAdapter().getItemCount());
        assertEquals("登录解锁全部章节", button.getText().toString());
        button.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Marks lesson 1's media address as played. After login the button then offers the second
        // lesson, id 12, instead of the first.
        PlaybackRecordHelper.getInstance().addRecord(System.getProperty("anxious.server.url") + "media/course_1_1.wav");
        TestSupport.logIn();
        assertTrue(TestSupport.waitFor(() -> "开始第二节".equals(button.getText().toString()), 5000));
        button.performClick();
        MeditationListDataBean.SubAudiosDTO lesson = shadowOf(a).getNextStartedActivity().getParcelableExtra("data_key");
        assertEquals(12, (int) lesson.getId());
    }

    @Test
    public void playerPlaysSeeksPausesAndMovesOnWhileTheAlbumFollows() {
        // Sequential mode makes the end of a 60-second lesson move on to the next one.
        SpUtil.putInt("playModeState", MediationDetailActivity.MODE_SEQUENTIAL);
        TestSupport.logIn();
        MeditationListActivity a = album(1);
        MediationDetailActivity p = play(a, 0);
        assertEquals("认识焦虑", text(p, R.id.yq));
        assertEquals("01:00", text(p, R.id.If));
        clock(11);
        assertTrue(text(p, R.id.Ao).startsWith("00:1"));
        SeekBar seek = p.findViewById(R.id.uc);
        // Progress 55 followed by 2 seconds of clock gives 00:57. The pattern also allows 00:56
        // because ticks can come late.
        seek.setProgress(55);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        clock(2);
        assertTrue(text(p, R.id.Ao).matches("00:5[67]"));
        p.findViewById(R.id.We).performClick();
        assertTrue(TestSupport.waitFor(() -> !p.findViewById(R.id.We).isSelected(), 5000));
        String at = text(p, R.id.Ao);
        clock(10);
        // Ten seconds of clock while paused leave the shown position unchanged.
        assertEquals(at, text(p, R.id.Ao));
        p.findViewById(R.id.We).performClick();
        assertTrue(TestSupport.waitFor(() -> p.findViewById(R.id.We).isSelected(), 5000));
        // Resumed at about 57 seconds, five more pass the 60-second end, and sequential mode moves
        // to the next lesson, 觉察呼吸.
        clock(5);
        assertTrue(TestSupport.waitFor(() -> "觉察呼吸".equals(text(p, R.id.yq)), 5000));
        clock(3);
        TextView second = row(a, 1).findViewById(R.id.Gq);
        // The open album follows the player: the playing row's title turns #2F84E7 and its time
        // ends in /10:00, and the finished first row's icon is R.mipmap.Ha.
        assertEquals(Color.parseColor("#2F84E7"), second.getCurrentTextColor());
        assertTrue(((TextView) row(a, 1).findViewById(R.id.pj)).getText().toString().endsWith("/10:00"));
        ImageView first = row(a, 0).findViewById(R.id.Hl);
        assertEquals(R.mipmap.Ha, shadowOf(first.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playModeCyclesSavesAndSetsTheServiceModes() {
        TestSupport.logIn();
        MediationDetailActivity p = play(album(1), 0);
        MediaControllerCompat session = new MediaControllerCompat(app, service.getSessionToken());
        String[] names = {"顺序播放", "单曲循环", "播完暂停"};
        // Expected repeat modes by PlaybackStateCompat's numbers: sequential gives 3 (group), and
        // single loop and play-then-pause each give 1 (one). Shuffle stays 0 (none).
        int[] repeat = {3, 1, 1};
        // With no saved mode the player starts in play-then-pause, so the first tap wraps round to
        // mode 0.
        assertEquals("播完暂停", text(p, R.id.Jl));
        for (int mode = 0; mode < 3; mode++) {
            p.findViewById(R.id.Tn).performClick();
            clock(1);
            assertEquals(names[mode], text(p, R.id.Jl));
            assertEquals(mode, SpUtil.getInt("playModeState", -1));
            assertEquals(repeat[mode], session.getRepeatMode());
            assertEquals(0, session.getShuffleMode());
        }
    }

    @Test
    public void atTheEndSingleLoopRepeatsAndPlayThenPausePauses() {
        SpUtil.putInt("playModeState", MediationDetailActivity.MODE_SINGLE_LOOP);
        TestSupport.logIn();
        MediationDetailActivity p = play(album(1), 0);
        // In single loop, 65 seconds take the 60-second lesson past its end and back to its start,
        // still playing the same lesson.
        clock(65);
        assertTrue(p.findViewById(R.id.We).isSelected());
        assertEquals("认识焦虑", text(p, R.id.yq));
        assertTrue(text(p, R.id.Ao).startsWith("00:0"));
        // One tap moves single loop on to play-then-pause. At the next end the player stops at
        // 00:00 on the same lesson and records it as played.
        p.findViewById(R.id.Tn).performClick();
        clock(60);
        TestSupport.idleFor(200);
        assertFalse(p.findViewById(R.id.We).isSelected());
        assertEquals("认识焦虑", text(p, R.id.yq));
        assertEquals("00:00", text(p, R.id.Ao));
        assertTrue(PlaybackRecordHelper.getInstance().getRecords().get(0).endsWith("course_1_1.wav"));
    }

    @Test
    public void sleepTimerCountsDownAndPausesAndCancelStopsIt() {
        SpUtil.putInt("playModeState", MediationDetailActivity.MODE_SINGLE_LOOP);
        TestSupport.logIn();
        MediationDetailActivity p = play(album(1), 0);
        p.findViewById(R.id.lq).performClick();
        // Item 0 starts a countdown that reads 09:5x two seconds later, a ten-minute timer.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        clock(2);
        assertTrue(text(p, R.id.mq).startsWith("09:5"));
        p.findViewById(R.id.lq).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The last item cancels the timer. The label goes back to its resting text, and 11 minutes
        // later the lesson, in single loop, still plays.
        shadowOf(dialog).clickOnItem(dialog.getListView().getCount() - 1);
        assertEquals("定时关闭", text(p, R.id.mq));
        clock(11 * 60);
        assertTrue(p.findViewById(R.id.We).isSelected());

        p.findViewById(R.id.lq).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A new ten-minute timer plus one second pauses the player and resets the label.
        clock(10 * 60 + 1);
        TestSupport.idleFor(200);
        assertFalse(p.findViewById(R.id.We).isSelected());
        assertEquals("定时关闭", text(p, R.id.mq));
    }

    @Test
    public void goToListOpensThePlayingCoursesAlbum() {
        // Album 2's first lesson plays without login. The list button then opens album 2 again, by
        // its id.
        MediationDetailActivity p = play(album(2), 0);
        p.findViewById(R.id.Kl).performClick();
        Intent list = shadowOf(p).getNextStartedActivity();
        assertEquals(MeditationListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("data_id_key", 0));
    }

    @Test
    public void lockedLessonsStayOutOfTheQueueUntilLogin() {
        SpUtil.putInt("playModeState", MediationDetailActivity.MODE_SEQUENTIAL);
        MeditationListActivity a = album(1);
        // Signed out, row 2 is locked and its tap leads to login.
        row(a, 2).findViewById(R.id.rj).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        MediationDetailActivity p = play(a, 1);
        // With the locked lessons out of the queue, the end of row 1 wraps back to 认识焦虑.
        clock(61);
        assertTrue(TestSupport.waitFor(() -> "认识焦虑".equals(text(p, R.id.yq)), 5000));

        // After login the locked lessons join the queue, so the next two ends reach 觉察呼吸 and then
        // 与情绪相处.
        TestSupport.logIn();
        clock(61);
        assertTrue(TestSupport.waitFor(() -> "觉察呼吸".equals(text(p, R.id.yq)), 5000));
        clock(61);
        assertTrue(TestSupport.waitFor(() -> "与情绪相处".equals(text(p, R.id.yq)), 5000));
    }
}

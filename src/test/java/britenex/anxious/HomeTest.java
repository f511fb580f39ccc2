/*
 * Runs MainActivity under Robolectric and checks the home page's banner video, relax tools, course
 * cards, white-noise tabs and grids, playing bar, sleep timer, update dialog and release on
 * destroy. Most tests go through start(), which builds the activity and waits until the grid of
 * category 1 shows four sounds; helpers then click views and run the main looper for a set time.
 * The player comes from AudioPlayerManage.getInstance, so tearDown clears its play list, destroys
 * the activity unless a test already did, and logs out, keeping one test's sounds and login from
 * reaching the next.
 */
package britenex.anxious;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import britenex.anxious.activity.*;
import britenex.anxious.bean.WhiteNoiseTabBean;
import britenex.anxious.config.AppStr;
import britenex.anxious.dialog.*;
import britenex.anxious.fragment.WhiteNoiseFragment;
import britenex.anxious.fragment.activity.MeditationListActivity;
import britenex.anxious.helper.UserProfileHelper;
import britenex.anxious.unity.UnityPlayerActivity;
import britenex.anxious.wheelview.view.WheelView;

import com.britenex.music.AudioPlayerManage;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home page (page 0 of MainActivity) and its white-noise mixer, against the server replacement. */
@RunWith(AppRunner.class)
public class HomeTest {
    private final AudioPlayerManage player = AudioPlayerManage.getInstance(RuntimeEnvironment.getApplication());
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @Before
    public void setUp() {
        TestSupport.playableMedia();
    }

    @After
    public void tearDown() {
        player.clearPlayList();
        // Some tests destroy the activity themselves; the check avoids driving it through the
        // lifecycle a second time.
        if (!home.isDestroyed()) controller.pause().stop().destroy();
        if (UserProfileHelper.isLoggedIn()) UserProfileHelper.getInstance().logout();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        // Building the activity is not enough for the grids to exist; the result of waitFor is
        // asserted, so a grid 1 that does not reach four children within the 8000 limit fails the
        // test here.
        assertTrue(TestSupport.waitFor(() -> grid(1) != null && grid(1).getChildCount() == 4, 8000));
    }

    private <T extends View> T view(int id) { return home.findViewById(id); }

    private void tap(int id) {
        view(id).performClick();
        // The 30 ms idle lets work posted by the click run before the next assertion.
        TestSupport.idleFor(30);
    }

    private Intent opened(Activity from, Class<?> screen) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // screen started after the previous check.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due by then.
     */
    private void tick(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** The grid of the white-noise category with this type id, or null while it has no view. */
    private RecyclerView grid(int typeId) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by the id in their "data" argument rather than by position,
            // since the tabs can be rebuilt after login.
            if (f instanceof WhiteNoiseFragment && f.getView() != null
                    && ((WhiteNoiseTabBean) f.getArguments().getSerializable("data")).getId() == typeId) {
                return f.getView().findViewById(R.id.rv_white_noise);
            }
        }
        return null;
    }

    private void tapSound(int typeId, int index) {
        RecyclerView grid = grid(typeId);
        // A RecyclerView has no child views until laid out; a raw 1000 as a measure spec has mode
        // UNSPECIFIED and size 1000, and layout then gives it a 1000 by 1000 box so
        // getChildAt(index) exists.
        grid.measure(1000, 1000);
        grid.layout(0, 0, 1000, 1000);
        grid.getChildAt(index).findViewById(R.id.Wh).performClick();
        TestSupport.idleFor(30);
    }

    private ViewGroup tab(int index) {
        // Child index of the first child of the Ps view;
        // categoriesBecomeTabsAndTappingASoundStartsAndStopsIt reads that child's child 0 as the
        // tab title.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) view(R.id.Ps)).getChildAt(0)).getChildAt(index);
    }

    /** How many observers the player's play state has (screens of other tests may still be open). */
    private int observers() {
        // Read by reflection from the private mObservers map, so a test can compare the count
        // before and after its own screen and ignore leftovers.
        return ReflectionHelpers.<SafeIterableMap<?, ?>>getField(player.getPlayState(), "mObservers").size();
    }

    /**
     * Returns the bitmap itself so tests compare by identity and can follow one picture as it
     * moves between views.
     */
    private Object avatar(int id) { return ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap(); }

    @Test
    public void bannerLoopsUnderItsCoverAndATapTogglesItAndPausesTheWhiteNoise() throws Exception {
        start();
        ShadowVideoView shadow = shadowOf((VideoView) view(R.id.vh));
        // The video URI ends in a numeric resource id; it is resolved back to its name and the
        // part after the package's colon is compared.
        assertEquals("raw/banner_video", home.getResources().getResourceName(
                Integer.parseInt(Uri.parse(shadow.getVideoURIString()).getLastPathSegment())).split(":")[1]);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals(View.VISIBLE, view(R.id.gs).getVisibility());
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(home, Uri.parse(shadow.getVideoURIString()));
        mp.prepare();
        // The test fires the recorded prepared listener by hand with a prepared MediaPlayer and
        // expects the app to leave it looping and playing.
        shadow.getOnPreparedListener().onPrepared(mp);
        assertTrue(mp.isLooping() && mp.isPlaying());
        // A render-start info event is what makes the view gs invisible; until then it stays
        // visible.
        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(View.INVISIBLE, view(R.id.gs).getVisibility());

        tap(R.id.hs);
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        // Starting a sound while the video is paused is allowed; the asserts after the next tap
        // expect resuming the video to stop it.
        tapSound(1, 0);
        assertTrue(player.getPlayState().getValue());
        tap(R.id.hs); // goes on from where it paused
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertFalse(player.getPlayState().getValue());
    }

    @Test
    public void bannerPausesWhenAudioStartsAndWhenThePageIsHidden() {
        start();
        ShadowVideoView shadow = shadowOf((VideoView) view(R.id.vh));
        // Per MainActivityTest, Xc moves the pager off page 0, and hiding the page pauses the
        // video.
        tap(R.id.Xc);
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        tap(R.id.Yc);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        tapSound(1, 0);
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        // audio stopped the video: coming back to the page leaves it paused and the sound on
        tap(R.id.Xc);
        tap(R.id.Yc);
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        assertTrue(player.getPlayState().getValue());
    }

    @Test
    public void relaxToolsNeedLoginThenOpenAndTheAvatarStripRotates() {
        start();
        tap(R.id.wh);
        opened(home, LoginActivity.class);
        TestSupport.logIn();
        // Gives the app time to react to the login before the tools are tapped again.
        tick(400);
        int[] tools = {R.id.wh, R.id.qh, R.id.tool_478, R.id.uh};
        Class<?>[] screens = {UnityPlayerActivity.class, balancedBreathActivity.class,
                FseBreathRelaxActivity.class, H5ImmersionHtml.class};
        for (int i = 0; i < tools.length; i++) {
            tap(tools[i]);
            Intent intent = opened(home, screens[i]);
            if (i == 3) assertTrue(intent.getStringExtra(AppStr.EXTRA_URL).endsWith("sleep/ssmian/examination"));
        }
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());

        // Waits, at most ten rounds of a one-second tick plus 900 ms idle, until the first and
        // second views and the second and third views show different bitmaps, so the shift checked
        // next is visible.
        for (int i = 0; i < 10 && (avatar(R.id.Or) == avatar(R.id.Qr) || avatar(R.id.Qr) == avatar(R.id.Pr)); i++) {
            tick(1000);
            TestSupport.idleFor(900);
        }
        Object first = avatar(R.id.Or), second = avatar(R.id.Qr);
        assertNotSame(first, second);
        tick(1000);
        // One more second should move each picture one view along: the first view's bitmap into
        // the second and the second's into the third.
        assertTrue(TestSupport.waitFor(() -> avatar(R.id.Qr) == first && avatar(R.id.Pr) == second, 3000));
    }

    @Test
    public void courseCardsOpenTheirAlbumAndMoreOpensTheCourseGrid() {
        start();
        RecyclerView strip = view(R.id.sh);
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals("睡前身体扫描", ((TextView) strip.getChildAt(1).findViewById(R.id.Sk)).getText());
        strip.getChildAt(1).findViewById(R.id.rj).performClick();
        assertEquals(2, opened(home, MeditationListActivity.class).getIntExtra("data_id_key", 0));

        tap(R.id.rh);
        Intent more = opened(home, CheckMoreAudioShowActivity.class);
        // Robolectric only records started intents, so the course grid is built by hand from the
        // captured intent to test its own clicks.
        Activity grid = Robolectric.buildActivity(CheckMoreAudioShowActivity.class, more).setup().get();
        RecyclerView courses = grid.findViewById(R.id.pm);
        assertTrue(TestSupport.waitFor(() -> courses.getChildCount() == 4, 5000));
        courses.getChildAt(2).findViewById(R.id.Wh).performClick();
        assertEquals(3, opened(grid, MeditationListActivity.class).getIntExtra("data_id_key", 0));
    }

    @Test
    public void categoriesBecomeTabsAndTappingASoundStartsAndStopsIt() {
        start();
        // The tab's parent holds every tab, so its child count is the number of categories.
        assertEquals(3, ((ViewGroup) tab(0).getParent()).getChildCount());
        assertEquals("冥想", ((TextView) tab(2).getChildAt(0)).getText());
        tapSound(1, 0);
        tapSound(1, 1);
        // Names are joined in the order the sounds were started, and removing one keeps the order
        // of the rest.
        assertEquals("细雨、海浪", player.getPlayingNames());
        assertTrue(player.getPlayState().getValue());
        tapSound(1, 0);
        assertEquals("海浪", player.getPlayingNames());
    }

    @Test
    public void atMostEightSoundsPlayAndLockedTabsOpenAfterLogin() {
        start();
        ViewPager pager = view(R.id.Rs);
        Object tabs = pager.getAdapter();
        TestSupport.logIn();
        // the login reloads the tabs
        assertTrue(TestSupport.waitFor(() -> pager.getAdapter() != tabs, 5000));
        tab(2).performClick();
        assertTrue(TestSupport.waitFor(() -> grid(3) != null && grid(3).getAdapter().getItemCount() == 2, 5000));
        // Four sounds from category 1, three from category 2 and one from category 3 make eight,
        // which the test expects to equal MAX_SOUNDS.
        for (int i = 0; i < 4; i++) tapSound(1, i);
        for (int i = 0; i < 3; i++) tapSound(2, i);
        tapSound(3, 0);
        assertEquals(AudioPlayerManage.MAX_SOUNDS, player.getPlayingCount());
        tapSound(3, 1);
        assertEquals("当前音频不能超过8个", ShadowToast.getTextOfLatestToast());
        assertEquals(8, player.getPlayingCount());
    }

    @Test
    public void aLockedTabLoggedOutAsksForLogin() {
        start();
        tab(2).performClick();
        assertEquals(0, ((ViewPager) view(R.id.Rs)).getCurrentItem());
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, opened(home, LoginActivity.class).getIntExtra(AppStr.EXTRA_LOGIN_SOURCE, 0));
    }

    @Test
    public void playingBarShowsNamesPausesResumesAndItsListClears() {
        start();
        assertEquals(View.GONE, view(R.id.io).getVisibility());
        tapSound(1, 0);
        tapSound(1, 1);
        assertEquals(View.VISIBLE, view(R.id.io).getVisibility());
        assertEquals("细雨、海浪", ((TextView) view(R.id.ve)).getText().toString());
        tap(R.id.go);
        // Paused, both the play state and the button's selected state must be false; the second
        // tap must restore both.
        assertFalse(player.getPlayState().getValue() || view(R.id.go).isSelected());
        tap(R.id.go);
        assertTrue(player.getPlayState().getValue() && view(R.id.go).isSelected());

        tap(R.id.em);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AudioListDialog);
        RecyclerView rows = dialog.findViewById(R.id.qm);
        TestSupport.waitFor(() -> rows.getChildCount() == 2, 2000);
        SeekBar volume = rows.getChildAt(0).findViewById(R.id.uc);
        volume.setProgress(40);
        // setProgress alone reports no touch, so the stop-tracking callback is called by hand; the
        // test expects progress 40 to give volume 0.4.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(0.4f, player.getVolume(player.getWhiteNoiseList().get(0).getAudioUrl()), 0.001f);
        rows.getChildAt(0).findViewById(R.id.Oe).performClick();
        assertEquals("海浪", player.getPlayingNames());
        dialog.findViewById(R.id._d).performClick();
        assertEquals(0, player.getPlayingCount());
        assertEquals(View.GONE, view(R.id.io).getVisibility());
        assertFalse(dialog.isShowing());
    }

    /**
     * Opens the alarm dialog, picks wheel index minutes - 1 (so setTimer(1) shows 01:00) and
     * confirms, then ticks briefly so the countdown can start.
     */
    private void setTimer(int minutes) {
        tap(R.id.Ls);
        Dialog alarm = ShadowDialog.getLatestDialog();
        assertTrue(alarm instanceof AlarmDialog);
        ((WheelView) alarm.findViewById(R.id.kq)).setCurrentItem(minutes - 1);
        alarm.findViewById(R.id.ge).performClick();
        tick(10);
    }

    @Test
    public void sleepTimerCountsDownAndPausesTheSoundsAtZero() {
        start();
        tapSound(1, 0);
        setTimer(1);
        assertEquals("01:00", ((TextView) view(R.id.ue)).getText().toString());
        tick(30_000);
        assertEquals("00:30", ((TextView) view(R.id.ue)).getText().toString());
        // 30 s plus 31 s takes the one-minute timer past zero.
        tick(31_000);
        assertFalse(player.getPlayState().getValue());
        assertEquals(View.GONE, view(R.id.ue).getVisibility());
    }

    @Test
    public void cancellingTheTimerStopsTheCount() {
        start();
        tapSound(1, 0);
        setTimer(1);
        tap(R.id.Ls);
        ShadowDialog.getLatestDialog().findViewById(R.id.td).performClick();
        assertEquals(View.GONE, view(R.id.ue).getVisibility());
        tap(R.id.go);
        // 61 seconds runs past the cancelled minute; a pause from the timer would have made the
        // play state false.
        tick(61_000);
        assertTrue(player.getPlayState().getValue());
        assertEquals(View.GONE, view(R.id.ue).getVisibility());
    }

    @Test
    public void leavingTheMainScreenReleasesTheHomePage() {
        // Baseline taken before this test's screen exists, since screens of earlier tests may
        // still observe the player.
        int observers = observers();
        start();
        setTimer(1);
        TextView countdown = view(R.id.ue);
        controller.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertEquals(observers, observers());
        // Text read after destroy; a timer still running would change it during the next 30
        // seconds.
        String left = countdown.getText().toString();
        tick(30_000); // the sleep timer went with the page
        assertEquals(left, countdown.getText().toString());
    }

    @Test
    public void avatarsAnsweringAfterTheMainScreenClosedStartNoStrip() {
        // Answers to get_random_user_face_img are held until the latch counts down, so the avatar
        // reply lands after the activity is destroyed; the test passes if that and the later ticks
        // raise nothing.
        CountDownLatch closed = TestSupport.holdAnswers("get_random_user_face_img");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        controller.pause().stop().destroy();
        closed.countDown();
        TestSupport.awaitRequests();
        tick(3000); // no avatar tick reaches the closed page
    }

    @Test
    public void aNewerServerVersionShowsTheUpdateDialogOnceADay() {
        start();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof UpdateDialog && update.isShowing());
        assertEquals("V1.0.1", ((TextView) update.findViewById(R.id.Yr)).getText().toString());
        update.dismiss();
        controller.pause().stop().destroy();

        start();
        // Same day: no new dialog appears, so the latest one is still the dismissed first one.
        assertSame(update, ShadowDialog.getLatestDialog());
        controller.pause().stop().destroy();

        // Saving yesterday's day of year as the last show lets the once-a-day check pass again.
        UpdateDialog.saveShowTimeFlag(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1);
        start();
        assertNotSame(update, ShadowDialog.getLatestDialog());
    }
}

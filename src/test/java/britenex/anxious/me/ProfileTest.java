/*
 * Robolectric tests of UserDetailShowActivity and the screens it opens. They cover editing text
 * fields in EditName, choosing values on wheel dialogs, taking and cropping an avatar photo, album
 * permission, logout and closing the account. The tests talk to a local server whose URL is in the
 * system property anxious.server.url. Every test starts logged in through setUp, and tearDown
 * waits for outstanding requests before logging out and resetting the server. Results are read
 * from toasts, from started intents and from the profile stored with SpUtils. They are also read
 * by logging in again and reopening the profile, so the shown values come from the server rather
 * than from old screen state.
 */
package britenex.anxious.me;

import android.app.*;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.*;

import anxious.server.AnxiousServer;

import britenex.anxious.*;
import britenex.anxious.activity.*;
import britenex.anxious.db.DatabaseHelper;
import britenex.anxious.helper.UserProfileHelper;

import com.example.common.SpUtils;
import com.sun.net.httpserver.HttpServer;
import com.wx.wheelview.widget.WheelView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Calendar;

import static android.Manifest.permission.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class ProfileTest {
    @Before
    public void setUp() {
        TestSupport.logIn();
    }

    @After
    public void tearDown() throws Exception {
        // Waiting for the app's requests first keeps a late answer from arriving after the user is
        // logged out and the server is reset.
        TestSupport.awaitRequests();
        UserProfileHelper.getInstance().logout();
        TestSupport.resetServer();
    }

    private static UserDetailShowActivity open() {
        // Each call runs a new activity through its whole setup, so reopening shows the profile as
        // currently stored, not what an earlier screen displayed.
        return Robolectric.buildActivity(UserDetailShowActivity.class).setup().get();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean toasted(String prefix) {
        // String.valueOf turns a missing toast into "null", which matches no prefix. The wait then
        // keeps polling for up to 5000 ms instead of failing on null.
        return TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix), 5000);
    }

    private static EditName edit(Activity profile, int row, String value) {
        // Clearing toasts first means toasted only sees the answer to this edit.
        ShadowToast.reset();
        profile.findViewById(row).performClick();
        // EditName is built from the intent the row click queued, so it gets the same extras the
        // profile screen sent.
        EditName editor = Robolectric.buildActivity(EditName.class, next()).setup().get();
        ((EditText) editor.findViewById(R.id.edit_input)).setText(value);
        editor.findViewById(R.id.edit_confirm).performClick();
        return editor;
    }

    /**
     * Sets the wheel in the dialog that the row opens, confirms, and requires a toast starting
     * with the given prefix within 5000 ms.
     */
    private static void pick(Activity profile, int row, int wheel, int position, String toast) {
        ShadowToast.reset();
        profile.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView<?>) dialog.findViewById(wheel)).setSelection(position);
        dialog.findViewById(R.id.Zo).performClick();
        assertTrue(toasted(toast));
    }

    private static void assertShows(Activity profile, String... fields) {
        // Comparing arrays makes a failure print all four shown values at once, in the order the
        // callers pass them.
        assertArrayEquals(fields, new String[]{text(profile, R.id.Yp), text(profile, R.id.Xp),
                text(profile, R.id.Zp), text(profile, R.id.Lr)});
    }

    @Test
    public void profileChangesAreSavedAndShownAgain() {
        UserDetailShowActivity profile = open();
        // This is the starting profile of the logged-in account, which every test can rely on
        // because tearDown resets the server.
        assertShows(profile, "安心小鹿", "1995-06-18", "男", "慢慢来，比较快");
        EditName editor = edit(profile, R.id.Ri, "小鹿二号");
        assertTrue(toasted("修改成功") && editor.isFinishing());
        edit(profile, R.id.Jr, "早睡早起");
        assertTrue(toasted("修改成功"));
        // With the current year Y, the year wheel is taken to begin at Y - 100, so position 2000 -
        // (Y - 100) is the year 2000. With the other wheels untouched, the stored birthday is
        // expected to be 2000-01-01, as checked below.
        pick(profile, R.id.Pi, R.id.Zs, 2000 - (Calendar.getInstance().get(Calendar.YEAR) - 100), "修改成功");
        pick(profile, R.id.Si, R.id.Sg, 0, "修改成功");
        // The locally stored profile must already hold the new name and birthday before any
        // reload. The assertion message prints the whole stored text.
        String stored = SpUtils.get(UserProfileHelper.USER_INFO_KEY);
        assertTrue(stored, stored.contains("小鹿二号") && stored.contains("2000-01-01"));

        TestSupport.logIn(); // the profile as the server now holds it
        // Position 0 on the gender wheel must come back as 女 here.
        assertShows(open(), "小鹿二号", "2000-01-01", "女", "早睡早起");
    }

    @Test
    public void refusedChangeShowsFailureAndKeepsTheName() {
        // A nickname of one space is refused, and the editor must stay open.
        EditName editor = edit(open(), R.id.Ri, " ");
        assertTrue(toasted("修改失败") && !editor.isFinishing());
        // The reopened profile is unchanged, so nothing from the refused edit was kept.
        assertShows(open(), "安心小鹿", "1995-06-18", "男", "慢慢来，比较快");
    }

    /** A GraphQL server's error answer has no data: changes fail, logout keeps the user, closing still logs out here. */
    @Test
    public void graphQlErrorAnswersAreFailures() throws Exception {
        UserDetailShowActivity profile = open();
        // The regular server is stopped so its port is free for a server that gives every GraphQL
        // call an error answer with null data.
        AnxiousServer.stop();
        // Only /graphql is handled here. Any other path on this server gets the JDK's default 404.
        HttpServer errors = HttpServer.create(new InetSocketAddress("127.0.0.1",
                URI.create(System.getProperty("anxious.server.url")).getPort()), 0);
        errors.createContext("/graphql", exchange -> {
            byte[] answer = "{\"errors\":[{\"message\":\"internal error\"}],\"data\":null}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        errors.start();
        try {
            EditName editor = edit(profile, R.id.Ri, "小鹿二号");
            assertTrue(toasted("修改失败") && !editor.isFinishing());
            // Position 0 serves for both wheels. The value does not matter because every update is
            // refused.
            pick(profile, R.id.Pi, R.id.Zs, 0, "修改失败");
            pick(profile, R.id.Si, R.id.Sg, 0, "修改失败");
            profile.findViewById(R.id.Ni).performClick();
            // The logout request is waited for and the looper idled, so its failure is handled
            // before the check that the user stays logged in and the profile stays open.
            TestSupport.awaitRequests();
            TestSupport.idleFor(200);
            assertTrue(UserProfileHelper.isLoggedIn() && !profile.isFinishing());

            profile.findViewById(R.id.Cq).performClick();
            LogoutActivity closing = Robolectric.buildActivity(LogoutActivity.class, next()).setup().get();
            // Idling three seconds lets the closing countdown run out; the countdown test shows
            // that a click before then does nothing.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            closing.findViewById(R.id._i).performClick();
            assertTrue(TestSupport.waitFor(() -> !UserProfileHelper.isLoggedIn(), 5000));
            assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            errors.stop(0);
        }
    }

    private static void write(File file, int size) throws Exception {
        // Parent folders are made because the cache or crop output folder may not exist yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The uploaded picture is plain red; the server's own are pale solid colours. */
    private static boolean red(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Only the centre pixel is read. The margins of 230 and 30 allow for JPEG compression and
        // scaling shifting pure red.
        int pixel = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(pixel) > 230 && Color.green(pixel) < 30 && Color.blue(pixel) < 30;
    }

    private static ShadowActivity.IntentForResult chooseAvatar(Activity profile, int option) {
        profile.findViewById(R.id.Lh).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        // The shadow records each startActivityForResult call. This returns the one the chosen
        // option made, or null if it made none.
        return shadowOf(profile).getNextStartedActivityForResult();
    }

    @Test
    public void photoIsCroppedAndUploadedAsTheNewAvatar() throws Exception {
        // Granting all three permissions up front lets the camera option start the capture intent
        // directly instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        UserDetailShowActivity profile = open();
        ShadowActivity.IntentForResult camera = chooseAvatar(profile, R.id.Vp);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 600-pixel red photo is written to the external cache file the test expects the app to
        // read, before the camera result is delivered.
        write(new File(profile.getExternalCacheDir(), "anxious_faceImage.jpg"), 600);
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        // The crop is started for result with code 30 and an EXTRA_OUTPUT Uri. The test writes a
        // 300-pixel red picture to that path as the crop's output.
        assertEquals(30, crop.requestCode);
        write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 300);
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Allows up to 8000 ms for the upload and the new avatar to appear as red.
        assertTrue(TestSupport.waitFor(() -> red(profile.findViewById(R.id.Lh)), 8000));
        // The stored profile must name the uploaded file for user 1001.
        assertTrue(UserProfileHelper.getInstance().getUserProfile().getFaceImg().contains("/media/face_1001_"));
        // A new MainActivity, after the same click openMe uses, must also show the red picture in
        // iv_face.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.Zc).performClick();
        assertTrue(TestSupport.waitFor(() -> red(main.findViewById(R.id.iv_face)), 5000));
    }

    @Test
    public void albumAsksPermissionAndRefusalShowsTheTips() {
        UserDetailShowActivity profile = open();
        assertEquals(1, chooseAvatar(profile, R.id.Qp).requestCode); // the system asks
        // The requested permissions are reused both for the refusal and for the grant below.
        String[] asked = shadowOf(profile).getLastRequestedPermission().requestedPermissions;
        // -1 is PackageManager.PERMISSION_DENIED, given once for each of the two permissions
        // expected in the request.
        profile.onRequestPermissionsResult(1, asked, new int[]{-1, -1});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(profile).getNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Once the permissions are granted, the same option skips the request and starts the
        // picker with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, chooseAvatar(profile, R.id.Qp).intent.getAction());
    }

    @Test
    public void logoutEmptiesSleepTablesAndTheMePageShowsLoggedOut() {
        SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Inserting with the null column hack "id" adds a row of default values, so each table
        // holds a row before logout.
        db.insert(DatabaseHelper.TABLE_SLEEP_DATA, "id", null);
        db.insert(DatabaseHelper.TABLE_SLUMBER_SET, "id", null);
        UserDetailShowActivity profile = open();
        profile.findViewById(R.id.Ni).performClick();
        // Logout must finish the profile screen and toast 已退出. The wait covers the server round
        // trip.
        assertTrue(TestSupport.waitFor(profile::isFinishing, 5000) && "已退出".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserProfileHelper.isLoggedIn());
        // Summing the counts requires both sleep tables to be empty.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, DatabaseHelper.TABLE_SLEEP_DATA)
                + DatabaseUtils.queryNumEntries(db, DatabaseHelper.TABLE_SLUMBER_SET));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.Zc).performClick();
        assertEquals("未登录", text(main, R.id.tv_nick_name));
    }

    @Test
    public void closingTheAccountWaitsOutTheCountdownAndEndsTheAccount() {
        open().findViewById(R.id.Cq).performClick();
        LogoutActivity closing = Robolectric.buildActivity(LogoutActivity.class, next()).setup().get();
        TextView button = closing.findViewById(R.id._i);
        // The button counts down once per second of main looper time, starting from 3, so after 2
        // seconds it reads 1.
        assertEquals("注销（3）", button.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("注销（1）", button.getText().toString());
        // A click while the countdown still runs must do nothing: the user stays logged in and no
        // screen is started.
        button.performClick();
        TestSupport.idleFor(500);
        assertTrue(UserProfileHelper.isLoggedIn());
        assertNull(next());

        // One more second ends the countdown, after which a click closes the account.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.performClick();
        assertTrue(TestSupport.waitFor(() -> !UserProfileHelper.isLoggedIn(), 5000));
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP makes an existing MainActivity come forward with the screens
        // above it removed.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        TestSupport.logIn();
        // Logging in again must not bring back the closed account.
        assertFalse(UserProfileHelper.isLoggedIn());
    }
}

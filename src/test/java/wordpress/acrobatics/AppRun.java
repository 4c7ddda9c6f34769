package wordpress.acrobatics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import site.WordpressSite;

/**
 * Runs the app as a user does, from MainActivity, against the site's replacement: each screen is
 * opened from the intent the one before it started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    static final String VISITOR = "192.0.2.10", OTHER_VISITOR = "192.0.2.11";
    WordpressSite site;

    @Before
    public void startSite() throws Exception {
        // Every test gets a new site on a free port, and stopSite frees it. The scanned qr_hash
        // must equal "qr-hash-1". "Editor" is the role the spinner shows first.
        site = new WordpressSite("Demo Site", "qr-hash-1",
                new String[][]{{"Editor", "editor"}, {"Author", "author"}},
                new String[][]{{VISITOR, "green"}, {OTHER_VISITOR, "red"}});
    }

    @After
    public void stopSite() {
        site.stop();
    }

    /** Runs the main thread until the site's reply has been handled. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Replies travel over real HTTP on another thread, so this polls for up to 10 s before
        // failing.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // This runs the callbacks that Retrofit has posted to the main looper by then.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("the site's reply was not handled");
            }
            Thread.sleep(10);
        }
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent removes it, so a second call gets the next started intent, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Scanner openScanner(MainActivity main, int permission) {
        main.findViewById(R.id.scannQrCodebtn).performClick();
        Scanner scanner = next(main, Scanner.class);
        // The system's permission dialog is started; the user answers it here.
        Intent request = shadowOf(scanner).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertEquals(Manifest.permission.CAMERA, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // The permission argument decides the answer: PERMISSION_GRANTED goes on to scanning, and
        // PERMISSION_DENIED makes the scanner finish.
        scanner.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{permission});
        return scanner;
    }

    /** Hands the scanner a QR text, as the camera view does. */
    static void scan(Scanner scanner, String text) {
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
    }

    /** Taps a view and lets the main thread handle what the tap posted. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog gives null, which lets a test check that tapping No closed it.
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Scans the site's QR code from the main screen and answers OK: the main list comes back. */
    MainActivity saveSession() throws InterruptedException {
        Scanner scanner = openScanner(start(), PackageManager.PERMISSION_GRANTED);
        scan(scanner, site.qrCode());
        await(() -> dialog() != null);
        assertEquals("You have successfully saved an online session.", message(dialog()));
        tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // OK starts MainActivity from the scanner, and the new list is read from that intent.
        return next(scanner, MainActivity.class);
    }

    /** Taps the saved session and waits for its visitor list. */
    UserProfile openSession() throws InterruptedException {
        MainActivity main = saveSession();
        row(main, 0).performClick();
        UserProfile profile = next(main, UserProfile.class);
        awaitVisitors(profile);
        return profile;
    }

    static void awaitVisitors(UserProfile profile) throws InterruptedException {
        await(() -> list(profile).getAdapter() != null && list(profile).getChildCount() > 0);
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.usersListView);
    }

    static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        // Without a measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition then returns null. Only rows that fit in 1080x1920 get
        // bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Swipes a row away, as ItemTouchHelper reports it once the finger lifts. */
    static void swipe(Activity activity, int position) throws Exception {
        RecyclerView list = list(activity);
        View row = row(activity, position);
        // This reaches the private field by reflection, so it breaks if the library renames
        // mCallback.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // This assumes the ItemTouchHelper was the last decoration added to the list.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(list.getItemDecorationCount() - 1);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(list.getChildViewHolder(row), ItemTouchHelper.LEFT);
    }
}

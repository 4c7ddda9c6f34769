/*
 * Covers the scanner, from camera permission through to a saved session. Each QR text is handed
 * straight to handleResult, so these tests check how the app reacts to the site's reply or to a
 * bad QR text.
 */
package wordpress.acrobatics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import wordpress.acrobatics.Classes.DatabaseHelper;

public class ScannerTest extends AppRun {
    @Test
    public void scannedSiteIsSavedOnceAndListed() throws Exception {
        MainActivity main = saveSession();
        assertEquals("Demo Site", text(row(main, 0), R.id.settingsName));

        // Scanning the same site a second time is expected to keep a single row, both in the list
        // and in the database.
        main = saveSession();
        assertEquals(1, list(main).getAdapter().getItemCount());
        assertEquals(1, new DatabaseHelper(main).getAllData().getCount());
    }

    @Test
    public void badQrCodesSaveNothing() throws Exception {
        Scanner scanner = openScanner(start(), PackageManager.PERMISSION_GRANTED);
        // A hash the site does not hold gets a rejected reply, which gives this toast and a return
        // to MainActivity.
        scan(scanner, "{\"url\": \"" + site.url() + "\", \"qr_hash\": \"old-hash\"}");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid QR Code! Try to Scan QR Code Again", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());

        ShadowToast.reset();
        // The site serves no such path, so the HttpServer answers 404, and that status code is
        // what the toast shows.
        scan(scanner, "{\"url\": \"" + site.url() + "no-site/\", \"qr_hash\": \"qr-hash-1\"}");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("404", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // An empty hash, a missing hash and a text that is not JSON are all expected to be dropped
        // without any toast, dialog or saved row.
        scan(scanner, "{\"url\": \"" + site.url() + "\", \"qr_hash\": \"\"}");
        scan(scanner, "{\"url\": \"" + site.url() + "\"}");
        scan(scanner, "Demo Site");
        // The sleep gives any stray request time to come back, and await(() -> true) then runs the
        // main thread once so that such a reply is handled before the checks.
        Thread.sleep(300);
        await(() -> true);
        assertNull(ShadowToast.getLatestToast());
        assertNull(dialog());
        assertEquals(0, new DatabaseHelper(scanner).getAllData().getCount());
    }

    @Test
    public void deniedCameraLeavesTheScanner() {
        // A denied camera permission shows a toast and closes the scanner.
        Scanner scanner = openScanner(start(), PackageManager.PERMISSION_DENIED);
        assertEquals("Camera Premission Denied!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isFinishing());
    }
}

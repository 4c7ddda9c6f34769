/*
 * Checks the main screen against sessions written straight into DatabaseHelper, without the site.
 * Each saved session is expected to give one row, in insertion order, and a swipe is expected to
 * ask for confirmation before it deletes. No test here opens a session, so nothing ever requests
 * the url stored with it.
 */
package wordpress.acrobatics;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;

import wordpress.acrobatics.Classes.Authentication;
import wordpress.acrobatics.Classes.DatabaseHelper;

public class MainActivityTest extends AppRun {
    private static void save(MainActivity context, String name) {
        Authentication session = new Authentication();
        session.setSettings_name(name);
        session.setSettings_url("http://127.0.0.1:1/");
        session.setLogin_key("key-" + name);
        new DatabaseHelper(context).insert_data(session);
    }

    @Test
    public void savedSessionsShowOneRowEach() {
        MainActivity main = start();
        // With an empty database, only the scan button is shown.
        assertEquals(View.INVISIBLE, list(main).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.settingsLabel).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.settingsDivider).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.scannQrCodebtn).getVisibility());

        save(main, "Blog");
        save(main, "Shop");
        // A new MainActivity is built so that it reads the two inserted rows; the test does not
        // expect the open activity to refresh itself.
        main = start();
        assertEquals(View.VISIBLE, list(main).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.settingsLabel).getVisibility());
        assertEquals(2, list(main).getAdapter().getItemCount());
        assertEquals("Blog", text(row(main, 0), R.id.settingsName));
        assertEquals("Shop", text(row(main, 1), R.id.settingsName));
    }

    @Test
    public void swipedSessionIsDeletedOnYesAndKeptOnNo() throws Exception {
        MainActivity main = start();
        save(main, "Blog");
        save(main, "Shop");
        main = start();

        swipe(main, 0);
        assertEquals("Do you want to delete this online session?", message(dialog()));
        // No closes the dialog and keeps both rows.
        tap(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(null, dialog());
        assertEquals(2, list(main).getAdapter().getItemCount());

        swipe(main, 0);
        // Yes removes row 0 from both the adapter and the database, so Shop moves up to position
        // 0.
        tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("You have successfully deleted an online session.", message(dialog()));
        assertEquals(1, list(main).getAdapter().getItemCount());
        assertEquals("Shop", text(row(main, 0), R.id.settingsName));
        assertEquals(1, new DatabaseHelper(main).getAllData().getCount());
    }
}

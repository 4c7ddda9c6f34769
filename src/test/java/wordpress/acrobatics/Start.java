package wordpress.acrobatics;

import org.junit.Test;

/**
 * The app's start under Robolectric (not one of the tests): opens MainActivity, scans the QR code
 * that the site's replacement shows, answers OK, and prints what the main screen shows each time.
 */
public class Start extends AppRun {
    private static void show(MainActivity main) {
        // The button is not a list row, so its text is read through the decor view.
        System.out.println("MainActivity: button \"" + text(main.getWindow().getDecorView(), R.id.scannQrCodebtn) + "\"");
        for (int position = 0; position < list(main).getAdapter().getItemCount(); position++) {
            System.out.println("  saved session: " + text(row(main, position), R.id.settingsName));
        }
    }

    @Test
    public void run() throws Exception {
        // The first print shows the button and no sessions, since nothing has been saved yet.
        show(start());
        System.out.println("Scanning " + site.qrCode());
        show(saveSession());
    }
}

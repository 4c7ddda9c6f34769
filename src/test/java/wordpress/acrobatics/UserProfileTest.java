/*
 * Checks the visitor list that a saved session shows, loaded from the site, and the two replies
 * that send the user back to the main list. These are a site with no visitors, and a login key the
 * site never gave out.
 */
package wordpress.acrobatics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import site.WordpressSite;
import wordpress.acrobatics.Classes.Authentication;
import wordpress.acrobatics.Classes.DatabaseHelper;

public class UserProfileTest extends AppRun {
    @Test
    public void sessionListsTheSiteVisitors() throws Exception {
        UserProfile profile = openSession();
        // Both visitors from AppRun, in the order they were given to the site.
        assertEquals(2, list(profile).getAdapter().getItemCount());
        assertEquals(VISITOR, text(row(profile, 0), R.id.userIp));
        assertEquals("Grid Not Allowed", text(row(profile, 0), R.id.allowStatus));
        assertEquals(OTHER_VISITOR, text(row(profile, 1), R.id.userIp));
    }

    @Test
    public void swipedVisitorGridRequestIsDeleted() throws Exception {
        UserProfile profile = openSession();
        swipe(profile, 0);
        // The site drops the swiped visitor, so the test waits until the reloaded list has a
        // single row, OTHER_VISITOR.
        await(() -> list(profile).getAdapter().getItemCount() == 1);
        assertEquals(OTHER_VISITOR, text(row(profile, 0), R.id.userIp));
    }

    /** Opens the first saved session and waits for the toast that sends the user back. */
    private static void openExpectingToast(MainActivity main, String toast) throws Exception {
        row(main, 0).performClick();
        UserProfile profile = next(main, UserProfile.class);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptySiteAndUnknownKeyGoBackToTheMainList() throws Exception {
        // The site is rebuilt with no roles and no visitors, so the session can still be saved but
        // its list is empty.
        site.stop();
        site = new WordpressSite("Empty Site", "qr-hash-1", new String[][]{}, new String[][]{});
        openExpectingToast(saveSession(), "No Active User Found");

        ShadowToast.reset();
        MainActivity main = start();
        // Removes the session saved above, which the test takes to have id 1, so that only the
        // stale session remains.
        new DatabaseHelper(main).delete_settings(1);
        Authentication stale = new Authentication();
        stale.setSettings_name("Stale");
        stale.setSettings_url(site.url());
        // The site never issued this key, so it answers with the login_key_step marker and no
        // visitors, which the app is expected to report as a lost session.
        stale.setLogin_key("forgotten-key");
        new DatabaseHelper(main).insert_data(stale);
        openExpectingToast(start(), "Session Disconnected! Please scan QR code again to proceed.");
    }
}

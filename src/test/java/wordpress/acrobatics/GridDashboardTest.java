/*
 * Drives GridDashboard for VISITOR, the first visitor given to the site in AppRun, whose colour
 * there is green, against the WordpressSite replacement. Each test reaches the dashboard the way a
 * user does: it scans and saves the session, opens it, and taps row 0. After any tap that sends a
 * request, the test waits until the loading icon is gone. The steps are the allow-grid container,
 * then the control container, then the grid container, and the next and previous buttons move
 * between them.
 */
package wordpress.acrobatics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import wordpress.acrobatics.Classes.Global;

public class GridDashboardTest extends AppRun {
    /** Taps the session, then the first visitor, and waits for the dashboard's first reply. */
    private GridDashboard openVisitor() throws Exception {
        // openSession has already saved the session and waited until the visitor list had rows, so
        // row 0 exists here.
        UserProfile profile = openSession();
        row(profile, 0).performClick();
        GridDashboard dashboard = next(profile, GridDashboard.class);
        reply(dashboard);
        return dashboard;
    }

    private static void reply(GridDashboard dashboard) throws Exception {
        // A GONE loading icon is taken as the sign that the reply has been handled; await fails
        // the test after ten seconds.
        await(() -> dashboard.findViewById(R.id.loadingIcon).getVisibility() == View.GONE);
    }

    private static void tapAndReply(GridDashboard dashboard, int id) throws Exception {
        tap(dashboard.findViewById(id));
        reply(dashboard);
    }

    private static boolean shown(GridDashboard dashboard, int id) {
        return dashboard.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Allows the grid, walks to the colours and picks one. */
    private static void pickColour(GridDashboard dashboard, int colour) throws Exception {
        tapAndReply(dashboard, R.id.allowGrid);
        // The next taps only change the visible step and send nothing, so plain tap is enough
        // here; the colour tap that follows does send a request.
        tap(dashboard.findViewById(R.id.nextBtn));
        tap(dashboard.findViewById(R.id.nextBtn));
        tapAndReply(dashboard, colour);
    }

    @Test
    public void allowGridTogglesAndUnlocksTheSteps() throws Exception {
        GridDashboard dashboard = openVisitor();
        Button allowGrid = dashboard.findViewById(R.id.allowGrid);
        View next = dashboard.findViewById(R.id.nextBtn);
        assertEquals("Allow Grid", allowGrid.getText().toString());
        // Before the grid is allowed, the first step is a dead end.
        assertFalse(next.isClickable());

        tapAndReply(dashboard, R.id.allowGrid);
        assertEquals("Remove Grid", allowGrid.getText().toString());
        assertTrue(next.isClickable());
        tap(next);
        assertTrue(shown(dashboard, R.id.controlContainer));
        tap(next);
        assertTrue(shown(dashboard, R.id.gridContainer));
        // The grid container is the last step, so next is locked again there.
        assertFalse(next.isClickable());
        tap(dashboard.findViewById(R.id.prevBtn));
        tap(dashboard.findViewById(R.id.prevBtn));
        assertTrue(shown(dashboard, R.id.allowGridContainer));

        // A second tap on the same button removes the grid: the label and the lock on next both
        // return to their first state.
        tapAndReply(dashboard, R.id.allowGrid);
        assertEquals("Allow Grid", allowGrid.getText().toString());
        assertFalse(next.isClickable());
    }

    @Test
    public void theVisitorsColourAndARoleGrantAccess() throws Exception {
        GridDashboard dashboard = openVisitor();
        // Plain tap, not tapAndReply, because only a toast is expected while the grid is not yet
        // allowed.
        tap(dashboard.findViewById(R.id.greenGrid));
        assertEquals("Allow grid first to proceed", ShadowToast.getTextOfLatestToast());

        Spinner roles = dashboard.findViewById(R.id.rolesSpinner);
        // The spinner shows Role.toString, the role_name, and Editor is the first role given to
        // the site in AppRun.
        assertEquals("Editor", roles.getAdapter().getItem(0).toString());
        // Green matches VISITOR's colour, and the role left selected in the spinner is one the
        // site offers, so access is granted and only the logout step stays visible.
        pickColour(dashboard, R.id.greenGrid);
        assertTrue(shown(dashboard, R.id.logoutContainer));
        assertFalse(shown(dashboard, R.id.allowGridContainer) || shown(dashboard, R.id.controlContainer)
                || shown(dashboard, R.id.gridContainer));
    }

    @Test
    public void anotherColourFailsBackToStepOne() throws Exception {
        GridDashboard dashboard = openVisitor();
        // Red is OTHER_VISITOR's colour, not VISITOR's, so the site refuses access and the
        // dashboard falls back to the first step.
        pickColour(dashboard, R.id.redGrid);
        assertEquals("Login failed please try again", message(dialog()));
        assertTrue(shown(dashboard, R.id.allowGridContainer));
        assertFalse(shown(dashboard, R.id.logoutContainer));
    }

    @Test
    public void forceLogoutReturnsToTheVisitorList() throws Exception {
        GridDashboard dashboard = openVisitor();
        pickColour(dashboard, R.id.greenGrid);
        tap(dashboard.findViewById(R.id.forceLogout));
        assertEquals("Do you want to logout this user?", message(dialog()));
        tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // peek rather than get, so that next() below can still take this intent.
        await(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        assertEquals("User logged out successfully.", message(dialog()));

        UserProfile profile = next(dashboard, UserProfile.class);
        awaitVisitors(profile);
        assertEquals(VISITOR, text(row(profile, 0), R.id.userIp));
        // The reloaded list shows VISITOR still present but with its grid no longer allowed.
        assertEquals("Grid Not Allowed", text(row(profile, 0), R.id.allowStatus));
    }

    @Test
    public void aLostSettingsIdGoesBackToTheMainList() throws Exception {
        UserProfile profile = openSession();
        // The row tap only records the intent; the dashboard is built after the reset below, which
        // imitates a restart between the two.
        row(profile, 0).performClick();
        // The process restarted: the global settings id is back to 0.
        Global.setSettingsId(0);
        GridDashboard dashboard = next(profile, GridDashboard.class);
        assertEquals("Settings Url Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
    }
}

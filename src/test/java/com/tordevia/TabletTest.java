/*
 * Runs the app with the xlarge-land qualifiers, where lists stay in the master containers and
 * details open in the DetailDFragment pane. It walks through login, a new profile, a note that is
 * saved and then deleted, and a prescription. Each step asserts which fragment class fills a
 * container: saving, deleting or going back resets the detail pane to LogoDFragment instead of
 * changing screens.
 */
package com.tordevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;

import com.tordevia.custom.Utility;
import com.tordevia.details.LoginDFragment;
import com.tordevia.details.LogoDFragment;
import com.tordevia.details.NoteDFragment;
import com.tordevia.details.PrescriptionDFragment;
import com.tordevia.details.ProfileDFragment;
import com.tordevia.master.MenuMFragment;
import com.tordevia.master.NotesMFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "xlarge-land")
public class TabletTest extends AppTestBase {

    /**
     * Returns the fragment currently in the detail container, or null if that container is empty.
     */
    private Fragment detail() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.DetailDFragment);
    }

    /**
     * Saving uses navBarDetails, the detail pane's bar, rather than navBar. idle() lets the
     * resulting fragment changes finish before the next assertion.
     */
    private void saveDetail() {
        activity.navBarDetails.buttonRight.performClick();
        idle();
    }

    @Test
    public void listsOnTheLeftAndDetailsOnTheRight() {
        setUpPassword("secret");
        assertTrue(Utility.isTablet(activity));
        controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Before login, the MenuMFragment container holds LoginDFragment and the detail pane shows
        // the logo.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MenuMFragment) instanceof LoginDFragment);
        assertTrue(detail() instanceof LogoDFragment);
        type(R.id.passwordLoginEditText, "secret");
        click(R.id.enterButtonLogin);

        // right() on the people list opens a blank profile. After saving, row 0 reads "Ada Byron",
        // and clicking it puts the menu into the master pane.
        right();
        assertTrue(detail() instanceof ProfileDFragment);
        type(R.id.nameEditText, "Ada");
        type(R.id.surnameEditText, "Byron");
        saveDetail();
        assertTrue(detail() instanceof LogoDFragment);
        assertEquals("Ada Byron", row(0));
        clickRow(0);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MenuMFragment) instanceof MenuMFragment);

        // A note opens, saves and deletes in the detail pane; the diary's list reloads.
        clickRow(6);
        right();
        assertTrue(detail() instanceof NoteDFragment);
        type(R.id.noteNameEditText, "Doctor");
        // The note date is today's date, typed in dd/MM/yyyy form.
        type(R.id.noteDateEditText, Utility.getCurrentDate("dd/MM/yyyy"));
        saveDetail();
        assertTrue(detail() instanceof LogoDFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ListMFragment) instanceof NotesMFragment);
        assertEquals("Doctor", row(0));
        clickRow(0);
        assertEquals("Doctor", text(R.id.noteNameEditText));
        // Deleting asks for confirmation. After ok(), the detail pane shows the logo again and the
        // list adapter holds no rows.
        click(R.id.buttonDeleteNote);
        ok();
        assertTrue(detail() instanceof LogoDFragment);
        assertEquals(0, list().getAdapter().getCount());

        // A prescription likewise; Back with it open brings the logo back.
        activity.onBackPressed();
        idle();
        clickRow(1);
        right();
        assertTrue(detail() instanceof PrescriptionDFragment);
        // The prescription detail reuses the noteNameEditText id for its name field.
        type(R.id.noteNameEditText, "Aspirin");
        saveDetail();
        assertTrue(detail() instanceof LogoDFragment);
        assertEquals("Aspirin", row(0));
        clickRow(0);
        assertEquals("Aspirin", text(R.id.noteNameEditText));
        // Back also leaves MenuMFragment in the master container.
        activity.onBackPressed();
        idle();
        assertTrue(detail() instanceof LogoDFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MenuMFragment) instanceof MenuMFragment);
    }
}

/*
 * Robolectric tests that drive MainActivity through start-up, first-run set-up, login, password
 * recovery and password settings, using helpers inherited from AppTestBase. They assert on
 * folders, database tables, scheduled alarms, dialogs, window titles and views. Each test begins
 * with start(), setUpPassword or loggedIn. Its steps follow the order in which the app presents
 * its screens, so each step relies on the screen the previous one left open. Whenever a test
 * builds or recreates the activity, the shared controller and activity fields are reassigned, and
 * later lookups must go through the new instance.
 */
package com.tordevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.tordevia.database.DatabaseHelper;
import com.tordevia.models.Prescription;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

public class StartAndPasswordTest extends AppTestBase {

    @Test
    public void startMakesFoldersAndCopiesAndUpgradesTheDatabase() {
        start();
        // All three folders must exist under STORAGE/tordevia, and the database file must sit in
        // the data folder.
        for (String folder : new String[]{"data", "files", "images"}) {
            assertTrue(new File(STORAGE, "tordevia/" + folder).isDirectory());
        }
        assertTrue(new File(STORAGE, "tordevia/data/tordevia.sqlite").isFile());
        // The test creates its own DatabaseHelper on the current activity, and existsTable must
        // return false for a table that was never created.
        DatabaseHelper helper = new DatabaseHelper(activity);
        assertTrue(helper.existsTable("people"));
        assertTrue(helper.existsTable("notes"));
        assertFalse(helper.existsTable("missing"));

        // A database without the notes table is upgraded at the next start; the data stays.
        helper.open();
        // Dropping notes through the open db imitates an older database. The people row inserted
        // next must survive the upgrade done by the second start().
        helper.db.execSQL("DROP TABLE notes");
        helper.db.execSQL("INSERT INTO people (name, surname, imageName) VALUES ('Ada', 'Byron', '')");
        helper.close();
        start();
        assertTrue(helper.existsTable("notes"));
        // A count of exactly 1 shows that the upgrade kept the inserted row and added no other
        // rows.
        assertEquals(1, new com.tordevia.models.People(activity).getAllPeople().size());
    }

    @Test
    public void startReschedulesTheAlarmsOfActivePrescriptions() {
        start();
        Prescription p = new Prescription(activity);
        // The three prescriptions differ only in their dates and in the value at index 6: Aspirin
        // runs to 2099 with 1, Ended finished in 2000, and Off has 0 there. After the restart,
        // only one alarm may be scheduled.
        p.create(p, new String[]{null, "1", "Aspirin", "2099-01-02", "08:30", "1", "1", "2099-02-01", "1"});
        p.create(p, new String[]{null, "1", "Ended", "2000-01-02", "08:30", "1", "1", "2000-02-01", "1"});
        p.create(p, new String[]{null, "1", "Off", "2099-01-02", "08:30", "1", "0", "2099-02-01", "1"});
        start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The repeat interval must be 4 * 60 * 60 * 1000 = 14,400,000 ms, which is four hours.
        assertEquals(4 * 60 * 60 * 1000L, alarm.getIntervalMs());
    }

    @Test
    public void firstStartAsksForThePasswordThenLogsIn() {
        start();
        // On the very first start, the welcome dialog's title is checked before ok() dismisses it.
        assertEquals(activity.getString(R.string.welcomeTitle), shadowOf(latestDialog()).getTitle());
        ok();
        right();
        // Pressing right() with a required field empty or mismatched must show the matching popup.
        // The checks come in the order password, confirmation, security question, security answer.
        assertPopup(R.string.insertPassword);
        type(R.id.passwordPasswordEditText, "secret");
        type(R.id.confirmPasswordPasswordEditText, "other");
        right();
        assertPopup(R.string.passwordNotMatch);
        type(R.id.confirmPasswordPasswordEditText, "secret");
        right();
        assertPopup(R.string.insertSecurityQuestion);
        type(R.id.securityQuestionEditText, "Pet?");
        right();
        assertPopup(R.string.insertSecurityAnswer);
        type(R.id.securityAnswerEditText, "Rex");
        right();
        // Once all four fields are valid, the title switches to the login screen's.
        assertEquals(activity.getString(R.string.login), activity.getTitle());

        // The next start goes to the login after the logo.
        start();
        assertNotNull(activity.findViewById(R.id.passwordLoginEditText));
    }

    @Test
    public void loginOpensThePeopleListOnlyWithTheRightPassword() {
        setUpPassword("secret");
        type(R.id.passwordLoginEditText, "wrong");
        click(R.id.enterButtonLogin);
        assertPopup(R.string.wrongPassword);
        type(R.id.passwordLoginEditText, "secret");
        click(R.id.enterButtonLogin);
        // Only the correct password moves the title to the people list; the wrong one leaves the
        // error popup.
        assertEquals(activity.getString(R.string.people), activity.getTitle());

        // A recreated activity keeps its screen and its one bar.
        controller.recreate();
        activity = controller.get();
        // Idle time lets the delayed work after recreation run before checking that the bar
        // container holds exactly one child.
        idle(3000);
        assertEquals(activity.getString(R.string.people), activity.getTitle());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.navigationBarFragment)).getChildCount());
    }

    @Test
    public void theLogoLeadsToTheLoginWhenTheAppIsLeftOrRecreatedMeanwhile() {
        setUpPassword("secret");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The activity is paused, saves its state and stops before any idle time passes, then
        // restarts after 3 seconds of idle time. It must land on the login rather than past it.
        controller.pause().saveInstanceState(new Bundle()).stop();
        idle(3000);
        controller.restart().resume();
        assertNotNull(activity.findViewById(R.id.passwordLoginEditText));

        // In the second case a fresh activity is recreated after 1 second of idle time. After 3
        // more seconds it must show the login with a single bar.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(1000);
        controller.recreate();
        activity = controller.get();
        idle(3000);
        assertNotNull(activity.findViewById(R.id.passwordLoginEditText));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.navigationBarFragment)).getChildCount());
    }

    @Test
    public void forgottenPasswordShowsItForTheRightAnswer() {
        setUpPassword("secret");
        click(R.id.forgotPasswordLogin);
        // setUpPassword stores "Pet?" as the question and "Rex" as the answer, and only the answer
        // unlocks the popup.
        assertEquals("Pet?", text(R.id.securityQuestionForgotTextView));
        type(R.id.securityAnswerForgotEditText, "Cat");
        click(R.id.recoveryPassword);
        assertPopup(R.string.wrongAnswer);
        type(R.id.securityAnswerForgotEditText, "Rex");
        click(R.id.recoveryPassword);
        // The expected popup text is the showPassword string, a space, then the stored password.
        assertEquals(activity.getString(R.string.showPassword) + " secret", popup());
    }

    @Test
    public void passwordSettingsChangeThePasswordAndCanDisableIt() {
        loggedIn();
        left();
        // left() opens the settings prefilled with the stored password and question.
        assertEquals("secret", text(R.id.passwordPasswordEditText));
        assertEquals("Pet?", text(R.id.securityQuestionEditText));
        type(R.id.passwordPasswordEditText, "new");
        type(R.id.confirmPasswordPasswordEditText, "new");
        type(R.id.securityQuestionEditText, "Town?");
        type(R.id.securityAnswerEditText, "Rome");
        right();
        // Saved without disabling: the login comes back and takes the new password.
        type(R.id.passwordLoginEditText, "new");
        click(R.id.enterButtonLogin);
        assertEquals(activity.getString(R.string.people), activity.getTitle());

        left();
        assertEquals("Town?", text(R.id.securityQuestionEditText));
        // Checking disablePasswordCB before saving must skip the login: the title stays on the
        // people list both after right() and after a fresh start().
        click(R.id.disablePasswordCB);
        assertTrue(((CheckBox) view(R.id.disablePasswordCB)).isChecked());
        right();
        assertEquals(activity.getString(R.string.people), activity.getTitle());
        start();
        assertEquals(activity.getString(R.string.people), activity.getTitle());
    }
}

/*
 * Robolectric tests cover a person's prescriptions. Saving a drug with an active reminder
 * schedules a repeating RTC_WAKEUP alarm, and that alarm's broadcast posts a notification titled
 * with the drug. Switching the reminder off cancels the alarm, and a drug without a reminder saves
 * with only its name. alarms() reads Robolectric's shadow of the system AlarmManager to see what
 * is scheduled.
 */
package com.tordevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ToggleButton;

import com.tordevia.custom.FirstImageRowListviewAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.List;

public class PrescriptionsTest extends AppTestBase {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void prescriptionWithReminderIsSavedEditedAndDeleted() throws Exception {
        personMenu();
        // Menu row 1 opens the prescriptions list.
        clickRow(1);
        assertEquals(activity.getString(R.string.prescriptions), activity.getTitle());
        assertTrue(list().getAdapter() instanceof FirstImageRowListviewAdapter);
        right();
        right();
        // Saving a blank prescription first asks for the drug.
        assertPopup(R.string.insertDrug);
        type(R.id.noteNameEditText, "Aspirin");
        type(R.id.notesMessageEditText, "1 tablet");
        click(R.id.activeWakeUpToggleButton);
        assertEquals(activity.getString(R.string.active), text(R.id.activeWakeUpToggleButton));
        right();
        // With the reminder on, saving shows repetitionError until both dates, a start time and an
        // interval are set, as the next three tries show.
        assertPopup(R.string.repetitionError);
        // The month is zero-based: (2099, 0, 2) is shown as 02/01/2099; the far-off year keeps the
        // trigger in the future.
        pickDate(R.id.outgoingsDateEditText, 2099, 0, 2);
        pickDate(R.id.noteDateEditText, 2099, 1, 1);
        right();
        assertPopup(R.string.repetitionError);
        click(R.id.startWakeUpPrescriptionEditText);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The dialog's time is set directly and then confirmed with its positive button, as a user
        // would.
        time.updateTime(7, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("07:05", text(R.id.startWakeUpPrescriptionEditText));
        right();
        assertPopup(R.string.repetitionError);
        click(R.id.intervallPrescriptionEditText);
        // The second interval choice is every four hours.
        choose(1);
        assertEquals(activity.getString(R.string.every4Hours), text(R.id.intervallPrescriptionEditText));
        right();

        assertEquals(activity.getString(R.string.prescriptions), activity.getTitle());
        assertEquals("Aspirin", row(0));
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The trigger is the start date plus the start time in the default time zone: 2099-01-02
        // 07:05.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2099-01-02 07:05").getTime(), alarm.getTriggerAtMs());
        // Four hours is 4 × 60 × 60 × 1000 = 14,400,000 ms.
        assertEquals(4 * 60 * 60 * 1000L, alarm.getIntervalMs());

        // The alarm's broadcast reaches AlarmReceiver, which notifies with the drug as title.
        alarm.operation.send();
        idle();
        List<Notification> notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Aspirin", shadowOf(notifications.get(0)).getContentTitle());

        clickRow(0);
        assertEquals("Aspirin", text(R.id.noteNameEditText));
        assertEquals("1 tablet", text(R.id.notesMessageEditText));
        assertEquals("02/01/2099", text(R.id.outgoingsDateEditText));
        assertEquals("01/02/2099", text(R.id.noteDateEditText));
        assertEquals("07:05", text(R.id.startWakeUpPrescriptionEditText));
        assertEquals(activity.getString(R.string.every4Hours), text(R.id.intervallPrescriptionEditText));
        assertTrue(((ToggleButton) view(R.id.activeWakeUpToggleButton)).isChecked());

        // Switched off, the reminder's alarm goes.
        type(R.id.notesMessageEditText, "2 tablets");
        click(R.id.activeWakeUpToggleButton);
        right();
        // Saving with the reminder off cancels the alarm rather than only marking the row.
        assertEquals(0, alarms().getScheduledAlarms().size());
        clickRow(0);
        assertEquals("2 tablets", text(R.id.notesMessageEditText));
        assertFalse(((ToggleButton) view(R.id.activeWakeUpToggleButton)).isChecked());

        click(R.id.buttonDeleteNote);
        // Deleting asks for confirmation and then returns to the list.
        assertEquals(activity.getString(R.string.deletePrescriptionQuestion), shadowOf(latestDialog()).getTitle());
        ok();
        assertTrue(list().getAdapter() instanceof FirstImageRowListviewAdapter);
    }

    @Test
    public void prescriptionWithoutReminderNeedsOnlyTheDrug() {
        personMenu();
        clickRow(1);
        right();
        type(R.id.noteNameEditText, "Vitamin C");
        right();
        assertEquals("Vitamin C", row(0));
        // Without an active reminder, no alarm is scheduled.
        assertEquals(0, alarms().getScheduledAlarms().size());
        clickRow(0);
        // The interval is left empty and the toggle shows its off label.
        assertEquals("", text(R.id.intervallPrescriptionEditText));
        assertEquals(activity.getString(R.string.notActive), text(R.id.activeWakeUpToggleButton));
    }
}

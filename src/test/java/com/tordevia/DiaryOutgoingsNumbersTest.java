/*
 * Drives the three paid sections reached from a person's menu: the diary (row 6), outgoings (row
 * 7) and numbers (row 8). Rows are seeded straight through the models, entries are typed and saved
 * through the bar buttons, and the arrows step through the diary by month and the outgoings by
 * year. The tests check list contents, the popups for missing fields, the outgoings total after
 * each change, and deletion through the confirmation dialog. Dates go in through the date picker,
 * so fields hold dd/MM/yyyy, while model rows are seeded in yyyy-MM-dd.
 */
package com.tordevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.tordevia.models.Note;
import com.tordevia.models.Outgoing;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DiaryOutgoingsNumbersTest extends AppTestBase {

    /** Today's date in the field, from the date picker. */
    private void pickToday(int field) {
        // Uses the picker instead of typing, so the field gets the picker's dd/MM/yyyy form.
        Calendar today = Calendar.getInstance();
        pickDate(field, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    private String format(String pattern, Calendar c) {
        // Formats in the default locale, the same locale the app uses for titles such as "MMM
        // yyyy".
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private int rows() {
        // The row count comes from the adapter, not from the laid-out views.
        return list().getAdapter().getCount();
    }

    @Test
    public void diaryShowsTheNotesOfTheMonthSteppedWithTheArrows() {
        personMenu();
        Calendar today = Calendar.getInstance();
        Calendar lastDecember = Calendar.getInstance();
        // The 31st of December of the previous year, reached from today by crossing a year
        // boundary.
        lastDecember.set(today.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 31);
        Calendar nextMonth = Calendar.getInstance();
        // The day is set to 1 before adding a month, because a 31st plus one month would otherwise
        // be clamped to the shorter month's last day.
        nextMonth.set(Calendar.DAY_OF_MONTH, 1);
        nextMonth.add(Calendar.MONTH, 1);
        Note note = new Note(activity);
        // Fields: no id, person "1", name, yyyy-MM-dd date, empty message; the person-2 note must
        // never appear in this person's diary.
        note.create(note, new String[]{null, "1", "New year's eve", format("yyyy-MM-dd", lastDecember), ""});
        note.create(note, new String[]{null, "1", "Next month", format("yyyy-MM-dd", nextMonth), ""});
        note.create(note, new String[]{null, "2", "Someone else's", format("yyyy-MM-dd", today), ""});

        clickRow(6);
        assertEquals(activity.getString(R.string.diary), activity.getTitle());
        assertEquals(format("MMM yyyy", today), text(R.id.titleItemTextView));
        // Today's month holds only person 2's note, so person 1's list is empty.
        assertEquals(0, rows());
        right();
        // The second press tries to save the empty form and raises the missing-name popup.
        right();
        assertPopup(R.string.insertNote);
        type(R.id.noteNameEditText, "Doctor");
        right();
        // With a name but no date, the save stops at the date popup.
        assertPopup(R.string.insertDate);
        pickToday(R.id.noteDateEditText);
        type(R.id.notesMessageEditText, "At ten");
        right();
        assertEquals(1, rows());
        assertEquals("Doctor", row(0));

        clickRow(0);
        assertEquals("At ten", text(R.id.notesMessageEditText));
        // The stored date comes back in the slash form.
        assertEquals(format("dd/MM/yyyy", today), text(R.id.noteDateEditText));
        type(R.id.notesMessageEditText, "At eleven");
        right();
        clickRow(0);
        assertEquals("At eleven", text(R.id.notesMessageEditText));
        // Back returns from the note to the month list.
        activity.onBackPressed();
        idle();

        // From today's month one step forward lands on the seeded next-month note.
        click(R.id.buttonArrowRight);
        assertEquals(format("MMM yyyy", nextMonth), text(R.id.titleItemTextView));
        assertEquals(1, rows());
        assertEquals("Next month", row(0));
        // Back across the year's end to last December.
        for (int i = 0; i <= today.get(Calendar.MONTH) + 1; i++) {
            // The loop runs MONTH + 2 times from next month. For example, with today in March
            // (MONTH 2), four steps pass March, February, January and reach last December; with
            // today in December, thirteen steps from January lead back to December of last year.
            click(R.id.buttonArrowLeft);
        }
        assertEquals(format("MMM yyyy", lastDecember), text(R.id.titleItemTextView));
        assertEquals("New year's eve", row(0));
        assertEquals(1, rows());

        clickRow(0);
        click(R.id.buttonDeleteNote);
        // Deleting first asks for confirmation; the dialog's title is the question.
        assertEquals(activity.getString(R.string.deleteNoteQuestion), shadowOf(latestDialog()).getTitle());
        ok();
        note.idPerson = 1;
        // The model is queried directly for person 1 in month "12" of that year, so the deletion
        // is checked in storage.
        assertEquals(0, note.getAllNotes("12", format("yyyy", lastDecember)).size());
    }

    @Test
    public void outgoingsShowTheYearsRecordsAndTheirTotal() {
        personMenu();
        Calendar lastYear = Calendar.getInstance();
        // The 31st of December of last year, outside the year the screen opens on.
        lastYear.add(Calendar.YEAR, -1);
        lastYear.set(Calendar.MONTH, Calendar.DECEMBER);
        lastYear.set(Calendar.DAY_OF_MONTH, 31);
        Outgoing old = new Outgoing(activity);
        // The last field is the amount, 120.
        old.create(old, new String[]{null, "1", "Glasses", format("yyyy-MM-dd", lastYear), "120"});

        clickRow(7);
        assertEquals(activity.getString(R.string.outgoings), activity.getTitle());
        String year = format("yyyy", Calendar.getInstance());
        // The outgoings title is the year, not a month.
        assertEquals(year, text(R.id.titleItemTextView));
        assertEquals(0, rows());
        right();
        right();
        assertPopup(R.string.insertOutgoing);
        type(R.id.noteNameEditText, "Visit");
        right();
        assertPopup(R.string.insertDate);
        pickToday(R.id.outgoingsDateEditText);
        // In this section the field with id noteDateEditText takes the amount.
        type(R.id.noteDateEditText, "12.5");
        right();
        // The first press saves Visit; the second opens a fresh form for the next record.
        right();
        type(R.id.noteNameEditText, "Drugs");
        pickToday(R.id.outgoingsDateEditText);
        type(R.id.noteDateEditText, "3");
        right();
        assertEquals(2, rows());
        // 12.5 + 3 = 15.5.
        assertEquals(activity.getString(R.string.total) + " 15.5", text(R.id.totOutgoingsTextView));

        // Row 1 holds Visit, so Drugs is listed first.
        clickRow(1);
        assertEquals("Visit", text(R.id.noteNameEditText));
        assertEquals("12.5", text(R.id.noteDateEditText));
        type(R.id.noteDateEditText, "20");
        right();
        // The edited amount gives 20 + 3 = 23.0; the total is shown with a decimal part even for
        // whole numbers.
        assertEquals(activity.getString(R.string.total) + " 23.0", text(R.id.totOutgoingsTextView));

        click(R.id.buttonArrowLeft);
        // Stepping left goes back one year, to the seeded record alone.
        assertEquals(String.valueOf(Integer.parseInt(year) - 1), text(R.id.titleItemTextView));
        assertEquals(1, rows());
        assertEquals("Glasses", row(0));
        assertEquals(activity.getString(R.string.total) + " 120.0", text(R.id.totOutgoingsTextView));
        click(R.id.buttonArrowRight);
        assertEquals(2, rows());

        // Deleting row 0, Drugs at 3, leaves 20.0.
        clickRow(0);
        click(R.id.buttonDeleteNote);
        assertEquals(activity.getString(R.string.deleteOutgoingQuestion), shadowOf(latestDialog()).getTitle());
        ok();
        assertEquals(1, rows());
        assertEquals(activity.getString(R.string.total) + " 20.0", text(R.id.totOutgoingsTextView));
        // Next year has no records, so the total falls to 0.0.
        click(R.id.buttonArrowRight);
        assertEquals(0, rows());
        assertEquals(activity.getString(R.string.total) + " 0.0", text(R.id.totOutgoingsTextView));
    }

    @Test
    public void numbersAreSavedEditedCalledAndDeleted() {
        personMenu();
        // Menu row 8 opens the numbers section.
        clickRow(8);
        assertEquals(activity.getString(R.string.numbers), activity.getTitle());
        right();
        right();
        assertPopup(R.string.insertName);
        type(R.id.noteNameEditText, "Doctor");
        right();
        assertPopup(R.string.insertNumber);
        // In this section the field with id outgoingsDateEditText takes the phone number.
        type(R.id.outgoingsDateEditText, "5550100");
        right();
        assertEquals("Doctor", row(0));
        clickRow(0);
        assertEquals("5550100", text(R.id.outgoingsDateEditText));
        type(R.id.outgoingsDateEditText, "5550199");
        right();
        clickRow(0);
        assertEquals("5550199", text(R.id.outgoingsDateEditText));

        click(R.id.callButton);
        // The call button starts a dial intent with a tel: Uri built from the saved number.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550199", dial.getData().toString());
        // With the phone type set to none, the same button shows the noCall popup and starts no
        // activity.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        click(R.id.callButton);
        assertPopup(R.string.noCall);

        click(R.id.buttonDeleteNote);
        assertEquals(activity.getString(R.string.deleteNumberQuestion), shadowOf(latestDialog()).getTitle());
        ok();
        assertTrue(list().getAdapter().getCount() == 1 && activity.getTitle().equals(activity.getString(R.string.numbers)));
        // The model is read directly, so the deletion is checked in storage as well as on screen.
        assertEquals(0, new com.tordevia.models.Number(activity).getAllNumbers().size());
    }
}

/*
 * Maps rows of the notes table, each a named, dated text for one person, onto Note objects.
 * getAllNotes narrows the rows to one person and one calendar month by building a text date range.
 * It fills a new Note per row through reflection, pairing each name in fieldsName with the field
 * at the same position in fields.
 */
package com.tordevia.models;

import android.content.Context;
import android.database.Cursor;

import com.tordevia.database.Model;

import java.util.ArrayList;
import java.util.List;

public class Note extends Model {

    public int id;
    public int idPerson;
    public String name;
    public String date;
    public String text;

    public Note(Context context) {
        super(context);

        tableName = "notes";
        fieldsName = new String[]{"id", "idPerson", "name", "date", "text"};
        fields = getAllFields();

    }

    /**
     * Get all notes of a single person within a specified month
     *
     * @param month the month of notes
     * @param year  the year of notes
     * @return The list of all notes
     */
    public List<Note> getAllNotes(String month, String year) {
        Cursor c;
        int index;
        // The bounds are built as text: for month "03" they are year-03-01 and year-03-31. If
        // dates are stored as yyyy-MM-dd text, "-31" sorts at or above every day of any month, so
        // shorter months need no bound of their own. month should be passed with two digits for
        // the bounds to line up with that pattern.
        String dateInf = year + "-" + month + "-01";
        String dateSup = year + "-" + month + "-31";
        List<Note> allNotes = new ArrayList<Note>();
        String where = "idPerson = ? AND date >= ? AND date <= ?";
        // idPerson comes from this object, so the caller sets it before asking for a month; both
        // bounds are inclusive.
        String[] whereValues = new String[]{String.valueOf(idPerson), dateInf, dateSup};
        c = read(this, where, whereValues);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Note note = new Note(myContext);
                    for (int i = 0; i < note.fields.size(); i++) {
                        // id and idPerson use getInt; name, date and text use getString.
                        if (fieldsName[i].equals("id") || fieldsName[i].equals("idPerson")) {
                            index = c.getColumnIndex(fieldsName[i]);
                            int value = c.getInt(index);
                            try {
                                note.fields.get(i).set(note, value);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        } else {
                            index = c.getColumnIndex(fieldsName[i]);
                            String value = c.getString(index);
                            try {
                                note.fields.get(i).set(note, value);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    allNotes.add(note);
                } while (c.moveToNext());
            }
        }
        c.close();

        return allNotes;
    }
}

/*
 * Maps rows of a table named by the caller, with columns id, idPerson, name, date and notes, onto
 * Document objects through reflection. create inserts one row from an array of strings and copies
 * the same values onto a target object. getAllDocuments reads back every row of one person as new
 * Document objects. Both methods walk fields and fieldsName side by side, so the field at position
 * i must belong to the column named at position i.
 */
package com.tordevia.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.tordevia.database.Model;

import java.util.ArrayList;
import java.util.List;

public class Document extends Model {

    public int id;
    public int idPerson;
    public String name;
    public String date;
    public String notes;

    /**
     * The table name comes from the caller, so one class can read and write any table laid out
     * with these five columns; each Document built in getAllDocuments reuses this table name.
     */
    public Document(Context context, String tableName) {
        super(context);

        this.tableName = tableName;
        fieldsName = new String[]{"id", "idPerson", "name", "date", "notes"};
        fields = getAllFields();

    }

    /**
     * @see Model#create(Object, String[])
     */
    @Override
    public void create(Object abstractObj, String[] values) {
        dbHelper.open();
        ContentValues cValues = new ContentValues();
        // values is read with the same index as fieldsName, so it needs at least five entries in
        // that order; index 0 is skipped, so id never goes into the insert and values[0] is
        // ignored.
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                cValues.put(fieldsName[i], values[i]);
                fields.get(i).setAccessible(true);
                try {
                    // The value is copied onto abstractObj as well as into the insert, as a number
                    // for an int field. A failed set only prints a stack trace, and the insert
                    // still runs.
                    fields.get(i).set(abstractObj, fields.get(i).getType() == int.class ? Integer.valueOf(values[i]) : values[i]);
                } catch (IllegalArgumentException e) {
                    // Integer.valueOf throws NumberFormatException for text such as "abc", and
                    // that is an IllegalArgumentException, so it is caught here and the text still
                    // goes into the insert.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // SQLiteDatabase.insert returns the new row id as a long, or -1 on failure; it is stored
        // in this object's id, not in abstractObj.
        id = (int) dbHelper.db.insert(tableName, null, cValues);
        if (id != -1) {
            Log.v("TORDEVIA", "Create of " + this.getClass().getName() + "class done!");
        }
        dbHelper.close();
    }

    /**
     * Get all person documents.
     *
     * @return The list of all documents
     */
    public List<Document> getAllDocuments() {
        Cursor c;
        int index;
        List<Document> allDocuments = new ArrayList<Document>();
        String where = "idPerson = ?";
        String[] whereValues = new String[]{String.valueOf(this.idPerson)};
        // Only rows whose idPerson equals this object's idPerson are read, so set idPerson before
        // calling; left unset it is 0.
        c = read(this, where, whereValues);

        if (c != null) {
            // When nothing matches, moveToFirst returns false and the method returns an empty
            // list.
            if (c.moveToFirst()) {
                do {
                    Document document = new Document(myContext, tableName);
                    for (int i = 0; i < document.fields.size(); i++) {
                        // id and idPerson are read with getInt, and name, date and notes with
                        // getString; a new int column needs its name added to this test.
                        if (fieldsName[i].equals("id") || fieldsName[i].equals("idPerson")) {
                            index = c.getColumnIndex(fieldsName[i]);
                            int value = c.getInt(index);
                            try {
                                document.fields.get(i).set(document, value);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        } else {
                            index = c.getColumnIndex(fieldsName[i]);
                            String value = c.getString(index);
                            try {
                                document.fields.get(i).set(document, value);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    allDocuments.add(document);
                } while (c.moveToNext());
            }
        }
        c.close();

        return allDocuments;
    }
}

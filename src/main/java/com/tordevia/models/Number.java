/*
 * Maps rows of the numbers table, each a named phone or contact number of one person, onto Number
 * objects. getAllNumbers reads the rows of the person in this object's idPerson and builds a new
 * Number for each. Columns are copied through reflection, pairing each name in fieldsName with the
 * field at the same position in fields.
 */
package com.tordevia.models;

import android.content.Context;
import android.database.Cursor;

import com.tordevia.database.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Inside com.tordevia.models, the simple name Number refers to this class and hides
 * java.lang.Number. Code in this package that needs the JDK type must write java.lang.Number.
 */
public class Number extends Model {

    public int id;
    public int idPerson;
    public String name;
    public String number;

    public Number(Context context) {
        super(context);

        tableName = "numbers";
        fieldsName = new String[]{"id", "idPerson", "name", "number"};
        fields = getAllFields();

    }

    /**
     * Get all useful numbers of a single person
     *
     * @return The list of all numbers
     */
    public List<Number> getAllNumbers() {
        Cursor c;
        int index;
        List<Number> allNumbers = new ArrayList<Number>();
        String where = "idPerson = ?";
        String[] whereValues = new String[]{String.valueOf(this.idPerson)};
        // Only rows whose idPerson matches this object's field are read, so set idPerson first; an
        // unset field is 0.
        c = read(this, where, whereValues);

        if (c != null) {
            // No matching rows gives moveToFirst false and an empty list.
            if (c.moveToFirst()) {
                do {
                    Number number = new Number(myContext);
                    for (int i = 0; i < number.fields.size(); i++) {
                        // number is read with getString, so leading zeros or a plus sign in stored
                        // text come back as written; only id and idPerson go through getInt.
                        if (fieldsName[i].equals("id") || fieldsName[i].equals("idPerson")) {
                            index = c.getColumnIndex(fieldsName[i]);
                            int value = c.getInt(index);
                            try {
                                number.fields.get(i).set(number, value);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        } else {
                            index = c.getColumnIndex(fieldsName[i]);
                            String value = c.getString(index);
                            try {
                                number.fields.get(i).set(number, value);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    allNumbers.add(number);
                } while (c.moveToNext());
            }
        }
        c.close();

        return allNumbers;
    }
}

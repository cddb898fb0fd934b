/*
 * Maps rows of the monitoredValues table, each naming something tracked for one person, onto
 * MonitoredValue objects. getAllMonitoredValues filters by this object's idPerson and builds one
 * new object per row. It copies columns through reflection, pairing the name at position i in
 * fieldsName with the field at position i in fields.
 */
package com.tordevia.models;

import android.content.Context;
import android.database.Cursor;

import com.tordevia.database.Model;

import java.util.ArrayList;
import java.util.List;

public class MonitoredValue extends Model {

    public int id;
    public int idPerson;
    public String name;

    public MonitoredValue(Context context) {
        super(context);

        tableName = "monitoredValues";
        fieldsName = new String[]{"id", "idPerson", "name"};
        fields = getAllFields();

    }

    /**
     * Get all pathologies monitored values of this person.
     *
     * @return The list of all monitored values
     */
    public List<MonitoredValue> getAllMonitoredValues() {
        Cursor c;
        int index;
        List<MonitoredValue> allValues = new ArrayList<MonitoredValue>();
        String where = "idPerson = ?";
        String[] whereValues = new String[]{String.valueOf(this.idPerson)};
        // Only rows with this object's idPerson are read, so the caller sets idPerson before
        // calling; an unset value is 0.
        c = read(this, where, whereValues);

        if (c != null) {
            // An empty result skips the loop and returns an empty list.
            if (c.moveToFirst()) {
                do {
                    MonitoredValue value = new MonitoredValue(myContext);
                    for (int i = 0; i < value.fields.size(); i++) {
                        // id and idPerson are ints and go through getInt; name is text and goes
                        // through getString. Any new int column must be added to this test, or its
                        // value reaches the field as a String and the set fails.
                        if (fieldsName[i].equals("id") || fieldsName[i].equals("idPerson")) {
                            index = c.getColumnIndex(fieldsName[i]);
                            int val = c.getInt(index);
                            try {
                                value.fields.get(i).set(value, val);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        } else {
                            index = c.getColumnIndex(fieldsName[i]);
                            String val = c.getString(index);
                            try {
                                value.fields.get(i).set(value, val);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    allValues.add(value);
                } while (c.moveToNext());
            }
        }
        c.close();

        return allValues;
    }
}

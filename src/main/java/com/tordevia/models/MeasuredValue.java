/*
 * Maps rows of the measuredValues table onto MeasuredValue objects. Each row is a reading with a
 * date and a value, tied to one monitored value by idMonitoredValue. getAllMeasuredValues filters
 * by this object's idMonitoredValue and fills one new object per row through reflection. It pairs
 * each name in fieldsName with the field at the same position in fields.
 */
package com.tordevia.models;

import android.content.Context;
import android.database.Cursor;

import com.tordevia.database.Model;

import java.util.ArrayList;
import java.util.List;

public class MeasuredValue extends Model {

    public int id;
    public int idMonitoredValue;
    public String date;
    /**
     * value is kept as text both here and when read from the cursor, so no numeric parsing happens
     * in this class.
     */
    public String value;

    public MeasuredValue(Context context) {
        super(context);

        tableName = "measuredValues";
        fieldsName = new String[]{"id", "idMonitoredValue", "date", "value"};
        fields = getAllFields();

    }

    /**
     * Get all measured values of a single monitored value.
     *
     * @return The list of all measured value of this monitored value
     */
    public List<MeasuredValue> getAllMeasuredValues() {
        Cursor c;
        int index;
        List<MeasuredValue> allValues = new ArrayList<MeasuredValue>();
        String where = "idMonitoredValue = ?";
        // The filter uses this object's idMonitoredValue, so set it first; left at 0 it matches
        // only rows stored with 0.
        String[] whereValues = new String[]{String.valueOf(this.idMonitoredValue)};
        c = read(this, where, whereValues);

        if (c != null) {
            // With no matching rows, moveToFirst is false and an empty list comes back.
            if (c.moveToFirst()) {
                do {
                    MeasuredValue value = new MeasuredValue(myContext);
                    for (int i = 0; i < value.fields.size(); i++) {
                        // The two id columns go through getInt and the date and value columns
                        // through getString, matching the int and String field types.
                        if (fieldsName[i].equals("id") || fieldsName[i].equals("idMonitoredValue")) {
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

/*
 * Maps rows of the outgoings table, each a named, dated cost for one person, onto Outgoing
 * objects. getAllOutgoings keeps only one person's rows within one calendar year, using a text
 * date range. It fills a new Outgoing per row through reflection, pairing each name in fieldsName
 * with the field at the same position in fields.
 */
package com.tordevia.models;

import android.content.Context;
import android.database.Cursor;

import com.tordevia.database.Model;

import java.util.ArrayList;
import java.util.List;

public class Outgoing extends Model {

    public int id;
    public int idPerson;
    public String name;
    public String date;
    public String cost;

    public Outgoing(Context context) {
        super(context);

        tableName = "outgoings";
        fieldsName = new String[]{"id", "idPerson", "name", "date", "cost"};
        fields = getAllFields();

    }

    /**
     * Get all outgoings of this person within a year.
     *
     * @param year The year of outgoings
     * @return the list of all outgoings
     */
    public List<Outgoing> getAllOutgoings(String year) {
        Cursor c;
        int index;
        // The bounds span the whole year, year-01-01 to year-12-31, both inclusive. If dates are
        // stored as yyyy-MM-dd text, string comparison then keeps exactly that year's rows; year
        // should be four digits for that to hold.
        String dateInf = year + "-01-01";
        String dateSup = year + "-12-31";
        List<Outgoing> allOutgoings = new ArrayList<Outgoing>();
        String where = "idPerson = ? AND date >= ? AND date <= ?";
        // idPerson comes from this object, so the caller sets it before calling.
        String[] whereValues = new String[]{String.valueOf(this.idPerson), dateInf, dateSup};
        c = read(this, where, whereValues);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Outgoing outgoing = new Outgoing(myContext);
                    for (int i = 0; i < outgoing.fields.size(); i++) {
                        // cost is kept as text like name and date, so no numeric parsing happens
                        // here; only the two id columns use getInt.
                        if (fieldsName[i].equals("id") || fieldsName[i].equals("idPerson")) {
                            index = c.getColumnIndex(fieldsName[i]);
                            int value = c.getInt(index);
                            try {
                                outgoing.fields.get(i).set(outgoing, value);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        } else {
                            index = c.getColumnIndex(fieldsName[i]);
                            String value = c.getString(index);
                            try {
                                outgoing.fields.get(i).set(outgoing, value);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    allOutgoings.add(outgoing);
                } while (c.moveToNext());
            }
        }
        c.close();

        return allOutgoings;
    }
}

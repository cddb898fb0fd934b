/*
 * Maps rows of the prescriptions table onto Prescription objects. Each row holds a drug, a start
 * date and time, an interval, an end date, a dosage and an alert flag for one person.
 * getAllPrescriptions reads one person's rows. getAllActivePrescriptions reads rows of every
 * person whose alert flag is 1 and whose end date has not passed. Both fill one new object per row
 * through reflection. They pair the name at position i in fieldsName with the field at position i
 * in fields, and read four columns as ints.
 */
package com.tordevia.models;

import android.content.Context;
import android.database.Cursor;

import com.tordevia.custom.Utility;
import com.tordevia.database.Model;

import java.util.ArrayList;
import java.util.List;

public class Prescription extends Model {

    public int id;
    public int idPerson;
    public String drug;
    public String startDate;
    public String startTime;
    public int interval;
    public String endDate;
    public String dosage;
    public int isAlertActive;

    public Prescription(Context context) {
        super(context);

        tableName = "prescriptions";
        // isAlertActive sits before endDate here though declared after it; the read loops pair
        // names and fields by this array's order.
        fieldsName = new String[]{"id", "idPerson", "drug", "startDate", "startTime", "interval",
                "isAlertActive", "endDate", "dosage"};
        fields = getAllFields();
    }

    /**
     * Get all prescriptions of this person.
     *
     * @return The list of all prescriptions
     */
    public List<Prescription> getAllPrescriptions() {
        Cursor c;
        int index;
        List<Prescription> allPrescriptions = new ArrayList<Prescription>();
        String where = "idPerson = ?";
        // This object's idPerson selects the rows, so set it before calling; an unset value is 0.
        String[] whereValues = new String[]{String.valueOf(this.idPerson)};
        c = read(this, where, whereValues);

        if (c != null) {
            // No matching rows leaves the list empty.
            if (c.moveToFirst()) {
                do {
                    Prescription prescription = new Prescription(myContext);
                    for (int i = 0; i < prescription.fields.size(); i++) {
                        // Four columns are ints: id, idPerson, interval and isAlertActive. A new
                        // int column must be added here and in getAllActivePrescriptions, or it is
                        // read with getString and the set fails.
                        if (fieldsName[i].equals("id") || fieldsName[i].equals("idPerson") || fieldsName[i].equals("interval") || fieldsName[i].equals("isAlertActive")) {
                            index = c.getColumnIndex(fieldsName[i]);
                            int value = c.getInt(index);
                            try {
                                prescription.fields.get(i).set(prescription, value);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        } else {
                            index = c.getColumnIndex(fieldsName[i]);
                            String value = c.getString(index);
                            try {
                                prescription.fields.get(i).set(prescription, value);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    allPrescriptions.add(prescription);
                } while (c.moveToNext());
            }
        }
        c.close();

        return allPrescriptions;
    }

    /**
     * Get all medical prescriptions registered in database.
     *
     * @return The list of all ACTIVE prescriptions
     */
    public List<Prescription> getAllActivePrescriptions() {

        // endDate is compared as text with the value Utility.getCurrentDate gives for
        // "yyyy-MM-dd". When both use that pattern, text order matches date order, so a
        // prescription whose end date is that same day still counts as active.
        String currentDate = Utility.getCurrentDate("yyyy-MM-dd");
        Cursor c;
        int index;
        List<Prescription> allPrescriptions = new ArrayList<Prescription>();
        // No idPerson term appears, so active prescriptions of every person are returned;
        // isAlertActive is matched against the string "1".
        String where = "isAlertActive = ? AND endDate >= ?";
        String[] whereValues = new String[]{String.valueOf(1), currentDate};
        c = read(this, where, whereValues);

        if (c != null) {
            // When no prescription is active, an empty list is returned.
            if (c.moveToFirst()) {
                do {
                    Prescription prescription = new Prescription(myContext);
                    for (int i = 0; i < prescription.fields.size(); i++) {
                        // This int test must stay the same as the one in getAllPrescriptions,
                        // since both fill the same fields.
                        if (fieldsName[i].equals("id") || fieldsName[i].equals("idPerson") || fieldsName[i].equals("interval") || fieldsName[i].equals("isAlertActive")) {
                            index = c.getColumnIndex(fieldsName[i]);
                            int value = c.getInt(index);
                            try {
                                prescription.fields.get(i).set(prescription, value);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        } else {
                            index = c.getColumnIndex(fieldsName[i]);
                            String value = c.getString(index);
                            try {
                                prescription.fields.get(i).set(prescription, value);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    allPrescriptions.add(prescription);
                } while (c.moveToNext());
            }
        }
        c.close();

        return allPrescriptions;
    }
}

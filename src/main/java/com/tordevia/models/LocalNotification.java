/*
 * Reads every row of the localNotifications table into LocalNotification objects, each holding a
 * row id and a prescription id. getAllNotifications applies no filter and copies each column
 * through reflection, pairing the name at position i in fieldsName with the field at position i in
 * fields.
 */
package com.tordevia.models;

import android.content.Context;
import android.database.Cursor;

import com.tordevia.database.Model;

import java.util.ArrayList;
import java.util.List;

public class LocalNotification extends Model {
    public int id;
    public int idPrescription;

    public LocalNotification(Context context) {
        super(context);

        tableName = "localNotifications";
        fieldsName = new String[]{"id", "idPrescription"};
        fields = getAllFields();
    }

    /**
     * Get all parsed notifications
     *
     * @return the list of all notification objects
     */
    public List<LocalNotification> getAllNotifications() {
        Cursor c;
        int index;
        List<LocalNotification> allNotifications = new ArrayList<LocalNotification>();
        // readAll takes no filter, so every stored notification is returned whatever this object's
        // fields hold.
        c = readAll();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    LocalNotification notification = new LocalNotification(myContext);
                    for (int i = 0; i < notification.fields.size(); i++) {
                        // Both columns are ints, so there is no getString branch; a text column
                        // added later would need one.
                        index = c.getColumnIndex(fieldsName[i]);
                        int value = c.getInt(index);
                        try {
                            notification.fields.get(i).set(notification, value);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    allNotifications.add(notification);
                } while (c.moveToNext());
            }
        }
        c.close();

        return allNotifications;
    }
}

/*
 * Maps rows of the people table onto People objects. Each row holds a person's identity, health
 * details and an image name. getAllPeople reads every row without a filter and copies each column
 * through reflection. It pairs the name at position i in fieldsName with the field at position i
 * in fields.
 */
package com.tordevia.models;

import android.content.Context;
import android.database.Cursor;

import com.tordevia.database.Model;

import java.util.ArrayList;
import java.util.List;

public class People extends Model {

    public int id;
    public String name;
    public String surname;
    public String birthDate;
    public String address;
    public String taxCode;
    public String healthCard;
    public String bloodGroup;
    public String therapies;
    public String diseases;
    public String allergies;
    public String imageName;

    public People(Context context) {
        super(context);

        tableName = "people";
        // imageName is second in this array but declared last among the fields; the read loop
        // pairs fieldsName[i] with fields.get(i), so this array's order is the one that lines
        // names up with fields.
        fieldsName = new String[]{"id", "imageName", "name", "surname", "birthDate", "address",
                "taxCode", "healthCard", "bloodGroup", "therapies", "diseases", "allergies"};
        fields = getAllFields();

    }

    /**
     * Get all people registered in database.
     *
     * @return The list of all people
     */
    public List<People> getAllPeople() {
        Cursor c;
        int index;
        List<People> allPeople = new ArrayList<People>();
        // readAll has no filter, so all registered people come back in one list, and an empty
        // table gives an empty list.
        c = readAll();

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    People person = new People(myContext);
                    for (int i = 0; i < person.fields.size(); i++) {
                        // This table has no idPerson column, so only id takes the getInt branch;
                        // every other column, birthDate included, is read as text.
                        if (fieldsName[i].equals("id") || fieldsName[i].equals("idPerson")) {
                            index = c.getColumnIndex(fieldsName[i]);
                            int value = c.getInt(index);
                            try {
                                person.fields.get(i).set(person, value);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        } else {
                            index = c.getColumnIndex(fieldsName[i]);
                            String value = c.getString(index);
                            try {
                                person.fields.get(i).set(person, value);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    allPeople.add(person);
                } while (c.moveToNext());
            }
        }
        c.close();

        return allPeople;
    }

}

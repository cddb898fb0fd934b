/*
 * Reads every row of the passwords table into Password objects. Each row holds a password together
 * with a question and an answer. getAllPassword takes no filter and copies columns through
 * reflection, pairing the name at position i in fieldsName with the field at position i in fields.
 */
package com.tordevia.models;

import android.content.Context;
import android.database.Cursor;

import com.tordevia.database.Model;

import java.util.ArrayList;
import java.util.List;

public class Password extends Model {

    public int id;
    public String password;
    public String question;
    public String answer;

    public Password(Context context) {
        super(context);

        tableName = "passwords";
        fieldsName = new String[]{"id", "password", "question", "answer"};
        fields = getAllFields();

    }

    /**
     * Get all passwords used for restore password.
     *
     * @return The list of all objects
     */
    public List<Password> getAllPassword() {
        Cursor c;
        int index;
        List<Password> allPassword = new ArrayList<Password>();
        // readAll applies no filter, so every stored row is returned and the caller picks among
        // them.
        c = readAll();

        if (c != null) {
            // An empty table gives an empty list, since moveToFirst returns false.
            if (c.moveToFirst()) {
                do {
                    Password pass = new Password(myContext);
                    for (int i = 0; i < pass.fields.size(); i++) {
                        // id is the only int column; password, question and answer all go through
                        // getString, so any new int column needs adding here.
                        if (fieldsName[i].equals("id")) {
                            index = c.getColumnIndex(fieldsName[i]);
                            int value = c.getInt(index);
                            try {
                                pass.fields.get(i).set(pass, value);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        } else {
                            index = c.getColumnIndex(fieldsName[i]);
                            String value = c.getString(index);
                            try {
                                pass.fields.get(i).set(pass, value);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    allPassword.add(pass);
                } while (c.moveToNext());
            }
        }
        c.close();

        return allPassword;
    }
}

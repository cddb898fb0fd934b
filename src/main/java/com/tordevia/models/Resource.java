/*
 * Maps rows of the resources table onto Resource objects. Each row holds a resource type, an owner
 * id, an owner type and a name. getAllResource selects rows matching all three of this object's
 * resourceType, idOwner and ownerType and fills one new object per row through reflection. It
 * pairs each name in fieldsName with the field at the same position in fields.
 */
package com.tordevia.models;

import android.content.Context;
import android.database.Cursor;

import com.tordevia.database.Model;

import java.util.ArrayList;
import java.util.List;

public class Resource extends Model {

    public int id;
    public int resourceType;
    public int idOwner;
    public int ownerType;
    public String name;

    public Resource(Context context) {
        super(context);

        tableName = "resources";
        // This is the only model here that sets orderBy, to ascending id; the other models leave
        // it at whatever Model gives.
        orderBy = "id ASC";
        fieldsName = new String[]{"id", "resourceType", "idOwner", "ownerType", "name"};
        fields = getAllFields();

    }

    /**
     * Get all resources selected by a specified idOwner and its ownerType
     *
     * @return the list of resources
     */
    public List<Resource> getAllResource() {
        Cursor c;
        int index;
        List<Resource> allResources = new ArrayList<Resource>();
        String where = "resourceType = ? AND idOwner = ? AND ownerType = ?";
        // All three values come from this object, so the caller sets resourceType, idOwner and
        // ownerType first; any left unset is 0 and matches only rows stored with 0.
        String[] whereValues = new String[]{String.valueOf(resourceType), String.valueOf(idOwner), String.valueOf(ownerType)};
        c = read(this, where, whereValues);

        if (c != null) {
            // When no row matches all three, the list comes back empty.
            if (c.moveToFirst()) {
                do {
                    Resource resource = new Resource(myContext);
                    for (int i = 0; i < resource.fields.size(); i++) {
                        // The test is inverted compared with the other models: name is the only
                        // text column and every other column goes through getInt, so a new text
                        // column must be added here.
                        if (fieldsName[i].equals("name")) {
                            index = c.getColumnIndex(fieldsName[i]);
                            String value = c.getString(index);
                            try {
                                resource.fields.get(i).set(resource, value);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        } else {
                            index = c.getColumnIndex(fieldsName[i]);
                            int value = c.getInt(index);
                            try {
                                resource.fields.get(i).set(resource, value);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    allResources.add(resource);
                } while (c.moveToNext());
            }
        }
        c.close();

        return allResources;

    }
}

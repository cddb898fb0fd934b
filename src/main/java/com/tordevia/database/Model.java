package com.tordevia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Is a superclass for all Database models that offers a 
 * generic implementation of CRUD operations.<br> 
 * 
 */
public class Model {

	/** The table name. */
	protected String tableName;
	
	/** The context. */
	protected Context myContext;
	
	/** The sort order of selected rows. */
	protected String orderBy;
	
	/** The model id. */
	protected int id;
	
	/** The databaseHelper object */
	protected DatabaseHelper dbHelper;
	
	/** The names of database field of the table */
	protected String[] fieldsName;
	
	/** The list of class field */
	protected List<Field> fields;
	
	/** The number of field */
	private int fieldsNumber;
	
	public Model(Context context){
		myContext=context;
		orderBy="id DESC";
		dbHelper = new DatabaseHelper(context);
		fieldsNumber = getClass().getDeclaredFields().length;
	}

	/**
	 * Defines the create method.
	 * 
	 * @param object The object of the class instance.
	 * @param values Value to create in database
	 */
	public void create(Object object, String[] values){
		dbHelper.open();
		ContentValues cValues = new ContentValues();

		// For each value in the fields array
		for(int i=0; i < fields.size(); i++){
			
			// The first field is the id, so it is skipped.
			if (i>0){
				// Saves a key-value pair into the mapping
				cValues.put(fieldsName[i],values[i]);
				
				// Sets the value of each field 
				fields.get(i).setAccessible(true);
				try {
					// An int field takes the number that the text holds
					fields.get(i).set(object, fields.get(i).getType() == int.class ? Integer.valueOf(values[i]) : values[i]);
					
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
	    }
		// Returns the row id of the newly inserted row
		id = (int) dbHelper.db.insert(tableName, null, cValues);

		if (id != -1) {Log.v("TORDEVIA","Create of "+getClass().getName()+"class done!");}
		dbHelper.close();
	}

	/**
	 * Defines the read method.
	 * 
	 * @param object The object of the class instance.
	 * @param whereClause String where clause
	 * @param whereArgs String array where args
	 * @return the cursor result
	 */
	public Cursor read(Object object, String whereClause, String[] whereArgs){
		
		dbHelper.open();
		Cursor cursor = dbHelper.db.query(tableName, null, whereClause, whereArgs, null, null, orderBy);
		if(cursor.getCount()>0){Log.v("TORDEVIA", "Read of "+getClass().getName()+"class done!");}

		// There is only one item
		if (cursor.getCount()==1 && cursor.moveToFirst()){
			// For each class field
			for (int i=0;i<fields.size();i++){
				// Whether the current field isn't a int field
				if (fieldsName[i]!= "id" && fieldsName[i]!= "idPerson" && fieldsName[i]!="interval" 
						&& fieldsName[i]!="isAlertActive" && fieldsName[i]!="idMonitoredValue" 
						&& fieldsName[i]!="idOwner" && fieldsName[i]!= "resourceType" && fieldsName[i]!= "ownerType"){
					// Saves the field value
					String field=cursor.getString(cursor.getColumnIndex(fieldsName[i]));
					try {
						// Assigns the value to field
						fields.get(i).set(object, field);
					 } catch (IllegalArgumentException e) {
						e.printStackTrace();
					 } catch (IllegalAccessException e) {
						e.printStackTrace();
					 }	
				 }
				 // The current field is a int field
				 else{
					 // Saves the field value
					 int id = cursor.getInt(cursor.getColumnIndex(fieldsName[i]));
					 try {
						 // Assigns the value to field
						 fields.get(i).set(object, id);
				 	} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		dbHelper.close();
		return cursor;
	}

	/**
	 * Defines the update method.
	 * 
	 * @param object the object of the class instance.
	 * @param values The values to update the class instance
	 * @param whereClause The update condition.
	 * @param whereArgs String array of where clause
	 */
	public void update(Object object,String[] values,String whereClause, String[] whereArgs) {
		dbHelper.open();
		ContentValues cValues = new ContentValues();

		// For each value in the fields array
		for(int i=0;i<fields.size();i++){
			
			// Skips the entries whose value is "id" or "idPerson"
			if (values[i].equals("id") || values[i].equals("idPerson")){}
			else{
				// Saves a key-value pair into the mapping
				cValues.put(fieldsName[i],values[i]);
				
				// Sets the value of each field 
				fields.get(i).setAccessible(true);
				try {
					fields.get(i).set(object, fields.get(i).getType() == int.class ? Integer.valueOf(values[i]) : values[i]);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		int nRow = dbHelper.db.update(tableName, cValues,whereClause, whereArgs);	
		
		if(nRow>0){Log.v("TORDEVIA", "Update of "+getClass().getName()+"class done!");}
		dbHelper.close();
	}

	/**
	 * Defines the delete method.
	 * 
	 * @param whereClause The condition in string form
	 * @param whereArgs Arguments of delete
	 */
	public void delete(String whereClause, String[] whereArgs) {
	
		dbHelper.open();
		
		String where = whereClause==null ? "id = ?" : whereClause;
		int nRow = dbHelper.db.delete(tableName, where, whereArgs);
			
		if(nRow>0){Log.v("TORDEVIA", "Delete of "+getClass().getName()+"class done!");}
		dbHelper.close();
	}
	
	/**
	 * Defines the delete all method.
	 */
	public void deleteAll() {
		
		dbHelper.open();
		int nRow = dbHelper.db.delete(tableName, null, null);
			
		if(nRow>0){Log.v("TORDEVIA", "Delete all rows of "+getClass().getName()+"class done!");}
		dbHelper.close();
	}
	
	/**
	 * Defines the readAll method.
	 * 
	 * @return the result cursor
	 */
	public Cursor readAll(){
		dbHelper.open();
		
		Cursor cursor= dbHelper.db.query(tableName, null, null, null, null, null, orderBy);
		if(cursor.getCount()>0){Log.v("TORDEVIA", "Read all of "+getClass().getName()+"class done!");}
		dbHelper.close();
		return cursor;
	}
	
	/**
	 * Gets all object field value.
	 * 
	 * @return the field list
	 */
	public List<Field> getAllFields(){
		fields = new ArrayList<Field>();
		
		// For all class fields
		for (int i=0;i<fieldsNumber;i++){
			Field field;
			try {
				// Gets the declared field
				field = getClass().getDeclaredField(fieldsName[i]);
				
				// Sets the field accessible
				field.setAccessible(true);
				
				// Adds the field to fields list
				fields.add(field);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return fields;
	}
	
	/**
	 * Gets the model id.
	 * 
	 * @return the model id
	 */
	public int getId(){	
		return this.id;
	}
}

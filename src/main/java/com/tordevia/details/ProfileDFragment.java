/*
 * Shows the personal-data form for one People record, filling it from the database when idPerson
 * is set and writing it back through create or save when the navigation bar's right button is
 * pressed. A photo comes from a gallery pick or a camera capture into a shared temp.jpg.
 * setImageViewByPath decodes it and scales it into tempBitmap, and the JPEG is written under a
 * freshly generated name only at save time. The picker dialog sets currentImageName,
 * currentFilePath and tempFilePath, and load sets oldFileName; create, save and onDetach read them
 * later. So the order is pick, then save, then detach, which removes temp.jpg and any image the
 * save replaced.
 */
package com.tordevia.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.tordevia.MainActivity;
import com.tordevia.R;
import com.tordevia.custom.ABFragment;
import com.tordevia.custom.ABMessagePopup;
import com.tordevia.custom.DatePickerFragment;
import com.tordevia.custom.Utility;
import com.tordevia.custom.navigationBar.NavigationBarListener;
import com.tordevia.master.PeopleMFragment;
import com.tordevia.models.People;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ProfileDFragment extends ABFragment implements NavigationBarListener {
	/**
	 * Built once, when the class loads, from the external storage root. Every image name stored in
	 * a record is relative to this folder, and the temp.jpg used by both pickers lives here too.
	 */
	private static String IMAGESFOLDER = 
	        Environment.getExternalStorageDirectory() + "/tordevia/images/";
	/**
	 * Left at -1 for a new person. A caller sets it before the view is created, so onCreateView
	 * loads the record and the right button updates it instead of inserting.
	 */
	public int idPerson = -1;
	/**
	 * Set only by create and save. onDetach deletes a replaced image only when this is true, so
	 * leaving without saving keeps the old file.
	 */
	private boolean saved = false;
	
	// User interface
	private ImageView userImageView;
	private EditText birthDateEditText;
	private EditText nameEditText;
	private EditText surnameEditText;
	private EditText addressEditText;
	private EditText taxCodeEditText;
	private EditText healthCardEditText;
	private EditText bloodGroupEditText;
	/**
	 * Loaded from the same array resource as the blood group dialog items, so the tapped index
	 * maps straight to its label.
	 */
	private String[] bloodGroup;
	private EditText therapiesEditText;
	private EditText diseasesEditText;
	private EditText allergiesEditText;
	/**
	 * Last decoded photo, already scaled to 200x200. create and save compress this bitmap rather
	 * than copying the source file, and load also sets it.
	 */
	private Bitmap tempBitmap;
	
	// File
	private String oldFileName;
	private File currentFilePath;
	private File tempFilePath;
	private String currentImageName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps these fields, including the chosen image name and tempBitmap, when the activity is
		// recreated on a configuration change.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.profile_fragment, container, false);
        
        // BarraDiNavigazione
        if(Utility.isTablet(getActivity())){
			((MainActivity)getActivity()).navBarDetails.setButtonsListener(this);
			((MainActivity)getActivity()).navBarDetails.setTitle(getResources().
					getString(R.string.personalData));
			((MainActivity)getActivity()).navBarDetails.setButtonsTitle
					(getResources().getString(R.string.navBarButtonNone)
					, getResources().getString(R.string.save));
		}else{
			// Phone layout uses the activity title and the single navigation bar, while the tablet
			// branch above uses the separate details bar. In both, the left button is blank and
			// the right one saves.
			getActivity().setTitle(getResources().getString(R.string.personalData));
			((MainActivity)getActivity()).navBar.setButtonsListener(this);
			((MainActivity)getActivity()).navBar.setButtonsTitle
					(getResources().getString(R.string.navBarButtonNone)
					, getResources().getString(R.string.save));
		}
        
        
		// TAKE THE IMAGEVIEW 
        userImageView = (ImageView) view.findViewById(R.id.userImageView);
        userImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Click on an image
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    	builder.setTitle(getResources().getString(R.string.chooseImage));
		    	// Item 0 picks from the gallery, item 1 captures with the camera, and any other
		    	// item clears the photo back to the default drawable.
		    	builder.setItems(R.array.captureImageProfileArray,new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                if(which == 0){ 
			                // Create the folder if not exist
			            	File tempFolder = new File(IMAGESFOLDER);
			            	tempFolder.mkdirs();
			            	// Current Image Name
			            	currentImageName = Utility.createFileName()+".jpg";
			            	// currentFilePath is where create or save later writes the final JPEG;
			            	// nothing is written there now.
			            	File file = new File(IMAGESFOLDER+currentImageName);
			            	currentFilePath = file;
			            	
			            	File temp = new File(IMAGESFOLDER+"temp.jpg");
			            	tempFilePath = temp;
			            	// So that onActivityResult can tell whether the picker wrote it.
			            	temp.delete();
			            	
		            		Intent i = new Intent();
		            		i.setType("image/*");
		            		i.setAction(Intent.ACTION_PICK);
		            		i.putExtra("crop", "true");
		            		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		            		// Uses the same key as the line above, so this Uri replaces it and the
		            		// picker is asked to write into temp.jpg.
		            		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
		            		i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		            		// Request code 0 routes the result to the gallery case in
		            		// onActivityResult.
		            		startActivityForResult(i, 0);
		                	}else if(which == 1){ 
		                		// Create the folder if not exist
			            		File tempFolder = new File(IMAGESFOLDER);
			            		tempFolder.mkdirs();
			            		// Current Image Name
			            		currentImageName = Utility.createFileName()+".jpg";
			            		
			            		File file = new File(IMAGESFOLDER+currentImageName);
			            		currentFilePath = file;
			            		
			            		File temp = new File(IMAGESFOLDER+"temp.jpg");
				            	tempFilePath = temp;
			            		
			            		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			            		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			            		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
			            		// Request code 1 routes to the camera case, which reads temp.jpg
			            		// with no Uri fallback.
			            		startActivityForResult(i, 1);
		                	}else{
		                		// Current Image Name
		                		currentImageName = "";
		                		// An empty name makes create and save skip the file write. If
		                		// tempBitmap is already set, save then stores the empty name
		                		// instead of oldFileName.
		                		userImageView.setImageResource(R.drawable.user);
		                	}
		        	}
		        });
				AlertDialog cameraDialog = builder.create();
				cameraDialog.show();
			}
		});
	 
        // TAKE THE EDITTEXT
        birthDateEditText = (EditText) view.findViewById(R.id.birthDateEditText);
        // Not focusable, so a tap opens the date picker instead of the keyboard; the picker writes
        // the chosen date into this field.
        birthDateEditText.setFocusable(false);
        birthDateEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerFragment datePicker = new DatePickerFragment();
				datePicker.setEditText(birthDateEditText);
				datePicker.show(getFragmentManager(),"datePicker");
			}
		});
        
        
        bloodGroup = getResources().getStringArray(R.array.bloodGroupArray);
        
        bloodGroupEditText = (EditText) view.findViewById(R.id.bloodGroupEditText);
        // Same pattern as the birth date: a tap opens a list dialog whose choice is written into
        // the field.
        bloodGroupEditText.setFocusable(false);
        bloodGroupEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			   	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    	builder.setTitle(R.string.bloodGroup);
		    	builder.setPositiveButton(R.string.ok, null);
		    	builder.setItems(R.array.bloodGroupArray,new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                bloodGroupEditText.setText(bloodGroup[which]);
		        	}
		        });
				AlertDialog bloodGroupDialog = builder.create();
				bloodGroupDialog.show();
			}
		});
      
        nameEditText = (EditText) view.findViewById(R.id.nameEditText);
        surnameEditText = (EditText) view.findViewById(R.id.surnameEditText);
        addressEditText = (EditText) view.findViewById(R.id.addressEditText);
        taxCodeEditText = (EditText) view.findViewById(R.id.taxCodeEditText);
        healthCardEditText = (EditText) view.findViewById(R.id.healthCardEditText);
        therapiesEditText = (EditText) view.findViewById(R.id.therapiesEditText);
        diseasesEditText = (EditText) view.findViewById(R.id.diseasesEditText);
        allergiesEditText = (EditText) view.findViewById(R.id.allergiesEditText);

         
       
        // Every field is bound above, so load can fill them here.
        if(idPerson != -1){
        	 load();
         }
         
         
         
         
         return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) { 
	    case 0:
	        if(resultCode == FragmentActivity.RESULT_OK){  
	        	// A gallery that ignores the output extra hands back its own Uri instead.
	        	if(!tempFilePath.exists() && data != null && data.getData() != null){
	        		try {
	        			Utility.copyFile(data.getData(), tempFilePath.getPath(), getActivity().getContentResolver());
	        		} catch (IOException e) {
	        			e.printStackTrace();
	        		}
	        	}
	        	// Reads temp.jpg whether the picker or the copy above wrote it. setImageViewByPath
	        	// changes the view only when a bitmap is decoded.
	        	setImageViewByPath(tempFilePath);
	        }
	    break; 
	    case 1:
	        if(resultCode == FragmentActivity.RESULT_OK){  
	        	// The camera was told to write temp.jpg, so that file is decoded directly.
	        	setImageViewByPath(tempFilePath);
	        }
	    break;
	    }
	}
	
	
	/* 
	 * LOAD PEOPLE DATA
	 */
	public void load(){
		// Get All Data
		String where = "id = ?";
		// Reads the row whose id matches idPerson into the People object's fields. The birth date
		// is stored with dashes and shown with slashes.
		String[] args = {String.valueOf(idPerson)};
		
		People people = new People(getActivity());
		people.read(people, where, args);
		
		nameEditText.setText(people.name);
		surnameEditText.setText(people.surname);
		birthDateEditText.setText(Utility.getSlashDateFromDash(people.birthDate));
		addressEditText.setText(people.address);
		taxCodeEditText.setText(people.taxCode);
		healthCardEditText.setText(people.healthCard);
		bloodGroupEditText.setText(people.bloodGroup);
		therapiesEditText.setText(people.therapies);
		diseasesEditText.setText(people.diseases);
		allergiesEditText.setText(people.allergies);
		
		File imageFile = new File(IMAGESFOLDER+people.imageName);
		setImageViewByPath(imageFile);
		// oldFileName lets save keep the stored name when no new photo is chosen. It also lets
		// onDetach delete that file once it has been replaced.
		currentFilePath = new File(IMAGESFOLDER+people.imageName);
		oldFileName = people.imageName;
	}

	
	
	/* 
	 * CREATE A NEW PEOPLE
	 */
	public void create(){
		String name = nameEditText.getText().toString(); 
		String surname = surnameEditText.getText().toString(); 
		// Converts the shown slash date to the stored dash form, the reverse of load.
		String birthDate = Utility.getDashDateFromSlash(birthDateEditText.getText().toString());
		String address = addressEditText.getText().toString(); 
		String taxCode = taxCodeEditText.getText().toString(); 
		String healthCard = healthCardEditText.getText().toString(); 
		String bloodGroup = bloodGroupEditText.getText().toString(); 
		String therapies = therapiesEditText.getText().toString(); 
		String diseases = diseasesEditText.getText().toString(); 
		String allergies = allergiesEditText.getText().toString();
		String image = "";
		// Writes the 200x200 tempBitmap at JPEG quality 90 to the new file's name. A cancelled
		// pick leaves no tempBitmap, and a reset leaves an empty name with nothing to write.
		if(currentFilePath != null && currentImageName != null && tempBitmap != null){
			image = currentImageName;
			try {
				if(!image.equals("")){
					FileOutputStream out = new FileOutputStream(currentFilePath.toString());
					tempBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Index 0 stays null here, while save puts "id" there. Indexes 1 to 11 hold image, name,
		// surname, birth date, address, tax code, health card, blood group, therapies, diseases
		// and allergies, in that order.
		String[] values = new String[12]; 
		
		values[1] = image;
		values[2] = name;
		values[3] = surname; 
		values[4] = birthDate;
		values[5] = address; 
		values[6] = taxCode; 
	    values[7] = healthCard; 
	    values[8] = bloodGroup;
	    values[9] = therapies; 
	    values[10] = diseases; 
	    values[11] = allergies;
	    
		People people = new People(getActivity());
		people.create(people, values);  
		saved = true;
	}
	
	
	/* 
	 * SAVE PEOPLE 
	 */
	public void save(){
		String name = nameEditText.getText().toString(); 
		String surname = surnameEditText.getText().toString(); 
		String birthDate = Utility.getDashDateFromSlash(birthDateEditText.getText().toString());
		
		
		String address = addressEditText.getText().toString(); 
		String taxCode = taxCodeEditText.getText().toString(); 
		String healthCard = healthCardEditText.getText().toString(); 
		String bloodGroup = bloodGroupEditText.getText().toString(); 
		String therapies = therapiesEditText.getText().toString(); 
		String diseases = diseasesEditText.getText().toString(); 
		String allergies = allergiesEditText.getText().toString();
		// Starts from the loaded name so an untouched photo keeps its file. Example: load sets
		// a.jpg and the user picks b.jpg, so image becomes b.jpg, the bitmap is written there, and
		// onDetach later deletes a.jpg.
		String image = oldFileName;
		if(currentFilePath != null && currentImageName != null && tempBitmap != null){
				image = currentImageName;
				try {
					if(!image.equals("")){
						FileOutputStream out = new FileOutputStream(currentFilePath.toString());
						tempBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		String where = "id = ?";
		String[] args = {String.valueOf(idPerson)};
		
		String[] values = new String[12]; 
		
		values[0] = "id";
		values[1] = image;
		values[2] = name;
		values[3] = surname; 
		values[4] = birthDate;
		values[5] = address; 
		values[6] = taxCode; 
	    values[7] = healthCard; 
	    values[8] = bloodGroup;
	    values[9] = therapies; 
	    values[10] = diseases; 
	    values[11] = allergies;
	    
	    People people = new People(getActivity());
	    // Updates the row where id equals idPerson.
	    people.update(people, values, where, args);
	    saved = true;
	}
	
	
	
	/*
	 * DELETE PEOPLE
	 */
	public void delete(){
		String[] args = {String.valueOf(idPerson)};
		
		People people = new People(getActivity());
		// Passes a null where clause with the id as its only argument.
		people.delete(null, args);
	}
	
	
	/*
	 * GET PHOTO FROM PATH
	 */
	public void setImageViewByPath(File imageFile){
		// Convert the Image into Bitmap
		if(imageFile.toString() != null){
			// Get the URI of the selected file 
			final Uri uri = Uri.fromFile(imageFile); 
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Get the Bitmap
			Bitmap scaledPhoto =  Utility.getBitmap(uri, getActivity().getContentResolver(), options);
			if(scaledPhoto != null){
				// Scales to exactly 200x200 without filtering, whatever the source aspect ratio.
				// This same bitmap is shown now and compressed on save.
				scaledPhoto = Bitmap.createScaledBitmap(scaledPhoto, 200, 200, false);
				tempBitmap = scaledPhoto;
				userImageView.setImageBitmap(scaledPhoto);
			}
		}else{
			userImageView.setImageResource(R.drawable.user);
		}
	}
	
	
	
	
	/* 
	 * BUTTON NAVBAR
	 */
	@Override
	public void onClickButtonLeft() {
	}
	@Override
	public void onClickButtonRight() {
			 if(checkData()){
				 // A set idPerson means editing, so the row is updated. Otherwise a row is
				 // inserted and, on tablets, the master list is reloaded so the new person
				 // appears.
				 if(idPerson != -1){
					 save();
					 if(Utility.isTablet(getActivity())){
						removeDFragment();
					 }else{
						getFragmentManager().popBackStack();
					 }
				 }else{
					 	create();
					 	if(Utility.isTablet(getActivity())){
							// The tablet master pane is cast to PeopleMFragment to refresh its
							// list.
							PeopleMFragment people = (PeopleMFragment) getFragmentManager().findFragmentById(R.id.MenuMFragment);
					        people.reloadFragmentList(getActivity());
							removeDFragment();
						}else{
							getFragmentManager().popBackStack();
						}
				 }
			 }
	}
 
	// CHECK NAME AND SURNAME

	public Boolean checkData(){
		Boolean isValid = true;
		// Name is checked first, so with both fields empty only the name popup appears.
		if(nameEditText.getText().toString().equals("")){
			isValid = false;
			new ABMessagePopup(getActivity(),getResources().getString(R.string.error)
					,getResources().getString(R.string.insertName));
		}else if(surnameEditText.getText().toString().equals("")){
			isValid = false;
			new ABMessagePopup(getActivity(),getResources().getString(R.string.error)
					,getResources().getString(R.string.insertSurname));
		}
		return isValid;
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		removeDFragment();
	}
	public void removeDFragment(){
		FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
		// The four animations are for enter, exit, pop enter and pop exit, in that order.
		dfragmentTransaction.setCustomAnimations(R.anim.slide_out_right,R.anim.slide_in_right,R.anim.slide_in_left, R.anim.slide_out_left);
		// Swaps LogoDFragment into the detail pane instead of popping the back stack, which is
		// what the phone branches do.
		dfragmentTransaction.replace(R.id.DetailDFragment, new LogoDFragment());
		dfragmentTransaction.commit();
	}
	
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// Delete the file Temp
		if(tempFilePath != null && tempFilePath.exists())
			tempFilePath.delete();
		
		// If a new image, or none after a reset, was saved in place of the old one, the old image
		// is deleted
		if(currentImageName != null && saved == true 
				&& oldFileName != null && !oldFileName.equals("") && !oldFileName.equals(currentImageName)){
			// Reached only after a successful save, when the new image name differs from the old
			// one.
			File oldFileImage = new File(IMAGESFOLDER+oldFileName);
			if(oldFileImage.exists())
				oldFileImage.delete();
		}
		// The keyboard is hidden only on phones.
		if(!Utility.isTablet(getActivity()))
			Utility.hideKeyboard(getActivity());
	}
 }

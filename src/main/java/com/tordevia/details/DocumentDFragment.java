/*
 * A detail screen for one document row (name, date, notes) with attached images and files, used to
 * create, edit, share or delete that document. onCreateView wires the buttons and calls load()
 * when an id is set. Picker and camera results arrive in onActivityResult, which copies the
 * content under external storage and appends a thumbnail or a typed button to one of two
 * horizontal strips. The name lists behind those strips are written to the Resource table by
 * create() or save(). onDetach removes the files added in this session when neither create() nor
 * save() ran.
 */
package com.tordevia.details;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordevia.MainActivity;
import com.tordevia.R;
import com.tordevia.custom.ABFragment;
import com.tordevia.custom.ABMessagePopup;
import com.tordevia.custom.DatePickerFragment;
import com.tordevia.custom.Utility;
import com.tordevia.custom.navigationBar.NavigationBarListener;
import com.tordevia.master.CertificatesMFragment;
import com.tordevia.master.MedicalChecksMFragment;
import com.tordevia.master.TestsMFragment;
import com.tordevia.models.Document;
import com.tordevia.models.Resource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that edits or creates a document and its image/file attachments; it also receives the
 * navigation bar's button callbacks.
 */
public class DocumentDFragment extends ABFragment implements
		NavigationBarListener {
	
	/**
	 * Images live under this folder on external storage; the database and imagesUrl keep only the
	 * bare file name, and the folder is prefixed again whenever a path is needed.
	 */
	private static String IMAGESFOLDER = Environment.getExternalStorageDirectory() + "/tordevia/images/";
	private static String FILESFOLDER = Environment.getExternalStorageDirectory() + "/tordevia/files/";
	
	/**
	 * -1 means a new document, so onCreateView skips load(); create() replaces it with the id of
	 * the inserted row.
	 */
	public int id = -1;
	/**
	 * Written into the second column of the document row by create().
	 */
	public int idPerson = -1;
	
	protected EditText dateEditText, notesEditText, nameEditText;
	
	private LinearLayout imagesScrollLinear, filesScrollLinear;
	private TextView addImages, addFiles;
	private Button sendButton, deleteDocument;
	
	/**
	 * Target file chosen before launching the camera or file picker and read back in
	 * onActivityResult; it must be set before each launch because the result carries no name of
	 * its own.
	 */
	private File currentImagePath, currentFilePath;
	/**
	 * Image names include ".jpg"; the file name has no extension until onActivityResult adds one
	 * from the MIME type.
	 */
	private String currentImageName, currentFileName;
	
	/**
	 * imagesUrl and filesUrl hold bare names indexed by view id minus 100 and are never shortened;
	 * a removed entry becomes null. The temp lists hold full paths written this session, and the
	 * delete lists hold full paths to remove from disk in save().
	 */
	private List<String> deleteFilesUrl, deleteImagesUrl, filesUrl, imagesUrl, tempImagesUrl, tempFilesUrl;
	
	/**
	 * Stored with idOwner on each Resource row, so images of different owner kinds with the same
	 * id stay apart.
	 */
	public int ownerType;
	/**
	 * Thumbnail and button width in dp, converted to pixels each time a view is added.
	 */
	private int widthHorizScrollItem;
	/**
	 * Set only by create() and save(); while false, onDetach deletes the files listed in the temp
	 * lists.
	 */
	private boolean saved = false;

	/**
	 * Not assigned in this class: tableName picks the Document table, title prefixes the share
	 * subject, insertError is shown when the name is empty, and deleteQuestion titles the delete
	 * dialog.
	 */
	protected String tableName;
	protected String title;
	protected String insertError;	
	protected String deleteQuestion;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, and with it id and the pending currentImagePath/currentFileName,
		// across activity recreation while the camera or picker is open; the views and lists are
		// still rebuilt by onCreateView.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		
		View view = inflater.inflate(R.layout.document_fragment, container, false);
		
		// Tablets get a 160 dp item width and phones 80 dp; the same check later decides how
		// deletion leaves the screen.
		if(Utility.isTablet(getActivity()) == true)
			widthHorizScrollItem = 160;
		else
			widthHorizScrollItem = 80;
				
		imagesScrollLinear = (LinearLayout) view.findViewById(R.id.imagesLinearTestScrollH);
		filesScrollLinear = (LinearLayout) view.findViewById(R.id.filesLinearTestScrollH);
		// All six lists start empty on every view creation, so the indexes restart at 0 before
		// load() fills them again.
		filesUrl = new ArrayList<String>();
		imagesUrl = new ArrayList<String>();
		deleteFilesUrl = new ArrayList<String>();
		deleteImagesUrl = new ArrayList<String>();
		tempImagesUrl = new ArrayList<String>();
		tempFilesUrl = new ArrayList<String>();
		
		 dateEditText = (EditText) view.findViewById(R.id.outgoingsDateEditText);
	     // Not focusable, so tapping opens the date picker instead of a keyboard; the picker
	     // writes the chosen date straight into this field.
	     dateEditText.setFocusable(false);
	     dateEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatePickerFragment datePicker = new DatePickerFragment();
				datePicker.setEditText(dateEditText);
				datePicker.show(getFragmentManager(), "datePicker");
				
			}
		});
	     
	     addImages = (TextView) view.findViewById(R.id.addImagesTestScrollH);
	     addImages.setTypeface(((MainActivity)getActivity()).font);
	     addImages.setOnClickListener(new View.OnClickListener() {       		 	
				@Override
	             public void onClick(View v) {	            		             	 
	            	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		         	builder.setTitle(getResources().getString(R.string.chooseImage))
		         	.setItems(R.array.captureImageArray, 
		         	new DialogInterface.OnClickListener() {
		         		@Override
		         		public void onClick(DialogInterface dialog, int which) {
		         			// Index 0 of captureImageArray opens a gallery pick with cropping and
		         			// any other index opens the camera; both first pick a fresh .jpg name
		         			// under IMAGESFOLDER and pass it as EXTRA_OUTPUT.
		         			if (which == 0) {
		         				File tempFolder = new File( IMAGESFOLDER );			
		         				tempFolder.mkdirs();
		         				// mkdirs() runs first so the output file named here can be created
		         				// by the other app.
		         				currentImageName = Utility.createFileName()+".jpg";
		         				File file = new File(IMAGESFOLDER + currentImageName);
		         				currentImagePath = file;	            					
		         				Intent intent = new Intent();
		         				intent.setType("image/*");
		         				intent.setAction(Intent.ACTION_PICK);	     
		         				intent.putExtra("crop", "true");	             						             					
		         				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		         				intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
		         				// Request code 0 is matched in onActivityResult, which falls back
		         				// to copying the returned Uri when the gallery did not write
		         				// EXTRA_OUTPUT.
		         				startActivityForResult(intent, 0);
		         			}		
		         			else {				    	
		         				File tempFolder = new File( IMAGESFOLDER );			
		         				tempFolder.mkdirs();			    	
		         				currentImageName = Utility.createFileName()+".jpg";
		         				File file = new File(IMAGESFOLDER + currentImageName);
		         				currentImagePath = file;
		         				Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);			       				
		         				takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));   				
		         				// Request code 1: the camera writes to currentImagePath, so
		         				// onActivityResult only has to read that file.
		         				startActivityForResult(takePicture, 1);			      
		         			}
		         		}
		             });
		         	
		         	AlertDialog cameraDialog = builder.create();
		         	cameraDialog.show();			            

	            }
	      });
	      
	      addFiles = (TextView) view.findViewById(R.id.addFileTestScrollH);
	      addFiles.setTypeface(((MainActivity)getActivity()).font);
	      addFiles.setOnClickListener(new View.OnClickListener() {       		 	
				@Override
	             public void onClick(View v) {	            		             	 
					File tempFolder = new File( FILESFOLDER );			
					tempFolder.mkdirs();
					// Only the base name is fixed here; the extension is appended in
					// onActivityResult once the MIME type of the chosen content is known.
					currentFileName = Utility.createFileName();
					File file = new File(FILESFOLDER + currentFileName);
					currentFilePath = file;
					Intent intent = new Intent(); 
				    intent.setAction(Intent.ACTION_GET_CONTENT);
				    intent.setType("*/*");
				    try {
				    	 // Request code 2; a chooser is shown, and when no app handles
				    	 // ACTION_GET_CONTENT the error popup below is shown instead.
				    	 startActivityForResult(Intent.createChooser(intent, 
	     		        		getResources().getString(R.string.chooseApp)),2);
				    } catch (ActivityNotFoundException e) {
						new ABMessagePopup(getActivity(), getResources().getString(R.string.error), 
								getResources().getString(R.string.noFileManager));
						
					}	            		
	            }
	      });
	      
	      sendButton = (Button) view.findViewById(R.id.buttonSend);
	      sendButton.setOnClickListener(new View.OnClickListener() {       		 	
				@Override
	             public void onClick(View v) {
					
					// Sharing needs a non-empty name because the name forms the subject; otherwise
					// insertError is shown and nothing is sent.
					if(!nameEditText.getText().toString().equals("")) {
		            	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			         	builder.setTitle(getActivity().getResources().getString(R.string.share))
			         	.setItems(R.array.sendButtons, 
			         	new DialogInterface.OnClickListener() {
			         		@Override
			         		public void onClick(DialogInterface dialog, int which) {
			         			// Subject is title plus the name, e.g. "Tests - Blood" when title
			         			// is "Tests" and the name is "Blood"; the body lists name, date
			         			// and notes on three lines.
			         			String subject = title+" - "+nameEditText.getText().toString();
			         			String body = getResources().getString(R.string.name)+": "+nameEditText.getText().toString()+"\n"+
			         						  getResources().getString(R.string.date)+": "+dateEditText.getText().toString()+"\n"+
			         						  getResources().getString(R.string.notes)+": "+notesEditText.getText().toString();
			         			// Index 0 emails the body with the stored images and files as
			         			// attachments resolved against their folders; index 1 sends only
			         			// the body by SMS; other indexes do nothing.
			         			if (which == 0) {
			         				Utility.sendByEmail(getActivity(), subject, body, imagesUrl, IMAGESFOLDER, filesUrl, FILESFOLDER);
			         			} else if (which == 1) {
			         				Utility.sendBySms(getActivity(), body);			         				
			         			}
			         		}
			         	});
			         	
			         	AlertDialog shareDialog = builder.create();
			         	shareDialog.show();		
					} else {
						new ABMessagePopup(getActivity(), getResources().getString(R.string.error), insertError);
					}
	            }
	      });
	      
	      deleteDocument = (Button) view.findViewById(R.id.buttonDeleteDocument);
	      deleteDocument.setOnClickListener(new View.OnClickListener() {       		 	
				@Override
	             public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle( deleteQuestion);
					builder.setCancelable(true);
					builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which){
							// Removes the row first, then leaves the screen: on a tablet the
							// detail pane is replaced with the logo and the list pane is reloaded,
							// and on a phone the back stack is popped.
							delete();
							if(Utility.isTablet(getActivity()) == true){
								removeDFragment();
								
								// The list pane's class is matched by its simple name, so only the
								// three list classes below are reloaded; any other class in that
								// pane is left unchanged.
								Fragment menuFragment = getFragmentManager().findFragmentById(R.id.MenuMFragment);
								String menuFragmentName = menuFragment.getClass().getSimpleName();
								
								if(menuFragmentName.equals("TestsMFragment")) {
									TestsMFragment tests = (TestsMFragment) getFragmentManager().findFragmentById(R.id.MenuMFragment);
									tests.reloadFragmentList(getActivity());
								} else if(menuFragmentName.equals("MedicalChecksMFragment")) {
									MedicalChecksMFragment checks = (MedicalChecksMFragment) getFragmentManager().findFragmentById(R.id.MenuMFragment);
									checks.reloadFragmentList(getActivity());	
								} else if(menuFragmentName.equals("CertificatesMFragment")) {
									CertificatesMFragment certificates = (CertificatesMFragment) getFragmentManager().findFragmentById(R.id.MenuMFragment);
									certificates.reloadFragmentList(getActivity());	
								}
								
							} else
								getFragmentManager().popBackStack();
								
							}
						});
					builder.setNegativeButton(getResources().getString(R.string.cancel), null);
					AlertDialog deleteDialog = builder.create();
			         deleteDialog.show();      
	            }
	      });
	
		nameEditText = (EditText) view.findViewById(R.id.noteNameEditText);
		notesEditText = (EditText) view.findViewById(R.id.notesMessageEditText);
	    
		// Runs after all fields are bound, because load() writes into nameEditText, dateEditText
		// and notesEditText.
		if(id != -1) {
            load();
		}
		
		return view;
	}
	
	/**
	 * Reads the row by id and refills the form, then rebuilds both strips from Resource rows of
	 * type 0 (images) and type 1 (files) that belong to this id and ownerType.
	 */
	public void load() {	
		
		String whereClause = "id = ?";
		String[] whereArgs = new String[]{String.valueOf(id)};
				
		Document document = new Document(getActivity(), tableName);
		document.read(document, whereClause, whereArgs);
		nameEditText.setText(document.name);
		// The stored date uses dashes and the screen shows slashes; create() and save() convert
		// back with getDashDateFromSlash.
		dateEditText.setText(Utility.getSlashDateFromDash(document.date));
		notesEditText.setText(document.notes);
		
		Resource imageResource = new Resource(getActivity());
		imageResource.resourceType = 0;
		imageResource.idOwner = id;
		imageResource.ownerType = ownerType;
		
		List<Resource> allImagesResources = imageResource.getAllResource();
		
		// Each image goes through addImageToScroll, which also appends its name to imagesUrl, so
		// view ids follow the order of the returned rows starting at 100.
		for(int i = 0; i < allImagesResources.size(); i++) {
			
			String name = allImagesResources.get(i).name.toString();
			String path = IMAGESFOLDER + name;
			
			File image = new File(path);
			addImageToScroll(image, name);
		}
		
		Resource fileResource = new Resource(getActivity());
		fileResource.resourceType = 1;
		fileResource.idOwner = id;
		fileResource.ownerType = ownerType;

		List<Resource> allfileResources = fileResource.getAllResource();

		
		// Files are rebuilt the same way; addFileToScroll derives the label and color from the
		// extension of the stored name.
		for(int i = 0; i < allfileResources.size(); i++) {
			
			String name = allfileResources.get(i).name.toString();
			String path = FILESFOLDER + name;
			
			addFileToScroll(path, name);
		}
		
	}
	
	/**
	 * Inserts a new document row, then one Resource row per remaining attachment, then marks the
	 * fragment saved so onDetach keeps the copied files.
	 */
	public void create() {
					
		String name = nameEditText.getText().toString();
		String date = Utility.getDashDateFromSlash(dateEditText.getText().toString());
		String notes = notesEditText.getText().toString();
				
		// The first value is null so the database assigns the id; the others are idPerson, name,
		// dashed date and notes.
		String[] values = new String[]{null, String.valueOf(idPerson), name, date, notes};
		
		Document document = new Document(getActivity(), tableName);
		document.create(document, values);
		
		// Read back after the insert so the Resource rows below can point to the new row.
		id = document.id;
		
		Resource imageResource = new Resource(getActivity());
		
		// Null slots are attachments removed in this session and are skipped; each row is {null
		// id, type, owner id, ownerType, bare name}, with type 0 for images.
		for(int i = 0; i < imagesUrl.size(); i++) {
			if(imagesUrl.get(i) != null) {
				String[] imageValues = new String[]{null, String.valueOf(0), 
						String.valueOf(id), String.valueOf(ownerType), imagesUrl.get(i)};
				imageResource.create(imageResource, imageValues);
			}
		}
		
		Resource fileResource = new Resource(getActivity());
		
		for(int i = 0; i < filesUrl.size(); i++) {
			if(filesUrl.get(i) != null) {
				String[] fileValues = new String[]{null, String.valueOf(1), 
						String.valueOf(id), String.valueOf(ownerType), filesUrl.get(i)};
				fileResource.create(fileResource, fileValues);
			}
		}
		
		saved = true;
	}
		
	/**
	 * Rewrites the document row, then replaces its attachment rows with the current lists and
	 * marks the fragment saved.
	 */
	public void save() {		
		
		// Update the main row
		
		String name = nameEditText.getText().toString();
		String date = Utility.getDashDateFromSlash(dateEditText.getText().toString());
		String notes = notesEditText.getText().toString();
		
		String[] whereArgs = new String[]{String.valueOf(id)};
		
		String[] values = new String[]{"id", "idPerson", name, 
				date, notes};
		
		Document document = new Document(getActivity(), tableName);
		document.update(document, values, "id = ?", whereArgs);
		
		// Every image row of this owner is deleted before the surviving names are inserted again;
		// without this step the rows already loaded would be duplicated.
		String whereClauseImage = "resourceType = ? AND idOwner = ? AND ownerType = ?";
		String[] whereArgsImage = new String[]{ String.valueOf(0), String.valueOf(id), String.valueOf(ownerType)};
		
		Resource imageResource = new Resource(getActivity());
		imageResource.delete(whereClauseImage, whereArgsImage);

		// Removed images leave the disk only here, so backing out without saving leaves them in
		// place.
		for(int i = 0; i < deleteImagesUrl.size(); i++) {
			File deletedImage = new File(deleteImagesUrl.get(i));
			deletedImage.delete();
		}
		
		// Re-inserts the non-null names, which include both loaded and newly added images, with
		// resource type 0.
		for(int i = 0; i < imagesUrl.size(); i++) {
			if(imagesUrl.get(i) != null) {
				String[] imageValues = new String[]{null, String.valueOf(0), 
				String.valueOf(id), String.valueOf(ownerType), imagesUrl.get(i)};
				imageResource.create(imageResource, imageValues);
			}
		}
		
		// Same replace-then-reinsert sequence for files, using resource type 1.
		String whereClauseFile = "resourceType = ? AND idOwner = ? AND ownerType = ?";
		String[] whereArgsFile = new String[]{ String.valueOf(1), String.valueOf(id), String.valueOf(ownerType)};
		
		Resource fileResource = new Resource(getActivity());
		fileResource.delete(whereClauseFile, whereArgsFile);

		for(int i = 0; i < deleteFilesUrl.size(); i++) {
			File deletedFile = new File(deleteFilesUrl.get(i));
			deletedFile.delete();
		}
		
		for(int i = 0; i < filesUrl.size(); i++) {
			if(filesUrl.get(i) != null) {
				String[] fileValues = new String[]{null, String.valueOf(1), 
				String.valueOf(id), String.valueOf(ownerType), filesUrl.get(i)};
				fileResource.create(fileResource, fileValues);
			}
		}
		
		saved = true;
				
		}
	
	/**
	 * Builds the where-args from the current id and passes them to Document.delete.
	 */
	public void delete() {		
					
		String[] whereArgs = new String[]{String.valueOf(id)};
		
		Document document = new Document(getActivity(), tableName);
		document.delete(null, whereArgs);

	}
	
	
	
	@Override
	public void onClickButtonLeft() {
	}

	@Override
	
	public void onClickButtonRight() {
	}
	
	/**
	 * Handles the three launches from onCreateView: 0 gallery pick, 1 camera, 2 file pick. Any
	 * result other than RESULT_OK is ignored, so nothing is added to the lists.
	 */
	@Override 
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	  if(requestCode == 0 && resultCode == FragmentActivity.RESULT_OK) {
		  
		    // A gallery that ignores the output extra hands back its own Uri instead.
		    if(!currentImagePath.exists() && data != null && data.getData() != null) {
			    // On a failed copy the method returns before anything is recorded, so the lists
			    // and strip stay unchanged.
			    try {
				    Utility.copyFile(data.getData(), currentImagePath.getPath(), getActivity().getContentResolver());
			    } catch (IOException e) {
				    new ABMessagePopup(getActivity(), getResources().getString(R.string.error), e.getMessage());
				    return;
			    }
		    }
		    Uri selectedImage = Uri.fromFile( currentImagePath );
		    
		    ImageView image = new ImageView(getActivity());  
		    
		    // The id is set from the list size before the name is appended, so id minus 100 equals
		    // the new name's index; e.g. with two names already present the view gets 102 and the
		    // name lands at index 2.
		    image.setId(100+imagesUrl.size());
		    
		    image.setOnClickListener(imageButtonListener);
		    
		    // The full path goes to tempImagesUrl so onDetach can delete it if the document is
		    // never saved; only the bare name goes to imagesUrl.
		    tempImagesUrl.add(selectedImage.getPath());
		    imagesUrl.add(currentImageName);
		    
		    // When no thumbnail can be made the ImageView is still added without a bitmap, so the
		    // strip and imagesUrl keep the same count.
		    Bitmap bitmap = Utility.getThumb(currentImagePath);
		    
		    if (bitmap != null){
		      image.setImageBitmap(bitmap);
		    }
		    
		    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utility
					.dpToPixel(getActivity(), widthHorizScrollItem),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = Utility.dpToPixel(getActivity(), 3);
			image.setLayoutParams(lp);

			image.setScaleType(ImageView.ScaleType.CENTER_CROP);

			imagesScrollLinear.addView(image);
		    
		  } else if (requestCode == 1 && resultCode == FragmentActivity.RESULT_OK) {
			  			  			  
		    // Camera branch: the camera wrote currentImagePath, so it is recorded just like the
		    // gallery branch without any copy step.
		    Uri selectedImage = Uri.fromFile( currentImagePath );
		    ImageView image = new ImageView(getActivity());
		    
		    image.setId(100+imagesUrl.size());
		    
		    image.setOnClickListener(imageButtonListener);
		    
		    tempImagesUrl.add(selectedImage.getPath());
		    imagesUrl.add(currentImageName);
		    
		    Bitmap bitmap = Utility.getThumb(currentImagePath);
		    
		    if (bitmap != null){
		      image.setImageBitmap(bitmap);
		    }		    
			    		    			    
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utility
					.dpToPixel(getActivity(), widthHorizScrollItem), LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = Utility.dpToPixel(getActivity(), 3);
			image.setLayoutParams(lp);

			image.setScaleType(ImageView.ScaleType.CENTER_CROP);

			imagesScrollLinear.addView(image);
		    
		  } else if (requestCode == 2 && resultCode == FragmentActivity.RESULT_OK) {	
		    
			  Uri originalUri = data.getData();  
			  Utility.getName(getActivity(), data.getData());  
			  // Despite the variable name this is the MIME type; it alone selects the extension,
			  // label and color below.
			  String fileExtension = Utility.getMimeType(originalUri, getActivity());
			  final Button fileButton = new Button(getActivity()); 
			  fileButton.setId(100+filesUrl.size());
			  fileButton.setOnClickListener(fileButtonListener);
			  
			  // Only PDF, Word (.doc) and plain text are accepted; each is copied to FILESFOLDER
			  // with the base name plus the matching extension, e.g. base "x" becomes "x.pdf".
			  if (fileExtension.equals("application/pdf")) {
				  fileButton.setText("PDF");	
				  fileButton.setBackgroundColor(getResources().getColor(R.color.pdf));

				  try {
					// A failed copy shows the error and returns before filesUrl changes, so the
					// button id just set stays free for the next file.
					Utility.copyFile(originalUri, FILESFOLDER + currentFileName + ".pdf", getActivity().getContentResolver());
				  } catch (IOException e) {
					e.printStackTrace();
					new ABMessagePopup(getActivity(), getResources().getString(R.string.error), e.getMessage());
					return;
				  }
					  
				  // The stored name keeps the extension so addFileToScroll and fileButtonListener
				  // can derive the MIME type from the name alone.
				  filesUrl.add(currentFileName + ".pdf");
				  tempFilesUrl.add(FILESFOLDER + currentFileName + ".pdf");  	

			  } else if (fileExtension.equals("application/msword")) {
		  		  	 
				  fileButton.setText("DOC");	
				  fileButton.setBackgroundColor(getResources().getColor(R.color.doc));

				  try {
						Utility.copyFile(originalUri, FILESFOLDER + currentFileName + ".doc", getActivity().getContentResolver());
				  } catch (IOException e) {
					e.printStackTrace();
					new ABMessagePopup(getActivity(), getResources().getString(R.string.error), e.getMessage());
					return;
				  }
				  	 
				  filesUrl.add(currentFileName + ".doc");	
				  tempFilesUrl.add(FILESFOLDER + currentFileName + ".doc");  	
				  
			  } else if (fileExtension.equals("text/plain")) {
		        
				  fileButton.setText("TXT");	
				  fileButton.setBackgroundColor(getResources().getColor(R.color.txt));

				  try {
					Utility.copyFile(originalUri, FILESFOLDER + currentFileName + ".txt", getActivity().getContentResolver());
				  } catch (IOException e) {
					e.printStackTrace();
					new ABMessagePopup(getActivity(), getResources().getString(R.string.error), e.getMessage());
					return;
				  }
									  
				  filesUrl.add(currentFileName + ".txt");
				  tempFilesUrl.add(FILESFOLDER + currentFileName + ".txt");  	
		  
			  } else {
				  
				  // Any other type is rejected before anything is copied or recorded.
				  new ABMessagePopup(getActivity(), getResources().getString(R.string.error), 
						  getResources().getString(R.string.fileNotAccepted));
				  return;
			  }
			  
			  // File buttons fill the strip's height, while image thumbnails use WRAP_CONTENT.
			  LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utility
					.dpToPixel(getActivity(), widthHorizScrollItem), LinearLayout.LayoutParams.MATCH_PARENT);
			  lp.rightMargin = Utility.dpToPixel(getActivity(), 3);
			  fileButton.setLayoutParams(lp);
			  
			  filesScrollLinear.addView(fileButton);				  			 
		    
		  }
		} 
	
	/**
	 * Adds a thumbnail for an image that is already stored, as used by load(); the file is not
	 * added to tempImagesUrl, so onDetach never deletes it.
	 */
	public void addImageToScroll(File imageFile, String imageName) {
			
		if(imageFile.toString() != null) { 
		  
			ImageView image = new ImageView(getActivity());  
		    
		    image.setId(100+imagesUrl.size());
		    
		    image.setOnClickListener(imageButtonListener);
		    
		    // The name is appended before the thumbnail check, so a missing thumbnail skips only
		    // the view and the next id still matches its list position.
		    imagesUrl.add(imageName);
		    
		    Bitmap bitmap = Utility.getThumb(imageFile);
		    
		    if (bitmap == null)
		      return;
		    
		    image.setImageBitmap(bitmap);
		    
		    

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utility
					.dpToPixel(getActivity(), widthHorizScrollItem),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = Utility.dpToPixel(getActivity(), 3);
			image.setLayoutParams(lp);

			image.setScaleType(ImageView.ScaleType.CENTER_CROP);

			imagesScrollLinear.addView(image);
		    
		  }
	}
	
	/**
	 * Adds a button for a file that is already stored, labeled by the type derived from its name's
	 * extension.
	 */
	public void addFileToScroll(String selectedFile, String name) {
		    
		File file = new File(selectedFile);
		String fileExtension = Utility.getMimeType(Uri.fromFile(file), getActivity());
		final Button fileButton = new Button(getActivity()); 
		
		fileButton.setId(100+filesUrl.size());
		  fileButton.setOnClickListener(fileButtonListener);
		  
		  // Recorded before the type check, so a name of an unaccepted type still keeps its slot
		  // in filesUrl; only its button is skipped after the error popup.
		  filesUrl.add(name);
		  
		  if (fileExtension.equals("application/pdf")) {
			  fileButton.setText("PDF");
			  fileButton.setBackgroundColor(getResources().getColor(R.color.pdf));

		  } else if (fileExtension.equals("application/msword")) {
		  		  	 
			  fileButton.setText("DOC");	
			  fileButton.setBackgroundColor(getResources().getColor(R.color.doc));

		  } else if (fileExtension.equals("text/plain")) {
		        
			  fileButton.setText("TXT");	
			  fileButton.setBackgroundColor(getResources().getColor(R.color.txt));

		  } else {
			  
			  new ABMessagePopup(getActivity(), getResources().getString(R.string.error), 
					  getResources().getString(R.string.fileNotAccepted));
			  return;
		  }
		  
		  LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utility
					.dpToPixel(getActivity(), widthHorizScrollItem), LinearLayout.LayoutParams.MATCH_PARENT);
			lp.rightMargin = Utility.dpToPixel(getActivity(), 3);
			fileButton.setLayoutParams(lp);
		  
		  filesScrollLinear.addView(fileButton);	
		
	}
	
		
	/**
	 * Shared by every thumbnail: the tapped view's id minus 100 gives its slot in imagesUrl. Item
	 * 0 opens the image in a viewer and any other item marks it for removal.
	 */
	private View.OnClickListener imageButtonListener = new View.OnClickListener() {            
        @Override
        public void onClick(final View v) {
           
             final AlertDialog.Builder imageBuilder = new AlertDialog.Builder(getActivity());
               imageBuilder.setItems(R.array.fileActions,new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item
                    if (which == 0) {
		         		// FLAG_ACTIVITY_CLEAR_TOP is set on the viewer intent; without a viewer
		         		// app the error popup is shown instead.
		         		Uri file = Uri.fromFile(new File(IMAGESFOLDER + imagesUrl.get(v.getId()-100)));
		         		Intent intent = new Intent(Intent.ACTION_VIEW);
		         		intent.setDataAndType(file, "image/*");
		         		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		         		
		         		try {
		         			startActivity(intent);
		         		} catch (ActivityNotFoundException e) { 
	            			new ABMessagePopup(getActivity(),getResources().getString(R.string.error), 
	            			getResources().getString(R.string.noAppViewer));
	            		}
                    	                 			
			    	} else {
			    		
			    		// The slot is set to null, not removed, so the indexes behind the other
			    		// views' ids stay valid; the path is queued for deletion in save().
			    		int i = v.getId()-100;
			    		deleteImagesUrl.add(IMAGESFOLDER + imagesUrl.get(i));
			    		imagesUrl.set(i, null);
			    		imagesScrollLinear.removeView(v);
			    		
			    	}
                   }
              });
              AlertDialog imageDialog = imageBuilder.create();
              imageDialog.show();
        }
   };
   
   /**
    * Same as imageButtonListener for file buttons, indexing filesUrl by view id minus 100.
    */
   private View.OnClickListener fileButtonListener = new View.OnClickListener() {            
       @Override
       public void onClick(final View v) {

	         final AlertDialog.Builder fileBuilder = new AlertDialog.Builder(getActivity());
	           fileBuilder.setItems(R.array.fileActions,new DialogInterface.OnClickListener() {
	               @Override
	               public void onClick(DialogInterface dialog, int which) {
	                // The 'which' argument contains the index position
	                // of the selected item
	                if (which == 0) {
	                	
	                	// The viewer intent's type is the MIME type derived from the stored name's
	                	// extension, so the same file types accepted on import can be opened here.
	                	File file = new File(FILESFOLDER + filesUrl.get(v.getId()-100));
	                	String fileExtension = Utility.getMimeType(Uri.fromFile(file), getActivity());
	    				
	    				Intent intent = new Intent();
	    				intent.setAction(Intent.ACTION_VIEW);

	    				Uri uri = Uri.fromFile(file);		    				
	    				intent.setDataAndType(uri, fileExtension);

	    				try {
	    					getActivity().startActivity(intent); 
	    				} catch (ActivityNotFoundException e) {
	    					new ABMessagePopup(getActivity(),getResources().getString(R.string.error), 
	    					getResources().getString(R.string.noAppViewer));
	    				}
	    				
	    			} else {	    		
	                 			
	    				// As with images, the slot is nulled to keep the other ids aligned, and
	    				// the file is deleted from disk only by save().
	    				int i = v.getId()-100;
			    		deleteFilesUrl.add(FILESFOLDER + filesUrl.get(i));
			    		filesUrl.set(i, null);
			    		filesScrollLinear.removeView(v);
	    				
	    				}
	                }
	           });
	           AlertDialog fileDialog = fileBuilder.create();
	           fileDialog.show();
	     }
		};
	
	/**
	 * After the superclass handling, the detail pane is replaced with the logo screen.
	 */
	@Override 
	public void onBackPressed() {
		super.onBackPressed();
		
		removeDFragment();
	}
	
	/**
	 * Replaces whatever occupies the DetailDFragment container with a new LogoDFragment, using
	 * slide animations for entering, leaving and back-stack pops.
	 */
	public void removeDFragment() {
		FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
		dfragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, 
												 R.anim.slide_in_left, R.anim.slide_out_left);
		dfragmentTransaction.replace(R.id.DetailDFragment, new LogoDFragment());
		
		dfragmentTransaction.commit();

	}
	
	/**
	 * When neither create() nor save() ran, every file copied or captured in this session is
	 * deleted; files loaded from storage and paths queued in the delete lists are left as they
	 * are.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		
		if(saved == false) {
			
			for(int i = 0; i < tempImagesUrl.size(); i++) {
				File tempImage = new File(tempImagesUrl.get(i));
				if(tempImage.exists()) {
					tempImage.delete();
				}
			}
			
			for(int i = 0; i < tempFilesUrl.size(); i++) {
				File tempFile = new File(tempFilesUrl.get(i));
				if(tempFile.exists()) {
					tempFile.delete();
				}
			}	
			
		}	
	}

}

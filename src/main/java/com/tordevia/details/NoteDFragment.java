/*
 * Detail screen to view, edit, create, share and delete one note belonging to a person. A caller
 * sets id (left at -1 for a new note) and idPerson before the view is built; onCreateView then
 * wires the buttons and, for an existing id, load fills the fields from the Note model. The right
 * navigation-bar button validates with checkData and calls save or create; delete runs from its
 * own button after confirmation. Each path ends the same way: on tablets the notes list in
 * ListMFragment is reloaded and removeDFragment shows LogoDFragment, on phones the back stack is
 * popped.
 */
package com.tordevia.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tordevia.MainActivity;
import com.tordevia.R;
import com.tordevia.custom.ABFragment;
import com.tordevia.custom.ABMessagePopup;
import com.tordevia.custom.DatePickerFragment;
import com.tordevia.custom.Utility;
import com.tordevia.custom.navigationBar.NavigationBarListener;
import com.tordevia.master.NotesMFragment;
import com.tordevia.models.Note;

public class NoteDFragment extends ABFragment implements NavigationBarListener {
	
	/**
	 * -1 marks a new note; any other value makes onCreateView load it and onClickButtonRight
	 * update it instead of inserting.
	 */
	public int id = -1;			// Id record da modificare
	public int idPerson = -1;	// Id della persona a cui il record appartiene

	// Componenti della UI dei dettagli
	private Button deleteNote;	// Bottone per l'eliminazione del record
	private Button sendButton;	// Bottone per l'invio del contenuto del record
	private EditText nameEditText;		// Campo di testo per l'inserimento del nome
	private EditText dateEditText;		// Campo di testo per l'inserimento della data
	private EditText textEditText;			// Campo di testo per l'inserimento del testo
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes, so id and idPerson set by the caller survive;
		// onCreateView still runs again and rewires the new views.
		setRetainInstance(true);
	
		
	
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.note_fragment,container,false);
		
		if (Utility.isTablet(getActivity())) {
			((MainActivity)getActivity()).navBarDetails.setButtonsListener(this);
			((MainActivity)getActivity()).navBarDetails.setTitle(getResources().getString(R.string.note));
			((MainActivity)getActivity()).navBarDetails.setButtonsTitle(getResources().getString(R.string.navBarButtonNone), getResources().getString(R.string.save));
		}
		else {
			getActivity().setTitle(getResources().getString(R.string.note));
			((MainActivity)getActivity()).navBar.setButtonsListener(this);
			((MainActivity)getActivity()).navBar.setButtonsTitle(getResources().getString(R.string.navBarButtonNone), getResources().getString(R.string.save));
		}
	
        dateEditText = (EditText)view.findViewById(R.id.noteDateEditText);
		// Not focusable, so a tap opens the date picker instead of the keyboard; the picker is
		// handed this field through setEditText.
		dateEditText.setFocusable(false);
		
		dateEditText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 DatePickerFragment f = new DatePickerFragment();
			     f.setEditText(dateEditText);
			     f.show(getFragmentManager(), "datePicker");
			}
		});
	    
        sendButton = (Button)view.findViewById(R.id.buttonSend);
        sendButton.setOnClickListener (new View.OnClickListener () {
			public void onClick(View v) {

				// Sharing needs a name; the date and text may be empty and are sent as they are.
				if (!nameEditText.getText().toString().equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());        			
					builder.setTitle(getActivity().getResources().getString(R.string.share));
					builder.setItems(R.array.sendButtons, new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int which) {

						   // Example: a note named Visit gives the note label, a dash and Visit as
						   // subject, and a three-line message of title, date and text, each after
						   // its localized label.
						   String subject = getResources().getString(R.string.note) + " - " + nameEditText.getText().toString();
						   String message = getResources().getString(R.string.title) + ": " + nameEditText.getText().toString() +
						   	"\n" + getResources().getString(R.string.date) + ": " + dateEditText.getText().toString() + "\n" +
						   	getResources().getString(R.string.text) + ": " + textEditText.getText().toString();

						   // which is the index into R.array.sendButtons: 0 sends by email, 1 by
						   // SMS, any other index does nothing.
						   if (which==0) {						   			
							  Utility.sendByEmail(getActivity(), subject, message, null, null, null, null);
					   	   }							
					   	   else if (which==1) {
						   	  Utility.sendBySms(getActivity(), message);
					   	   }
					   }
					});
					
					AlertDialog shareDialog = builder.create();
					shareDialog.show();
				}
				else {
					new ABMessagePopup(getActivity(),getResources().getString(R.string.error),getResources().getString(R.string.insertNote));
				}
			}
		});

				
		deleteNote = (Button)view.findViewById(R.id.buttonDeleteNote);
		deleteNote.setOnClickListener (new View.OnClickListener () {
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());        			
				builder.setTitle(getResources().getString(R.string.deleteNoteQuestion));
				builder.setCancelable(true);
				builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int which) {
					   
					   // The record is deleted before the screen closes, so the reloaded list no
					   // longer shows it.
					   delete();
					   
					   if (Utility.isTablet(getActivity())) {					   				   					   						   	
						   NotesMFragment n =  (NotesMFragment)getFragmentManager().findFragmentById(R.id.ListMFragment);
						   n.reloadFragmentList(getActivity());
						   removeDFragment();
					   }
					   else {
						   getFragmentManager().popBackStack();
					   }
				   }
				});
				// A null listener just dismisses the dialog, leaving the note untouched.
				builder.setNegativeButton(getResources().getString(R.string.cancel), null);
					
				AlertDialog d = builder.create();
				d.show();
	        }
        });

        nameEditText = (EditText)view.findViewById(R.id.noteNameEditText);
        textEditText = (EditText)view.findViewById(R.id.notesMessageEditText);
        
		// The text fields are looked up first because load writes into all three.
		if (id!=-1) {
			load();
		}
		
		return view;
	}
	
	public void load() {
    	
        String selection = "id = ?";
    	String[] selectionArgs = {String.valueOf(id)};
        Note n = new Note(getActivity());
        // n is the target of read, and its name, date and text are then copied into the fields.
        n.read(n, selection, selectionArgs);

        nameEditText.setText(n.name);
        // Dates go through getSlashDateFromDash here and getDashDateFromSlash in create and save,
        // so the two conversions must stay paired.
        dateEditText.setText(Utility.getSlashDateFromDash(n.date));
        textEditText.setText(n.text);
	
    }
    
	public void create() {
		
		String name = nameEditText.getText().toString();
		String date = Utility.getDashDateFromSlash(dateEditText.getText().toString());
		String text = textEditText.getText().toString();

	    // Five slots in row order; the first is left null and idPerson goes second. Example:
	    // idPerson 7 and name Visit give {null, "7", "Visit", date, text}.
	    String[] values = {null, String.valueOf(idPerson), name, date, text};
	    Note n = new Note(getActivity());
	    n.create(n, values);

    }
    
    public void save() {
    	
    	String name = nameEditText.getText().toString();
		String date = Utility.getDashDateFromSlash(dateEditText.getText().toString());
		String text = textEditText.getText().toString();

    	String[] selectionArgs = {String.valueOf(id)};
    	String[] fields = {"id", "idPerson", name, date, text};
    	Note n = new Note(getActivity());
    	// The row is matched through the "id = ?" clause with this note's id as the argument.
    	n.update(n, fields, "id = ?", selectionArgs);
    	
    }
    
    public void delete() {
    	String[] selectionArgs = {String.valueOf(id)};
    	new Note(getActivity()).delete(null, selectionArgs);
    }
	
	public void onClickButtonLeft() {
		
	}
	
	public void onClickButtonRight() {
		// When checkData fails nothing is stored and the screen stays open; it has already shown
		// the reason.
		if (checkData()) {
			if(id!=-1){
				save();
				if (Utility.isTablet(getActivity())) {
					NotesMFragment n =  (NotesMFragment)getFragmentManager().findFragmentById(R.id.ListMFragment);
					n.reloadFragmentList(getActivity());
					removeDFragment();
				}
				else
					getFragmentManager().popBackStack();
			}
			else {
				create();
				if (Utility.isTablet(getActivity())) {
					NotesMFragment n =  (NotesMFragment)getFragmentManager().findFragmentById(R.id.ListMFragment);
					n.reloadFragmentList(getActivity());
					removeDFragment();
				}
				else
					getFragmentManager().popBackStack();
			}
		}
	}
	
	public Boolean checkData() {
		
		// Checks stop at the first empty field, so only one popup appears: name first, then date.
		Boolean result = true;
		
		if (nameEditText.getText().toString().equals("")) {
			new ABMessagePopup(getActivity(),getResources().getString(R.string.error),getResources().getString(R.string.insertNote));
			result = false;
		}
		else if (dateEditText.getText().toString().equals("")) {
			new ABMessagePopup(getActivity(),getResources().getString(R.string.error),getResources().getString(R.string.insertDate));
			result = false;
		}
		
		return result;
	}
	
	// Alla pressione tasto indietro
	public void onBackPressed() {
		super.onBackPressed();
		
		removeDFragment();
	}
	
	// Elimina Fragment dei dettagli
	public void removeDFragment() {

		FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();        			
		// Arguments are the enter, exit, pop-enter and pop-exit animations.
		dfragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
		dfragmentTransaction.replace(R.id.DetailDFragment, new LogoDFragment());
	    // Not added to the back stack, so Back cannot bring the closed note back; commit is
	    // applied asynchronously.
	    dfragmentTransaction.commit();
		
	}
	
	// Alla chiusura del fragment
	public void onDetach() {
		super.onDetach();
		
		// Phones only; on tablets LogoDFragment hides the keyboard when it takes the pane.
		if (!Utility.isTablet(getActivity())) {
			Utility.hideKeyboard(getActivity());
		}
	}
}

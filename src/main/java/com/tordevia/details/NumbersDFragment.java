/*
 * Detail screen to view, edit, create, dial and delete one phone number belonging to a person,
 * following the same lifecycle as the note screen. The caller sets id (-1 for a new entry) and
 * idPerson; onCreateView wires the call and delete buttons and, for an existing id, load fills the
 * name and number fields from the Number model. The right navigation-bar button validates with
 * checkData, then updates or inserts. Every closing path reloads NumbersMFragment in the
 * MenuMFragment container and shows LogoDFragment on tablets, or pops the back stack on phones.
 */
package com.tordevia.details;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tordevia.MainActivity;
import com.tordevia.R;
import com.tordevia.custom.ABFragment;
import com.tordevia.custom.ABMessagePopup;
import com.tordevia.custom.Utility;
import com.tordevia.custom.navigationBar.NavigationBarListener;
import com.tordevia.master.NumbersMFragment;

public class NumbersDFragment extends ABFragment implements NavigationBarListener {
	
	// Variabili di stato
	public int id = -1;							// Id record da modificare
	public int idPerson = -1;					// Id della persona a cui il record appartiene
	
	// Componenti della UI dei dettagli
	private Button callNumber;				// Bottone per la chiamata telefonica
	private Button deleteNumber;			// Bottone per l'eliminazione del record
	private EditText nameEditText;			// Campo di testo per l'inserimento del titolo
	private EditText numberEditText;		// Campo di testo per l'inserimento del numero
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes so id and idPerson persist; the view and its
		// listeners are rebuilt each time onCreateView runs.
		setRetainInstance(true);

	}
	
	// Crea e gestisce il layout dei dettagli
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.number_fragment,container,false);
		
		if (Utility.isTablet(getActivity())) {
			((MainActivity)getActivity()).navBarDetails.setButtonsListener(this);
			((MainActivity)getActivity()).navBarDetails.setTitle(getResources().getString(R.string.number));
			((MainActivity)getActivity()).navBarDetails.setButtonsTitle(getResources().getString(R.string.navBarButtonNone), getResources().getString(R.string.save));
		}
		else {
			getActivity().setTitle(getResources().getString(R.string.number));
			((MainActivity)getActivity()).navBar.setButtonsListener(this);
			((MainActivity)getActivity()).navBar.setButtonsTitle(getResources().getString(R.string.navBarButtonNone), getResources().getString(R.string.save));
		}
		
		callNumber = (Button)view.findViewById(R.id.callButton);
		callNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {   
                
    	        TelephonyManager tm = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
    	        // PHONE_TYPE_NONE means the device has no telephony radio, so an error popup is
    	        // shown instead of launching the dialer.
    	        int phoneType = tm.getPhoneType();
    	        
    	        if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {

    	        	new ABMessagePopup(getActivity(),getResources().getString(R.string.error),getResources().getString(R.string.noCall));
    	        }
    	        else {
                
	                // ACTION_DIAL opens the dialer with the number filled in but does not place
	                // the call, so no call permission is used. Example: field text 0123 gives the
	                // URI tel:0123; the text is not checked first.
	                Intent callIntent = new Intent(Intent.ACTION_DIAL);
	                callIntent.setData(Uri.parse("tel:" + numberEditText.getText().toString()));
	                startActivity(callIntent);
    	        }
            } 

        });
		
		deleteNumber = (Button)view.findViewById(R.id.buttonDeleteNote);
		deleteNumber.setOnClickListener (new View.OnClickListener () {

			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());        			
				builder.setTitle(getResources().getString(R.string.deleteNumberQuestion));
				builder.setCancelable(true);
				builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int which) {
					   
					   // Deleted before closing so the reloaded list no longer contains it.
					   delete();
					   
					   if (Utility.isTablet(getActivity())) {				   						   	
						   // Unlike the note screen, the numbers list is looked up in the
						   // MenuMFragment container.
						   NumbersMFragment n =  (NumbersMFragment)getFragmentManager().findFragmentById(R.id.MenuMFragment);
						   n.reloadFragmentList(getActivity());
						   removeDFragment();
					   }
					   else {
						   getFragmentManager().popBackStack();
					   }
				   }
				});
				// A null listener only dismisses the dialog.
				builder.setNegativeButton(getResources().getString(R.string.cancel), null);
					
				AlertDialog d = builder.create();
				d.show();
	        }
        });

        nameEditText = (EditText)view.findViewById(R.id.noteNameEditText);
        // The number is read from the view with id outgoingsDateEditText in number_fragment.
        numberEditText = (EditText)view.findViewById(R.id.outgoingsDateEditText);
        
		// Runs after both text fields are bound because load writes into them.
		if (id!=-1) {
			load();
		}
        
        return view;
	}
	
	public void load() {
    	
        String [] selectionArgs = {String.valueOf(id)};
        	
        String selection = "id = ?";
        // Fully qualified to avoid a clash with java.lang.Number.
        com.tordevia.models.Number n = new com.tordevia.models.Number(getActivity());
        n.read(n, selection, selectionArgs);

        nameEditText.setText(n.name);
        numberEditText.setText(n.number);
	
    }
    
	public void create() {
		
		String name = nameEditText.getText().toString();
		String number = numberEditText.getText().toString();

	    // Four slots in row order, first left null. Example: idPerson 7, name Home, number 0123
	    // give {null, "7", "Home", "0123"}.
	    String[] values = {null, String.valueOf(idPerson), name, number};
	    com.tordevia.models.Number n = new com.tordevia.models.Number(getActivity());
	    n.create(n, values);

    }
    
    public void save() {
    	
    	String name = nameEditText.getText().toString();
		String number = numberEditText.getText().toString();

    	String[] selectionArgs = {String.valueOf(id)};
    	String[] fields = {"id", "idPerson", name, number};
    	com.tordevia.models.Number n = new com.tordevia.models.Number(getActivity());
    	// Matches the row through "id = ?" with this entry's id.
    	n.update(n, fields, "id = ?", selectionArgs);
    	 
    }
    
    public void delete() {
    	String[] selectionArgs = {String.valueOf(id)};
    	new com.tordevia.models.Number(getActivity()).delete(null, selectionArgs);
    }
	
	public void onClickButtonLeft() {		
		
	}
	
	public void onClickButtonRight() {
		// When checkData fails nothing is stored and the screen stays open after its popup.
		if (checkData()) {
			// -1 means a new entry, so it is inserted; otherwise the loaded row is updated.
			if(id!=-1){
				save();
				if (Utility.isTablet(getActivity())) {
					NumbersMFragment r =  (NumbersMFragment)getFragmentManager().findFragmentById(R.id.MenuMFragment);
					r.reloadFragmentList(getActivity());
					removeDFragment();
				}
				else 
					getFragmentManager().popBackStack();
			}
			else {
				create();
				if (Utility.isTablet(getActivity())) {
					NumbersMFragment r =  (NumbersMFragment)getFragmentManager().findFragmentById(R.id.MenuMFragment);
					r.reloadFragmentList(getActivity());
					removeDFragment();
				}
				else 
					getFragmentManager().popBackStack();
			}
		}
	}
	
	public Boolean checkData() {
		
		// Stops at the first empty field, name then number, so only one popup shows.
		Boolean result = true;
		
		if (nameEditText.getText().toString().equals("")) {
			new ABMessagePopup(getActivity(),getResources().getString(R.string.error),getResources().getString(R.string.insertName));
			result = false;
		}
		else if (numberEditText.getText().toString().equals("")) {
			new ABMessagePopup(getActivity(),getResources().getString(R.string.error),getResources().getString(R.string.insertNumber));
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
		dfragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
		// Replaced rather than popped and not added to the back stack, so Back cannot return to
		// this entry.
		dfragmentTransaction.replace(R.id.DetailDFragment, new LogoDFragment());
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

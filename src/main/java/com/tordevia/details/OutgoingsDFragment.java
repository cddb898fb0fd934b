/*
 * Shows one outgoing record in a detail pane so it can be edited, shared or deleted. If id is set,
 * the record is loaded; otherwise saving inserts a new one tied to idPerson. The right
 * navigation-bar button checks name and date with checkData, then updates or inserts through the
 * Outgoing model and leaves the screen. On tablets it reloads the list fragment in
 * R.id.ListMFragment and swaps the detail pane for LogoDFragment; on phones it pops the back
 * stack. Callers must set id, and idPerson for new entries, before the view is created, because
 * onCreateView decides whether to load.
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
import com.tordevia.master.OutgoingsMFragment;
import com.tordevia.models.Outgoing;

public class OutgoingsDFragment extends ABFragment implements NavigationBarListener {
	
	private Button deleteOutgoing, sendButton;
	private EditText dateEditText, nameEditText, priceEditText;
	
	/**
	 * -1 means there is no stored record, so onCreateView skips load and onClickButtonRight
	 * inserts instead of updating.
	 */
	public int id=-1;
	/**
	 * Written into the second value slot on create; it stays -1 if the caller never sets it.
	 */
	public int idPerson=-1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Retaining the instance keeps id and idPerson across configuration changes, since these
		// plain fields are not written to the bundle.
		setRetainInstance(true);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		//Infla il layout per questo fragment
		View view = inflater.inflate(R.layout.outgoing_fragment, container, false);
		
		// Tablets use the detail navigation bar, and phones use the single bar plus the activity
		// title. In both cases the right button is titled save and is routed to
		// onClickButtonRight.
		if (Utility.isTablet(getActivity())){
			//NavigationBar
			((MainActivity)getActivity()).navBarDetails.setButtonsListener(this);
			((MainActivity)getActivity()).navBarDetails.setTitle(getResources().getString(R.string.outgoing));
			((MainActivity)getActivity()).navBarDetails.setButtonsTitle(getResources().getString(R.string.navBarButtonNone), getResources().getString(R.string.save));
		}
		else{
			getActivity().setTitle(getResources().getString(R.string.outgoing));
			//NavigationBar
			((MainActivity)getActivity()).navBar.setButtonsListener(this);
			((MainActivity)getActivity()).navBar.setButtonsTitle(getResources().getString(R.string.navBarButtonNone), getResources().getString(R.string.save));
		}
		
		//Date edit text
		dateEditText = (EditText) view.findViewById(R.id.outgoingsDateEditText);
		// Not focusable, so a tap opens the date picker instead of the keyboard; the picker is
		// handed this field.
		dateEditText.setFocusable(false);
		dateEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerFragment datePicker = new DatePickerFragment();
			    datePicker.setEditText(dateEditText);
				datePicker.show(getFragmentManager(), "datePicker");
			}
		});
		
		//Send button
		sendButton = (Button) view.findViewById(R.id.buttonSend);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing needs a name; an empty name shows the same error popup that saving does.
				if(!nameEditText.getText().toString().equals("")){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getActivity().getResources().getString(R.string.share));
					builder.setItems(R.array.sendButtons, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
					    	// Subject and body are built when an item is picked, so they hold the
					    	// field values at that moment rather than when the dialog opened.
					    	String subject = getResources().getString(R.string.outgoing) + " - " + nameEditText.getText().toString();
					    	String body = getResources().getString(R.string.name) + ": " + nameEditText.getText().toString() + "\n" +
					    				  getResources().getString(R.string.date) + ": " + dateEditText.getText().toString() + "\n" +
					    				  getResources().getString(R.string.price) + ": " + priceEditText.getText().toString();
					    	
							// Item 0 of sendButtons sends by email and item 1 by SMS; any other
							// index does nothing.
							if(which == 0)
								Utility.sendByEmail(getActivity(), subject, body, null, null, null, null);
							else if(which == 1)
								Utility.sendBySms(getActivity(), body);
					    }
					});
					AlertDialog shareDialog = builder.create();
					shareDialog.show();
				}
				else
					new ABMessagePopup(getActivity(), getResources().getString(R.string.error), getResources().getString(R.string.insertOutgoing));
			}
		});
		
		//Delete button
		deleteOutgoing = (Button) view.findViewById(R.id.buttonDeleteNote);
		deleteOutgoing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getResources().getString(R.string.deleteOutgoingQuestion));
				builder.setCancelable(true);
				builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	// The row is removed before leaving, so the reloaded list no longer shows
				    	// it.
				    	delete();
				    	
				    	if(Utility.isTablet(getActivity())){
							// On tablets the list fragment is expected in R.id.ListMFragment; it
							// is reloaded before the detail pane is replaced.
							OutgoingsMFragment o = (OutgoingsMFragment) getFragmentManager().findFragmentById(R.id.ListMFragment);
							o.reloadFragmentList(getActivity());
							
							removeDFragment();
						}
						else
							getFragmentManager().popBackStack();
				    }
				});
				builder.setNegativeButton(getResources().getString(R.string.cancel), null);
				AlertDialog deleteDialog = builder.create();
				deleteDialog.show();
			}
		});
		
		//Name edit text
		nameEditText = (EditText) view.findViewById(R.id.noteNameEditText);
		
		//Price edit text
		priceEditText = (EditText) view.findViewById(R.id.noteDateEditText);
		
		//Load
		if(id!=-1)
			load();
		
		return view;
		
	}
	
	public void load(){
		
		// Selects the row whose id matches; read fills the same Outgoing instance it is given.
		String whereClause = "id = ?";
		String[] whereArgs = {String.valueOf(id)};
		
		Outgoing o = new Outgoing(getActivity());
		o.read(o, whereClause, whereArgs);
	
		nameEditText.setText(o.name);
		// Stored dates use dashes and are shown with slashes; create and save convert back with
		// getDashDateFromSlash.
		dateEditText.setText(Utility.getSlashDateFromDash(o.date));
		priceEditText.setText(o.cost);
		
	}
	
	public void create(){
		
		String name = nameEditText.getText().toString();
		String date = Utility.getDashDateFromSlash(dateEditText.getText().toString());
		String price = priceEditText.getText().toString();
	
		// Slots are id, person, name, date and price, with the id slot left null.
		String[] values = {null, String.valueOf(idPerson), name, date, price};
		
		Outgoing o = new Outgoing(getActivity());
		o.create(o, values);
	
	}
	
	public void save(){
		
		String name = nameEditText.getText().toString();
		String date = Utility.getDashDateFromSlash(dateEditText.getText().toString());
		String price = priceEditText.getText().toString();
		
		String[] whereArgs = {String.valueOf(id)};
	
		// Uses the same five-slot order as create, and the row is picked by the id in whereArgs.
		String[] values = {"id", "idPerson", name, date, price};
		
		Outgoing o = new Outgoing(getActivity());
		o.update(o, values, "id = ?", whereArgs);
		
	}
	
	public void delete(){
		
		String[] whereArgs = {String.valueOf(id)};
		
		Outgoing o = new Outgoing(getActivity());
		// Deletes by the id in whereArgs, with the first argument passed as null.
		o.delete(null, whereArgs);
		
	}

	/**
	 * The left button is titled none and has no action.
	 */
	@Override
	public void onClickButtonLeft() {

	}

	@Override
	public void onClickButtonRight() {
		
		// Both branches leave the screen the same way; only the persistence call differs.
		if(checkData())
		{
			if(id != -1){
				save();
				
				if(Utility.isTablet(getActivity())){
					OutgoingsMFragment o = (OutgoingsMFragment) getFragmentManager().findFragmentById(R.id.ListMFragment);
					o.reloadFragmentList(getActivity());
					
					removeDFragment();
				}
				else
					getFragmentManager().popBackStack();
			}
			else{
				create();
				
				if(Utility.isTablet(getActivity())){
					OutgoingsMFragment o = (OutgoingsMFragment) getFragmentManager().findFragmentById(R.id.ListMFragment);
					o.reloadFragmentList(getActivity());
					
					removeDFragment();
				}
				else
					getFragmentManager().popBackStack();
			}
		}
		
	}
	
	/**
	 * Checks the name first, then the date, and shows one popup for the first empty field. Price
	 * is not checked, so it can be stored empty.
	 */
	public Boolean checkData(){
		
		if(nameEditText.getText().toString().equals("")){
			new ABMessagePopup(getActivity(), getResources().getString(R.string.error), getResources().getString(R.string.insertOutgoing));
			return false;
		}
		else if(dateEditText.getText().toString().equals("")){
			new ABMessagePopup(getActivity(), getResources().getString(R.string.error), getResources().getString(R.string.insertDate));
			return false;
		}
		else
			return true;
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// After the default back handling, the detail pane is reset to LogoDFragment.
		removeDFragment();
		
	}
	
	public void removeDFragment(){
		// Replaces the detail container with the logo fragment using slide animations, without
		// adding the change to the back stack.
		FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
		dfragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
		dfragmentTransaction.replace(R.id.DetailDFragment, new LogoDFragment());
		dfragmentTransaction.commit();
	}
	
	@Override
	public void onDetach(){
		super.onDetach();
		// The keyboard is hidden only on phones.
		if(!Utility.isTablet(getActivity()))
			Utility.hideKeyboard(getActivity());
	}
	
}

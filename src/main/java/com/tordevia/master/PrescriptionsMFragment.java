/*
 * Lists the prescriptions of one person and opens the detail screen for a chosen or new one.
 * onCreate loads every Prescription for idPerson and copies each drug text into a parallel string
 * array. onCreateView and reloadFragmentList wrap that array in a row adapter, or use a single-row
 * FirstImageRowListviewAdapter when the array is empty. A tap on a row, or the navigation bar's
 * right button, builds a PrescriptionDFragment. On tablets it goes in the detail pane; otherwise
 * it replaces the list and adds a back-stack entry. onResume rebuilds the list, so changes made in
 * the detail screen show on return.
 */
package com.tordevia.master;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tordevia.MainActivity;
import com.tordevia.R;
import com.tordevia.custom.FirstImageRowListviewAdapter;
import com.tordevia.custom.RowListviewAdapter;
import com.tordevia.custom.Utility;
import com.tordevia.custom.navigationBar.NavigationBarListener;
import com.tordevia.details.PrescriptionDFragment;
import com.tordevia.models.Prescription;

import java.util.List;

public class PrescriptionsMFragment extends ListFragment implements NavigationBarListener{
	
	private Prescription           prescription;
	/**
	 * Kept index-aligned with prescriptionItem, so a list position also picks the matching record
	 * here.
	 */
	private List<Prescription>     allPrescription;
	/**
	 * Must be set before the fragment is created, because onCreate copies it into the query
	 * object; a later change only takes effect on the next reloadFragmentList.
	 */
	public int                     idPerson;
	
	private String[]               prescriptionItem;
	private RowListviewAdapter     adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // A retained instance keeps idPerson and the loaded lists across configuration changes,
	    // and onCreate does not run again for the new activity.
	    setRetainInstance(true);
	      
	    prescription = new Prescription(getActivity());
	    prescription.idPerson = idPerson;
		allPrescription = prescription.getAllPrescriptions();
			
		prescriptionItem = new String[allPrescription.size()];
		// Entry i holds the drug text of allPrescription.get(i), so three prescriptions give a
		// three-entry array in the same order.
		for (int i=0; i<allPrescription.size(); i++){
			prescriptionItem[i] = allPrescription.get(i).drug.toString();
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = super.onCreateView(inflater, container, savedInstanceState);
    	
    	/*-create listview-*/
    	if (prescriptionItem.length == 0){
    		// With no prescriptions the adapter still holds one row built from
    		// first_image_row_listview, so the list has a position 0 while allPrescription is
    		// empty.
    		adapter = new FirstImageRowListviewAdapter(inflater.getContext(), R.layout.first_image_row_listview, new String[]{"ciao"});
    	} else {
	    	adapter = new RowListviewAdapter(inflater.getContext(), R.layout.row_listview, prescriptionItem);  	  
		}
		if (adapter!=null){
			setListAdapter(adapter);
		}
		
		// The title and the navigation bar buttons are set each time the view is built, so this
		// fragment becomes the bar's listener whenever it is shown.
		getActivity().setTitle(getResources().getString(R.string.prescriptions));
		 
		((MainActivity) getActivity()).navBar.setButtonsListener(this);
		((MainActivity) getActivity()).navBar.setButtonsTitle(getResources().getString(R.string.navBarButtonNone), getResources().getString(R.string.navBarButtonAdd));
 		     		
        return view;
    }
    
  
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
		// Taps on the single empty-state row are ignored here; allPrescription.get(0) would throw
		// on the empty list.
		if (prescriptionItem.length!=0){
		    // Tablets swap only the detail pane and add no back-stack entry. Phones replace the
		    // list itself and add an entry so Back returns to it.
		    if (Utility.isTablet(getActivity())){
		    	FragmentTransaction mfragmentTransaction = getFragmentManager().beginTransaction();
				mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
				PrescriptionDFragment dPrescription = new PrescriptionDFragment();
				// The tapped position indexes allPrescription directly because prescriptionItem
				// was filled in the same order.
				dPrescription.idPerson = allPrescription.get(position).idPerson;
				dPrescription.id = allPrescription.get(position).id;
				mfragmentTransaction.replace(R.id.DetailDFragment, dPrescription);
				mfragmentTransaction.commit();    	
		    } else {
					FragmentTransaction mfragmentTransaction = getFragmentManager().beginTransaction();
					mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
					PrescriptionDFragment dPrescription = new PrescriptionDFragment();
					dPrescription.idPerson = allPrescription.get(position).idPerson;
					dPrescription.id = allPrescription.get(position).id;
					mfragmentTransaction.replace(R.id.MenuMFragment, dPrescription);
					mfragmentTransaction.addToBackStack(null).commit();
					}
    	}
	}
    
    public void reloadFragmentList(Context context) {
		// Needs an adapter that already exists; onCreateView always creates one before onResume
		// calls this method. The rebuilt data reaches the screen through the new adapter set at
		// the end.
		adapter.notifyDataSetChanged();
    	
		prescription = new Prescription(context);
	    prescription.idPerson = idPerson;
		allPrescription = prescription.getAllPrescriptions();
			
		prescriptionItem = new String[allPrescription.size()];
		for (int i=0; i<allPrescription.size(); i++){
			prescriptionItem[i] = allPrescription.get(i).drug.toString();
		}
	    
    	if (prescriptionItem.length == 0){
    		adapter = new FirstImageRowListviewAdapter(context, R.layout.first_image_row_listview, new String[]{"ciao"});
    		// Drops the row dividers around the single empty-state row.
    		getListView().setDivider(null);
    	} else {
    		adapter = new RowListviewAdapter(context, R.layout.row_listview, prescriptionItem);
    	}
    	setListAdapter(adapter);
  	}

	/*--------------------NavigationBar Listener--------------------*/
	@Override
	public void onClickButtonLeft() {}

	@Override
	public void onClickButtonRight() {
		if (Utility.isTablet(getActivity())){
			FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
			dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
			PrescriptionDFragment dPrescription = new PrescriptionDFragment();
			dPrescription.idPerson = idPerson;
			// The add button passes an id of -1 instead of a stored prescription's id.
			dPrescription.id = -1;
			dfragmentTransaction.replace(R.id.DetailDFragment, dPrescription);
			dfragmentTransaction.commit();    	
		} else {
				FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
				dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
				PrescriptionDFragment dPrescription = new PrescriptionDFragment();
				dPrescription.idPerson = idPerson;
				dPrescription.id = -1;
				dfragmentTransaction.replace(R.id.MenuMFragment, dPrescription);
				dfragmentTransaction.addToBackStack(null).commit();
				}
	}
    
	@Override
	public void onResume() {
	    super.onResume();
	    // Runs on each return to this fragment, for example after the detail screen is popped off
	    // the back stack on phones, so added or edited prescriptions appear.
	    reloadFragmentList(getActivity());
	}
}

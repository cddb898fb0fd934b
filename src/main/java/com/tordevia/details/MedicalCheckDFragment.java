/*
 * Detail screen for one medical examination, built on DocumentDFragment. onCreate fills the
 * inherited title, prompts, table name and owner type, and the parent's view and record handling
 * do the rest. Here it only claims the navigation bar with a save button on the right and decides,
 * when save is tapped, whether to update or insert. After either, a tablet refreshes the
 * examinations list in the menu pane and swaps in LogoDFragment, while a phone pops the back
 * stack.
 */
package com.tordevia.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordevia.MainActivity;
import com.tordevia.R;
import com.tordevia.custom.ABMessagePopup;
import com.tordevia.custom.Utility;
import com.tordevia.custom.navigationBar.NavigationBarListener;
import com.tordevia.master.MedicalChecksMFragment;

public class MedicalCheckDFragment extends DocumentDFragment implements NavigationBarListener {
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		
		// These must be set before onCreateView runs, since it puts title on the navigation bar.
		title = getResources().getString(R.string.medicalExamination);
		deleteQuestion = getResources().getString(R.string.deleteMedicalExaminationQuestion);
		insertError = getResources().getString(R.string.insertMedicalExamination);
		tableName = "medicalExaminations";
		ownerType = 1;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		if (Utility.isTablet(getActivity())) {
			((MainActivity)getActivity()).navBarDetails.setButtonsListener(this);
			((MainActivity)getActivity()).navBarDetails.setTitle(title);
			((MainActivity)getActivity()).navBarDetails.setButtonsTitle(getResources().getString(R.string.navBarButtonNone), getResources().getString(R.string.save));	
		}
		else {
			getActivity().setTitle(title);
			((MainActivity)getActivity()).navBar.setButtonsListener(this);
			((MainActivity)getActivity()).navBar.setButtonsTitle(getResources().getString(R.string.navBarButtonNone), getResources().getString(R.string.save));
		}  	
        
		return view;
	}
	
	public void onClickButtonLeft() {
		
	}
	
	public void onClickButtonRight() {
		
		// Only the name is required; an empty one shows insertError and nothing is saved.
		if (nameEditText.getText().toString().equals("")) {
			new ABMessagePopup(getActivity(),getResources().getString(R.string.error),insertError);
		}
		else if(id!=-1){
			save();
			if (Utility.isTablet(getActivity())) {
				MedicalChecksMFragment r =  (MedicalChecksMFragment)getFragmentManager().findFragmentById(R.id.MenuMFragment);
				r.reloadFragmentList(getActivity());
				removeDFragment();
			}
			else
				getFragmentManager().popBackStack();
		}
		else {
			create();
			if (Utility.isTablet(getActivity())) {
				MedicalChecksMFragment r =  (MedicalChecksMFragment)getFragmentManager().findFragmentById(R.id.MenuMFragment);
				r.reloadFragmentList(getActivity());
				removeDFragment();
			}
			else
				getFragmentManager().popBackStack();
		}
	}
	
	// Alla chiusura del fragment
	public void onDetach() {
		super.onDetach();
		
		if (!Utility.isTablet(getActivity())) {
			Utility.hideKeyboard(getActivity());
		}

	}
}

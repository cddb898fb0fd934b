/*
 * Configures the shared document detail form from DocumentDFragment for exams and wires the
 * navigation bar's right button to save or create a row. onCreate fills the inherited title,
 * delete question, error text, table name and owner type before onCreateView runs, so the bar
 * setup there can read the title. Saving requires a non-empty name. On tablets the tests list is
 * then reloaded and the detail pane cleared, while phones pop the back stack.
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
import com.tordevia.master.TestsMFragment;

public class TestDFragment extends DocumentDFragment implements NavigationBarListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		// Default
		this.title = getResources().getString(R.string.exam);
        this.deleteQuestion = getResources().getString(R.string.deleteExamQuestion);
        this.insertError = getResources().getString(R.string.insertExam);
        this.tableName = "exams";
        this.ownerType = 0;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
		
		// Barra Di Navigazione
        if(Utility.isTablet(getActivity())){
			((MainActivity)getActivity()).navBarDetails.setButtonsListener(this);
			((MainActivity)getActivity()).navBarDetails.setTitle(this.title);
			((MainActivity)getActivity()).navBarDetails.setButtonsTitle
					(getResources().getString(R.string.navBarButtonNone)
					, getResources().getString(R.string.save));
		}else{
			// Phone layout uses the activity title and main bar, while the tablet branch uses the
			// details bar. In both, only the right button is labelled, as save.
			getActivity().setTitle(this.title);
			((MainActivity)getActivity()).navBar.setButtonsListener(this);
			((MainActivity)getActivity()).navBar.setButtonsTitle
					(getResources().getString(R.string.navBarButtonNone)
					, getResources().getString(R.string.save));
		}
         
         
		return fragmentView;
	}

	/* 
	 * BUTTON NAVBAR
	 */
	@Override
	public void onClickButtonLeft() {
	}
	@Override
	public void onClickButtonRight() {
			 if(!nameEditText.getText().toString().equals("")){
				 // id is inherited, and -1 means no loaded record, so a new one is created. Unlike
				 // ProfileDFragment, the tablet list is reloaded after both save and create.
				 if(id != -1){
					 save();
					 if(Utility.isTablet(getActivity())){
							TestsMFragment tests = (TestsMFragment) getFragmentManager().findFragmentById(R.id.MenuMFragment);
					        tests.reloadFragmentList(getActivity());
							removeDFragment();
						}else{
							getFragmentManager().popBackStack();
						}
				 }else{
					 	create();
					 	if(Utility.isTablet(getActivity())){
							TestsMFragment tests = (TestsMFragment) getFragmentManager().findFragmentById(R.id.MenuMFragment);
							tests.reloadFragmentList(getActivity());
							removeDFragment();
						}else{
							getFragmentManager().popBackStack();
						}
				 }
			 }else{
				 // An empty name blocks both paths and shows the exam-specific insertError text
				 // set in onCreate.
				 new ABMessagePopup(getActivity(),getResources().getString(R.string.error)
						 ,insertError);
			 }
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// The keyboard is hidden only on phones, matching the tablet check used for the bar setup.
		if(!Utility.isTablet(getActivity()))
			Utility.hideKeyboard(getActivity());
	}
}

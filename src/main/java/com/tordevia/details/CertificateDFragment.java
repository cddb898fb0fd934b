/*
 * Fills the inherited DocumentDFragment settings with certificate strings, table name and owner
 * type, then sets the navigation bar's right button as a save action. On tablets it drives the
 * details bar and, after saving, reloads the certificates list and replaces the detail pane; on
 * phones it sets the activity title and pops the back stack. An empty name shows an error popup
 * instead of saving.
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
import com.tordevia.master.CertificatesMFragment;

/**
 * 
 * Is a custom fragment used to modify or create certificates.
 * 
 */
public class CertificateDFragment extends DocumentDFragment implements NavigationBarListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		// These are set in onCreate, which runs before onCreateView, so the title is ready when
		// the bar is tuned.
		title=getResources().getString(R.string.certificate);
		deleteQuestion = getResources().getString(R.string.deleteCertificateQuestion);
		insertError=getResources().getString(R.string.insertCertificate);
		tableName="certificates";
		ownerType=2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View root =super.onCreateView(inflater, container, savedInstanceState);

		// Tunes context title and fragment navigation bar
		if(Utility.isTablet(getActivity())){
			((MainActivity) getActivity()).navBarDetails.setButtonsListener(this);
			((MainActivity) getActivity()).navBarDetails.setTitle(title);
			((MainActivity) getActivity()).navBarDetails.setButtonsTitle(getResources().getString(R.string.navBarButtonNone),getResources().getString(R.string.save));
		}else{
			getActivity().setTitle(title);
			((MainActivity) getActivity()).navBar.setButtonsListener(this);
			((MainActivity) getActivity()).navBar.setButtonsTitle(getResources().getString(R.string.navBarButtonNone),getResources().getString(R.string.save));
		}
		return root;
	}
	
	@Override
	public void onClickButtonLeft() {}

	@Override
	public void onClickButtonRight() {
		// Checks editText
		if(!nameEditText.getText().toString().equals("")){
			// An id other than -1 takes the save path; -1 takes the create path, and both then
			// leave the screen the same way.
			if (id!=-1){
			save();
					if (Utility.isTablet(getActivity())){
					// The fragment in MenuMFragment must be a CertificatesMFragment, or the cast
					// throws ClassCastException.
					CertificatesMFragment certificates=(CertificatesMFragment)getFragmentManager().findFragmentById(R.id.MenuMFragment);
					certificates.reloadFragmentList(getActivity());
					removeDFragment();
					}
					else{getFragmentManager().popBackStack();}
			}
			else{
				create();
				

				if (Utility.isTablet(getActivity())){
					CertificatesMFragment certificates=(CertificatesMFragment)getFragmentManager().findFragmentById(R.id.MenuMFragment);
					certificates.reloadFragmentList(getActivity());
					removeDFragment();
				}
				else{
					getFragmentManager().popBackStack();
				}
			}}
			// Whether title is empty
			else{ new ABMessagePopup(getActivity(), getResources().getString(R.string.error),insertError);}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The keyboard is hidden here only on phones, where this fragment fills the screen.
		if (!Utility.isTablet(getActivity())){
			Utility.hideKeyboard(getActivity());
		}
	}
}

/*
 * Blank placeholder for the detail pane. It inflates the logo layout and takes over the navigation
 * bar with both buttons titled navBarButtonNone and empty click handlers, so taps do nothing while
 * it is shown. On tablets it drives navBarDetails, clears its title and hides the keyboard once
 * the activity is created; on phones it drives navBar. The detail fragments below swap it into the
 * detail container when they close.
 */
package com.tordevia.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordevia.MainActivity;
import com.tordevia.R;
import com.tordevia.custom.ABFragment;
import com.tordevia.custom.Utility;
import com.tordevia.custom.navigationBar.NavigationBarListener;

public class LogoDFragment extends ABFragment implements NavigationBarListener {
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.logo_fragment,container,false);
		
		// Registering itself replaces whatever listener the previous detail fragment left on the
		// bar, so stale save handlers stop firing.
		if (Utility.isTablet(getActivity())) {
			((MainActivity)getActivity()).navBarDetails.setButtonsListener(this);
			((MainActivity)getActivity()).navBarDetails.setTitle("");
			((MainActivity)getActivity()).navBarDetails.setButtonsTitle(getResources().getString(R.string.navBarButtonNone), getResources().getString(R.string.navBarButtonNone));
		}
		else {
			((MainActivity)getActivity()).navBar.setButtonsListener(this);
			((MainActivity)getActivity()).navBar.setButtonsTitle(getResources().getString(R.string.navBarButtonNone), getResources().getString(R.string.navBarButtonNone));
		}
        
		return view;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (Utility.isTablet(getActivity())) {
			Utility.hideKeyboard(getActivity());
		}

	}

	@Override
	public void onClickButtonLeft() {
	
	}

	@Override
	public void onClickButtonRight() {
		
	}
	
}

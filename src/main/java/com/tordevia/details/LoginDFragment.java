package com.tordevia.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tordevia.MainActivity;
import com.tordevia.R;
import com.tordevia.custom.ABMessagePopup;
import com.tordevia.custom.Utility;
import com.tordevia.custom.navigationBar.NavigationBarListener;
import com.tordevia.master.PeopleMFragment;
import com.tordevia.models.Password;

/**
 * 
 * Is a custom fragment used to insert application login password.
 * 
 */
public class LoginDFragment extends Fragment implements NavigationBarListener  {
	
	/** The password of application login.*/
	private EditText passwordLogin;
	
	/** The enter btn. */
	private Button enterButton;
	
	/** The recovery btn. */
	private Button forgotPasswordButton;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_fragment,container, false);

		// Tunes context title and fragment navigation bar
		getActivity().setTitle(getResources().getString(R.string.login));
		((MainActivity) getActivity()).navBar.setButtonsListener(this);
		((MainActivity) getActivity()).navBar.setButtonsTitle(getResources().getString(R.string.navBarButtonNone),getResources().getString(R.string.navBarButtonNone));
		
		// Create buttons and set its listener
		enterButton=(Button)view.findViewById(R.id.enterButtonLogin);
		forgotPasswordButton=(Button)view.findViewById(R.id.forgotPasswordLogin);
		
		enterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whether password is correct start the peopleM fragment
				if(check()){
					Utility.hideKeyboard(getActivity());
					FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
					dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
					dfragmentTransaction.replace(R.id.MenuMFragment, new PeopleMFragment());
					dfragmentTransaction.addToBackStack(null).commit();
				}
				// Whether password is wrong shows a popup
				else{new ABMessagePopup(getActivity(), getResources().getString(R.string.error),getResources().getString(R.string.wrongPassword));}
			}
		});
		
		forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start forgot-password fragment
				FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
				dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
				dfragmentTransaction.replace(R.id.MenuMFragment, new ForgotPasswordDFragment());
				dfragmentTransaction.addToBackStack(null).commit();			
			}
		});
		
		// Create passwordLogin editText and sets its value
		passwordLogin=(EditText)view.findViewById(R.id.passwordLoginEditText);
		passwordLogin.setText("");
		return view;
	}
	
	/**
	 * Checks login password.
	 * 
	 * @return true, is correct password
	 */
	public boolean check (){
		Password p=new Password(getActivity());
		p.read(p, null, null);
		
		// Gets the password inserted by user
		String password= passwordLogin.getText().toString();		
		return(password.equals(p.password));
	}

	@Override
	public void onClickButtonLeft() {}

	@Override
	public void onClickButtonRight() {}
	
	@Override
	public void onResume() {
		super.onResume();
		// Sets edittext value empty
		passwordLogin.setText("");	
	}
}

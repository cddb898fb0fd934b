package com.tordevia.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordevia.MainActivity;
import com.tordevia.R;
import com.tordevia.custom.ABMessagePopup;
import com.tordevia.custom.Utility;
import com.tordevia.custom.navigationBar.NavigationBarListener;
import com.tordevia.models.Password;

/**
 * 
 * Is a custom fragment used to recovery password using security question and answer.
 * 
 */
public class ForgotPasswordDFragment extends Fragment implements NavigationBarListener {

	/** The answer of user question.*/
	private EditText answerEditText;
	
	/** The question of password recovery. */
	private TextView questionTextView;
	
	/** The recovery btn. */
	private Button recoveryPasswordButton;
	
	/** The password model object. */
	private Password pass;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		pass=new Password(getActivity());
		pass.read(pass, null, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forgotpassword_fragment,container, false);
		
		// Tunes context title and fragment navigation bar
		getActivity().setTitle(getResources().getString(R.string.recoverPassword));
		((MainActivity) getActivity()).navBar.setButtonsListener(this);
		((MainActivity) getActivity()).navBar.setButtonsTitle(getResources().getString(R.string.navBarButtonNone),getResources().getString(R.string.navBarButtonNone));
		
		// Creates recovery button and sets its listener
		recoveryPasswordButton=(Button)view.findViewById(R.id.recoveryPassword);
		recoveryPasswordButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(check()){
					Utility.hideKeyboard(getActivity());
					new ABMessagePopup(getActivity(),getResources().getString(R.string.password), getResources().getString(R.string.showPassword)+" "+pass.password);
					getFragmentManager().popBackStack();
				}
				else{new ABMessagePopup(getActivity(), getResources().getString(R.string.error),getResources().getString(R.string.wrongAnswer));}
			}
		});
		
		// Create question View and sets its value
		questionTextView=(TextView)view.findViewById(R.id.securityQuestionForgotTextView);
		questionTextView.setText(pass.question);
		// Create answer Edittext
		answerEditText=(EditText)view.findViewById(R.id.securityAnswerForgotEditText);
		
		return view;
	}

	/**
	 * Checks the edittext answer.
	 * 
	 * @return true, is correct answer
	 */
	public boolean check (){
		// getting the answer inserted by user
		String answer = answerEditText.getText().toString();
		// comparing the two answers
		return(answer.equals(pass.answer));
	}
	
	@Override
	public void onClickButtonLeft() {}

	@Override
	public void onClickButtonRight() {}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
}

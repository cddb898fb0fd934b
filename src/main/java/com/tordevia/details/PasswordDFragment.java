/*
 * Edits the stored password, its security question and answer, and a disablePassword flag kept
 * through Utility's purchase-state calls. When isFirst is true the form starts empty, and saving
 * creates the record, then shows LoginDFragment. Otherwise the stored values are loaded, and
 * saving updates them, clears the back stack and shows PeopleMFragment if the flag is set or
 * LoginDFragment if not. Both paths replace R.id.MenuMFragment. checkData runs before either path.
 */
package com.tordevia.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tordevia.MainActivity;
import com.tordevia.R;
import com.tordevia.custom.ABMessagePopup;
import com.tordevia.custom.Utility;
import com.tordevia.custom.navigationBar.NavigationBarListener;
import com.tordevia.master.PeopleMFragment;
import com.tordevia.models.Password;

public class PasswordDFragment extends Fragment implements NavigationBarListener{

	private EditText questionEditText, answerEditText, passwordEditText, confirmPasswordEditText;
	private CheckBox disablePasswordCB;
	/**
	 * Working copy of the flag. It is read from stored state when the view is built, changed by
	 * the checkbox, and written back only when create or save passes its checks.
	 */
	private boolean disablePassword;
	
	/**
	 * Set by the caller before the view is built; true skips load and makes the right button
	 * create instead of update.
	 */
	public boolean isFirst = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps isFirst and the unsaved flag across configuration changes.
		setRetainInstance(true);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		//Infla il layout per questo fragment
		View view = inflater.inflate(R.layout.password_fragment, container, false);
		
		getActivity().setTitle("Password");
		
		//NavigationBar
		((MainActivity)getActivity()).navBar.setButtonsListener(this);
		((MainActivity)getActivity()).navBar.setButtonsTitle(getResources().getString(R.string.navBarButtonNone), getResources().getString(R.string.save));
		
		// Lets the checkbox start in the stored state.
		disablePassword = Utility.wasPurchased(getActivity(), "disablePassword");
		
		questionEditText = (EditText) view.findViewById(R.id.securityQuestionEditText);
		answerEditText = (EditText) view.findViewById(R.id.securityAnswerEditText);
		passwordEditText = (EditText) view.findViewById(R.id.passwordPasswordEditText);
		confirmPasswordEditText = (EditText) view.findViewById(R.id.confirmPasswordPasswordEditText);
		
		disablePasswordCB = (CheckBox) view.findViewById(R.id.disablePasswordCB);
		disablePasswordCB.setChecked(disablePassword);
		disablePasswordCB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the field changes here; nothing is stored until the right button is used.
				if (((CheckBox)v).isChecked())
					disablePassword = true;
				else
					disablePassword = false;
			}
		});
		
		if(!isFirst)
			load();
		
		return view;
		
	}
	
	public void load(){
		
		Password p = new Password(getActivity());
		// With no where clause, read is not filtered. The password fills both fields so an
		// unchanged form passes the match check.
		p.read(p, null, null);
	
		passwordEditText.setText(p.password);
		confirmPasswordEditText.setText(p.password);
		questionEditText.setText(p.question);
		answerEditText.setText(p.answer);
		
	}
	
	public boolean create(){
		
		String question = questionEditText.getText().toString();
		String answer = answerEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		String confirmPassword = confirmPasswordEditText.getText().toString();
		
		// Repeats the checkData rules without messages. If any rule fails it returns false and
		// stores nothing, not even the flag.
		if(password.equals(confirmPassword) && !password.equals("") && !question.equals("") && !answer.equals("")){
			String[] values = {null, password, question, answer};
			
			Utility.setPurchaseState(getActivity(), "disablePassword", disablePassword);
			
			Password pass = new Password(getActivity());
			pass.create(pass, values);
			
			return true;
		}
		else
			return false;
		
	}
	
	public boolean save(){
		
		String question = questionEditText.getText().toString();
		String answer = answerEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		String confirmPassword = confirmPasswordEditText.getText().toString();
		
		if(password.equals(confirmPassword) && !password.equals("") && !question.equals("") && !answer.equals("")){
			// Same four-slot order as create, updated with no where clause.
			String[] values = {"id", password, question, answer};
			
			Utility.setPurchaseState(getActivity(), "disablePassword", disablePassword);
			
			Password pass = new Password(getActivity());
			pass.update(pass, values, null, null);
			
			return true;
		}
		else
			return false;
		
	}

	@Override
	public void onClickButtonLeft() {
		
	}

	@Override
	public void onClickButtonRight() {
		if(checkData())
		{
			if(isFirst){
				create();
				
				// First-time setup goes straight to login in the menu container, animated to slide
				// in from the left.
				FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
				dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
				LoginDFragment login = new LoginDFragment();
				dfragmentTransaction.replace(R.id.MenuMFragment, login);
				dfragmentTransaction.commit();
				
				Utility.hideKeyboard(getActivity());
			}
			else{
				save();
				
				// After an update, the flag decides the next screen: the people list when set,
				// login otherwise.
				if (disablePassword){
					FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
					dfragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);

					PeopleMFragment people = new PeopleMFragment();
					dfragmentTransaction.replace(R.id.MenuMFragment, people);
					
					// Clears every back-stack entry before the replacement commits. The new
					// transaction is not added to the stack, so back cannot return to this form.
					getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					
					dfragmentTransaction.commit();

					Utility.hideKeyboard(getActivity());
				}
				else{
					FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
					dfragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
					
					LoginDFragment login = new LoginDFragment();
					dfragmentTransaction.replace(R.id.MenuMFragment, login);
					
					getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					
					dfragmentTransaction.commit();

					Utility.hideKeyboard(getActivity());
				}
			}
	    }
	}
	
	/**
	 * Checks in order: password, confirmation, match, question, answer. Only the first failure
	 * shows a popup.
	 */
	public Boolean checkData(){
		if(passwordEditText.getText().toString().equals("")){
			new ABMessagePopup(getActivity(), getResources().getString(R.string.error), getResources().getString(R.string.insertPassword));
			return false;
		}
		else if(confirmPasswordEditText.getText().toString().equals("")){
			new ABMessagePopup(getActivity(), getResources().getString(R.string.error), getResources().getString(R.string.insertPassword));
			return false;
		}
		else if(!confirmPasswordEditText.getText().toString().equals(passwordEditText.getText().toString())){
			new ABMessagePopup(getActivity(), getResources().getString(R.string.error), getResources().getString(R.string.passwordNotMatch));
			return false;
		}
		else if(questionEditText.getText().toString().equals("")){
			new ABMessagePopup(getActivity(), getResources().getString(R.string.error), getResources().getString(R.string.insertSecurityQuestion));
			return false;
		}
		else if(answerEditText.getText().toString().equals("")){
			new ABMessagePopup(getActivity(), getResources().getString(R.string.error), getResources().getString(R.string.insertSecurityAnswer));
			return false;
		}
		else
			return true;
	}
	
	@Override
	public void onDetach(){
		super.onDetach();
		// Hidden on every detach, unlike OutgoingsDFragment, which does this only on phones.
		Utility.hideKeyboard(getActivity());
	}

}

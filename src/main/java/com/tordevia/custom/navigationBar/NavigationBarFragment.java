package com.tordevia.custom.navigationBar;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordevia.MainActivity;
import com.tordevia.R;

/**
 * 
 * Is a custom fragment used to show two buttons and a title about a 
 * specific fragment.
 * 
 */
public class NavigationBarFragment extends Fragment implements View.OnClickListener{

	/** The text view that have the fragment title.*/
	private TextView titleTextView;
	
	/** The text view that have the button left title */
	public TextView buttonLeft;
	
	/** The text view that have the button right title */
	public TextView buttonRight;
	
	/** The listener of buttons. */
	private NavigationBarListener listener;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.navigation_bar, container, false);
		
		// Sets all attributes of a view.
		titleTextView = (TextView) view.findViewById(R.id.titleTextView);
		
		buttonLeft = (TextView) view.findViewById(R.id.buttonDeleteDocument);
		buttonLeft.setOnClickListener(this);
		buttonRight = (TextView) view.findViewById(R.id.button2);
		buttonRight.setOnClickListener(this);
	
		return view;
	}

	
	/**
	 * Sets the fragment title.
	 * @param title the fragment title
	 */
	public void setTitle(String title){
		titleTextView.setText(title);
	}
	
	/**
	 * Sets the buttons title.
	 * @param buttonTitleLeft button title for the left button
	 * @param buttonTitleRight button title for the right button
	 */
	public void setButtonsTitle(String buttonTitleLeft,String buttonTitleRight){
		
		// Selects a style for each button
		
		if (getResources().getString(R.string.navBarButtonAdd).equals(buttonTitleRight)){
			buttonRight.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
			buttonRight.setTextColor(getResources().getColor(android.R.color.white));
			buttonRight.setTypeface(((MainActivity) getActivity()).font);
		}
		else{
			if (getResources().getString(R.string.navBarButtonDelete).equals(buttonTitleRight)){
				buttonRight.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);		
				buttonRight.setTextColor(getResources().getColor(android.R.color.white));
				buttonRight.setTypeface(((MainActivity) getActivity()).font);
			}
			else{
				buttonRight.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);		
				buttonRight.setTextColor(getResources().getColor(android.R.color.white));
				buttonRight.setTypeface(Typeface.DEFAULT);
			}
		}
		
		if (getResources().getString(R.string.navBarButtonDelete).equals(buttonTitleLeft)){
			buttonLeft.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
			buttonLeft.setTextColor(getResources().getColor(android.R.color.white));
			buttonLeft.setTypeface(((MainActivity) getActivity()).font);
		}
		else{
			if (getResources().getString(R.string.navBarButtonShowGraphic).equals(buttonTitleLeft)){
				buttonLeft.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
				buttonLeft.setTextColor(getResources().getColor(android.R.color.white));
				buttonLeft.setTypeface(((MainActivity) getActivity()).font);
			}
			else{
				if (getResources().getString(R.string.navBarButtonSettings).equals(buttonTitleLeft)){
					buttonLeft.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
					buttonLeft.setTextColor(getResources().getColor(android.R.color.white));
					buttonLeft.setTypeface(((MainActivity) getActivity()).font);
				}
				else{
					buttonLeft.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);	
					buttonLeft.setTextColor(getResources().getColor(android.R.color.white));	
					buttonLeft.setTypeface(Typeface.DEFAULT);
				}
			}
		}
		
		buttonLeft.setText(buttonTitleLeft);
		buttonRight.setText(buttonTitleRight);
	}
	
	/**
	 * Sets the buttons listener.
	 * @param listener the listener of buttons
	 */
	public void setButtonsListener(NavigationBarListener listener){
		this.listener=listener;
	}

	@Override
	public void onClick(View v) {	
		if (listener!=null) {
			if (v.equals(buttonLeft)){listener.onClickButtonLeft();}
			else if(v.equals(buttonRight)){listener.onClickButtonRight();}	
		}
	}
}

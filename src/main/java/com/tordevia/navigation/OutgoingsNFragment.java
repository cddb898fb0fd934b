/*
 * Builds a year-by-year outgoings screen. It inflates the outgoings layout, adds an
 * OutgoingsMFragment list into R.id.ListMFragment, and titles the screen with the current year.
 * The arrow buttons call changeYear, which shifts the title by one year and returns the new year
 * text. The click handlers pass that text to the list fragment, reload it, and on tablets reset
 * the detail pane to LogoDFragment. The title text holds the selected year that the list follows.
 */
package com.tordevia.navigation;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tordevia.R;
import com.tordevia.custom.ABFragment;
import com.tordevia.custom.Utility;
import com.tordevia.details.LogoDFragment;
import com.tordevia.master.OutgoingsMFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OutgoingsNFragment extends ABFragment {
	public int id = -1;

	private Button arrowLeftButton;
	private Button arrowRightButton;
    private TextView titleItemTextView;
    public static TextView totOutgoingsTextView;

    /**
     * Copied into the list fragment inside onCreateView, so it must be set before the view is
     * created.
     */
    public int idPerson = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes; onCreateView still adds a fresh list fragment on
		// each run.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Lettura layout
		View view = inflater.inflate(R.layout.outgoings_fragment, container, false);
		
		// Costruzione lista
		FragmentTransaction mfragmentTransaction = getFragmentManager().beginTransaction();
		// year is set on this instance after commit. The commit is scheduled, so the value is
		// present before the list builds its view.
		OutgoingsMFragment outgoings = new OutgoingsMFragment();
		outgoings.idPerson = idPerson;
		mfragmentTransaction.add(R.id.ListMFragment, outgoings);
		mfragmentTransaction.commit();
		
		// Leggo elementi grafici
		titleItemTextView = (TextView) view.findViewById(R.id.titleItemTextView);
		// Being static, the total view can be reached from other classes without a reference to
		// this fragment. It always points to the view from the most recent onCreateView.
		totOutgoingsTextView = (TextView) view.findViewById(R.id.totOutgoingsTextView);

		// Impostazione titolo
		String currentYear = Utility.getCurrentDate("yyyy");
		titleItemTextView.setText(currentYear);
		
		// Inizializzo anno
		outgoings.year = currentYear;

		// Tasto freccia sinistra
		arrowLeftButton = (Button)view.findViewById(R.id.buttonArrowLeft);
		arrowLeftButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		 // Nuovo titolo
		 String date = changeYear(-1);
		 
		 // Aggiorno date
		 OutgoingsMFragment outgoings = (OutgoingsMFragment) getFragmentManager().findFragmentById(R.id.ListMFragment);
		 
		 // The list is found again by container id. Its year is set before reloadFragmentList so
		 // the reload uses it.
		 outgoings.year = date;
		 
		 outgoings.reloadFragmentList(getActivity());
		 
		 // Rimuovo il dettaglio
		 removeDFragment();
       }
		});
		
		// Tasto freccia destra
		arrowRightButton = (Button)view.findViewById(R.id.buttonArrowRight);
		arrowRightButton.setOnClickListener(new View.OnClickListener() {
			
		@Override
		public void onClick(View v) {
		 // Nuovo titolo
		 String date = changeYear(+1);
		 
		 // Aggiorno date
		 OutgoingsMFragment outgoings = (OutgoingsMFragment) getFragmentManager().findFragmentById(R.id.ListMFragment);
		 
		 outgoings.year = date;
		 
		 outgoings.reloadFragmentList(getActivity());
		 
		 // Rimuovo il dettaglio
		 removeDFragment();
       }
		});
		

		return view;

	}
	

	// ----------------------------------------
	// -------- Cambio periodo ----------------
	// ----------------------------------------
	public String changeYear(int i){
		 	
		// Nuovo titolo
		String currentYear = titleItemTextView.getText().toString();
		
		// Parsing only "yyyy" puts the calendar on January 1 of that year. A parse failure is
		// printed and leaves the current date, so the shift starts from this year.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
    	Calendar c = Calendar.getInstance();
        try {
			c.setTime(sdf.parse(currentYear));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
        // Moves by whole years; i is -1 or +1 from the arrows, so the title steps one year at a
        // time.
        c.add(Calendar.YEAR, i);
        
        // Setto nuova data
        String newdate = sdf.format(c.getTime());
        titleItemTextView.setText(newdate);
        
        // Returns the text just written, which equals newdate.
        return titleItemTextView.getText().toString();		 
	 }
	 
	public void removeDFragment(){
		 // Only tablets have the detail pane; on phones nothing is replaced.
		 if(Utility.isTablet(getActivity())){
            // Se è attivo il LogoDFragment non ne faccio il replace
            LogoDFragment logoDFragment = new LogoDFragment();
            // Assumes the detail container already holds a fragment. Comparing class names skips
            // the replace when LogoDFragment is already shown.
            String classNameActive = getFragmentManager().findFragmentById(R.id.DetailDFragment).getClass().getName();
            String classNameLogoDFragment = logoDFragment.getClass().getName();
            if(!classNameActive.equals(classNameLogoDFragment)){
           	 FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
           	 dfragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
           	 dfragmentTransaction.replace(R.id.DetailDFragment, new LogoDFragment());
           	 dfragmentTransaction.commit();
            }
         
        }
	}

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
	}  
    
    @Override
    public void onDetach() {
        super.onDetach();
        // On phones, the soft keyboard is hidden when this screen detaches.
        if(!Utility.isTablet(getActivity()))
        	Utility.hideKeyboard(getActivity());
    }
    
}

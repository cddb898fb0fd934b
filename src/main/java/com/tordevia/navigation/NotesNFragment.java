/*
 * Builds a month-by-month notes screen. It inflates the notes layout, adds a NotesMFragment list
 * into R.id.ListMFragment, and titles the screen with the current month and year. The arrow
 * buttons call changeMonth, which shifts the title by one month and returns the zero-padded month
 * number and the year. Each click handler copies that month and year into the list fragment,
 * reloads the list, and on tablets resets the detail pane to LogoDFragment. The title text is the
 * only record of the selected period; the list fragment's month and year are kept in step with it.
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
import com.tordevia.master.NotesMFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NotesNFragment extends ABFragment {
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
		// The instance is retained across configuration changes, so idPerson survives.
		// onCreateView still runs again each time and adds a new list fragment.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Lettura layout
		View view = inflater.inflate(R.layout.notes_fragment, container, false);
		
		// Costruzione lista
		FragmentTransaction mfragmentTransaction = getFragmentManager().beginTransaction();
		// month and year are assigned to this same instance after commit. Because commit only
		// schedules the transaction, they are in place before the list builds its own view.
		NotesMFragment notes = new NotesMFragment();
		notes.idPerson = idPerson;
		mfragmentTransaction.add(R.id.ListMFragment, notes);
		mfragmentTransaction.commit();
		
		// Leggo elementi grafici
		titleItemTextView = (TextView) view.findViewById(R.id.titleItemTextView);

		// Impostazione titolo
		String currentMonth = Utility.getCurrentDate("MMM");
		String currentYear = Utility.getCurrentDate("yyyy");
		// changeMonth parses this text back with the pattern "MMM yyyy", so both must keep that
		// shape.
		titleItemTextView.setText(currentMonth + " " + currentYear);
		
		// Inizializzo mese e anno
        Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so +1 gives 1–12. Values under 10 get a leading zero:
		// March is 2, giving "03", while November is 10, giving "11".
		if(c.get(Calendar.MONTH)+1<10){
			notes.month = "0"+String.valueOf(c.get(Calendar.MONTH)+1);
		} else{
			notes.month = String.valueOf(c.get(Calendar.MONTH)+1);
		}
		notes.year = currentYear;

		// Tasto freccia sinistra
		arrowLeftButton = (Button)view.findViewById(R.id.buttonArrowLeft);
		arrowLeftButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		 // Nuovo titolo
		 String [] date = changeMonth(-1);
		 
		 // Aggiorno date
		 NotesMFragment notes = (NotesMFragment) getFragmentManager().findFragmentById(R.id.ListMFragment);
		 
		 // The list is looked up again by its container id rather than kept from onCreateView.
		 notes.month = date[0];
		 notes.year = date[1];
		 
		 // Reload only after both fields are set, so the list reads the new period.
		 notes.reloadFragmentList(getActivity());
		 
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
		 String [] date = changeMonth(+1);
		 
		 // Aggiorno date
		 NotesMFragment notes = (NotesMFragment) getFragmentManager().findFragmentById(R.id.ListMFragment);
		 
		 notes.month = date[0];
		 notes.year = date[1];
		 
		 notes.reloadFragmentList(getActivity());
		 
		 // Rimuovo il dettaglio
		 removeDFragment();
       }
		});
		

		return view;

	}
	

	// ----------------------------------------
	// -------- Cambio periodo ----------------
	// ----------------------------------------
	public String [] changeMonth(int i){
		 	
		// Nuovo titolo
		String currentMonth = titleItemTextView.getText().toString();
		
		// Parsing uses the default locale and keeps only month and year, so the day falls on the
		// 1st.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
    	Calendar c = Calendar.getInstance();
        try {
			// If parsing fails the trace is printed and c keeps the current date, so the shift
			// starts from today.
			c.setTime(sdf.parse(currentMonth));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
        // add carries across years: "Dec" of one year plus 1 becomes "Jan" of the next, and the
        // method returns {"01", next year}.
        c.add(Calendar.MONTH, i);
        
        // Setto nuova data
        String newdate = sdf.format(c.getTime());
        titleItemTextView.setText(newdate);
        
        // Ritorno mese e anno (formato numerico)
        String [] res = new String [2];
        if(c.get(Calendar.MONTH)+1<10){
        	res[0] = "0"+String.valueOf(c.get(Calendar.MONTH)+1);
        } else{
        	res[0] = String.valueOf(c.get(Calendar.MONTH)+1);
        }
        // The year is read from the shifted calendar, not from the old title.
        res[1] = String.valueOf(c.get(Calendar.YEAR));
        
        return res;		 
	 }
	 
	public void removeDFragment(){
		 // Only tablets have the detail pane; on phones nothing happens.
		 if(Utility.isTablet(getActivity())){
            // Se è attivo il LogoDFragment non ne faccio il replace
            LogoDFragment logoDFragment = new LogoDFragment();
            // Assumes a fragment is already in the detail container. The check compares class
            // names, so an existing LogoDFragment is left as is rather than replaced with a new
            // one.
            String classNameActive = getFragmentManager().findFragmentById(R.id.DetailDFragment).getClass().getName();
            String classNameLogoDFragment = logoDFragment.getClass().getName();
            if(!classNameActive.equals(classNameLogoDFragment)){
           	 FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
           	 // The four animations are for enter, exit, pop-enter and pop-exit.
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

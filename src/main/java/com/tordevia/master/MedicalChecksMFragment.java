/*
 * Lists one person's medical examination documents and opens a MedicalCheckDFragment to view one
 * or create a new one. Records come from Document under the "medicalExaminations" category; their
 * names fill documentItem in the same order as allDocuments. The adapter is a placeholder when
 * there are no names and a row adapter otherwise, and onResume rebuilds both on each return. On
 * tablets the detail replaces DetailDFragment without a back stack entry; elsewhere it replaces
 * MenuMFragment and is pushed so Back returns to this list.
 */
package com.tordevia.master;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tordevia.MainActivity;
import com.tordevia.R;
import com.tordevia.custom.FirstImageRowListviewAdapter;
import com.tordevia.custom.RowListviewAdapter;
import com.tordevia.custom.Utility;
import com.tordevia.custom.navigationBar.NavigationBarListener;
import com.tordevia.details.MedicalCheckDFragment;
import com.tordevia.models.Document;

import java.util.List;

public class MedicalChecksMFragment extends ListFragment implements NavigationBarListener {
	
	/**
	 * Read by onCreate and every reload, so the caller must assign it before the fragment is
	 * created; otherwise it queries with 0.
	 */
	public int idPerson; 
    /**
     * Names only, kept parallel to allDocuments so a tapped position finds its record.
     */
    private String[] documentItem;
    private RowListviewAdapter adapter;
	private Document document;
	private List<Document> allDocuments;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
        // The instance outlives configuration changes, so the query in onCreate runs once and the
        // fields are kept.
        setRetainInstance(true);
        
        //Per riempire la listview di questo fragment con le item di medicalExaminations
        document = new Document(getActivity(), "medicalExaminations");
        document.idPerson = idPerson;
        allDocuments = document.getAllDocuments();
        documentItem = new String[allDocuments.size()];
    	for(int i = 0; i < allDocuments.size(); i++){
    		documentItem[i] = allDocuments.get(i).name.toString();
    	}
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		//non esistono medicalExaminations, visualizzare un messaggio al posto dell'elenco
		//view -> R.layout.first_image_row_listview
		if(documentItem.length==0){
			// No examinations yields a single placeholder row; the field type RowListviewAdapter
			// means FirstImageRowListviewAdapter must be assignable to it.
			adapter = new FirstImageRowListviewAdapter(inflater.getContext(), R.layout.first_image_row_listview, new String[]{"ciao"});
		}else{
			adapter = new RowListviewAdapter(inflater.getContext(), R.layout.row_listview, documentItem);
		}
		if(adapter!=null)
			setListAdapter(adapter);			
		// Requires a MainActivity host for the casts below; this fragment then receives the
		// navigation bar's button presses until another screen registers.
		getActivity().setTitle(getResources().getString(R.string.medicalExaminations));	
		((MainActivity)getActivity()).navBar.setButtonsListener(this);
        ((MainActivity)getActivity()).navBar.setButtonsTitle(getResources().getString(R.string.navBarButtonNone), getResources().getString(R.string.navBarButtonAdd));
		return v;
	}
	
	public void reloadFragmentList(Context context){
		// The current adapter is notified, then discarded for a fresh one built from the context
		// argument; the query itself uses getActivity().
		adapter.notifyDataSetChanged();
		//Rinnovare items prese dal database
		document = new Document(getActivity(), "medicalExaminations");
		document.idPerson = idPerson;
        allDocuments = document.getAllDocuments();
        documentItem = new String[allDocuments.size()];
		for(int i = 0; i < allDocuments.size(); i++){
    		documentItem[i] = allDocuments.get(i).name.toString();
    	}
		//add the custom view if there's no items
		if(documentItem.length==0){
    		adapter = new FirstImageRowListviewAdapter(context, R.layout.first_image_row_listview, new String[]{"ciao"});
    		// Hides the divider so the lone placeholder row has no separator.
    		getListView().setDivider(null);
		}else{
			adapter = new RowListviewAdapter(context, R.layout.row_listview, documentItem);
		}
    	setListAdapter(adapter);
	}
	
	
	 @Override
	    public void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);    	

	    	// Guarded on documentItem, so a tap on the placeholder row opens nothing.
	    	if(documentItem.length!=0){
	    	    if (Utility.isTablet(getActivity())) {
	    	    	FragmentTransaction mfragmentTransaction = getFragmentManager().beginTransaction();
	    			mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
	    			MedicalCheckDFragment check = new MedicalCheckDFragment();
	    			// The record is looked up at the same position in allDocuments, valid because
	    			// documentItem mirrors its order.
	    			check.idPerson = allDocuments.get(position).idPerson;
	    			check.id = allDocuments.get(position).id;
	    			mfragmentTransaction.replace(R.id.DetailDFragment, check);
	    			mfragmentTransaction.commit();

	    	    } else {
	    	    	FragmentTransaction mfragmentTransaction = getFragmentManager().beginTransaction();
	    			mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
	    			MedicalCheckDFragment check = new MedicalCheckDFragment();
	    			check.idPerson = allDocuments.get(position).idPerson;
	    			check.id = allDocuments.get(position).id;
	    			mfragmentTransaction.replace(R.id.MenuMFragment, check);
	    			mfragmentTransaction.addToBackStack(null).commit();
	    	    }
	    	}
	 }

	@Override  
	public void onClickButtonRight(){
		  	
	    if (Utility.isTablet(getActivity())) {
	        //create a medical check.
	    	FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
	    	dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
	    	// No id is given, only idPerson, so the detail starts empty for a new medical check.
	    	MedicalCheckDFragment check = new MedicalCheckDFragment();
	    	check.idPerson = idPerson;
	    	dfragmentTransaction.replace(R.id.DetailDFragment, check);
	    	dfragmentTransaction.commit();
	    	
	    } else {
	    	FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
	    	dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
	    	MedicalCheckDFragment check = new MedicalCheckDFragment();
	    	check.idPerson = idPerson;
	    	dfragmentTransaction.replace(R.id.MenuMFragment, check);
	    	dfragmentTransaction.addToBackStack(null).commit();
	    }
	}
	
	@Override  
	public void onClickButtonLeft(){
		// No action for the left button, whose title onCreateView sets to the none label.
		return;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		reloadFragmentList(getActivity());
	}
  
}

/*
 * Lists one person's certificate documents and opens a CertificateDFragment for a tapped or new
 * record. onCreate queries Document under the "certificates" category and keeps the names in
 * documentItem, index-aligned with allDocuments. onCreateView and reloadFragmentList choose a
 * placeholder adapter when there are no names and a row adapter otherwise, and onResume reloads on
 * every return. Tablets show the detail in the DetailDFragment container with no back stack entry;
 * other devices put it in MenuMFragment and push the change onto the back stack.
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
import com.tordevia.details.CertificateDFragment;
import com.tordevia.models.Document;

import java.util.List;

public class CertificatesMFragment extends ListFragment implements NavigationBarListener {
	
	/**
	 * Must be set before the fragment is created, because onCreate and every reload query with it;
	 * if unset it stays 0.
	 */
	public int idPerson; 
    /**
     * One display name per record, in the same order as allDocuments, so a list position maps to
     * the record behind it.
     */
    private String[] documentItem;
    /**
     * The placeholder FirstImageRowListviewAdapter is stored here too, so it has to be assignable
     * to RowListviewAdapter.
     */
    private RowListviewAdapter adapter;
	private Document document;
	private List<Document> allDocuments;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so onCreate and its query are not
        // repeated and the fields survive.
        setRetainInstance(true);
        
        //Per riempire la listview di questo fragment con le item di certificate
        document = new Document(getActivity(), "certificates");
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
		
		//non esistono certificates, visualizzare un messaggio al posto dell'elenco
		//view -> R.layout.first_image_row_listview
		if(documentItem.length==0){
			// With zero records the list gets one placeholder row instead of names.
			adapter = new FirstImageRowListviewAdapter(inflater.getContext(), R.layout.first_image_row_listview, new String[]{"ciao"});
		}else{
			adapter = new RowListviewAdapter(inflater.getContext(), R.layout.row_listview, documentItem);
		}
		if(adapter!=null)
			setListAdapter(adapter);			
		// The cast below requires the host to be MainActivity; registering here sends the shared
		// navigation bar's button presses to this fragment until another screen registers.
		getActivity().setTitle(getResources().getString(R.string.certificates));	
		((MainActivity)getActivity()).navBar.setButtonsListener(this);
        ((MainActivity)getActivity()).navBar.setButtonsTitle(getResources().getString(R.string.navBarButtonNone), getResources().getString(R.string.navBarButtonAdd));
		return v;
	}
	
	public void reloadFragmentList(Context context){
		// The outgoing adapter is notified before it is replaced. The context argument is used
		// only to build the new adapter, while the query uses getActivity().
		adapter.notifyDataSetChanged();
		//Rinnovare items prese dal database
		document = new Document(getActivity(), "certificates");
		document.idPerson = idPerson;
        allDocuments = document.getAllDocuments();
        documentItem = new String[allDocuments.size()];
		for(int i = 0; i < allDocuments.size(); i++){
    		documentItem[i] = allDocuments.get(i).name.toString();
    	}
		//add the custom view if there's no items
		if(documentItem.length==0){
    		adapter = new FirstImageRowListviewAdapter(context, R.layout.first_image_row_listview, new String[]{"ciao"});
    		// Drops the separator line so the single placeholder row shows without one.
    		getListView().setDivider(null);
		}else{
			adapter = new RowListviewAdapter(context, R.layout.row_listview, documentItem);
		}
    	setListAdapter(adapter);
	}
	
	
	 @Override
	    public void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);    	

	    	// The check reads documentItem, not the adapter, so tapping the placeholder row opens
	    	// nothing.
	    	if(documentItem.length!=0){
	    	    if (Utility.isTablet(getActivity())) {
	    	    	FragmentTransaction mfragmentTransaction = getFragmentManager().beginTransaction();
	    			mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
	    			CertificateDFragment certificate = new CertificateDFragment();
	    			// position indexes allDocuments directly, which holds because documentItem was
	    			// filled from it in the same order.
	    			certificate.idPerson = allDocuments.get(position).idPerson;
	    			certificate.id = allDocuments.get(position).id;
	    			mfragmentTransaction.replace(R.id.DetailDFragment, certificate);
	    			mfragmentTransaction.commit();

	    	    } else {
	    	    	FragmentTransaction mfragmentTransaction = getFragmentManager().beginTransaction();
	    			mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
	    			CertificateDFragment certificate = new CertificateDFragment();
	    			certificate.idPerson = allDocuments.get(position).idPerson;
	    			certificate.id = allDocuments.get(position).id;
	    			mfragmentTransaction.replace(R.id.MenuMFragment, certificate);
	    			mfragmentTransaction.addToBackStack(null).commit();
	    	    }
	    	}
	 }

	@Override  
	public void onClickButtonRight(){
		  	
	    // Only idPerson is set and no id, so the detail opens empty for entering a new certificate
	    // for this person.
	    if (Utility.isTablet(getActivity())) {
	        //create a certificate.
	    	FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
	    	dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
	    	CertificateDFragment certificate = new CertificateDFragment();
	    	certificate.idPerson = idPerson;
	    	dfragmentTransaction.replace(R.id.DetailDFragment, certificate);
	    	dfragmentTransaction.commit();
	    	
	    } else {
	    	FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
	    	dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
	    	CertificateDFragment certificate = new CertificateDFragment();
	    	certificate.idPerson = idPerson;
	    	dfragmentTransaction.replace(R.id.MenuMFragment, certificate);
	    	dfragmentTransaction.addToBackStack(null).commit();
	    }
	}
	
	@Override  
	public void onClickButtonLeft(){
		// The left button does nothing here; onCreateView gives it the none title.
		return;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		reloadFragmentList(getActivity());
	}
  
}

/*
 * Lists the documents built through Document with the "exams" argument for one person, and opens a
 * TestDFragment for a tapped or new entry. onCreate loads the records and copies each name into a
 * string array kept in the same order as the record list. The view shows either that array or,
 * when it is empty, one row from FirstImageRowListviewAdapter. Row taps and the navigation bar's
 * right button open the detail fragment: in the detail pane on tablets, or in place of the list
 * with a back-stack entry otherwise. onResume rebuilds everything, so changes made in the detail
 * screen show when the list returns.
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
import com.tordevia.details.TestDFragment;
import com.tordevia.models.Document;

import java.util.List;

public class TestsMFragment extends ListFragment implements NavigationBarListener{
	
	private Document           document;
	/**
	 * Same order as documentItem, so a list position selects the matching record.
	 */
	private List<Document>     allDocuments;
	/**
	 * Read by onCreate, so it must be assigned before the fragment is created.
	 */
	public int                 idPerson;
	
	private String[]           documentItem;
	private RowListviewAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Keeps the loaded lists and idPerson when the activity is recreated, without running
	    // onCreate again.
	    setRetainInstance(true);
	      
	    document = new Document(getActivity(), "exams");
	    document.idPerson = idPerson;
		allDocuments = document.getAllDocuments();
			
		documentItem = new String[allDocuments.size()];
		for (int i=0; i<allDocuments.size(); i++){
			// Entry i is the name of allDocuments.get(i); the ListView positions therefore map
			// one-to-one onto allDocuments.
			documentItem[i] = allDocuments.get(i).name.toString();
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = super.onCreateView(inflater, container, savedInstanceState);
    	
    	/*-create listview-*/
    	if (documentItem.length == 0){
    		// An empty result still gives the list one row, laid out with
    		// first_image_row_listview.
    		adapter = new FirstImageRowListviewAdapter(inflater.getContext(), R.layout.first_image_row_listview, new String[]{"ciao"});
    	} else {
    		adapter = new RowListviewAdapter(inflater.getContext(), R.layout.row_listview, documentItem);  	  
		}
		if (adapter!=null){
			setListAdapter(adapter);
		}
		
		// Runs on each view creation, so this fragment takes over the shared navigation bar
		// whenever it is shown.
		getActivity().setTitle(getResources().getString(R.string.exams));
		 
		((MainActivity) getActivity()).navBar.setButtonsListener(this);
		((MainActivity) getActivity()).navBar.setButtonsTitle(getResources().getString(R.string.navBarButtonNone), getResources().getString(R.string.navBarButtonAdd));
 		     		
        return view;
    }
    
  
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
		// The lone empty-state row has no record behind it; calling allDocuments.get(position)
		// there would throw.
		if (documentItem.length!=0){
		    // On tablets only the detail pane changes, with no back-stack entry. On phones the
		    // list is replaced and a back-stack entry is added so Back returns to it.
		    if (Utility.isTablet(getActivity())){
		    	FragmentTransaction mfragmentTransaction = getFragmentManager().beginTransaction();
				mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
				TestDFragment test = new TestDFragment();
				test.idPerson = allDocuments.get(position).idPerson;
				test.id = allDocuments.get(position).id;
				mfragmentTransaction.replace(R.id.DetailDFragment, test);
				mfragmentTransaction.commit();    	
		    } else {
					FragmentTransaction mfragmentTransaction = getFragmentManager().beginTransaction();
					mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
					TestDFragment test = new TestDFragment();
					test.idPerson = allDocuments.get(position).idPerson;
					test.id = allDocuments.get(position).id;
					mfragmentTransaction.replace(R.id.MenuMFragment, test);
					mfragmentTransaction.addToBackStack(null).commit();
					}
    	}
	}
    
    public void reloadFragmentList(Context context) {
		// Relies on onCreateView having created an adapter; the lifecycle runs it before onResume
		// reaches this call.
		adapter.notifyDataSetChanged();
    	
		document = new Document(getActivity(), "exams");
	    document.idPerson = idPerson;
		allDocuments = document.getAllDocuments();
			
		documentItem = new String[allDocuments.size()];
		for (int i=0; i<allDocuments.size(); i++){
			documentItem[i] = allDocuments.get(i).name.toString();
		}
	    
    	if (documentItem.length == 0){
    		adapter = new FirstImageRowListviewAdapter(context, R.layout.first_image_row_listview, new String[]{"ciao"});
    		// Hides dividers for the empty-state row.
    		getListView().setDivider(null);
    	} else {
    		adapter = new RowListviewAdapter(context, R.layout.row_listview, documentItem);
    	}
    	setListAdapter(adapter);
  	}

	/*--------------------NavigationBar Listener--------------------*/
	@Override
	public void onClickButtonLeft() {}

	@Override
	public void onClickButtonRight() {
		if (Utility.isTablet(getActivity())){
			FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
			dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
			TestDFragment test = new TestDFragment();
			// Only idPerson is set, so TestDFragment keeps its own default id for a new entry.
			test.idPerson = idPerson;
			dfragmentTransaction.replace(R.id.DetailDFragment, test);
			dfragmentTransaction.commit();	
		} else {
			FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
			dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
			TestDFragment test = new TestDFragment();
			test.idPerson = idPerson;
			dfragmentTransaction.replace(R.id.MenuMFragment, test);
			dfragmentTransaction.addToBackStack(null).commit();
			}
	}
    
	@Override
	public void onResume() {
	    super.onResume();
	    // Reloading here refreshes the list after the detail screen is closed.
	    reloadFragmentList(getActivity());
	}
}

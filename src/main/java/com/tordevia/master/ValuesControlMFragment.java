/*
 * Manages the list of monitored values for one person: it shows their names, creates new ones from
 * a dialog and deletes them with their measurements. onCreate loads the values for idPerson into a
 * record list and a parallel name array. The view shows those names, or one
 * FirstImageRowListviewAdapter row when there are none. onActivityCreated attaches a long-press
 * listener that asks before deleting, and a tap listener that opens MeasurementsMFragment for the
 * chosen value. The navigation bar's right button opens a text dialog; a confirmed name goes to
 * create(). Each create, delete and resume rebuilds the list through reloadFragmentList.
 */
package com.tordevia.master;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.tordevia.MainActivity;
import com.tordevia.R;
import com.tordevia.custom.ABMessagePopup;
import com.tordevia.custom.FirstImageRowListviewAdapter;
import com.tordevia.custom.RowListviewAdapter;
import com.tordevia.custom.navigationBar.NavigationBarListener;
import com.tordevia.models.MeasuredValue;
import com.tordevia.models.MonitoredValue;

import java.util.List;

public class ValuesControlMFragment extends ListFragment implements NavigationBarListener{
	
	private MonitoredValue         monitoredValue;
	/**
	 * Index-aligned with monitoredValueItem; both tap and long-press handlers turn a position into
	 * a record through it.
	 */
	private List<MonitoredValue>   allMonitoredValue;
	/**
	 * Copied into the query in onCreate and into each new record, so it must be set before the
	 * fragment is created.
	 */
	public int                     idPerson;
	
	private String[]               monitoredValueItem;
	private RowListviewAdapter     adapter;

	
	/**
	 * Shared between onClickButtonRight, which creates it, and create(), which reads its text;
	 * create() therefore depends on the dialog having been built first.
	 */
	private EditText               newValueEditText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // A retained instance keeps the lists and idPerson across configuration changes without a
	    // second onCreate.
	    setRetainInstance(true);
	      
	    monitoredValue = new MonitoredValue(getActivity());
	    monitoredValue.idPerson = idPerson;
		allMonitoredValue = monitoredValue.getAllMonitoredValues();
			
		monitoredValueItem = new String[allMonitoredValue.size()];
		for (int i=0; i<allMonitoredValue.size(); i++){
			// Name i belongs to allMonitoredValue.get(i), so a list position maps straight to a
			// record.
			monitoredValueItem[i] = allMonitoredValue.get(i).name.toString();
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = super.onCreateView(inflater, container, savedInstanceState);
    	
    	/*-create listview-*/
    	if (monitoredValueItem.length == 0){
    		// With no values the list still shows one row from first_image_row_listview.
    		adapter = new FirstImageRowListviewAdapter(inflater.getContext(), R.layout.first_image_row_listview, new String[]{"ciao"});
    	} else {
	    	adapter = new RowListviewAdapter(inflater.getContext(), R.layout.row_listview, monitoredValueItem);  	  
		}
		if (adapter!=null){
			setListAdapter(adapter);
		}
		
		// Runs for every new view, so this fragment becomes the navigation bar's listener whenever
		// it is visible.
		getActivity().setTitle(getResources().getString(R.string.selfCheck));
		 
		((MainActivity) getActivity()).navBar.setButtonsListener(this);
		((MainActivity) getActivity()).navBar.setButtonsTitle(getResources().getString(R.string.navBarButtonNone), getResources().getString(R.string.navBarButtonAdd));
 		     		
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    
    	/*-delete item listview-*/
    	getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
				/*-the placeholder row of an empty list has nothing to delete-*/
				if (monitoredValueItem.length == 0){
					// Returning false leaves the long press unconsumed, and no dialog opens.
					return false;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getResources().getString(R.string.deleteCategoryQuestion));
				builder.setCancelable(true);
				
				builder.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int which) {
		            	   // position was captured when the long press happened; the id is looked
		            	   // up when OK is pressed, and the list is then rebuilt from storage.
		            	   delete(allMonitoredValue.get(position).id);
		            	   reloadFragmentList(getActivity());
		               }
		           });
				
				builder.setNegativeButton(getResources().getString(R.string.cancel), null);
				AlertDialog deleteDialog = builder.create();
				deleteDialog.show();		
			// Returning true consumes the long press, so it does not also count as a tap.
			return true;
			}
    	});
    	
    	/*-open the measurements list of the selected value-*/
    	getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Ignores taps on the single empty-state row, which has no record behind it.
				if (monitoredValueItem.length!=0){
				    // Unlike the detail screens, this always replaces the menu container and adds
				    // a back-stack entry, on tablets as well.
				    FragmentTransaction mfragmentTransaction = getFragmentManager().beginTransaction();
					mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
					MeasurementsMFragment values = new MeasurementsMFragment();
					values.idMonitoredValue = allMonitoredValue.get(position).id;
					values.nameMonitoredValue = allMonitoredValue.get(position).name;
					mfragmentTransaction.replace(R.id.MenuMFragment, values);
					mfragmentTransaction.addToBackStack(null).commit();
				}
			}
    	});
    	
	}
  
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
	}
    
    public void reloadFragmentList(Context context) {
		// Needs the adapter made in onCreateView; the new data is shown through the adapter
		// created further down.
		adapter.notifyDataSetChanged();
    	
		monitoredValue = new MonitoredValue(getActivity());
	    monitoredValue.idPerson = idPerson;
		allMonitoredValue = monitoredValue.getAllMonitoredValues();
			
		monitoredValueItem = new String[allMonitoredValue.size()];
		for (int i=0; i<allMonitoredValue.size(); i++){
			monitoredValueItem[i] = allMonitoredValue.get(i).name.toString();
		}
	    
    	if (monitoredValueItem.length == 0){
    		adapter = new FirstImageRowListviewAdapter(context, R.layout.first_image_row_listview, new String[]{"ciao"});
    		// Removes dividers around the single empty-state row.
    		getListView().setDivider(null);
    	} else {
    		adapter = new RowListviewAdapter(context, R.layout.row_listview, monitoredValueItem);
    	}
    	setListAdapter(adapter);
  	}

	/*--------------------NavigationBar Listener--------------------*/
	@Override
	public void onClickButtonLeft() {}

	@Override
	public void onClickButtonRight() {
		// A fresh EditText per dialog, so text typed earlier does not carry over.
		newValueEditText = new EditText(getActivity());
			
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.newSelfCheck));
		// Back and outside taps do not close this dialog; only its two buttons do.
		builder.setCancelable(false);
		builder.setView(newValueEditText);
		
		builder.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// An empty name shows an error popup instead of creating a record. Text made only
				// of spaces is not empty, so it passes this check.
				if (!newValueEditText.getText().toString().equals("")) {
				create();
				dialog.dismiss();
				} else {
				new ABMessagePopup(getActivity(),getResources().getString(R.string.error),getResources().getString(R.string.insertCategory));
				}
			}
		});
		
		builder.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog newItemDialog = builder.create();
		newItemDialog.show();
	}
    
	public void create(){
		String value = newValueEditText.getText().toString();
		// Fields go to MonitoredValue.create in this order: null, idPerson as text, then the typed
		// name. For idPerson 4 and the text "Weight" the array is {null, "4", "Weight"}.
		String[] monitoredValueFields = {null, String.valueOf(idPerson), value};
		
		MonitoredValue monitoredValue = new MonitoredValue(getActivity());
		monitoredValue.create(monitoredValue, monitoredValueFields);
		
		// Rebuilds the list so the new value appears at once.
		reloadFragmentList(getActivity());
	}
	

	public void delete(int id) {
    	/*-delete in monitoredValue-*/
		String[] whereMonitoredValue = new String[] {String.valueOf(id)};
    	MonitoredValue monitoredValue= new MonitoredValue(getActivity());
		// Passes a null where clause with the id as the only argument.
		monitoredValue.delete(null, whereMonitoredValue);
		
		/*-delete in allMeasuredValue-*/
		String whereMeasuredValue = "idMonitoredValue = ?";
    	// Measurements tied to the value are removed by binding the id to the ? in the clause; for
    	// id 7 this deletes the rows with idMonitoredValue = 7.
    	String[] selectionArgsMeasuredValue = new String[] {String.valueOf(id)};
    	MeasuredValue measuredValue= new MeasuredValue(getActivity());
		measuredValue.delete(whereMeasuredValue, selectionArgsMeasuredValue);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Refreshes the list after returning from MeasurementsMFragment or any other screen.
	    reloadFragmentList(getActivity());
	}
}

/*
 * Shows the recorded measurements of one monitored value as date-and-value rows and lets the user
 * add, delete and chart them. onCreate and reloadFragmentList query MeasuredValue for
 * idMonitoredValue and fill three index-aligned arrays: display text, parsed floats and date
 * strings. The right bar button opens a dialog whose accepted number create saves with the current
 * time. A long press asks before deleting that row, and both paths rebuild the list afterwards.
 * The left bar button hands values and date to a GraphicDFragment, shown in the detail container
 * on tablets or in the menu container with a back stack entry otherwise.
 */
package com.tordevia.master;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.tordevia.MainActivity;
import com.tordevia.R;
import com.tordevia.custom.ABMessagePopup;
import com.tordevia.custom.FirstImageRowListviewAdapter;
import com.tordevia.custom.Utility;
import com.tordevia.custom.navigationBar.NavigationBarListener;
import com.tordevia.details.GraphicDFragment;
import com.tordevia.models.MeasuredValue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Fragment Master per le misurazioni.
 */
public class MeasurementsMFragment extends ListFragment implements NavigationBarListener {

	/**
	 * Must be set before the fragment is created; onCreate, create and each reload use it to
	 * select or tag measurements.
	 */
	public int idMonitoredValue;
	/**
	 * Used only as the screen title.
	 */
	public String nameMonitoredValue;
    private String[] measuredValueItem;
    private ArrayAdapter<String> adapter;
	private MeasuredValue measuredValue;
	private List<MeasuredValue> allMeasuredValue;
	private EditText newValueEditText;
	/**
	 * Numeric readings parsed from each record's value text, index-aligned with date and
	 * measuredValueItem, and handed to the graph.
	 */
	private Float[] values;
	private String[] date;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
        // Keeps this instance, and so the loaded arrays, across configuration changes instead of
        // running onCreate again.
        setRetainInstance(true);
        
        //Per riempire la listview di questo fragment con le item di misurazioni
        measuredValue = new MeasuredValue(getActivity());
        measuredValue.idMonitoredValue = idMonitoredValue;
        allMeasuredValue = measuredValue.getAllMeasuredValues();
        measuredValueItem = new String[allMeasuredValue.size()];
        values = new  Float[allMeasuredValue.size()];
        date = new String[allMeasuredValue.size()];
    	for(int i = 0; i < allMeasuredValue.size(); i++){
    		// This build joins date and value with "->" and no spaces, while reloadFragmentList
    		// uses " -> ", so row text changes spacing after the first reload.
    		measuredValueItem[i] = allMeasuredValue.get(i).date.toString()+"->"+allMeasuredValue.get(i).value.toString();
    		// Float.valueOf throws NumberFormatException when a stored value is not numeric text,
    		// which would stop onCreate; the add dialog calls create only after isFloat accepts
    		// the text.
    		values [i]= Float.valueOf(allMeasuredValue.get(i).value.toString());
    		date[i] = allMeasuredValue.get(i).date.toString();
    	}
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		//non esistono misurazioni, visualizzare un messaggio al posto dell'elenco
		//view -> R.layout.first_image_row_listview
		if(measuredValueItem.length==0){
			// The placeholder has to be an ArrayAdapter<String> to fit the field; with no
			// measurements this single row replaces the list.
			adapter = new FirstImageRowListviewAdapter(inflater.getContext(), R.layout.first_image_row_listview, new String[]{"ciao"});
			Log.d("db","qui1");
		}else{
			adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, measuredValueItem);
		}
		if(adapter!=null)
			setListAdapter(adapter);	

		getActivity().setTitle(nameMonitoredValue);
			
		((MainActivity)getActivity()).navBar.setButtonsListener(this);	
        ((MainActivity)getActivity()).navBar.setButtonsTitle(getResources().getString(R.string.navBarButtonShowGraphic), getResources().getString(R.string.navBarButtonAdd));
		return v;
	}	

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // getListView needs the view made by onCreateView, so the divider and listeners are set
	    // here rather than in onCreate.
	    if(measuredValueItem.length==0){
        	getListView().setDivider(null);
    	}
	    getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
	        @Override
	        public boolean onItemLongClick(final AdapterView<?> parent, View v, final int position, long id) {
	        	
	        	// Returning false leaves the press unhandled, so the placeholder row cannot be
	        	// deleted.
	        	if(measuredValueItem.length==0){
	        		return false;
	        	}
	        	
		            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		            builder.setTitle(getResources().getString(R.string.deleteValueQuestion));
		            builder.setCancelable(true);
		           
		            builder.setPositiveButton(getResources().getString(R.string.ok),
		                        new DialogInterface.OnClickListener() {

		                            @Override
		                            public void onClick(DialogInterface dialog, int which) {
		                            	// position was captured when the dialog opened and indexes
		                            	// allMeasuredValue, which still matches the rows because
		                            	// the list is rebuilt only after the delete.
		                            	delete(allMeasuredValue.get(position).id);
		                            	reloadFragmentList(getActivity());
		                            }
		                        
		                    });
		            
		            builder.setNegativeButton(getResources().getString(R.string.cancel),
		            		null);
		         
		            AlertDialog deleteDialog = builder.create();
		            
		            deleteDialog.show();
		        
	            // Returning true consumes the long press so it is not also handled as a normal
	            // click.
	            return true;
	        }
	    });
	    // A plain tap on a row does nothing.
	    getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        }
	    });
	}

	public void reloadFragmentList(Context context){
		// Called after create and after a confirmed delete. The outgoing adapter is notified
		// before it is replaced, and the context is used only for the new adapter.
		adapter.notifyDataSetChanged();
		//Rinnovare items prese dal database
		measuredValue = new MeasuredValue(getActivity());
		measuredValue.idMonitoredValue = idMonitoredValue;
		allMeasuredValue = measuredValue.getAllMeasuredValues();
		measuredValueItem = new String[allMeasuredValue.size()];
		values = new Float[allMeasuredValue.size()];
		date = new String[allMeasuredValue.size()];
		for(int i = 0; i < allMeasuredValue.size(); i++){
    		measuredValueItem[i] = allMeasuredValue.get(i).date.toString()+" -> "+allMeasuredValue.get(i).value.toString();
    		values [i]= Float.valueOf(allMeasuredValue.get(i).value.toString());
    		date[i] = allMeasuredValue.get(i).date.toString();
    	}
		//add the custom view if there's no items
		if(measuredValueItem.length==0){
    		adapter = new FirstImageRowListviewAdapter(context, R.layout.first_image_row_listview, new String[]{"ciao"});
    		getListView().setDivider(null);
    		Log.d("db","qui2");
		}else{
			adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, measuredValueItem);
		}
    	setListAdapter(adapter);
	}
	
	
	
	@Override  
	public void onClickButtonLeft(){
		
	    if (Utility.isTablet(getActivity())) {
	        //graph for detail fragment
	    	if(allMeasuredValue.size()>1){
	    		FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
		    	dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
		    	GraphicDFragment graphic = new GraphicDFragment();
		    	// Passes the arrays from the most recent load, so the graph reflects the list as
		    	// it was when the button was pressed.
		    	graphic.values = values;
		    	graphic.date = date;
		    	dfragmentTransaction.replace(R.id.DetailDFragment, graphic);
		    	dfragmentTransaction.commit();
	    	}
	    	else{
        		new ABMessagePopup(getActivity(), 
						getResources().getString(R.string.error), 
						getResources().getString(R.string.errorGraph));
        	}
	    	
	    } else {
	    	if(allMeasuredValue.size()>1){
	    		FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
		    	dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_out_right, R.anim.slide_in_right);
		    	GraphicDFragment graphic = new GraphicDFragment();
		    	graphic.values = values;
		    	graphic.date = date;
		    	dfragmentTransaction.replace(R.id.MenuMFragment, graphic);
		    	dfragmentTransaction.addToBackStack(null).commit();
	    	}
	    	else{
        		new ABMessagePopup(getActivity(), 
						getResources().getString(R.string.error), 
						getResources().getString(R.string.errorGraph));
        	}
	    }
	}
	
	@Override  
	public void onClickButtonRight(){
		
		newValueEditText = new EditText(getActivity());
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.newValue));
        // Not cancelable, so back or an outside tap cannot close it; only its buttons can.
        builder.setCancelable(false);
        builder.setView(newValueEditText);
       
        builder.setPositiveButton(getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	// The typed text must parse as a float: "3.5" passes, while "3,5" or
                        	// an empty field shows an error popup instead of saving.
                        	if(isFloat(newValueEditText.getText().toString())){
                    			create();
                    			dialog.dismiss();
                    		}else{
                    			new ABMessagePopup(getActivity(), 
                    					getResources().getString(R.string.error), 
                    					getResources().getString(R.string.errorValue));
                    		}
                        }
                    
                });
        
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                     new DialogInterface.OnClickListener() {

                    	@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
                    });
     
        AlertDialog newItemDialog = builder.create();
        
        newItemDialog.show();
	}
	
	public void create(){

		// Reads the field of the dialog from onClickButtonRight, so create must run while
		// newValueEditText belongs to that open dialog.
		String measuredValue = newValueEditText.getText().toString();
		String date = getDate();
		
		// Index 0 is left null; 1 holds the monitored value id, 2 the timestamp and 3 the typed
		// text.
		String[] values = new String[4];
		values[1] = String.valueOf(idMonitoredValue);
		values[2] = date;
		values[3] = measuredValue;
		
		MeasuredValue value = new MeasuredValue(getActivity());
		value.create(value, values);
		reloadFragmentList(getActivity());
				
	}
	
	public void delete(int id){

		// Only the row id goes in, as the single where argument; the where clause passed is null.
		String[] whereArgs = {String.valueOf(id)};
		MeasuredValue value = new MeasuredValue(getActivity());
		value.delete(null, whereArgs);
		
	}
	
	public String getDate(){
		
		Calendar c = Calendar.getInstance();  
		// Local time as day-month-year with 24-hour hours and minutes; this text is stored as the
		// date and appears in the rows and the graph.
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		String formattedDate = df.format(c.getTime());
		return formattedDate;
		
	} 
	
	public boolean isFloat(String value)
	{
	    boolean result = false;
	    
	    try
	    {
	        // Float.parseFloat also accepts surrounding whitespace and forms such as "1e3", "NaN"
	        // or "Infinity", so these count as valid values.
	        Float.parseFloat(value);
	        result = true;
	    }
	    catch (NumberFormatException e) {}
	    
	    return result;    
	}
}

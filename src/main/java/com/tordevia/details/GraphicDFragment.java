package com.tordevia.details;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tordevia.MainActivity;
import com.tordevia.R;
import com.tordevia.custom.ABFragment;
import com.tordevia.custom.GraphView;
import com.tordevia.custom.Utility;
import com.tordevia.custom.navigationBar.NavigationBarListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 
 * Is a custom fragment used to draw the graph for a vital value.
 * 
 */
public class GraphicDFragment extends ABFragment implements NavigationBarListener{
	
	/** The linear layout where it print the graph.*/
	private LinearLayout linearLayout;
	
	/** The graph object.*/
	private GraphView graph;
	
	/** The starting date.*/
	private long startDateInSec;
	
	/** The end date.*/
	private long endDateInSec;

	/** The starting date index.*/
	private int startDateIndex;
	
	/** The end date index.*/
	private int endDateIndex;
	
	/** The dates converted in java.util.Date. */
	public Date[] allDate;
	
	/** The measurement date. */
	public String[] date;
	
	/** The measurement value. */
	public Float[] values;
	
	/** The date converted in seconds. */
	private Long[] datesInSeconds;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		
		// Sets the starting value and the end value
		Float[] minMax=getMinMaxValue(values);
		// Sets the starting date and the end date converted in java.util.date object
		allDate=getStartEndDate(date);
		// Creates a new graph having the date and the values calculated before
		graph=new GraphView(getActivity());
		graph.startValue=minMax[0];
		graph.endValue=minMax[1];
		graph.values=values;
		graph.startDate=allDate[startDateIndex];
		graph.endDate=allDate[endDateIndex];
		graph.allDate=allDate;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.graphic_fragment,container, false);
		
		// Tunes context title and fragment navigation bar
		if(Utility.isTablet(getActivity())){
			((MainActivity) getActivity()).navBarDetails.setButtonsListener(this);
			((MainActivity) getActivity()).navBarDetails.setTitle(getResources().getString(R.string.graph));
			((MainActivity) getActivity()).navBarDetails.setButtonsTitle(getResources().getString(R.string.navBarButtonNone),getResources().getString(R.string.navBarButtonNone));
		}else{
			getActivity().setTitle(getResources().getString(R.string.graph));
			((MainActivity) getActivity()).navBar.setButtonsListener(this);
			((MainActivity) getActivity()).navBar.setButtonsTitle(getResources().getString(R.string.navBarButtonNone),getResources().getString(R.string.navBarButtonNone));
		}
		
		linearLayout=(LinearLayout) view.findViewById(R.id.linearLayoutGraphic);
		// Adds the view to the linear layout, taking it from the layout of a former view first,
		// since the fragment and its graph are retained
		if(graph.getParent() != null)
			((ViewGroup) graph.getParent()).removeView(graph);
		linearLayout.addView(graph);
		return view;
	}
	
	/**
	 * Gets min and max value.
	 * 
	 * @param values the vital values
	 * @return the max and min value
	 */
	public Float[] getMinMaxValue(Float[] values){
		 Float[] minMax=new Float[2];
		 minMax[0] = Collections.min(Arrays.asList(values));
		 minMax[1]= Collections.max(Arrays.asList(values));
		 return minMax;
	 }
	
	/**
	 * Gets start and end date.
	 * 
	 * @param dateString the date strings to be converted
	 * @return the dates converted in java.util.Date objects
	 */
	public Date[] getStartEndDate(String[] dateString){
		
		Date[] date=new Date[dateString.length];
		datesInSeconds=new Long[dateString.length];
		
		// Defines the format of date
		SimpleDateFormat format=new SimpleDateFormat("dd-MM-yyyy HH:mm");
		
		for (int i=0;i<dateString.length;i++){
			try { 		
				// Parses the date
			    date[i]=format.parse(dateString[i]);
			    
			    // Converts it to seconds
				long sec = TimeUnit.MILLISECONDS.toSeconds(date[i].getTime());
				datesInSeconds[i]=sec;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// Assigns starting and ending date in seconds
		startDateInSec= Collections.min(Arrays.asList(datesInSeconds));
		startDateIndex=Arrays.asList(datesInSeconds).indexOf(startDateInSec);
		endDateInSec= Collections.max(Arrays.asList(datesInSeconds));
		endDateIndex=Arrays.asList(datesInSeconds).indexOf(endDateInSec);
		return date;
	}

	
	@Override
	public void onClickButtonLeft() {
		}

	@Override
	public void onClickButtonRight() {
		}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		removeDFragment();
	}
	
	/**
	 * Removes detail fragment.
	 */
	public void removeDFragment(){
		FragmentTransaction dfragmentTransaction = getFragmentManager().beginTransaction();
	 	dfragmentTransaction.setCustomAnimations(R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_out_left);
	 	dfragmentTransaction.replace(R.id.DetailDFragment, new LogoDFragment());
		dfragmentTransaction.commit();
	}
}

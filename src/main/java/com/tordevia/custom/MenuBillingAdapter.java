/*
 * Menu adapter that reuses the parent's row and greys out the labels of paid entries. Positions 6,
 * 7 and 8 are tied to the purchase keys "diary", "outgoings" and "numbers". Each label is greyed
 * while Utility.wasPurchased reports its key as not bought. The menu order must keep those entries
 * at those positions.
 */
package com.tordevia.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordevia.R;

public class MenuBillingAdapter extends MenuRowListviewAdapter {
	public MenuBillingAdapter(Context context, int textViewResourceId, int[] icons, String[] objects) {
		super(context, textViewResourceId, icons, objects);
	}
    //used to give formatting to rows
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        

		View rowView = super.getView(position, convertView, parent);
        TextView labelTextView = (TextView) rowView.findViewById(R.id.labelTextView);
		
		// All three purchase states are looked up on every getView call, whatever the position.
		Boolean diaryState = Utility.wasPurchased(context, "diary");	
		Boolean outgoingsState = Utility.wasPurchased(context, "outgoings");
		Boolean numbersState = Utility.wasPurchased(context, "numbers");
	
		// Only the text colour changes. The row is still drawn and handled like any other.
		if (position == 6 && !diaryState)  {		
			labelTextView.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
		}
		if (position == 7 && !outgoingsState)  {		
			labelTextView.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
		}
		if (position == 8 && !numbersState)  {		
			labelTextView.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
		}        
        return rowView;
    }    

}

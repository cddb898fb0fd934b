/*
 * Menu list adapter whose rows show a ">" marker, a label and an icon. The label comes from
 * objects and the icon is a drawable id from a parallel int array. A new row is inflated on each
 * call. context is protected so subclasses such as MenuBillingAdapter can use it after calling
 * super.getView.
 */
package com.tordevia.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevia.R;

public class MenuRowListviewAdapter extends ArrayAdapter<String> {

	protected final Context context;
	private final String[] allNames;
	private final int rowResourceId;
	/**
	 * Drawable resource ids matched to labels by index. This array must be at least as long as
	 * objects.
	 */
	private final int[] icons;

	public MenuRowListviewAdapter(Context context, int textViewResourceId, int[] icons, String[] objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.allNames = objects;
		this.rowResourceId = textViewResourceId;
		this.icons = icons;
	}
	
    //used to give formatting to rows
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with false applies its layout params without attaching the row.
        // convertView is never reused.
        View rowView = inflater.inflate(rowResourceId, parent, false);
        ImageView icon = (ImageView) rowView.findViewById(R.id.iconRow);
        TextView iconTextView = (TextView) rowView.findViewById(R.id.iconTextView);
        TextView labelTextView = (TextView) rowView.findViewById(R.id.labelTextView);
        iconTextView.setText(">");
        labelTextView.setText(allNames[position]);
        icon.setImageResource(icons[position]);
        
        return rowView;
    }
    
}

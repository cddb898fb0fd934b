/*
 * Plain text list adapter whose rows show a ">" marker and the label at each position. A new row
 * is inflated on each call. FirstImageRowListviewAdapter extends it.
 */
package com.tordevia.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tordevia.R;

public class RowListviewAdapter extends ArrayAdapter<String> {

	private final Context context;
	private final String[] allNames;
	private final int rowResourceId;

	public RowListviewAdapter(Context context, int textViewResourceId,
			String[] objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.allNames = objects;
		this.rowResourceId = textViewResourceId;
	}

	// used to give formatting to rows
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so no row is recycled.
		View rowView = inflater.inflate(rowResourceId, parent, false);
		TextView iconTextView = (TextView) rowView
				.findViewById(R.id.iconTextView);
		TextView labelTextView = (TextView) rowView
				.findViewById(R.id.labelTextView);
		iconTextView.setText(">");
		// The same array is passed to ArrayAdapter, so getCount matches allNames and every
		// position is in range.
		labelTextView.setText(allNames[position]);

		return rowView;
	}

}

/*
 * List adapter whose rows show only a balloon image, built on RowListviewAdapter. Position and
 * names are ignored. Each call inflates a new row and picks the Italian image when the default
 * locale's language is Italian, otherwise the English one.
 */
package com.tordevia.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordevia.R;

import java.util.Locale;

public class FirstImageRowListviewAdapter extends RowListviewAdapter {

	private final Context context;
	private final String[] allNames;
	private final int rowResourceId;

	public FirstImageRowListviewAdapter(Context context, int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.allNames = objects;
		this.rowResourceId = textViewResourceId;
	}
	
    //used to give formatting to rows
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No row recycling: convertView is never reused.
        View rowView = inflater.inflate(rowResourceId, parent, false);
        
        ImageView firstImageView = (ImageView) rowView.findViewById(R.id.firstImageView);

		String language = Locale.getDefault().getDisplayLanguage();
		// The comparison is against the language name as written in the default locale itself. Any
		// other language gets the English image.
		if (language.equals("italiano")){
			firstImageView.setImageResource(R.drawable.balloon_it);
		}else{
			firstImageView.setImageResource(R.drawable.balloon_en);
		}
        
        
        return rowView;
    }
    
}

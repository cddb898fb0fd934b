/*
 * List adapter whose rows show only a balloon image. Each row is inflated fresh, and the image
 * depends only on the device language, so position, names and image names are not used. The
 * Italian image is shown for an Italian default locale, and the English image for every other
 * locale.
 */
package com.tordevia.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordevia.R;

import java.util.Locale;

public class FirstImageMenuRowListviewAdapter extends ImageMenuRowListviewAdapter {

	private final Context context;
	private final String[] allNames;
	private final int rowResourceId;

	public FirstImageMenuRowListviewAdapter(Context context, int textViewResourceId,String[] allImageName, String[] objects) {
		super(context, textViewResourceId, allImageName, objects);
		this.context = context;
		this.allNames = objects;
		this.rowResourceId = textViewResourceId;
	}
	
    //used to give formatting to rows
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so every call inflates a new row.
        View rowView = inflater.inflate(rowResourceId, parent, false);
        
        ImageView firstImageView = (ImageView) rowView.findViewById(R.id.firstImageView);

		// getDisplayLanguage names the language in the default locale's own language, so an
		// Italian locale gives "italiano". Every other language falls through to the English
		// image.
		String language = Locale.getDefault().getDisplayLanguage();
		if (language.equals("italiano")){
			firstImageView.setImageResource(R.drawable.balloon_it);
		}else{
			firstImageView.setImageResource(R.drawable.balloon_en);
		}
        
        
        return rowView;
    }
    
}

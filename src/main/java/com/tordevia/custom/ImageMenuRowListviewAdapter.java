/*
 * Menu list adapter whose rows show a ">" marker, a label and a picture loaded from a file. The
 * file name comes from allImageName at the same position, under a folder on external storage. The
 * bitmap is read through Utility.getBitmap and scaled to 200x200. An empty image name shows the
 * bundled user drawable instead. FirstImageMenuRowListviewAdapter overrides getView to show a
 * fixed balloon image.
 */
package com.tordevia.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevia.R;

import java.io.File;

public class ImageMenuRowListviewAdapter extends ArrayAdapter<String> {

	protected final Context context;
	private final String[] allNames;
	private final int rowResourceId;
	private final String[] allImageName;
	/**
	 * Built once at class load from the external storage root. Every image name is appended to
	 * this folder path.
	 */
	private static String IMAGESFOLDER = Environment.getExternalStorageDirectory() + "/tordevia/images/";
	
	public ImageMenuRowListviewAdapter(Context context, int textViewResourceId, String[] allImageName, String[] objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.allNames = objects;
		this.rowResourceId = textViewResourceId;
		this.allImageName = allImageName;
	}
	
    //used to give formatting to rows
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(rowResourceId, parent, false);
        ImageView icon = (ImageView) rowView.findViewById(R.id.iconRow);
        TextView iconTextView = (TextView) rowView.findViewById(R.id.iconTextView);
        TextView labelTextView = (TextView) rowView.findViewById(R.id.labelTextView);
        iconTextView.setText(">");
        labelTextView.setText(allNames[position]);
		// allImageName is indexed by the same position as the labels, so it must be at least as
		// long as objects.
		setImageViewByPath( new File( IMAGESFOLDER + allImageName[position] ), icon );        

        // This runs after the file load, so an empty name always ends with the user drawable. If a
        // non-empty name yields no bitmap, the icon keeps whatever the layout set.
        if (allImageName[position].equals("")){
        	icon.setImageResource(R.drawable.user);
        }
        
        return rowView;
    }
    
	public void setImageViewByPath(File filePath, ImageView imageView) {
		if (filePath.toString() != null) {
			Uri selectedImage = Uri.fromFile(filePath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap bitmap = Utility.getBitmap(selectedImage,context.getContentResolver(), options);			
			if (bitmap != null) {
				// The scale ignores aspect ratio, and false turns off filtering.
				bitmap = Bitmap.createScaledBitmap(bitmap, 200,
						200, false);
				imageView.setImageBitmap(bitmap);
			}
		} else {
			imageView.setImageResource(R.drawable.user);
		}
	}    
    
}

package com.tordevia.custom;

import android.app.AlertDialog;
import android.content.Context;

import com.tordevia.R;

/**
 * Shows an alert with a title, a message and an OK button.
 */
public class ABMessagePopup {

	public ABMessagePopup(Context context, String title, String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton(context.getResources().getString(R.string.ok), null);
		AlertDialog messageDialog = builder.create();
		messageDialog.show();
	}
}

/*
 * Turns the alarm broadcast into a notification. onReceive reads the title and reminder id extras
 * that ABAlarmManager put on the intent. setNotification then posts an auto-cancelling
 * notification with the default sound, using the reminder id as the notification id.
 */
package com.tordevia.custom;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.tordevia.R;

public class  AlarmReceiver extends BroadcastReceiver   {  
	Notification myNotification;
	NotificationManager notificationManager;
    public void onReceive(Context context, Intent intent)   
    {  
    	Bundle bundle = intent.getExtras();
    	String titleNotification = "";
    	int idReminder = 0;
		// A missing bundle or missing keys leave the title empty and the id at 0.
		if (bundle != null) {
			if(bundle.containsKey("title"))
				titleNotification = bundle.getString("title");	
		    if(bundle.containsKey("id"))
		    	idReminder = bundle.getInt("id");	
		}     	
    	setNotification(context, titleNotification, idReminder);
    }   
    
    public void setNotification(Context context, String titleNotification, int idReminder){
		// The content intent wraps an empty Intent. Its request code is the reminder id, so each
		// reminder gets its own PendingIntent.
		Intent resultIntent = new Intent();
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				idReminder, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
			myNotification = new NotificationCompat.Builder(context)
				.setContentTitle(titleNotification)
				.setTicker("Notification!").setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true)
				.setContentIntent(resultPendingIntent)
				.setSmallIcon(R.drawable.ic_launcher).build();

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Because the notification id is the reminder id, a repeat of the same reminder replaces
		// its earlier notification instead of adding a new one.
		notificationManager.notify(idReminder, myNotification);
		
	    return;    	
    }
    
}

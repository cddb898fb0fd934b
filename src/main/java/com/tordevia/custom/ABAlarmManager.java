/*
 * Schedules and cancels reminder alarms that fire a broadcast to AlarmReceiver. The constructor
 * does the whole setup in order: it parses the date text, turns the repeat choice into an
 * interval, builds a PendingIntent keyed by the reminder id, and then schedules it.
 * deletePendingIntent rebuilds a PendingIntent with the same receiver and request code to cancel
 * the alarm. Extras are not used when PendingIntents are matched, so the cancel finds the alarm
 * without the title.
 */
package com.tordevia.custom;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ABAlarmManager {
	private long intervalInMilliSec;
	private PendingIntent pi;
	private Date date;

	public ABAlarmManager(Context context, int idReminder, String stringDate, int choiceInterval, String titleNotification){
		date = getDateByString(stringDate);
		intervalInMilliSec = returnMillisecByChoice(choiceInterval);
		pi = getPendingIntent (context, idReminder, titleNotification);
		setAlarm(context, date, intervalInMilliSec, pi);

	}

	public static PendingIntent getPendingIntent (Context context, int idReminder, String titleNotification){
		PendingIntent pi;
		Intent myIntent = new Intent(context, AlarmReceiver.class);					
		myIntent.putExtra("title", titleNotification);	
		myIntent.putExtra("id", idReminder);	
		// The reminder id is the request code, so each reminder gets its own PendingIntent.
		// FLAG_UPDATE_CURRENT replaces the title and id extras of an existing one with the same
		// id.
		pi = PendingIntent.getBroadcast(context, idReminder , myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pi;
	}
	
    public void setAlarm(Context context, Date date, long intervalInMilliSec, PendingIntent pi) {  
		long now = System.currentTimeMillis();
		// Dates at or before now schedule nothing. A date that failed to parse holds the
		// parse-time clock, which is never later than now, so it is skipped too.
		if (date.getTime() > now) {			
			AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarms.setRepeating(AlarmManager.RTC_WAKEUP, date.getTime(),  intervalInMilliSec, pi);
		}
    }		
	
    public static void deletePendingIntent (Context context, int idReminder){
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent myIntent = new Intent(context, AlarmReceiver.class);		
		PendingIntent pi = PendingIntent.getBroadcast(context, idReminder , myIntent, 0);
		
		try{
			alarms.cancel(pi);
		}catch(Exception e){
			Log.e("TORDEVIA","AlarmManager update was not canceled. " + e.toString());
		}		
		
    }	
    

    
	/**
	 * Only choices 0 to 6 give an interval, and any other value returns 0, the same as no repeat.
	 * For example, choice 5 gives 1*24*60*60*1000 = 86,400,000 ms. The largest value, 172,800,000,
	 * still fits the int arithmetic.
	 */
	public  long returnMillisecByChoice (int choice){

		long millisec = 0;
		
		if (choice ==0){// no repeat
			millisec = 0;
		}else if (choice ==1){//every 4 hours
			millisec = 4 * 60 *60 *1000 ;
		}else if (choice ==2){//every 6 hours
			millisec = 6 * 60 *60 *1000 ;
		}else if (choice ==3){//every 8 hours
			millisec = 8 * 60 *60 *1000 ;
		}else if (choice ==4){//every 12 hours
			millisec = 12 * 60 *60 *1000 ;
		}else if (choice ==5){//every 1 day
			millisec = 1 * 24 * 60 *60 * 1000 ;
		}else if (choice ==6){//every 2 days
			millisec = 2 * 24 * 60 *60 * 1000 ;
		}
		
		return millisec;
	}
	
	/**
	 * If the text does not match "yyyy-MM-dd HH:mm", the stack trace is printed and the current
	 * time is returned.
	 */
	public Date getDateByString (String stringDate){
    	Date date = new Date();
        SimpleDateFormat dateFormat =  new SimpleDateFormat ("yyyy-MM-dd HH:mm");
        try {
        	date = dateFormat.parse(stringDate);
        } catch (ParseException e) {
                e.printStackTrace();
        }   	
		return date;
	}	
}

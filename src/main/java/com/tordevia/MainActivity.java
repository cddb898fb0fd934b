/*
 * Sets the app up when it starts and picks its first screen, then keeps billing state in step with
 * the store. onCreate marks three purchase states as bought, prepares the folders and database on
 * external storage and rebuilds the prescription alarms. It then shows a login, password or people
 * screen in the menu container. Phones first show a logo, and a delayed runnable on splashHandler
 * swaps it out; tablets add a second navigation bar and a logo detail pane and are held in
 * landscape. checkActivePurchases and onActivityResult write purchase states through Utility, and
 * onDestroy clears the pending splash and the billing binding.
 */
package com.tordevia;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;

import com.android.vending.billing.IInAppBillingService;
import com.tordevia.custom.ABAlarmManager;
import com.tordevia.custom.ABFragment;
import com.tordevia.custom.Utility;
import com.tordevia.custom.navigationBar.NavigationBarFragment;
import com.tordevia.database.DatabaseHelper;
import com.tordevia.details.LoginDFragment;
import com.tordevia.details.LogoDFragment;
import com.tordevia.details.PasswordDFragment;
import com.tordevia.master.MenuMFragment;
import com.tordevia.master.PeopleMFragment;
import com.tordevia.models.LocalNotification;
import com.tordevia.models.Prescription;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {	
	
	/**
	 * Delay in milliseconds, 3000 ms or three seconds, for which a phone shows the logo before it
	 * is replaced.
	 */
	private static int SPLASH_TIME_OUT = 3000;
	/** Ends the splash; what it still holds is dropped when the activity is destroyed. */
	private Handler splashHandler = new Handler();
	/**
	 * Loaded once in onCreate from a font file in the assets; null before that.
	 */
	public Typeface font;
	
	/**
	 * navBar fills navigationBarFragment on every device, while navBarDetails is placed only on
	 * tablets. After a recreation both point to the restored fragments, and either may be null if
	 * that container held nothing.
	 */
	public NavigationBarFragment navBar, navBarDetails;
	/**
	 * Set once the billing connection is up and reset to null on disconnect; onDestroy unbinds
	 * only while it is non-null.
	 */
	public IInAppBillingService mService;
	public ServiceConnection mServiceConn;
	public InputMethodManager imm;
	
	private FragmentManager fragmentManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Runs on every start. A later checkActivePurchases first sets these three back to false,
		// then sets true only the SKUs the store reports.
		Utility.setPurchaseState(this, "diary", true);
		Utility.setPurchaseState(this, "outgoings", true);
		Utility.setPurchaseState(this, "numbers", true);
		
				
		// Runs before the database and alarm steps, so the folders and the copied tordevia.sqlite
		// are in place before those steps run.
		checkAndCreateFiles();	
		checkAndUpdateDatabase();
		checkAndUpdateAlarm();
		
		
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		//instantiate fragment manager
	    fragmentManager = getSupportFragmentManager();
	    
	    //load navigation bar
	    navBar = new NavigationBarFragment();
	    navBarDetails = new NavigationBarFragment();
	    
	    font = Typeface.createFromAsset(getAssets(), "sosa-regular-webfont.ttf");
	    
	    // A recreated activity gets its bars and screens back from the fragment manager; only a
	    // splash that was cut short starts again, in place of the restored one.
	    if(savedInstanceState != null) {
	    	navBar = (NavigationBarFragment) fragmentManager.findFragmentById(R.id.navigationBarFragment);
	    	navBarDetails = (NavigationBarFragment) fragmentManager.findFragmentById(R.id.navigationBarDetailsFragment);
	    	if(!(fragmentManager.findFragmentById(R.id.MenuMFragment) instanceof LogoDFragment)) {
	    		return;
	    	}
	    }
	    
		FragmentTransaction navTransaction = fragmentManager.beginTransaction();
	    // replace, not add, so a restored bar is swapped out rather than doubled when a cut-short
	    // splash leads back to this point.
	    navTransaction.replace(R.id.navigationBarFragment, navBar);
	    navTransaction.commit();
		
	    //select and load the correct fragment
		if(Utility.isFirstLogin(this)) {
			//set welcome
			welcome();

			FragmentTransaction transaction = fragmentManager.beginTransaction();
			PasswordDFragment password = new PasswordDFragment();
			// On a first login the welcome dialog opens above a password screen flagged with
			// isFirst.
			password.isFirst = true;		
			transaction.add(R.id.MenuMFragment, password);
			transaction.commit();
		} else {
			// The disablePassword purchase decides where the splash leads: straight to the people
			// list, or to the login screen.
			if(Utility.wasPurchased(this, "disablePassword")) {
				if(!Utility.isTablet(this)) {
					FragmentTransaction logo = fragmentManager.beginTransaction();
					logo.replace(R.id.MenuMFragment, new LogoDFragment());
					logo.commit();
					// Uses commitAllowingStateLoss because this can run after the activity's state
					// has been saved, where a plain commit throws IllegalStateException.
					splashHandler.postDelayed(new Runnable() {
			 
				        /*
				         * Showing splash screen with a timer.
				         */ 
				 
				        @Override
				        public void run() {
				            // This method will be executed once the timer is over
				        	FragmentTransaction transaction = fragmentManager.beginTransaction();
				    		transaction.replace(R.id.MenuMFragment, new PeopleMFragment());
				    		transaction.commitAllowingStateLoss();
				        }
				    }, SPLASH_TIME_OUT);
				} else {
					// Tablets skip the splash and add the list at once; their logo goes in the
					// detail pane further down.
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.add(R.id.MenuMFragment, new PeopleMFragment());
					transaction.commit();
				}
			} else {
				if(!Utility.isTablet(this)) {
					//load logo
					FragmentTransaction logo = fragmentManager.beginTransaction();
					logo.replace(R.id.MenuMFragment, new LogoDFragment());
					logo.commit();
					splashHandler.postDelayed(new Runnable() {
			 
				        /*
				         * Showing splash screen with a timer.
				         */ 
				 
				        @Override
				        public void run() {
				            // This method will be executed once the timer is over
				        	FragmentTransaction transaction = fragmentManager.beginTransaction();
				        	transaction.replace(R.id.MenuMFragment, new LoginDFragment());
				        	transaction.commitAllowingStateLoss();
				        }
				    }, SPLASH_TIME_OUT);
						
				} else {
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.add(R.id.MenuMFragment, new LoginDFragment());
					transaction.commit();
				}
			}
		}
		// A tablet gets a second bar and a logo detail pane and is held in landscape. A phone is
		// held in portrait.
		if(Utility.isTablet(this)) {
			FragmentTransaction navDetailsTransaction = fragmentManager.beginTransaction();
			navDetailsTransaction.add(R.id.navigationBarDetailsFragment, navBarDetails);
			navDetailsTransaction.commit();
			
			FragmentTransaction detailTransaction = fragmentManager.beginTransaction();
			detailTransaction.add(R.id.DetailDFragment, new LogoDFragment());
			detailTransaction.commit();
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	public static Intent createIntent(Context context) {
		return new Intent(context, MainActivity.class);
  }
	
	@Override
	  public void setTitle(CharSequence title) {
	    super.setTitle(title);
	    // The cast needs a String; any other CharSequence, such as a spanned title, throws
	    // ClassCastException. navBar must also be non-null.
	    navBar.setTitle((String) title);
	  }
		
	/**
	 * bindService returns at once; results come later in onServiceConnected. Owned items are read
	 * with billing API version 3, type inapp and a null continuation token, so only the first page
	 * is read. The SKU list and the purchase data list are walked by the same index. A
	 * JSONException skips only that one item.
	 */
	public void checkActivePurchases() {
		    
	    mServiceConn = new ServiceConnection() {
	       @Override
	       public void onServiceDisconnected(ComponentName name) {
	           mService = null;
	       }

	       @Override
	       public void onServiceConnected(ComponentName name, 
	          IBinder service) {
	    	   mService = IInAppBillingService.Stub.asInterface(service);			
				
				Bundle ownedItems;
				try {
					ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
				        
					// A response code of 0 means the query succeeded; any other code leaves the
					// stored purchase states unchanged.
					int response = ownedItems.getInt("RESPONSE_CODE");
					if (response == 0) {
						Utility.setPurchaseState(MainActivity.this, "diary", false);
						Utility.setPurchaseState(MainActivity.this, "outgoings", false);
						Utility.setPurchaseState(MainActivity.this, "numbers", false);
					    ArrayList<String> ownedSkus =ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				    	ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				            
						for (int i = 0; i < purchaseDataList.size(); ++i) {
						   String purchaseData = purchaseDataList.get(i);
						   String sku = ownedSkus.get(i);
						   JSONObject o;
						try {
							o = new JSONObject(purchaseData);
							 String purchaseState = o.getString("purchaseState");
							 
							 Utility.setPurchaseState(MainActivity.this, sku, true);					
						} catch (JSONException e) {
							e.printStackTrace();
						}
							 
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}			 
	       }
	    };

	    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
	    bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

	}
			
	public void checkAndCreateFiles() {
		// mkdirs also creates the missing parent tordevia folder.
		File dataFolder = new File(Environment.getExternalStorageDirectory() + "/tordevia/data/");
		if(!dataFolder.exists()) {
			dataFolder.mkdirs();
		}
		
		File filesFolder = new File(Environment.getExternalStorageDirectory() + "/tordevia/files/");
		if(!filesFolder.exists()) {
			filesFolder.mkdirs();
		}
		
		File imagesFolder = new File(Environment.getExternalStorageDirectory() + "/tordevia/images/");
		if(!imagesFolder.exists()) {
			imagesFolder.mkdirs();
		}
		
		// The bundled database is copied only when no file is there yet, so existing data is never
		// overwritten.
		File dbFile = new File(Environment.getExternalStorageDirectory() + "/tordevia/data/tordevia.sqlite");
		if(!dbFile.exists()) {
			 Utility.copyFileFromAssets(MainActivity.this, "tordevia.sqlite", dbFile.getPath());
		}
	}
	
	public void checkAndUpdateDatabase() {
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		// A missing notes table is taken to mean the update in tordevia_update_1.sqlite has not
		// been applied yet; once the table exists, the update is skipped.
		if(!dbHelper.existsTable("notes")) {
			dbHelper.updateDBFromFile("tordevia_update_1.sqlite");
		}
	}
		
	public void checkAndUpdateAlarm() {
		//cancel the alarms of all stored local notifications, then reschedule them from the active prescriptions
		LocalNotification localNotifications = new LocalNotification(this);
		List<LocalNotification> allNotifications = localNotifications.getAllNotifications();
		for (int i = 0; i < allNotifications.size(); i++) {
			ABAlarmManager.deletePendingIntent(this, allNotifications.get(i).id);
		}
		
		localNotifications.deleteAll();
		
		Prescription prescriptionHelper = new Prescription(this);        		
		List<Prescription> allActivePrescriptions = prescriptionHelper.getAllActivePrescriptions();
		for (int i = 0; i < allActivePrescriptions.size(); i++) {
			LocalNotification localNotification = new LocalNotification(this);
			// A key and value pair that gives the new notification the prescription's id.
			String[] params = new String[] {"id", String.valueOf(allActivePrescriptions.get(i).id)};
			localNotification.create(localNotification, params);
			
			// Each alarm is keyed by its position i + 1, so the first active prescription gets 1,
			// not its prescription id. The start time is startDate and startTime joined by a
			// single space.
			new ABAlarmManager(this, i + 1, allActivePrescriptions.get(i).startDate + " " + allActivePrescriptions.get(i).startTime, allActivePrescriptions.get(i).interval, allActivePrescriptions.get(i).drug);					
		}
	}
	
	public void welcome() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
      builder.setTitle(getResources().getString(R.string.welcomeTitle));
      builder.setMessage(getResources().getString(R.string.welcomeMessage));
      // The dialog can be dismissed with back, and its OK button only closes it.
      builder.setCancelable(true);
      builder.setPositiveButton(
      	getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
      	});
  	
  	AlertDialog welcomeDialog = builder.create();
  	welcomeDialog.show();
	}
	
	
	@Override
	protected void onDestroy() {
	   super.onDestroy();
	   splashHandler.removeCallbacksAndMessages(null);
	   // Skips unbinding when checkActivePurchases never ran or the service is disconnected.
	   if (mService != null) {
	       unbindService(mServiceConn);
	   }
	} 
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);

	   // 1001 is the request code this handler waits for from the purchase flow.
	   if (requestCode == 1001) {           
	       int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
	       String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
	       String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

	       // On success the productId from the purchase JSON is marked as bought and the menu list
	       // is reloaded. The menu container must hold a MenuMFragment, or the cast throws
	       // ClassCastException.
	       if (resultCode == RESULT_OK) {
	           try {
	               JSONObject jo = new JSONObject(purchaseData);
	               String sku = jo.getString("productId");
	               
	               Utility.setPurchaseState(this, sku, true);
	               
	               //update
	               MenuMFragment menu = ((MenuMFragment)fragmentManager.findFragmentById(R.id.MenuMFragment));
	               menu.reloadFragmentList(this);
	           }
	          catch (JSONException e) {
	               e.printStackTrace();
	            }
	       }
	        }
	    }
	    
	    @Override
	    public void onBackPressed() {
	      super.onBackPressed();
	    	// On tablets the detail pane also gets the back event after the default handling, and
	    	// it must be an ABFragment.
	    	if(Utility.isTablet(this)) {
	    		ABFragment details = (ABFragment)MainActivity.this.getSupportFragmentManager().findFragmentById(R.id.DetailDFragment);
				details.onBackPressed();
			}

	    }
		
}

/*
 * A per-person menu list whose rows open that person's sections, and whose navigation-bar right
 * button deletes the person and everything stored for them. A row click either swaps the menu
 * container for a child list fragment, pushed on the back stack, or, for the profile on tablets,
 * fills the detail pane. Every child fragment gets this fragment's idPerson, so the caller must
 * set that field before the menu is used. The last three sections can also be opened from
 * createBillingService, which binds to the Play billing service, opens the section if already
 * bought, and otherwise starts the purchase flow. On tablets, removeDFragment resets the detail
 * pane to the logo whenever the master pane moves elsewhere.
 */
package com.tordevia.master;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.vending.billing.IInAppBillingService;
import com.tordevia.MainActivity;
import com.tordevia.R;
import com.tordevia.custom.MenuBillingAdapter;
import com.tordevia.custom.Utility;
import com.tordevia.custom.navigationBar.NavigationBarListener;
import com.tordevia.details.LogoDFragment;
import com.tordevia.details.ProfileDFragment;
import com.tordevia.models.Document;
import com.tordevia.models.MeasuredValue;
import com.tordevia.models.MonitoredValue;
import com.tordevia.models.People;
import com.tordevia.models.Prescription;
import com.tordevia.models.Resource;
import com.tordevia.navigation.NotesNFragment;
import com.tordevia.navigation.OutgoingsNFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MenuMFragment extends ListFragment implements NavigationBarListener {

	/**
	 * Row titles, loaded from the menu string array in onCreate and paired by index with icons in
	 * the adapter.
	 */
	private String[] menu;
	/**
	 * Icon per row, in the same order as the positions handled by onListItemClick (0 profile
	 * through 8 numbers), so both must change together.
	 */
	private int[] icons = { R.drawable.profile, R.drawable.prescriptions,
			R.drawable.exams, R.drawable.medicalcheck, R.drawable.certificates,
			R.drawable.autocontrol, R.drawable.notes, R.drawable.outgoings,
			R.drawable.numbers, };
	/**
	 * Id of the person whose data this menu shows; copied into each opened fragment and used as
	 * the where argument in delete.
	 */
	public int idPerson;
	/**
	 * Directory that stored image resource names are appended to when their files are removed in
	 * delete.
	 */
	private static String IMAGESFOLDER = Environment
			.getExternalStorageDirectory() + "/tordevia/images/";
	/**
	 * Directory that stored file resource names are appended to when their files are removed in
	 * delete.
	 */
	private static String FILESFOLDER = Environment
			.getExternalStorageDirectory() + "/tordevia/files/";

	private Boolean diaryState, outgoingsState, numbersState;

	// Bindings
	private ServiceConnection mServiceConn;
	/**
	 * Billing interface, set when the service connects and cleared on disconnect; onDestroy
	 * unbinds only while it is non-null.
	 */
	private IInAppBillingService mService;

	// Adapter
	private MenuBillingAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps idPerson and the menu strings across configuration changes,
		// so onCreate is not rerun for the same fragment.
		setRetainInstance(true);
		menu = getResources().getStringArray(R.array.menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The default ListFragment view is kept; only the adapter, title and navigation bar are
		// customised.
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Built from the inflater's context each time the view is recreated, since a retained
		// fragment outlives its old views.
		adapter = new MenuBillingAdapter(inflater.getContext(),
				R.layout.menu_row_listview, icons, menu);
		setListAdapter(adapter);

		// Registering as the bar's listener routes the right button to onClickButtonRight; the
		// left button is labelled as none and its handler does nothing.
		getActivity().setTitle(
				this.getResources().getString(R.string.menu));
		((MainActivity) getActivity()).navBar.setButtonsListener(this);

		// Update navigation bar
		((MainActivity) getActivity())
				.navBar
				.setButtonsTitle(
						getResources().getString(R.string.navBarButtonNone),
						getResources().getString(R.string.navBarButtonDelete));

		return view;
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Positions follow the icons order; positions 6 to 8 go through the same open methods the
		// billing flow calls after a confirmed purchase.
		switch (position) {
		case 0:
			// On tablets the profile goes into the separate detail pane, leaving the menu visible;
			// on phones it replaces the menu itself.
			if (Utility.isTablet(getActivity())) {
				ProfileDFragment profile = new ProfileDFragment();
				profile.idPerson = idPerson;
				// Comparing class names skips the transaction when a profile is already shown, so
				// repeated taps don't replay the animation.
				String oldClass = getFragmentManager()
						.findFragmentById(R.id.DetailDFragment).getClass()
						.getName();
				String newClass = profile.getClass().getName();
				if (!oldClass.equals(newClass)) {
					FragmentTransaction dfragmentTransaction = getFragmentManager()
							.beginTransaction();
					dfragmentTransaction.setCustomAnimations(
							R.anim.slide_in_left, R.anim.slide_out_left,
							R.anim.slide_out_right, R.anim.slide_in_right);
					dfragmentTransaction.replace(R.id.DetailDFragment, profile);
					// No back stack entry here: the detail pane is swapped in place, so Back does
					// not step through profile views.
					dfragmentTransaction.commit();
				}
			} else {
				FragmentTransaction dfragmentTransaction = getFragmentManager()
						.beginTransaction();
				dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
						R.anim.slide_out_left, R.anim.slide_out_right,
						R.anim.slide_in_right);
				ProfileDFragment profile = new ProfileDFragment();
				profile.idPerson = idPerson;
				// On phones the profile takes the menu's container and is pushed on the back
				// stack, so Back returns to this menu.
				dfragmentTransaction.replace(R.id.MenuMFragment, profile);
				dfragmentTransaction.addToBackStack(null).commit();
			}
			break;
		case 1:
			FragmentTransaction mfragmentTransaction = getFragmentManager()
					.beginTransaction();
			mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
					R.anim.slide_out_left, R.anim.slide_out_right,
					R.anim.slide_in_right);
			PrescriptionsMFragment prescription = new PrescriptionsMFragment();
			prescription.idPerson = idPerson;
			mfragmentTransaction.replace(R.id.MenuMFragment, prescription);
			mfragmentTransaction.addToBackStack(null).commit();
			// Each master section replaces this menu, so any detail content left from the menu is
			// cleared back to the logo.
			removeDFragment();
			break;
		case 2:
			FragmentTransaction mfragmentTransaction2 = getFragmentManager()
					.beginTransaction();
			mfragmentTransaction2.setCustomAnimations(R.anim.slide_in_left,
					R.anim.slide_out_left, R.anim.slide_out_right,
					R.anim.slide_in_right);
			TestsMFragment tests = new TestsMFragment();
			tests.idPerson = idPerson;
			mfragmentTransaction2.replace(R.id.MenuMFragment, tests);
			mfragmentTransaction2.addToBackStack(null).commit();
			removeDFragment();
			break;
		case 3:
			FragmentTransaction mfragmentTransaction3 = getFragmentManager()
					.beginTransaction();
			mfragmentTransaction3.setCustomAnimations(R.anim.slide_in_left,
					R.anim.slide_out_left, R.anim.slide_out_right,
					R.anim.slide_in_right);
			MedicalChecksMFragment checks = new MedicalChecksMFragment();
			checks.idPerson = idPerson;
			mfragmentTransaction3.replace(R.id.MenuMFragment, checks);
			mfragmentTransaction3.addToBackStack(null).commit();
			removeDFragment();
			break;
		case 4:
			FragmentTransaction mfragmentTransaction4 = getFragmentManager()
					.beginTransaction();
			mfragmentTransaction4.setCustomAnimations(R.anim.slide_in_left,
					R.anim.slide_out_left, R.anim.slide_out_right,
					R.anim.slide_in_right);
			CertificatesMFragment certificates = new CertificatesMFragment();
			certificates.idPerson = idPerson;
			mfragmentTransaction4.replace(R.id.MenuMFragment, certificates);
			mfragmentTransaction4.addToBackStack(null).commit();
			removeDFragment();
			break;

		case 5:
			FragmentTransaction mfragmentTransaction5 = getFragmentManager()
					.beginTransaction();
			mfragmentTransaction5.setCustomAnimations(R.anim.slide_in_left,
					R.anim.slide_out_left, R.anim.slide_out_right,
					R.anim.slide_in_right);
			ValuesControlMFragment values = new ValuesControlMFragment();
			values.idPerson = idPerson;
			mfragmentTransaction5.replace(R.id.MenuMFragment, values);
			mfragmentTransaction5.addToBackStack(null).commit();
			removeDFragment();
			break;

		case 6:
			openDiary();
			break;
		case 7:
			openOutgoings();
			break;
		case 8:
			openNumbers();
			break;
		}
	}

	/**
	 * Removes the person row and every record keyed by idPerson, child records first: the document
	 * and monitored-value lists must be read before their own rows are deleted, because their ids
	 * select the resources and measured values to remove.
	 */
	public void delete() {
		// Delete person data
		String[] whereArgs = new String[] { String.valueOf(idPerson) };

		People people = new People(getActivity());
		// The person row is removed with the person id as the only argument and no where clause of
		// its own.
		people.delete(null, whereArgs);

		Prescription p = new Prescription(getActivity());
		p.delete("idPerson = ?", whereArgs);

		// Delete exam data
		String where = "idPerson = ?";
		// Each document category is handled the same way with a distinct ownerType: 0 for exams, 1
		// for medicalExaminations and 2 for certificates, and the same number is used when reading
		// and deleting its resources.
		Document exams = new Document(getActivity(), "exams");
		exams.idPerson = idPerson;
		List<Document> allExams = exams.getAllDocuments();
		// For each exam, image and file resources are listed first so their names are known before
		// the disk files are removed.
		for (int i = 0; i < allExams.size(); i++) {
			// delete images
			String idOwner = String.valueOf(allExams.get(i).id);
			String whereImage = "idOwner = ? AND ownerType = ?";
			String[] whereArgsImage = new String[] { idOwner,
					String.valueOf(0) };

			Resource images = new Resource(getActivity());
			// resourceType 0 marks images, paired with IMAGESFOLDER; resourceType 1 below marks
			// files, paired with FILESFOLDER.
			images.resourceType = 0;
			images.idOwner = allExams.get(i).id;
			images.ownerType = 0;
			List<Resource> allResourcesImage = images.getAllResource();
			for (int k = 0; k < allResourcesImage.size(); k++) {
				File deletedImage = new File(IMAGESFOLDER
						+ allResourcesImage.get(k).name);
				// Missing files are skipped, so a resource row whose file is already gone does not
				// stop the loop.
				if (deletedImage.exists()) {
					deletedImage.delete();
				}
			}
			// delete files
			Resource files = new Resource(getActivity());
			files.resourceType = 1;
			files.idOwner = allExams.get(i).id;
			files.ownerType = 0;
			List<Resource> allResourcesFile = files.getAllResource();
			for (int k = 0; k < allResourcesFile.size(); k++) {
				File deletedFile = new File(FILESFOLDER
						+ allResourcesFile.get(k).name);
				if (deletedFile.exists()) {
					deletedFile.delete();
				}
			}
			// The where clause matches owner id and owner type only, with no resource type, and it
			// runs after both the image and file loops have used the rows to find names on disk.
			images.delete(whereImage, whereArgsImage);
		}
		// Exam rows go only after their resources, since the loop above needed their ids.
		exams.delete(where, whereArgs);

		// Delete medicalExaminations
		Document medicalExaminations = new Document(getActivity(), "medicalExaminations");
		medicalExaminations.idPerson = idPerson;
		List<Document> allMedicalExaminations = medicalExaminations
				.getAllDocuments();
		// Same sequence as exams with ownerType 1; the where arguments use String.valueOf(1) to
		// match it.
		for (int i = 0; i < allMedicalExaminations.size(); i++) {
			// delete images
			String idOwner = String.valueOf(allMedicalExaminations.get(i).id);
			String whereImage = "idOwner = ? AND ownerType = ?";
			String[] whereArgsImage = new String[] { idOwner,
					String.valueOf(1) };

			Resource images = new Resource(getActivity());
			images.resourceType = 0;
			images.idOwner = allMedicalExaminations.get(i).id;
			images.ownerType = 1;
			List<Resource> allResourcesImage = images.getAllResource();
			for (int k = 0; k < allResourcesImage.size(); k++) {
				File deletedImage = new File(IMAGESFOLDER
						+ allResourcesImage.get(k).name);
				if (deletedImage.exists()) {
					deletedImage.delete();
				}
			}
			// delete files
			Resource files = new Resource(getActivity());
			files.resourceType = 1;
			files.idOwner = allMedicalExaminations.get(i).id;
			files.ownerType = 1;
			List<Resource> allResourcesFile = files.getAllResource();
			for (int k = 0; k < allResourcesFile.size(); k++) {
				File deletedFile = new File(FILESFOLDER
						+ allResourcesFile.get(k).name);
				if (deletedFile.exists()) {
					deletedFile.delete();
				}
			}
			images.delete(whereImage, whereArgsImage);
		}
		medicalExaminations.delete(where, whereArgs);

		// Delete certificates
		Document certificates = new Document(getActivity(), "certificates");
		certificates.idPerson = idPerson;
		List<Document> allCertificates = certificates.getAllDocuments();
		// Same sequence with ownerType 2 for certificates.
		for (int i = 0; i < allCertificates.size(); i++) {
			// delete images
			String idOwner = String.valueOf(allCertificates.get(i).id);
			String whereImage = "idOwner = ? AND ownerType = ?";
			String[] whereArgsImage = new String[] { idOwner,
					String.valueOf(2) };

			Resource images = new Resource(getActivity());
			images.resourceType = 0;
			images.idOwner = allCertificates.get(i).id;
			images.ownerType = 2;
			List<Resource> allResourcesImage = images.getAllResource();
			for (int k = 0; k < allResourcesImage.size(); k++) {
				File deletedImage = new File(IMAGESFOLDER
						+ allResourcesImage.get(k).name);
				if (deletedImage.exists()) {
					deletedImage.delete();
				}
			}
			// delete files
			Resource files = new Resource(getActivity());
			files.resourceType = 1;
			files.idOwner = allCertificates.get(i).id;
			files.ownerType = 2;
			List<Resource> allResourcesFile = files.getAllResource();
			for (int k = 0; k < allResourcesFile.size(); k++) {
				File deletedFile = new File(FILESFOLDER
						+ allResourcesFile.get(k).name);
				if (deletedFile.exists()) {
					deletedFile.delete();
				}
			}
			images.delete(whereImage, whereArgsImage);
		}
		certificates.delete(where, whereArgs);

		// Delete MonitoredValue data
		MonitoredValue monitoredValue = new MonitoredValue(getActivity());
		monitoredValue.idPerson = idPerson;
		List<MonitoredValue> allMonitoredValue = monitoredValue
				.getAllMonitoredValues();
		// Measured values reference their monitored value by id, so each monitored value's
		// measurements are removed before the monitored values themselves.
		for (int i = 0; i < allMonitoredValue.size(); i++) {
			String whereValue = "idMonitoredValue = ?";
			String[] whereArgsValue = new String[] { String
					.valueOf(allMonitoredValue.get(i).id) };

			MeasuredValue measuredValue = new MeasuredValue(getActivity());
			measuredValue.delete(whereValue, whereArgsValue);
		}
		monitoredValue.delete(where, whereArgs);
	}

	@Override
	public void onClickButtonLeft() {
	}

	@Override
	public void onClickButtonRight() {
		// Delete person
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(
				R.string.deletePersonQuestion));
		builder.setCancelable(true);
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						delete();

						// Go back
						getFragmentManager().popBackStack();
						removeDFragment();

					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				null);
		AlertDialog deleteDialog = builder.create();
		deleteDialog.show();
	}

	/**
	 * Only acts on tablets, where a detail pane exists; if the pane already holds a LogoDFragment,
	 * nothing is committed.
	 */
	public void removeDFragment() {
		if (Utility.isTablet(getActivity())) {
			LogoDFragment logo = new LogoDFragment();
			String oldClass = getFragmentManager()
					.findFragmentById(R.id.DetailDFragment).getClass().getName();
			String newClass = logo.getClass().getName();
			if (!oldClass.equals(newClass)) {
				FragmentTransaction dfragmentTransaction = getFragmentManager()
						.beginTransaction();
				// Animations are given in reverse order to the ones used for opening, so the
				// detail pane slides out rather than in.
				dfragmentTransaction.setCustomAnimations(R.anim.slide_out_right,
						R.anim.slide_in_right, R.anim.slide_in_left,
						R.anim.slide_out_left);
				dfragmentTransaction.replace(R.id.DetailDFragment,
						new LogoDFragment());
				dfragmentTransaction.commit();
			}
		}
	}

	/**
	 * Opens the notes section in the menu container with a back stack entry and clears the detail
	 * pane; called from row 6 and from the billing flow.
	 */
	public void openDiary() {
		FragmentTransaction mfragmentTransaction = getFragmentManager()
				.beginTransaction();
		mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
				R.anim.slide_out_left, R.anim.slide_out_right,
				R.anim.slide_in_right);
		NotesNFragment notes = new NotesNFragment();
		notes.idPerson = idPerson;
		mfragmentTransaction.replace(R.id.MenuMFragment, notes);
		mfragmentTransaction.addToBackStack(null).commit();
		removeDFragment();
	}

	/**
	 * Same as openDiary but for the outgoings section, row 7 and the outgoings purchase.
	 */
	public void openOutgoings() {
		FragmentTransaction mfragmentTransaction = getFragmentManager()
				.beginTransaction();
		mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
				R.anim.slide_out_left, R.anim.slide_out_right,
				R.anim.slide_in_right);
		OutgoingsNFragment outgoings = new OutgoingsNFragment();
		outgoings.idPerson = idPerson;
		mfragmentTransaction.replace(R.id.MenuMFragment, outgoings);
		mfragmentTransaction.addToBackStack(null).commit();
		removeDFragment();
	}

	/**
	 * Same as openDiary but for the numbers section, row 8 and the numbers purchase.
	 */
	public void openNumbers() {
		FragmentTransaction mfragmentTransaction = getFragmentManager()
				.beginTransaction();
		mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
				R.anim.slide_out_left, R.anim.slide_out_right,
				R.anim.slide_in_right);
		NumbersMFragment numbers = new NumbersMFragment();
		numbers.idPerson = idPerson;
		mfragmentTransaction.replace(R.id.MenuMFragment, numbers);
		mfragmentTransaction.addToBackStack(null).commit();
		removeDFragment();
	}

	/**
	 * Binds the billing service, then on connection checks whether the product id is already
	 * owned; if so it opens the matching section and records the purchase, otherwise it asks for a
	 * buy intent and starts the purchase.
	 */
	public void createBillingService(final String id) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name,
					IBinder service) {
				// The binder is wrapped into the billing interface before any call, and the whole
				// check runs inside the connection callback, so nothing happens until binding
				// completes.
				mService = IInAppBillingService.Stub.asInterface(service);

				Bundle ownedItems;
				try {
					// Version 3 of the billing API, querying one-time "inapp" products with a null
					// continuation token, meaning the first page of results.
					ownedItems = mService.getPurchases(3, getActivity()
							.getPackageName(), "inapp", null);

					int response = ownedItems.getInt("RESPONSE_CODE");
					// A non-zero response code skips the owned check and falls through to the
					// purchase flow below.
					if (response == 0) {
						ArrayList<String> ownedSkus = ownedItems
								.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
						ArrayList<String> purchaseDataList = ownedItems
								.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
						ownedItems.getString("INAPP_CONTINUATION_TOKEN");

						// The data and sku lists are read in parallel by index, as the billing API
						// returns them aligned.
						for (int i = 0; i < purchaseDataList.size(); ++i) {
							String purchaseData = purchaseDataList.get(i);
							String sku = ownedSkus.get(i);

							// Already bought: open the section and remember it
							if (sku.equals(id) && sku.equals("diary")) {
								openDiary();
								Utility.setPurchaseState(getActivity(), id,
										true);
								// Returning here skips the purchase flow, which otherwise runs
								// whenever no owned item matched.
								return;
							} else if (sku.equals(id)
									&& sku.equals("outgoings")) {
								openOutgoings();
								Utility.setPurchaseState(getActivity(), id,
										true);
								return;
							} else if (sku.equals(id) && sku.equals("numbers")) {
								openNumbers();
								Utility.setPurchaseState(getActivity(), id,
										true);
								return;
							}

						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}

				// Not purchased yet, start the purchase flow
				try {
					// Requests a buy intent for the same product id and type, passing a fixed
					// developer payload string, and takes the PendingIntent stored under
					// BUY_INTENT.
					PendingIntent pendingIntent = mService.getBuyIntent(3,
							getActivity().getPackageName(), id, "inapp",
							"bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ")
							.getParcelable("BUY_INTENT");
					// Started on the activity with request code 1001, so the purchase result
					// reaches the activity rather than this fragment.
					getActivity().startIntentSenderForResult(
							pendingIntent.getIntentSender(), 1001,
							new Intent(), Integer.valueOf(0), Integer.valueOf(0),
							Integer.valueOf(0));
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
				}

			}
		};

		// Binding by action with BIND_AUTO_CREATE starts the service if needed; onDestroy later
		// unbinds through mServiceConn.
		getActivity().bindService(
				new Intent(
						"com.android.vending.billing.InAppBillingService.BIND"),
				mServiceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Notifies the old adapter, then replaces it with a new one built on the given context, so
	 * every row is rebuilt from scratch.
	 */
	public void reloadFragmentList(Context context) {
		adapter.notifyDataSetChanged();
		adapter = new MenuBillingAdapter(context, R.layout.menu_row_listview,
				icons, menu);
		this.setListAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds only while mService is set, that is, after a connection and before any
		// disconnect.
		if (mService != null) {
			getActivity().unbindService(mServiceConn);
		}
	}
}

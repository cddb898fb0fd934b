package com.tordevia.master;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tordevia.MainActivity;
import com.tordevia.R;
import com.tordevia.custom.ABAlarmManager;
import com.tordevia.custom.FirstImageMenuRowListviewAdapter;
import com.tordevia.custom.ImageMenuRowListviewAdapter;
import com.tordevia.custom.Utility;
import com.tordevia.custom.navigationBar.NavigationBarListener;
import com.tordevia.details.LogoDFragment;
import com.tordevia.details.PasswordDFragment;
import com.tordevia.details.ProfileDFragment;
import com.tordevia.models.People;

import java.util.List;

/**
 * The Class PeopleMFragment. This is the class that display the list of people
 * in the main view.
 */
public class PeopleMFragment extends ListFragment implements
		NavigationBarListener {

	/** The people. */
	private People people;
	/** The people item. */
	private String[] peopleItem;
	/** The people images. */
	private String[] peopleImages;
	/** The icons. */
	private int[] icons = { R.drawable.profile, };
	/** The adapter. */
	private ImageMenuRowListviewAdapter adapter;
	/** The all people. */
	private List<People> allPeople;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// with this statement the assests are instantiated only once
		setRetainInstance(true);
		// get all people from db
		people = new People(getActivity());
		allPeople = people.getAllPeople();
		peopleItem = new String[allPeople.size()];
		peopleImages = new String[allPeople.size()];
		for (int i = 0; i < allPeople.size(); i++) {
			// Row text is name, a space, then surname. peopleImages is a parallel array that uses
			// the same index.
			peopleItem[i] = allPeople.get(i).name.toString() + " "
					+ allPeople.get(i).surname.toString();
			peopleImages[i] = allPeople.get(i).imageName.toString();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.ListFragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no people, a one-row placeholder adapter is used, and its dummy strings only give
		// it one row. The length check in onListItemClick keeps that row from indexing allPeople.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// check if the listview is empty
		if (peopleItem.length == 0) {
			// populate the fragment with the choose person button
			// (the first button to be clicked)
			adapter = new FirstImageMenuRowListviewAdapter(
					inflater.getContext(), R.layout.first_image_row_listview,
					new String[] { "ciao", }, new String[] { "ciao", });
		} else {
			// populate the fragment with the list of people
			adapter = new ImageMenuRowListviewAdapter(inflater.getContext(),
					R.layout.image_menu_row_listview, peopleImages, peopleItem);
		}

		if (adapter != null) {
			setListAdapter(adapter);
		}
		// set the fragment title
		getActivity().setTitle(getResources().getString(R.string.people));
		// set the buttons listener
		((MainActivity) getActivity()).navBar.setButtonsListener(this);
		((MainActivity) getActivity()).navBar.setButtonsTitle(getResources()
				.getString(R.string.navBarButtonSettings), getResources()
				.getString(R.string.navBarButtonAdd));
		return view;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.ListFragment#onListItemClick(android.widget.ListView
	 * , android.view.View, int, long)
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// check if the listview is empty
		if (peopleItem.length != 0) {
			FragmentTransaction mfragmentTransaction = getFragmentManager()
					.beginTransaction();
			// Set animation
			mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
					R.anim.slide_out_left, R.anim.slide_out_right,
					R.anim.slide_in_right);
			// replace the mFragment with the menu available for the selected
			// profile
			MenuMFragment menu = new MenuMFragment();
			// The selected person's id is handed to the menu as idPerson. Position indexes
			// allPeople because peopleItem is built from it in the same order.
			menu.idPerson = allPeople.get(position).id;
			mfragmentTransaction.replace(R.id.MenuMFragment, menu);
			// Add the transaction to the back stack
			// (so the user can navigate back)
			mfragmentTransaction.addToBackStack(null)
					// Commit the transaction
					.commit();
			// check the screen size
			if (Utility.isTablet(getActivity())) {
				// On a tablet the detail pane is reset to the logo after the master pane switches
				// to the person's menu.
				removeDFragment();
			}
		}
	}

	/**
	 * Reload fragment list.
	 * 
	 * @param context
	 *            the context
	 */
	public void reloadFragmentList(Context context) {
		// notify that data are changed. this reload the list view
		adapter.notifyDataSetChanged();
		// The adapter must already exist for the call above, so this method works only after
		// onCreateView.
		people = new People(context);
		allPeople = people.getAllPeople();
		peopleItem = new String[allPeople.size()];
		peopleImages = new String[allPeople.size()];
		for (int i = 0; i < allPeople.size(); i++) {
			peopleItem[i] = allPeople.get(i).name.toString() + " "
					+ allPeople.get(i).surname.toString();
			peopleImages[i] = allPeople.get(i).imageName.toString();
		}
		// check if the listview is empty
		if (peopleItem.length == 0) {
			adapter = new FirstImageMenuRowListviewAdapter(context,
					R.layout.first_image_row_listview,
					new String[] { "ciao", }, new String[] { "ciao", });
			// getListView needs the created view. onResume runs after onCreateView, so it exists
			// here. The divider is removed only on the placeholder path.
			getListView().setDivider(null);
		} else {
			// populate the page with a new ListView (this reloads the list)
			adapter = new ImageMenuRowListviewAdapter(context,
					R.layout.image_menu_row_listview, peopleImages, peopleItem);
		}
		setListAdapter(adapter);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tordevia.custom.navigationBar.NavigationBarListener#onClickButtonLeft
	 * ()
	 */
	@Override
	public void onClickButtonLeft() {
		// The settings button opens the password fragment in the master pane on every screen size,
		// with a back stack entry.
		FragmentTransaction dfragmentTransaction = getFragmentManager()
				.beginTransaction();
		// Set animation
		dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
				R.anim.slide_out_left, R.anim.slide_out_right,
				R.anim.slide_in_right);
		// replace the mFragment with the password dialog
		dfragmentTransaction.replace(R.id.MenuMFragment,
				new PasswordDFragment());
		// Add the transaction to the back stack
		// (so the user can navigate back)
		dfragmentTransaction.addToBackStack(null)
				// Commit the transaction
				.commit();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.tordevia.custom.navigationBar.NavigationBarListener#onClickButtonRight
	 * ()
	 */
	@Override
	public void onClickButtonRight() {
		ProfileDFragment profile = new ProfileDFragment();
		// -1 takes the place of a stored person id for the add case.
		profile.idPerson = -1;
		FragmentTransaction dfragmentTransaction = getFragmentManager()
				.beginTransaction();
		// Set animation
		dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
				R.anim.slide_out_left, R.anim.slide_out_right,
				R.anim.slide_in_right);
		// check the screen size
		if (Utility.isTablet(getActivity())) {
			// On a tablet the detail pane must already hold a fragment, since the result of
			// findFragmentById is used directly. While the new person's form is shown, Add does
			// nothing.
			String oldClass = getFragmentManager()
					.findFragmentById(R.id.DetailDFragment).getClass()
					.getName();
			String newClass = profile.getClass().getName();
			if (!oldClass.equals(newClass) || ((ProfileDFragment) getFragmentManager()
					.findFragmentById(R.id.DetailDFragment)).idPerson != -1) {
				// replace the dFragment with the profile dialog
				dfragmentTransaction
						.replace(R.id.DetailDFragment, profile);
				// Commit the transaction
				dfragmentTransaction.commit();
			}
		} else {
			// replace the mFragment with the profile dialog
			dfragmentTransaction.replace(R.id.MenuMFragment,
					profile);
			// Add the transaction to the back stack
			// (so the user can navigate back)
			dfragmentTransaction.addToBackStack(null)
					// Commit the transaction
					.commit();
		}
	}

	/**
	 * Replaces the detail fragment with the logo page, unless it is already
	 * shown.
	 */
	public void removeDFragment() {
		LogoDFragment logo = new LogoDFragment();
		// The same precondition applies: the detail pane must hold a fragment. This logo instance
		// is used only for its class name, and the transaction below adds a fresh one.
		String oldClass = getFragmentManager()
				.findFragmentById(R.id.DetailDFragment).getClass().getName();
		String newClass = logo.getClass().getName();
		if (!oldClass.equals(newClass)) {
			// The enter and exit animations are in the reverse order from the other transactions
			// in these fragments.
			FragmentTransaction dfragmentTransaction = getFragmentManager()
					.beginTransaction();
			// Set animation
			dfragmentTransaction.setCustomAnimations(
					R.anim.slide_out_right, R.anim.slide_in_right,
					R.anim.slide_in_left, R.anim.slide_out_left);
			// replace the dFragment with the logo page
			dfragmentTransaction.replace(R.id.DetailDFragment,
					new LogoDFragment());
			// Commit the transaction
			dfragmentTransaction.commit();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume makes profiles added or changed in the detail fragment show.
		reloadFragmentList(getActivity());
		// delete the pending intent with id 34
		ABAlarmManager.deletePendingIntent(getActivity(), 34);
	}
}

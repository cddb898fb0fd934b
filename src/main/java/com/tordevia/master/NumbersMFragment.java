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
import com.tordevia.custom.FirstImageRowListviewAdapter;
import com.tordevia.custom.RowListviewAdapter;
import com.tordevia.custom.Utility;
import com.tordevia.custom.navigationBar.NavigationBarListener;
import com.tordevia.details.NumbersDFragment;

import java.util.List;

/**
 * The Class NumbersMFragment. This class is the fragment that display the number
 * in the main view.
 */
public class NumbersMFragment extends ListFragment implements
		NavigationBarListener {

	/** The number. */
	private com.tordevia.models.Number number;
	/** The number item. */
	private String[] numberItem;
	/** The adapter. */
	private RowListviewAdapter adapter;
	/** The all numbers. */
	private List<com.tordevia.models.Number> allNumbers;
	/** The id person. */
	public int idPerson;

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
		// get all numbers from db
		number = new com.tordevia.models.Number(getActivity());
		// idPerson must be set by the caller before the fragment is added. getAllNumbers takes no
		// argument, so the model's idPerson is the only value set before the query.
		number.idPerson = idPerson;
		allNumbers = number.getAllNumbers();
		numberItem = new String[allNumbers.size()];
		for (int i = 0; i < allNumbers.size(); i++) {
			numberItem[i] = allNumbers.get(i).name.toString();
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
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// check if the listview is empty
		if (numberItem.length == 0) {
			// An empty list gets a one-row placeholder adapter, and the dummy string only gives it
			// a row count of one. The field is declared as RowListviewAdapter, so the placeholder
			// type has to stay assignable to it.
			adapter = new FirstImageRowListviewAdapter(inflater.getContext(),
					R.layout.first_image_row_listview, new String[] { "ciao", });
		} else {
			// populate the fragment with the list of numbers
			adapter = new RowListviewAdapter(inflater.getContext(),
					R.layout.row_listview, numberItem);
		}
		if (adapter != null) {
			setListAdapter(adapter);
		}
		// set the fragment title
		getActivity().setTitle(getResources().getString(R.string.numbers));
		// set the buttons listener
		((MainActivity) getActivity()).navBar.setButtonsListener(this);
		((MainActivity) getActivity()).navBar.setButtonsTitle(getResources()
				.getString(R.string.navBarButtonNone), getResources()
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
		// While the placeholder row is shown, numberItem is empty. The length check below keeps a
		// click on that row from indexing allNumbers, so nothing happens.
		super.onListItemClick(l, v, position, id);
		// check if the listview is empty
		if (numberItem.length != 0) {
			// check the screen size
			if (Utility.isTablet(getActivity())) {
				FragmentTransaction mfragmentTransaction = getFragmentManager()
						.beginTransaction();
				// Set animation
				mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
						R.anim.slide_out_left, R.anim.slide_out_right,
						R.anim.slide_in_right);
				// replace the dFragment with the new number details fragment
				NumbersDFragment number = new NumbersDFragment();
				// Position matches allNumbers because numberItem is filled from it in the same
				// order.
				number.idPerson = allNumbers.get(position).idPerson;
				number.id = allNumbers.get(position).id;
				// On a tablet the detail pane is replaced with no back stack entry. The phone
				// branch below replaces the list and adds one.
				mfragmentTransaction.replace(R.id.DetailDFragment, number);
				// Commit the transaction
				mfragmentTransaction.commit();
			} else {
				FragmentTransaction mfragmentTransaction = getFragmentManager()
						.beginTransaction();
				// Set animation
				mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
						R.anim.slide_out_left, R.anim.slide_out_right,
						R.anim.slide_in_right);
				// replace the mFragment with the new number details fragment
				NumbersDFragment number = new NumbersDFragment();
				number.idPerson = allNumbers.get(position).idPerson;
				number.id = allNumbers.get(position).id;
				mfragmentTransaction.replace(R.id.MenuMFragment, number);
				// Add the transaction to the back stack
				// (so the user can navigate back)
				mfragmentTransaction.addToBackStack(null)
						// Commit the transaction
						.commit();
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
		// Unlike onCreate, the model here is built from the passed context.
		number = new com.tordevia.models.Number(context);
		number.idPerson = idPerson;
		allNumbers = number.getAllNumbers();
		numberItem = new String[allNumbers.size()];
		for (int i = 0; i < allNumbers.size(); i++) {
			numberItem[i] = allNumbers.get(i).name.toString();
		}
		// check if the listview is empty
		if (numberItem.length == 0) {
			adapter = new FirstImageRowListviewAdapter(context,
					R.layout.first_image_row_listview, new String[] { "ciao", });
			// getListView needs the fragment's view to exist. That holds because this method runs
			// from onResume, after onCreateView. The divider is removed only on the placeholder
			// path.
			getListView().setDivider(null);
		} else {
			// populate the page with a new ListView (this reloads the list)
			adapter = new RowListviewAdapter(context, R.layout.row_listview,
					numberItem);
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
		// check the screen size
		if (Utility.isTablet(getActivity())) {
			FragmentTransaction dfragmentTransaction = getFragmentManager()
					.beginTransaction();
			// Set animation
			dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
					R.anim.slide_out_left, R.anim.slide_out_right,
					R.anim.slide_in_right);
			// replace the dFragment with the add new number details
			NumbersDFragment number = new NumbersDFragment();
			number.idPerson = idPerson;
			// -1 takes the place of a stored number id for the add case.
			number.id = -1;
			dfragmentTransaction.replace(R.id.DetailDFragment, number);
			// Commit the transaction
			dfragmentTransaction.commit();
		} else {
			FragmentTransaction dfragmentTransaction = getFragmentManager()
					.beginTransaction();
			// Set animation
			dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
					R.anim.slide_out_left, R.anim.slide_out_right,
					R.anim.slide_in_right);
			// replace the mFragment with the add new number details
			NumbersDFragment number = new NumbersDFragment();
			number.idPerson = idPerson;
			number.id = -1;
			dfragmentTransaction.replace(R.id.MenuMFragment, number);
			// Add the transaction to the back stack
			// (so the user can navigate back)
			dfragmentTransaction.addToBackStack(null)
					// Commit the transaction
					.commit();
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
		// Reloading on every resume makes changes made in the detail fragment show when the list
		// returns.
		reloadFragmentList(getActivity());
	}
}

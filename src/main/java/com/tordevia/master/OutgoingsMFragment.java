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
import com.tordevia.custom.RowListviewAdapter;
import com.tordevia.custom.Utility;
import com.tordevia.custom.navigationBar.NavigationBarListener;
import com.tordevia.details.OutgoingsDFragment;
import com.tordevia.models.Outgoing;
import com.tordevia.navigation.OutgoingsNFragment;

import java.util.List;

/**
 * The Class OutgoingsMFragment. This class is the fragment that display the
 * outgoing in the main view.
 */
public class OutgoingsMFragment extends ListFragment implements
		NavigationBarListener {

	/** The outgoing. */
	private Outgoing outgoing;
	/** The id person. */
	public int idPerson;
	/** The year. */
	public String year;
	/** The outgoing item. */
	private String[] outgoingItem;
	/** The adapter. */
	private RowListviewAdapter adapter;
	/** The all outgoings. */
	private List<Outgoing> allOutgoings;

	/**
	 * Running sum of the parsed costs, shown in the label of OutgoingsNFragment. String.valueOf on
	 * a float uses exponent form from ten million upward, so 12000000 prints as 1.2E7.
	 */
	private float total = 0;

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
		// get all outgoings from db
		outgoing = new Outgoing(getActivity());
		// idPerson and year must be set before the fragment is added. setRetainInstance keeps
		// onCreate from running again on rotation, so total starts from zero here.
		outgoing.idPerson = idPerson;
		allOutgoings = outgoing.getAllOutgoings(year);
		outgoingItem = new String[allOutgoings.size()];
		for (int i = 0; i < allOutgoings.size(); i++) {
			outgoingItem[i] = allOutgoings.get(i).name.toString();
			try {
				// A cost that fails to parse, including a null one, throws and is skipped by the
				// empty catch. Its row still shows, but it adds nothing to total. For example,
				// costs "12.5", "abc" and "3" give a total of 15.5.
				total = total
						+ Float.parseFloat(allOutgoings.get(i).cost);
				// The label is rewritten after each parsed cost, so it ends on the full sum. If
				// the list is empty or no cost parses, the label keeps its previous text until
				// reloadFragmentList rewrites it at onResume. Any exception from this call is also
				// swallowed, after total has already been updated.
				OutgoingsNFragment.totOutgoingsTextView.setText(getResources()
						.getString(R.string.total) + " " + String.valueOf(total));
			} catch (Exception e) {
			}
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
		// populate the fragment with the list of outgoings
		adapter = new RowListviewAdapter(inflater.getContext(),
				R.layout.row_listview, outgoingItem);
		if (adapter != null) {
			setListAdapter(adapter);
		}
		// set the fragment title
		getActivity().setTitle(getResources().getString(R.string.outgoings));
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
		super.onListItemClick(l, v, position, id);
		// check if the listview is empty
		if (outgoingItem.length != 0) {
			// check the screen size
			if (Utility.isTablet(getActivity())) {
				FragmentTransaction mfragmentTransaction = getFragmentManager()
						.beginTransaction();
				// Set animation
				mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
						R.anim.slide_out_left, R.anim.slide_out_right,
						R.anim.slide_in_right);
				// replace the dFragment with the new outgoing details fragment
				OutgoingsDFragment dOutgoing = new OutgoingsDFragment();
				// Position indexes allOutgoings because outgoingItem is filled from it in the same
				// order.
				dOutgoing.idPerson = allOutgoings.get(position).idPerson;
				dOutgoing.id = allOutgoings.get(position).id;
				// On a tablet the detail pane is replaced with no back stack entry. On a phone the
				// list is replaced and the change can be undone with Back.
				mfragmentTransaction.replace(R.id.DetailDFragment, dOutgoing);
				// Commit the transaction
				mfragmentTransaction.commit();
			} else {
				FragmentTransaction mfragmentTransaction = getFragmentManager()
						.beginTransaction();
				// Set animation
				mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
						R.anim.slide_out_left, R.anim.slide_out_right,
						R.anim.slide_in_right);
				// replace the mFragment with the new outgoing details fragment
				OutgoingsDFragment dOutgoing = new OutgoingsDFragment();
				dOutgoing.idPerson = allOutgoings.get(position).idPerson;
				dOutgoing.id = allOutgoings.get(position).id;
				mfragmentTransaction.replace(R.id.MenuMFragment, dOutgoing);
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
		outgoing = new Outgoing(getActivity());
		outgoing.idPerson = idPerson;
		allOutgoings = outgoing.getAllOutgoings(year);
		outgoingItem = new String[allOutgoings.size()];
		// The total must be reset before summing, or each resume would add the same costs again.
		total = 0;
		for (int i = 0; i < allOutgoings.size(); i++) {
			outgoingItem[i] = allOutgoings.get(i).name.toString();
			try {
				total = total
						+ Float.parseFloat(allOutgoings.get(i).cost);
			} catch (Exception e) {
			}
		}
		// Written after the loop, so a year without outgoings shows a total of 0.
		OutgoingsNFragment.totOutgoingsTextView.setText(getResources()
				.getString(R.string.total) + " " + String.valueOf(total));
		// populate the page with a new ListView (this reloads the list)
		adapter = new RowListviewAdapter(context, R.layout.row_listview,
				outgoingItem);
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
			// replace the dFragment with the add new outgoing details
			OutgoingsDFragment dOutgoing = new OutgoingsDFragment();
			dOutgoing.idPerson = idPerson;
			// -1 takes the place of a stored outgoing id for the add case.
			dOutgoing.id = -1;
			dfragmentTransaction.replace(R.id.DetailDFragment, dOutgoing);
			// Commit the transaction
			dfragmentTransaction.commit();
		} else {
			FragmentTransaction dfragmentTransaction = getFragmentManager()
					.beginTransaction();
			// Set animation
			dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
					R.anim.slide_out_left, R.anim.slide_out_right,
					R.anim.slide_in_right);
			// replace the mFragment with the add new outgoing details
			OutgoingsDFragment dOutgoing = new OutgoingsDFragment();
			dOutgoing.idPerson = idPerson;
			dOutgoing.id = -1;
			dfragmentTransaction.replace(R.id.MenuMFragment, dOutgoing);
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
		// Reloading on every resume also recomputes the total and its label.
		reloadFragmentList(getActivity());
	}

}

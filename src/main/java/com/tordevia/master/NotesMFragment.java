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
import com.tordevia.details.NoteDFragment;
import com.tordevia.models.Note;

import java.util.List;

/**
 * The Class NotesMFragment. This class is the fragment that display the note in
 * the main view.
 */
public class NotesMFragment extends ListFragment implements NavigationBarListener {

	/** The note. */
	private Note note;
	/** The id person. */
	public int idPerson;
	/** The month. */
	public String month;
	/** The year. */
	public String year;
	/** The note item. */
	private String[] noteItem;
	/** The adapter. */
	private RowListviewAdapter adapter;
	/** The all notes. */
	private List<Note> allNotes;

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
		// get all notes from db
		note = new Note(getActivity());
		// idPerson, month and year are public fields the caller must set before the fragment is
		// added, since this query reads them. setRetainInstance keeps onCreate from running again
		// on rotation.
		note.idPerson = idPerson;
		allNotes = note.getAllNotes(month, year);
		noteItem = new String[allNotes.size()];
		for (int i = 0; i < allNotes.size(); i++) {
			noteItem[i] = allNotes.get(i).name.toString();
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
		// populate the fragment with the list of notes
		adapter = new RowListviewAdapter(inflater.getContext(),
				R.layout.row_listview, noteItem);
		if (adapter != null) {
			setListAdapter(adapter);
		}
		// set the fragment title
		getActivity().setTitle(getResources().getString(R.string.diary));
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
		if (noteItem.length != 0) {
			// check the screen size
			if (Utility.isTablet(getActivity())) {
				FragmentTransaction mfragmentTransaction = getFragmentManager()
						.beginTransaction();
				// Set animation
				mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
						R.anim.slide_out_left, R.anim.slide_out_right,
						R.anim.slide_in_right);
				// replace the dFragment with the new note details fragment
				NoteDFragment dNote = new NoteDFragment();
				// Position indexes allNotes directly. This holds only because noteItem is filled
				// from allNotes in the same order, and both are replaced together on every reload.
				dNote.idPerson = allNotes.get(position).idPerson;
				dNote.id = allNotes.get(position).id;
				// On a tablet the detail pane is replaced without a back stack entry, so Back does
				// not restore the previous detail.
				mfragmentTransaction.replace(R.id.DetailDFragment, dNote);
				// Commit the transaction
				mfragmentTransaction.commit();
			} else {
				FragmentTransaction mfragmentTransaction = getFragmentManager()
						.beginTransaction();
				// Set animation
				mfragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
						R.anim.slide_out_left, R.anim.slide_out_right,
						R.anim.slide_in_right);
				// replace the mFragment with the new note details fragment
				NoteDFragment dNote = new NoteDFragment();
				dNote.idPerson = allNotes.get(position).idPerson;
				dNote.id = allNotes.get(position).id;
				// On a phone the list itself is replaced, and the back stack entry brings the list
				// back.
				mfragmentTransaction.replace(R.id.MenuMFragment, dNote);
				// Add the transaction to the back stack (so the user can
				// navigate
				// back)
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
		// The adapter must already exist by this point, so this method works only after
		// onCreateView has run. onResume keeps that order.
		note = new Note(getActivity());
		note.idPerson = idPerson;
		allNotes = note.getAllNotes(month, year);
		noteItem = new String[allNotes.size()];
		for (int i = 0; i < allNotes.size(); i++) {
			noteItem[i] = allNotes.get(i).name.toString();
		}
		// A new adapter is needed because noteItem is now a new array that the old adapter does
		// not hold.
		adapter = new RowListviewAdapter(context, R.layout.row_listview,
				noteItem);
		// populate the page with a new ListView (this reloads the list)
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
			// replace the dFragment with the add new note details
			NoteDFragment dNote = new NoteDFragment();
			dNote.idPerson = idPerson;
			// -1 takes the place of a stored note id for the add case. List clicks pass the row id
			// of an existing note instead.
			dNote.id = -1;
			dfragmentTransaction.replace(R.id.DetailDFragment, dNote);
			// Commit the transaction
			dfragmentTransaction.commit();
		} else {
			FragmentTransaction dfragmentTransaction = getFragmentManager()
					.beginTransaction();
			// Set animation
			dfragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
					R.anim.slide_out_left, R.anim.slide_out_right,
					R.anim.slide_in_right);
			// replace the mFragment with the add new note details
			NoteDFragment dNote = new NoteDFragment();
			dNote.idPerson = idPerson;
			dNote.id = -1;
			dfragmentTransaction.replace(R.id.MenuMFragment, dNote);
			// Add the transaction to the back stack (so the user can
			// navigate
			// back)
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
		// Reloading on every resume makes notes added or edited in the detail fragment show once
		// the list is visible again. On first display the same query has already run in onCreate.
		reloadFragmentList(getActivity());
	}
}

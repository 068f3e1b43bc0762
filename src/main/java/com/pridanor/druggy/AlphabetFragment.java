/*
 * Shows a list of the 26 upper-case letters and reports a tapped letter, lower-cased, to the host
 * activity. onAttach checks the activity and keeps it as the listener before onActivityCreated
 * fills the list and wires the click, so the listener is set before any tap.
 */
package com.pridanor.druggy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the letters A to Z. A tap hands the lower-case letter to the host activity.
 */
public class AlphabetFragment extends Fragment {
	/**
	 * Set in onAttach. A host that does not implement the interface fails there with a
	 * ClassCastException rather than at the first tap.
	 */
	private AlphabetFragmentInterface listener;
	private List<String> letters = new ArrayList<String>();

	public interface AlphabetFragmentInterface {
		public void alphabetClickKiyaRe(String letter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.alphabet, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cleared first because onActivityCreated may run again on the same instance; without this
		// the adapter would show A to Z twice, 52 rows.
		letters.clear();
		for (char c = 'A'; c <= 'Z'; c++)
			letters.add(String.valueOf(c));
		ListView alphabetList = (ListView) getView().findViewById(R.id.alphabetList);
		alphabetList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, letters));
		alphabetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes letters directly, so row 2 gives "C", which is passed on as
				// "c".
				listener.alphabetClickKiyaRe(letters.get(position).toLowerCase());
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof AlphabetFragmentInterface)) {
			throw new ClassCastException(activity.toString()
					+ "must implement AlphabetFragment.AlphabetFragmentInterface");
		}
		listener = (AlphabetFragmentInterface) activity;
	}
}

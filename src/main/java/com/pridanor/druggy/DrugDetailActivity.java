package com.pridanor.druggy;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Shows one generic's details. The starting intent carries the generic's "pk" as an int.
 */
public class DrugDetailActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pk = getIntent().getExtras().getInt("pk");
		// A re-created activity gets its fragment back from the saved state.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content,
					GenericDetailFragment.newInstance("http://api.example/get_generic/" + pk + "/")).commit();
	}
}

package com.pridanor.druggy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Lists one company's brands. The starting intent carries the company's "pk" as a String; a
 * brand tap opens its detail.
 */
public class CompanyDetailActivity extends FragmentActivity implements BrandListFragment.BrandFragmentInterface {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String pk = getIntent().getExtras().getString("pk");
		// A re-created activity gets its fragment back from the saved state.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(android.R.id.content,
					BrandListFragment.newInstance("http://api.example/get_brands/company/" + pk + "/")).commit();
	}

	@Override
	public void brandClickKiyaRe(int pk) {
		Bundle bundle = new Bundle();
		bundle.putString("pk", Integer.toString(pk));
		Intent i = new Intent(this, BrandDetailActivity.class);
		i.putExtras(bundle);
		startActivity(i);
	}
}

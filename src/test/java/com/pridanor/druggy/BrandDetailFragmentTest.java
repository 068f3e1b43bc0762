/*
 * Adds the brand detail fragment to a bare FragmentActivity, so it can only get its data from its
 * own URL. Each field is checked once the fetch for brand 13 has landed.
 */
package com.pridanor.druggy;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BrandDetailFragmentTest extends AppTest {

	@Test
	public void anyFragmentActivityShowsTheBrand() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, BrandDetailFragment.newInstance("http://api.example/get_brands/13/")).commit();
		AppHost.land();

		assertEquals("Nifecap", text(host, R.id.brandTitle));
		assertEquals("Bluefield Labs", text(host, R.id.brandCompany));
		assertEquals("Nifedipine", text(host, R.id.brandGeneric));
		assertEquals("Nifedipine", text(host, R.id.brandComposition));
		assertEquals("10 mg", text(host, R.id.brandStrength));
		assertEquals("capsule", text(host, R.id.brandType));
		assertEquals("20 capsules", text(host, R.id.brandQuantity));
		// The price shows the rupee sign U+20B9 followed by a period, unlike the "Rs." of the
		// brand list rows.
		assertEquals("\u20B9. 22.00", text(host, R.id.brandPrice));
	}
}

/*
 * Opens brand 1's detail screen with the pk as a String, as the app passes it, then checks the
 * brand fields, the tablet image and the alternatives list. Tapping an alternative reloads this
 * same activity with that brand, so the list then shows the other two brands, the first brand
 * included. The search button must start the search screen.
 */
package com.pridanor.druggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

public class BrandDetailActivityTest extends AppTest {

	@Test
	public void showsTheBrandAndItsAlternativesAndATappedAlternativeInTurn() throws Exception {
		BrandDetailActivity brand = launch(BrandDetailActivity.class, extras("pk", "1"));

		assertEquals("Abavir", text(brand, R.id.brandName));
		assertEquals("60 tablets", text(brand, R.id.brandQty));
		assertEquals("Acme Pharma", text(brand, R.id.brandCompany));
		assertEquals("Abacavir sulphate", text(brand, R.id.compositionText));
		assertEquals("Rs. 1250.00", text(brand, R.id.priceText));
		assertEquals(R.drawable.tablet, shadowOf(((ImageView) brand.findViewById(R.id.brandImage)).getDrawable())
				.getCreatedFromResId());
		ListView alternatives = (ListView) brand.findViewById(R.id.categoryList);
		assertEquals(Arrays.asList("Brand: Abacare", "Brand: Virabac"), rows(alternatives, R.id.brand_name_textview));

		// Row 0 is Abacare; after the tap its image turns to a capsule, and Abavir takes its place
		// among the alternatives.
		tapRow(alternatives, 0);
		assertEquals("Abacare", text(brand, R.id.brandName));
		assertEquals(R.drawable.capsule, shadowOf(((ImageView) brand.findViewById(R.id.brandImage)).getDrawable())
				.getCreatedFromResId());
		// Looked up again after the tap, in case the screen has replaced its list view while
		// showing the new brand.
		alternatives = (ListView) brand.findViewById(R.id.categoryList);
		assertEquals(Arrays.asList("Brand: Abavir", "Brand: Virabac"), rows(alternatives, R.id.brand_name_textview));

		click(brand, R.id.search_button2);
		started(brand, SearchActivity.class);
		assertTrue(brand.onCreateOptionsMenu(new org.robolectric.fakes.RoboMenu(brand)));
	}
}

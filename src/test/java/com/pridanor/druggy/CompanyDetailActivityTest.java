/*
 * Starts the screen for company 4 with its pk as a String. It checks the brand rows, whose names
 * carry a "Brand: " prefix, and checks that tapping the last row, index 4, opens Tenobeta's
 * detail.
 */
package com.pridanor.druggy;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

public class CompanyDetailActivityTest extends AppTest {

	@Test
	public void listsTheCompanysBrandsAndOpensOne() throws Exception {
		CompanyDetailActivity company = launch(CompanyDetailActivity.class, extras("pk", "4"));

		ListView brands = (ListView) company.findViewById(R.id.categoryList);
		assertEquals(Arrays.asList("Brand: Azicure", "Brand: Ibufen", "Brand: Lisoril", "Brand: Neviral", "Brand: Tenobeta"),
				rows(brands, R.id.brand_name_textview));
		assertEquals("3D Remedies", rows(brands, R.id.company_textview).get(0));
		// The row's R.id.imageview is read as text, so here it is a TextView holding "3".
		assertEquals("3", rows(brands, R.id.imageview).get(0));

		tapRow(brands, 4);
		assertEquals("Tenobeta", text(follow(company, BrandDetailActivity.class), R.id.brandName));
	}
}

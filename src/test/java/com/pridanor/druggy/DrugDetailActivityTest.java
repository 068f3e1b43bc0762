/*
 * Drives the generic detail screen and the stored record of recent searches. Two tests check how a
 * generic's fields are shown: reference marks in a section's text are pulled into its title, and
 * empty fields show NA or N/A. The third follows the "userSearch" JSON array and the "count" slot
 * index in default shared preferences across the brand detail, drug detail and home screens.
 */
package com.pridanor.druggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DrugDetailActivityTest extends AppTest {

	@Test
	public void showsTheDrugWithReferencesMovedIntoSectionTitles() throws Exception {
		// The pk goes in as an int, because DrugDetailActivity reads it with getInt.
		DrugDetailActivity drug = launch(DrugDetailActivity.class, extras("pk", 534));

		assertEquals("Abacavir", text(drug, R.id.title));
		assertEquals("Infections", text(drug, R.id.system));
		assertEquals("Antiretrovirals", text(drug, R.id.subSystem));
		// The "[1]" in the title and the trailing space left in the text below show the reference
		// mark moved out of the section text and into its title.
		assertEquals("Overview [1]", text(drug, R.id.overviewtitle));
		assertEquals("Nucleoside reverse transcriptase inhibitor. ", text(drug, R.id.overview));
		assertEquals("Contra-Indications [2]", text(drug, R.id.contraIndicationtitle));
		assertEquals("Hypersensitivity; HLA-B*5701 carriers. ", text(drug, R.id.contraIndication));
		assertEquals("Dosage [1]", text(drug, R.id.dosageTitle));
		assertEquals("300 mg twice daily. ", text(drug, R.id.dosage));
		assertEquals("Indication", text(drug, R.id.indicationtitle));
		assertEquals("HIV-1 infection, with other antiretrovirals.", text(drug, R.id.indication));
		assertEquals("Adverse Drug Reactions", text(drug, R.id.AdverseReactionTitle));
		assertEquals("Alcohol raises its levels.", text(drug, R.id.DrugInteraction));
		assertEquals("Check HLA-B*5701 before starting.", text(drug, R.id.SpecialInstruction));
		assertEquals("Pregnancy Indicator : C", text(drug, R.id.pregnant));
		assertEquals("Drug Schedule : H", text(drug, R.id.schedule));
		assertEquals("1. Product monograph. 2. HIV treatment guideline.", text(drug, R.id.References));
	}

	@Test
	public void emptyTextsShowNotAvailable() throws Exception {
		DrugDetailActivity drug = launch(DrugDetailActivity.class, extras("pk", 508));

		assertEquals("Ramipril", text(drug, R.id.title));
		assertEquals("NA", text(drug, R.id.DrugInteraction));
		assertEquals("NA", text(drug, R.id.SpecialInstruction));
		assertEquals("Pregnancy Indicator : N/A", text(drug, R.id.pregnant));
		assertEquals("Drug Schedule : N/A", text(drug, R.id.schedule));
	}

	/**
	 * Returns the stored names in slot order. A null slot stays null, so a gap keeps its index
	 * instead of shifting later names forward.
	 */
	static List<String> stored() throws Exception {
		JSONArray searches = new JSONArray(PreferenceManager.getDefaultSharedPreferences(
				RuntimeEnvironment.getApplication()).getString("userSearch", "[]"));
		String[] names = new String[searches.length()];
		for (int i = 0; i < names.length; i++)
			names[i] = searches.isNull(i) ? null : searches.getJSONObject(i).getString("name");
		return Arrays.asList(names);
	}

	@Test
	public void brandAndDrugDetailShareSearchSlotsOneToTenThatHomeFeatures() throws Exception {
		// The first home launch writes the first-run record: Abacavir in slot 0 and count 0.
		launch(HomeActivity.class, (android.os.Bundle) null);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

		// Brand 5 stores its generic, Lamivudine, in slot 1 and moves count to 1.
		launch(BrandDetailActivity.class, extras("pk", "5"));
		assertEquals(Arrays.asList("Abacavir", "Lamivudine"), stored());
		assertEquals(1, prefs.getInt("count", -1));

		HomeActivity home = launch(HomeActivity.class, (android.os.Bundle) null);
		String featured = ((Button) home.findViewById(R.id.generic_interested_button)).getText().toString();
		List<String> brands = rows((ListView) home.findViewById(R.id.interested_list), R.id.brand_name_textview);
		// Either stored generic may be featured, so both outcomes pass: Lamivudine with its one
		// brand, or Abacavir with its three.
		assertTrue(featured.equals("Lamivudine") ? brands.equals(Collections.singletonList("Brand: Lamiv"))
				: featured.equals("Abacavir") && brands.size() == 3);

		// Count 9 makes the next save land in slot 10, so the array then holds 11 entries and
		// count reads 10.
		prefs.edit().putInt("count", 9).commit();
		launch(DrugDetailActivity.class, extras("pk", 509));
		assertEquals("Paracetamol", stored().get(10));
		assertEquals(10, prefs.getInt("count", -1));

		// After slot 10 the count wraps to 1, so brand 22's generic, Carbamazepine, overwrites
		// slot 1 while slot 0 keeps Abacavir.
		launch(BrandDetailActivity.class, extras("pk", "22"));
		assertEquals(Arrays.asList("Abacavir", "Carbamazepine"), stored().subList(0, 2));
		assertEquals(1, prefs.getInt("count", -1));
	}
}

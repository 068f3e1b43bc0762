/*
 * Drives the home screen: the first-run search record, the featured generic with its brands, the
 * buttons and side menu that start other screens, the fallback for a stored generic without
 * brands, and the offline alert. MainActivity starts carry a "click" extra that selects its
 * section: 1 for the pharma button, 3 for the brand button and "see more", 4 for companies.
 */
package com.pridanor.druggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeActivityTest extends AppTest {

	@Test
	public void firstRunFeaturesAbacavirWithItsBrandsAndOpensTheirDetails() throws Exception {
		HomeActivity home = launch(HomeActivity.class, (android.os.Bundle) null);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
		// On first run home writes a single stored search, Abacavir with id 534, and sets count to
		// 0.
		assertEquals("[{\"id\":534,\"name\":\"Abacavir\"}]", prefs.getString("userSearch", null));
		assertEquals(0, prefs.getInt("count", -1));
		assertEquals("Abacavir", ((Button) home.findViewById(R.id.generic_interested_button)).getText().toString());
		ListView list = (ListView) home.findViewById(R.id.interested_list);
		assertEquals(Arrays.asList("Brand: Abacare", "Brand: Abavir", "Brand: Virabac"),
				rows(list, R.id.brand_name_textview));
		assertEquals(Arrays.asList("Rs. 990.00", "Rs. 1250.00", "Rs. 1180.50"), rows(list, R.id.price_textview));

		// Row 1 is Abavir. Its pk goes as the String "1", while the generic's pk 534 goes as an
		// int, matching how each detail activity reads it.
		tapRow(list, 1);
		assertEquals("1", started(home, BrandDetailActivity.class).getStringExtra("pk"));
		click(home, R.id.generic_interested_button);
		assertEquals(534, started(home, DrugDetailActivity.class).getIntExtra("pk", -1));
		click(home, R.id.see_more_generic_button);
		assertEquals(3, started(home, MainActivity.class).getIntExtra("click", -1));
	}

	@Test
	public void buttonsSideMenuAndSearchOpenTheirScreens() throws Exception {
		HomeActivity home = launch(HomeActivity.class, (android.os.Bundle) null);

		click(home, R.id.generic_button);
		started(home, GenericAlbhabetActivity.class);
		int[][] mainButtons = {{R.id.company_button, 4}, {R.id.pharma_button, 1}, {R.id.brand_button, 3}};
		for (int[] button : mainButtons) {
			click(home, button[0]);
			assertEquals(button[1], started(home, MainActivity.class).getIntExtra("click", -1));
		}
		click(home, R.id.search_button2);
		started(home, SearchActivity.class);

		// The side menu starts hidden. Tapping the title opens it, and choosing an item starts
		// that screen and hides the menu again.
		assertFalse(home.findViewById(R.id.item1).isShown());
		click(home, R.id.title_text);
		assertTrue(home.findViewById(R.id.item1).isShown());
		click(home, R.id.item1);
		started(home, GenericAlbhabetActivity.class);
		assertFalse(home.findViewById(R.id.item1).isShown());
		int[][] menuItems = {{R.id.item2, 1}, {R.id.item4, 3}, {R.id.item5, 4}};
		for (int[] item : menuItems) {
			click(home, item[0]);
			assertEquals(item[1], started(home, MainActivity.class).getIntExtra("click", -1));
		}
	}

	@Test
	public void aGenericWithoutBrandsFallsBackToAbacavir() throws Exception {
		// Setting firstboot to false in BOOT_PREF skips the first-run record, so home reads the
		// hand-written search for generic 999.
		RuntimeEnvironment.getApplication().getSharedPreferences("BOOT_PREF", 0).edit()
				.putBoolean("firstboot", false).commit();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("userSearch", "[{\"id\":999,\"name\":\"Unlisted\"}]").commit();

		HomeActivity home = launch(HomeActivity.class, (android.os.Bundle) null);

		assertEquals("Abacavir", ((Button) home.findViewById(R.id.generic_interested_button)).getText().toString());
		// Three rows are Abacavir's brands, so the fallback replaces both the button text and the
		// list.
		assertEquals(3, ((ListView) home.findViewById(R.id.interested_list)).getAdapter().getCount());
		click(home, R.id.generic_interested_button);
		assertEquals(534, started(home, DrugDetailActivity.class).getIntExtra("pk", -1));
	}

	@Test
	public void offlineShowsAnAlert() throws Exception {
		// With no active network, home shows the "Resource Required" alert.
		offline();
		launch(HomeActivity.class, (android.os.Bundle) null);
		assertEquals("Resource Required", alertTitle());
	}
}

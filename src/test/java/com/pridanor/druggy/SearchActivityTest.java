/*
 * Runs SearchActivity's four search kinds, radioButton1 to radioButton4 (generic, therapeutic,
 * brand, company), from typed text through the results list to the activity a tap starts. It also
 * covers the toasts for missing input, the side menu and the offline alert. searchKey fills the
 * form and fires IME_ACTION_SEARCH on the text box; the brand test presses search_button1 instead.
 * Results and later steps are read through top(search), which stays null when a search is refused.
 */
package com.pridanor.druggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends AppTest {

	/** Picks the kind (0 for none), types the text and presses the keyboard's search key. */
	static void searchKey(SearchActivity search, int kind, String text) throws Exception {
		// kind is a radio button id; 0 leaves every button unchecked, which the no-kind toast test
		// relies on.
		if (kind != 0)
			((RadioButton) search.findViewById(kind)).setChecked(true);
		EditText box = (EditText) search.findViewById(R.id.searchText);
		box.setText(text);
		// Nothing in the test has focused the box, so focus is set through the shadow before the
		// editor action fires.
		shadowOf(search).setCurrentFocus(box);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Lets the request started by the search finish before results are read.
		AppHost.land();
	}

	@Test
	public void genericSearchByTheKeyboardOpensADrug() throws Exception {
		SearchActivity search = launch(SearchActivity.class, (android.os.Bundle) null);
		// Upper-case PRIL still finds the -pril generics, because DrugApiServer.search lowercases
		// the text and matches it anywhere in the name; results come sorted by name.
		searchKey(search, R.id.radioButton1, "PRIL");
		ListView generics = (ListView) top(search).findViewById(R.id.categoryList);
		assertEquals(Arrays.asList("Enalapril", "Lisinopril", "Ramipril"), rows(generics, R.id.category));
		tapRow(generics, 2);
		// Ramipril, row 2, must be the title of the DrugDetailActivity reached through follow.
		assertEquals("Ramipril", text(follow(search, DrugDetailActivity.class), R.id.title));
	}

	@Test
	public void therapeuticSearchDrillsDownToAGeneric() throws Exception {
		SearchActivity search = launch(SearchActivity.class, (android.os.Bundle) null);
		searchKey(search, R.id.radioButton2, "hiv");
		ListView classes = (ListView) top(search).findViewById(R.id.categoryList);
		assertEquals(Arrays.asList("HIV and bacterial infections"), rows(classes, R.id.category));
		tapRow(classes, 0);
		// Child 1 of group 0 leads to the four generics checked below.
		tapChild((ExpandableListView) top(search).findViewById(R.id.ExpList), 0, 1);
		ListView generics = (ListView) top(search).findViewById(R.id.categoryList);
		assertEquals(Arrays.asList("Amoxicillin", "Azithromycin", "Ciprofloxacin", "Doxycycline"),
				rows(generics, R.id.category));
		tapRow(generics, 3);
		// Doxycycline, row 3, carries pk 519.
		assertEquals(519, started(search, DrugDetailActivity.class).getIntExtra("pk", -1));
	}

	@Test
	public void brandSearchByTheButtonOpensABrand() throws Exception {
		SearchActivity search = launch(SearchActivity.class, (android.os.Bundle) null);
		((RadioButton) search.findViewById(R.id.radioButton3)).setChecked(true);
		((EditText) search.findViewById(R.id.searchText)).setText("cap");
		shadowOf(search).setCurrentFocus(search.findViewById(R.id.searchText));
		// Same form as searchKey, but the search is sent with search_button1 rather than the
		// keyboard's search key.
		click(search, R.id.search_button1);
		ListView brands = (ListView) top(search).findViewById(R.id.categoryList);
		assertEquals(Arrays.asList("Brand: Doxycap", "Brand: Nifecap", "Brand: Ramicap"),
				rows(brands, R.id.brand_name_textview));
		tapRow(brands, 1);
		assertEquals("Nifecap", text(follow(search, BrandDetailActivity.class), R.id.brandName));
	}

	@Test
	public void companySearchListsItsBrandsAndOpensOne() throws Exception {
		SearchActivity search = launch(SearchActivity.class, (android.os.Bundle) null);
		// labs? gives no list: linearNoResults becomes visible, and unlike a failed fetch no alert
		// opens.
		searchKey(search, R.id.radioButton4, "labs?");
		assertNull(alertTitle());
		assertEquals(View.VISIBLE, top(search).findViewById(R.id.linearNoResults).getVisibility());
		// field labs is a substring of Bluefield Labs only.
		searchKey(search, R.id.radioButton4, "field labs");
		ListView companies = (ListView) top(search).findViewById(R.id.categoryList);
		assertEquals(Arrays.asList("Bluefield Labs"), rows(companies, R.id.company_name_textview));
		// Tapping a company lists its brands, 8 of them, sorted by name.
		tapRow(companies, 0);
		ListView brands = (ListView) top(search).findViewById(R.id.categoryList);
		assertEquals(8, brands.getCount());
		assertEquals("Brand: Diclomax", rows(brands, R.id.brand_name_textview).get(0));
		tapRow(brands, 0);
		assertEquals("21", started(search, BrandDetailActivity.class).getStringExtra("pk"));
	}

	@Test
	public void noKindOrNoTextOnlyToasts() throws Exception {
		SearchActivity search = launch(SearchActivity.class, (android.os.Bundle) null);
		// With no kind checked, the search is refused with a toast.
		searchKey(search, 0, "abc");
		assertEquals("Please select any one of the options or you may skip the question",
				ShadowToast.getTextOfLatestToast());
		// Empty text with a kind checked gives another toast, and neither attempt leaves a results
		// screen, so top(search) is null.
		searchKey(search, R.id.radioButton1, "");
		assertEquals("please enter some string to search", ShadowToast.getTextOfLatestToast());
		assertNull(top(search));
	}

	@Test
	public void sideMenuItemsOpenMainSections() throws Exception {
		SearchActivity search = launch(SearchActivity.class, (android.os.Bundle) null);
		// Pairs of a menu item and the click extra that the started MainActivity must carry for
		// it.
		int[][] items = {{R.id.item1, 0}, {R.id.item2, 1}, {R.id.item4, 3}, {R.id.item5, 4}};
		for (int[] item : items) {
			click(search, item[0]);
			assertEquals(item[1], started(search, MainActivity.class).getIntExtra("click", -1));
		}
	}

	@Test
	public void offlineShowsAnAlert() throws Exception {
		// offline comes from AppTest; at launch the activity must then show the Resource Required
		// alert.
		offline();
		launch(SearchActivity.class, (android.os.Bundle) null);
		assertEquals("Resource Required", alertTitle());
	}
}

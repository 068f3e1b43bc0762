/*
 * Drives MainActivity through the index picked by the "click" extra (1 pharmacological, 2
 * therapeutic, 3 brands, 4 companies, 0 a hand-off to the generic index). Each test checks the
 * lists it shows and the intent that each tap starts. The steps come from the AppTest helpers
 * (launch, click, tapRow, tapChild, rows, started) and from AppHost.land, which is called before
 * state that a request may change is read. groups flattens an ExpandableListView into one string
 * per group, so a whole tree is compared in one assertion. scrollToRest drives endless paging, and
 * AppHost.failRequests/restore bracket scrolls whose page must not be appended.
 */
package com.pridanor.druggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AppTest {

	/**
	 * Renders every group and child through the adapter with no view to recycle and reads each
	 * one's text1. This gives "Group: child1, child2" per group, or just "Group" when it has no
	 * children; for example, group 2 with two children gives "Infections: Antiretrovirals,
	 * Antibiotics".
	 */
	static List<String> groups(ExpandableListView list) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> titles = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			StringBuilder group = new StringBuilder(text(adapter.getGroupView(g, false, null, list), android.R.id.text1));
			for (int c = 0; c < adapter.getChildrenCount(g); c++)
				group.append(c == 0 ? ": " : ", ").append(text(adapter.getChildView(g, c, false, null, list), android.R.id.text1));
			titles.add(group.toString());
		}
		return titles;
	}

	@Test
	public void pharmacologicalIndexListsSystemsAndOpensASubsystemsGenerics() throws Exception {
		MainActivity main = launch(MainActivity.class, extras("click", 1));

		assertEquals("Pharmacological Index", text(main, R.id.title_text));
		assertFalse(main.findViewById(R.id.item1).isShown());
		// Tapping the title opens the side menu, so item1 goes from hidden to shown.
		click(main, R.id.title_text);
		assertTrue(main.findViewById(R.id.item1).isShown());
		ExpandableListView systems = (ExpandableListView) main.findViewById(R.id.ExpList);
		assertEquals(Arrays.asList("Cardiovascular System: Beta Blockers, Ace Inhibitors, Calcium Channel Blockers",
				"Central Nervous System: Analgesics, Antiepileptics", "Infections: Antiretrovirals, Antibiotics"),
				groups(systems));

		// Group 2, child 0 is Antiretrovirals, and its generics then fill categoryList.
		tapChild(systems, 2, 0);
		ListView generics = (ListView) main.findViewById(R.id.categoryList);
		assertEquals(Arrays.asList("Abacavir", "Efavirenz", "Lamivudine", "Nevirapine", "Zidovudine"),
				rows(generics, R.id.category));
		// Row 2 is Lamivudine, and the detail intent must carry its pk as the int extra "pk".
		tapRow(generics, 2);
		assertEquals(536, started(main, DrugDetailActivity.class).getIntExtra("pk", -1));

		// Back leaves the generics list; once pending work has landed, categoryList is no longer
		// in the activity.
		main.onBackPressed();
		AppHost.land();
		assertEquals(null, main.findViewById(R.id.categoryList));
	}

	@Test
	public void withoutExtrasThePharmacologicalIndexShows() throws Exception {
		// A null bundle means there is no click extra, yet the three system groups of the
		// pharmacological index must appear.
		MainActivity main = launch(MainActivity.class, (android.os.Bundle) null);
		assertEquals(3, ((ExpandableListView) main.findViewById(R.id.ExpList)).getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void therapeuticIndexGroupsAClassSubsystemsBySystemDownToAGeneric() throws Exception {
		MainActivity main = launch(MainActivity.class, extras("click", 2));

		assertEquals("Therapeutic Index", text(main, R.id.title_text));
		ListView classes = (ListView) main.findViewById(R.id.categoryList);
		assertEquals(Arrays.asList("HIV and bacterial infections", "Hypertension"), rows(classes, R.id.category));

		// Row 1, Hypertension, opens its subsystems grouped by system; Central nervous system
		// holds only Antiepileptics here, unlike in the full index.
		tapRow(classes, 1);
		ExpandableListView subsystems = (ExpandableListView) main.findViewById(R.id.ExpList);
		assertEquals(Arrays.asList("Cardiovascular system: Beta blockers, ACE inhibitors, Calcium channel blockers",
				"Central nervous system: Antiepileptics"), groups(subsystems));

		tapChild(subsystems, 1, 0);
		ListView generics = (ListView) top(main).findViewById(R.id.categoryList);
		assertEquals(Arrays.asList("Carbamazepine", "Phenytoin", "Valproate"), rows(generics, R.id.category));
		tapRow(generics, 1);
		assertEquals(514, started(main, DrugDetailActivity.class).getIntExtra("pk", -1));
	}

	/** What an API can answer for a page it can't give: JSON, but no array. */
	static final String INVALID_PAGE = "{\"detail\": \"Invalid page.\"}";

	/** Lays the list out showing rows from first on, then lets it come to rest. */
	static void scrollToRest(ListView list, int first) throws Exception {
		// setSelection alone does not bind rows, so the list is measured and laid out at a fixed
		// 480x800; after that, getLastVisiblePosition reflects the row chosen as first.
		list.setSelection(first);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// No real scroll happens in the test, so the listener the activity set is read from
		// ListView's private mOnScrollListener field and told the list is idle; the paging check
		// is expected to run there.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Lets any page request started by the listener finish and reach the adapter before the
		// count is read.
		AppHost.land();
	}

	@Test
	public void brandIndexAppendsTheNextPageOnlyAtRestNearItsEnd() throws Exception {
		MainActivity main = launch(MainActivity.class, extras("click", 3));

		assertEquals("Brands Index", text(main, R.id.title_text));
		ListView brands = (ListView) main.findViewById(R.id.categoryList);
		// The first page holds 20 rows, which is PAGE in DrugApiServer.
		assertEquals(20, brands.getCount());
		scrollToRest(brands, 0);
		// At rest from row 0 the last visible row is below 18, short of the end, so no page is
		// fetched and the count stays 20.
		assertTrue(brands.getLastVisiblePosition() < 18);
		assertEquals(20, brands.getCount());

		// Two scrolls to row 19 whose requests fail, first with failRequests(null) and then with a
		// JSON body holding no array; neither may add rows, and restore undoes each failure before
		// the next.
		AppHost.failRequests(null);
		scrollToRest(brands, 19);
		AppHost.restore();
		AppHost.failRequests(INVALID_PAGE);
		scrollToRest(brands, 19);
		AppHost.restore();
		assertEquals(20, brands.getCount());
		// With requests answered again, the same scroll appends page 1, rows 20 to 27, for 28 in
		// all; rows stay ordered by name, so Abacare is first and Zidomune last.
		scrollToRest(brands, 19);
		assertEquals(28, brands.getCount());
		assertEquals("Brand: Abacare", rows(brands, R.id.brand_name_textview).get(0));
		assertEquals("Brand: Zidomune", rows(brands, R.id.brand_name_textview).get(27));

		// A brand's pk travels as a String extra, unlike the int pk sent for generics.
		tapRow(brands, 27);
		assertEquals("4", started(main, BrandDetailActivity.class).getStringExtra("pk"));
	}

	@Test
	public void companyIndexShowsLetterBadgesAndOpensACompany() throws Exception {
		MainActivity main = launch(MainActivity.class, extras("click", 4));

		assertEquals("Companies Index", text(main, R.id.title_text));
		ListView companies = (ListView) main.findViewById(R.id.categoryList);
		assertEquals(Arrays.asList("3D Remedies", "Acme Pharma", "Bluefield Labs", "Corvin Healthcare"),
				rows(companies, R.id.company_name_textview));
		// Each badge shows the name's first character, and a digit counts as well: 3 for 3D
		// Remedies.
		assertEquals(Arrays.asList("3", "A", "B", "C"), rows(companies, R.id.imageview));
		// A fresh view for row 0 shows that a digit badge gets R.color.A3 as its background
		// colour.
		View digitBadge = companies.getAdapter().getView(0, null, companies).findViewById(R.id.imageview);
		assertEquals(main.getResources().getColor(R.color.A3),
				((ColorDrawable) digitBadge.getBackground()).getColor());

		tapRow(companies, 1);
		assertEquals("1", started(main, CompanyDetailActivity.class).getStringExtra("pk"));
	}

	@Test
	public void sideMenuOpensAllGenericsAndTheTitleAndSearchWork() throws Exception {
		MainActivity main = launch(MainActivity.class, extras("click", 5));

		assertFalse(main.findViewById(R.id.item1).isShown());
		// The title opens the menu, and tapping item1 must close it again and show all generics.
		click(main, R.id.title_text);
		click(main, R.id.item1);
		assertFalse(main.findViewById(R.id.item1).isShown());
		ListView generics = (ListView) main.findViewById(R.id.categoryList);
		assertEquals(20, generics.getCount());
		// One failing page request keeps the count at 20; the retried scroll appends 4 more for 24
		// in all, and row 23 maps to pk 535.
		AppHost.failRequests(INVALID_PAGE);
		scrollToRest(generics, 19);
		AppHost.restore();
		assertEquals(20, generics.getCount());
		scrollToRest(generics, 19);
		assertEquals(24, generics.getCount());
		assertEquals("Abacavir", rows(generics, R.id.category).get(0));
		tapRow(generics, 23);
		assertEquals(535, started(main, DrugDetailActivity.class).getIntExtra("pk", -1));

		click(main, R.id.search_button2);
		started(main, SearchActivity.class);
	}

	@Test
	public void clickZeroOpensTheGenericIndex() throws Exception {
		// click 0 shows no list of its own but starts GenericAlbhabetActivity.
		MainActivity main = launch(MainActivity.class, extras("click", 0));
		started(main, GenericAlbhabetActivity.class);
	}
}

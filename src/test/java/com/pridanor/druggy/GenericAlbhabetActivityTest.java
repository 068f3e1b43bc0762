/*
 * Checks the generic index screen, which shows the alphabet list and the chosen letter's generics
 * in two frames. Tapping a letter swaps in that letter's generics, tapping a generic opens its
 * detail, and a letter with no generics shows the no-results view. The last test recreates
 * screens, as a configuration change does, and counts the fragments left afterwards.
 */
package com.pridanor.druggy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GenericAlbhabetActivityTest extends AppTest {

	@Test
	public void lettersSwitchTheGenericsAndAGenericOpensItsDetail() throws Exception {
		GenericAlbhabetActivity index = launch(GenericAlbhabetActivity.class, extras("click", 0));

		assertEquals("Generic Index", text(index, R.id.title_text));
		ListView generics = (ListView) index.findViewById(R.id.categoryList);
		assertEquals(Arrays.asList("Abacavir", "Amlodipine", "Amoxicillin", "Aspirin", "Atenolol", "Azithromycin"),
				rows(generics, R.id.category));

		// Position 2 of the alphabet list is "C", which the fragment hands on as "c".
		tapRow((ListView) index.findViewById(R.id.alphabetList), 2);
		generics = (ListView) index.findViewById(R.id.categoryList);
		assertEquals(Arrays.asList("Carbamazepine", "Ciprofloxacin"), rows(generics, R.id.category));

		tapRow(generics, 1);
		assertEquals("Ciprofloxacin", text(follow(index, DrugDetailActivity.class), R.id.title));
	}

	@Test
	public void aLetterWithoutGenericsShowsNoResults() throws Exception {
		GenericAlbhabetActivity index = launch(GenericAlbhabetActivity.class, extras("click", 0));
		tapRow((ListView) index.findViewById(R.id.alphabetList), 23);
		assertEquals(View.VISIBLE, index.findViewById(R.id.linearNoResults).getVisibility());
		assertEquals(0, ((ListView) index.findViewById(R.id.categoryList)).getCount());
	}

	/**
	 * Builds the screen, lets its fetches land, recreates it and then lands the new instance's
	 * fetches too, so the checks see the restored state.
	 */
	static ActivityController<? extends Activity> recreated(Class<? extends Activity> screen, android.os.Bundle extras)
			throws Exception {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent(screen, extras)).setup();
		AppHost.land();
		controller.recreate();
		AppHost.land();
		return controller;
	}

	static int children(Activity activity, int frame) {
		return ((ViewGroup) activity.findViewById(frame)).getChildCount();
	}

	@Test
	public void aRecreatedScreenKeepsOneCopyOfEachFragment() throws Exception {
		Activity index = recreated(GenericAlbhabetActivity.class, extras("click", 0)).get();
		// One child per frame means the restored fragment was not joined by a second copy; the
		// detail activities avoid that by adding their fragment only when savedInstanceState is
		// null.
		assertEquals(1, children(index, R.id.alphabet_frame));
		assertEquals(1, children(index, R.id.generic_frame));
		assertEquals(6, ((ListView) index.findViewById(R.id.categoryList)).getCount());

		assertEquals(1, children(recreated(DrugDetailActivity.class, extras("pk", 534)).get(), android.R.id.content));
		assertEquals(1, children(recreated(CompanyDetailActivity.class, extras("pk", "4")).get(), android.R.id.content));
	}
}

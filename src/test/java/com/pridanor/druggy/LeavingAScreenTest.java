/*
 * Each screen is built and torn down while AppHost holds its fetches, so every result reaches an
 * activity that is already destroyed or a list that is already gone. The first test makes every
 * request fail and checks that no alert appears afterwards; the second presses back before a
 * sub-list lands.
 */
package com.pridanor.druggy;

import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A user may leave any screen before its fetch lands; what lands then shows nothing, and nothing crashes. */
public class LeavingAScreenTest extends AppTest {

	/** Starts the screen with its fetches held, leaves it, then lets the fetches land. */
	static void leaveBeforeTheFetchLands(Class<? extends Activity> screen, Bundle extras) throws Exception {
		AppHost.hold();
		// The whole lifecycle runs before release(), so the held fetch starts only after the
		// activity is destroyed.
		Robolectric.buildActivity(screen, intent(screen, extras)).setup().pause().stop().destroy();
		AppHost.release();
	}

	@Test
	public void aFailingFetchThatLandsAfterLeavingShowsNoAlert() throws Exception {
		// A null answer gives a 503 with no body, so every fetch fails.
		AppHost.failRequests(null);
		leaveBeforeTheFetchLands(MainActivity.class, extras("click", 2));
		leaveBeforeTheFetchLands(MainActivity.class, extras("click", 3));
		leaveBeforeTheFetchLands(MainActivity.class, extras("click", 4));
		leaveBeforeTheFetchLands(GenericAlbhabetActivity.class, null);
		leaveBeforeTheFetchLands(DrugDetailActivity.class, extras("pk", 534));
		leaveBeforeTheFetchLands(BrandDetailActivity.class, extras("pk", "1"));

		AppHost.hold();
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, BrandDetailFragment.newInstance("http://api.example/get_brands/13/")).commit();
		host.pause().stop().destroy();
		AppHost.release();
		assertNull(alertTitle());
	}

	@Test
	public void subsystemsThatLandAfterBackAreDropped() throws Exception {
		MainActivity main = launch(MainActivity.class, extras("click", 2));
		AppHost.hold();
		// Tapping row 1 starts a held subsystem fetch, and back is pressed before release() lets
		// it land.
		tapRow((ListView) main.findViewById(R.id.categoryList), 1);
		main.onBackPressed();
		AppHost.release();
		assertNull(main.findViewById(R.id.ExpList));
	}
}

/*
 * Builds one row through BrandAdapter and one through SubsystemAdapter under a bare Robolectric
 * Activity and checks what each row shows. A brand row binds its name and company. A subsystem row
 * laid out with android's simple_list_item_1 is itself the TextView.
 */
package com.pridanor.druggy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridanor.druggy.objects.Brand;
import com.pridanor.druggy.objects.BrandAdapter;
import com.pridanor.druggy.objects.Subsystem;
import com.pridanor.druggy.objects.SubsystemAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RowAdaptersTest {

	@Test
	public void brandRowsShowTitleAndCompanyAndSubsystemRowsAreTextViews() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(activity);
		Brand brand = new Brand(7, "Neviral", "Nevirapine", "3D Remedies", "tablet", "Nevirapine", "420.00",
				"60 tablets", "200 mg", false, false);

		View row = new BrandAdapter(activity, R.layout.brand_template, Arrays.asList(brand), 0).getView(0, null, parent);
		assertEquals("Neviral", AppTest.text(row, R.id.brandName));
		assertEquals("3D Remedies", AppTest.text(row, R.id.companyName));

		Subsystem subsystem = new Subsystem(11, "Beta blockers", "Cardiovascular system", "");
		View subsystemRow = new SubsystemAdapter(activity, android.R.layout.simple_list_item_1,
				Arrays.asList(subsystem), 0).getView(0, null, parent);
		// The expected text is whatever Subsystem.toString gives, so this holds however a
		// subsystem formats itself.
		assertEquals(subsystem.toString(), ((TextView) subsystemRow).getText().toString());
	}
}

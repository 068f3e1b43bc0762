package com.pridanor.druggy;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

public class GenericAlbhabetActivityTest extends AppTest {

	@Test
	public void lettersSwitchTheGenericsAndAGenericOpensItsDetail() throws Exception {
		GenericAlbhabetActivity index = launch(GenericAlbhabetActivity.class, extras("click", 0));

		assertEquals("Generic Index", text(index, R.id.title_text));
		ListView generics = (ListView) index.findViewById(R.id.categoryList);
		assertEquals(Arrays.asList("Abacavir", "Amlodipine", "Amoxicillin", "Aspirin", "Atenolol", "Azithromycin"),
				rows(generics, R.id.category));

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
}

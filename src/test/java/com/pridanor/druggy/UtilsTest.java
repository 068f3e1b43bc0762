/*
 * Checks Utils.isJson's shape test, and what a fetch that cannot connect does to the company
 * index.
 */
package com.pridanor.druggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.net.ServerSocket;

import org.junit.Test;

public class UtilsTest extends AppTest {

	@Test
	public void isJsonWantsABracketFirstAndOneTrailingCharacter() {
		// Passing strings begin with [ or {, end with the matching bracket, then one more
		// character.
		assertTrue(Utils.isJson("[{\"pk\": 1}]\n"));
		assertTrue(Utils.isJson("{\"pk\": 1}\n"));
		assertFalse(Utils.isJson("[1]"));
		assertFalse(Utils.isJson("[1}\n"));
		assertFalse(Utils.isJson("<html>\n"));
		assertFalse(Utils.isJson(""));
		assertFalse(Utils.isJson(null));
	}

	@Test
	public void aFailedFetchShowsNetworkErrorAndNoResults() throws Exception {
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		closed.close();
		System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));

		MainActivity main = launch(MainActivity.class, extras("click", 4));

		assertEquals("Network Error", alertTitle());
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearNoResults).getVisibility());
	}
}

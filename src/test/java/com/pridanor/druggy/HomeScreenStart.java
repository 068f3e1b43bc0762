package com.pridanor.druggy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the API stand-in on this machine, then the manifest's launcher activity under
 * Robolectric; prints what the home screen shows once its first fetch has landed.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenStart {

	public static void main(String[] args) {
		// Failure traces go to stderr, and the exit status lets a script tell a failed start from
		// a good one.
		Result result = new JUnitCore().run(HomeScreenStart.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		AppHost.start();
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("com.pridanor.druggy");
			Activity home = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
					.setup().get();
			AppHost.land();
			System.out.println("== " + launch.getComponent().getShortClassName() + ": "
					+ ((TextView) home.findViewById(R.id.title_text)).getText() + " ==");
			System.out.println("Featured generic: "
					+ ((Button) home.findViewById(R.id.generic_interested_button)).getText());
			ListView list = (ListView) home.findViewById(R.id.interested_list);
			ListAdapter rows = list.getAdapter();
			// A list with no adapter prints no rows instead of throwing.
			for (int i = 0; rows != null && i < rows.getCount(); i++)
				System.out.println("  " + texts(rows.getView(i, null, list)));
		} finally {
			AppHost.stop();
		}
	}

	/**
	 * Flattens a view depth first. A TextView, buttons included, gives "[text]", a group joins its
	 * children's results with spaces, and any other view gives "". For example, a row with name
	 * and price views gives "[Brand: Abacare] [Rs. 990.00]".
	 */
	private static String texts(View view) {
		if (view instanceof TextView)
			return "[" + ((TextView) view).getText() + "]";
		StringBuilder line = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			line.append(texts(((ViewGroup) view).getChildAt(i))).append(' ');
		return line.toString().trim();
	}
}

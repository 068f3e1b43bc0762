package com.pridanor.druggy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs each test against the API stand-in, with the app's activities started as the app starts
 * them and every fetch landed before the test looks at the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startHost() throws Exception {
		AppHost.start();
	}

	@After
	public void stopHost() {
		AppHost.stop();
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	static Bundle extras(String key, Object value) {
		Bundle b = new Bundle();
		if (value instanceof Integer)
			b.putInt(key, (Integer) value);
		else
			b.putString(key, (String) value);
		return b;
	}

	/** The intent that starts activity with extras, as the app's own intents do. */
	static Intent intent(Class<? extends Activity> activity, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
		if (extras != null)
			intent.putExtras(extras);
		return intent;
	}

	static <T extends Activity> T launch(Class<T> activity, Bundle extras) throws Exception {
		return launch(activity, intent(activity, extras));
	}

	static <T extends Activity> T launch(Class<T> activity, Intent intent) throws Exception {
		T started = Robolectric.buildActivity(activity, intent).setup().get();
		AppHost.land();
		return started;
	}

	/** The activity that from started last, asserted to be of the given class. */
	static Intent started(Activity from, Class<? extends Activity> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Starts, as the app would, the activity that from started last. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
		return launch(expected, started(from, expected));
	}

	static void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		AppHost.land();
	}

	static void tapRow(AdapterView<?> list, int position) throws Exception {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		AppHost.land();
	}

	static void tapChild(ExpandableListView list, int group, int child) throws Exception {
		list.expandGroup(group);
		tapRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Each row's text in the view the row puts it, e.g. R.id.category. */
	static List<String> rows(AdapterView<?> list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			texts.add(text(list.getAdapter().getView(i, null, list), textId));
		return texts;
	}

	/** The view of the fragment added last to the activity's R.id.content_frame. */
	static View top(Activity activity) {
		ViewGroup frame = (ViewGroup) activity.findViewById(R.id.content_frame);
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	static String alertTitle() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert == null ? null : shadowOf(alert).getTitle().toString();
	}
}

/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (com.slidingmenu.lib.app).
 * The behind view and the content view are both children of one SlidingMenu in the window, so
 * findViewById finds the menu's views and the content's alike. Once onCreate is over the activity
 * shows its content with the menu closed, whatever onCreate toggled.
 */
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null)
			slidingMenu = new SlidingMenu(this);
		return slidingMenu;
	}

	public void setBehindContentView(int layoutResId) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResId, getSlidingMenu(), false));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getSlidingMenu().showContent();
	}

	@Override
	public void setContentView(int layoutResId) {
		getSlidingMenu().setContent(getLayoutInflater().inflate(layoutResId, getSlidingMenu(), false));
		if (getSlidingMenu().getParent() == null)
			super.setContentView(getSlidingMenu());
	}
}

/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (com.slidingmenu.lib.app).
 * The behind view and the content view are both children of one SlidingMenu in the window, so
 * findViewById finds the menu's views and the content's alike.
 */
package com.slidingmenu.lib.app;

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
	public void setContentView(int layoutResId) {
		getSlidingMenu().setContent(getLayoutInflater().inflate(layoutResId, getSlidingMenu(), false));
		if (getSlidingMenu().getParent() == null)
			super.setContentView(getSlidingMenu());
	}
}

/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib), which no reachable registry serves.
 * Written from the app's calls only: a menu view behind the content, hidden at first; toggle()
 * shows it beside the content, with the behind offset of the content left in view, and hides it;
 * showContent() closes it.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private View menu;
	private View content;
	private int behindOffset;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
	}

	/** The menu goes behind the content and starts hidden. */
	public void setMenu(View view) {
		menu = view;
		menu.setVisibility(View.GONE);
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		content = view;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Opens the menu, sliding the content aside so that behindOffset of it stays in view, or closes it. */
	public void toggle() {
		boolean show = menu.getVisibility() != View.VISIBLE;
		menu.setVisibility(show ? View.VISIBLE : View.GONE);
		content.setTranslationX(show ? Math.max(getWidth() - behindOffset, 0) : 0);
	}

	/** Closes the menu, leaving the content in its place. */
	public void showContent() {
		menu.setVisibility(View.GONE);
		content.setTranslationX(0);
	}
}

/*
 * Lets a menu item's action view expand and collapse freely: both callbacks return true, and
 * neither uses the stored HighlightFragment.
 */
package com.valrovo.reader.gui.view;

import com.actionbarsherlock.view.MenuItem;

final class ActionExpandListener implements MenuItem.OnActionExpandListener {
	@Override
	public final boolean onMenuItemActionCollapse(final MenuItem item) {
		return true;
	}

	@Override
	public final boolean onMenuItemActionExpand(final MenuItem item) {
		return true;
	}

	final HighlightFragment fragment;

	ActionExpandListener(final HighlightFragment argFragment) {
		fragment = argFragment;
	}
}

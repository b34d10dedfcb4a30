/*
 * Action mode shown while text is selected. It offers comment, highlight with a color submenu,
 * copy and share; commentEnabled hides the first three. Highlighting asks the page view at the
 * pager's current item to create a Highlight in the chosen color and adds it to the adapter.
 * colorId lasts as long as this callback instance, starting at orange (13). onPrepareActionMode
 * shows it on the submenu icon and refreshes the share intent with the current selection.
 */
package com.valrovo.reader.engine.engine;

import android.content.Intent;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.valrovo.reader.R;
import com.valrovo.reader.engine.data.Highlight;

final class TextSelectionActionModeCallback implements ActionMode.Callback {
	final ReaderActivity activity;

	/**
	 * Chosen color as menu id 11 to 15 (red, green, orange, blue, yellow); any other value gives
	 * color 0 in doHighlightSelection.
	 */
	private int colorId;

	/**
	 * When false, comment, highlight and the color submenu are left out at creation and hidden on
	 * prepare.
	 */
	private boolean commentEnabled;

	/**
	 * Created in onCreateActionMode and used in onPrepareActionMode, so prepare must follow
	 * create.
	 */
	private ShareActionProvider shareProvider;

	TextSelectionActionModeCallback(ReaderActivity parent) {
		activity = parent;
		colorId = 13;
		commentEnabled = true;
	}

	/**
	 * Resolves colorId to a color resource and has the page view at the pager's current item build
	 * a Highlight from the book id, position and shown title. It then adds the highlight to the
	 * adapter and redraws.
	 */
	private Highlight doHighlightSelection() {
		int color = 0;
		switch (colorId) {
		case 11:
			color = activity.getResources().getColor(R.color.red);
			break;
		case 12:
			color = activity.getResources().getColor(R.color.green);
			break;

		case 13:
			color = activity.getResources().getColor(R.color.orange);
			break;

		case 14:
			color = activity.getResources().getColor(R.color.blue);
			break;

		case 15:
			color = activity.getResources().getColor(R.color.yellow);
			break;
		}
		LinePagerAdapter adapter = (LinePagerAdapter) activity.pager.getAdapter();
		CustomView pageView = adapter.views.get(activity.pager.getCurrentItem());
		Highlight highlight = pageView.doHighlight(color,
				activity.book.bookId, activity.book.pos, activity.titleView.getText().toString(), null);
		adapter.addHighlight(highlight);
		adapter.notifyDataSetChanged();
		return highlight;
	}

	/**
	 * Stores the flag for later prepares and, when a mode is open, also hides or shows items 0, 4
	 * and 10 directly. Items that were never added give null from findItem, and the resulting
	 * exception is only printed.
	 */
	public final void setItemsVisible(boolean b) {
		commentEnabled = b;
		try {
			if (activity.selectionActionMode != null) {
				activity.selectionActionMode.invalidate();
				activity.selectionActionMode.getMenu()
						.findItem(0).setVisible(b);
				activity.selectionActionMode.getMenu()
						.findItem(4).setVisible(b);
				activity.selectionActionMode.getMenu()
						.findItem(10).setVisible(b);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final boolean onActionItemClicked(ActionMode actionmode,
			MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		// Comment creates the highlight first, then shows it in the opened panel and returns
		// without finishing.
		case 4:
			activity.setCommentVisible(true);
			Highlight highlight = doHighlightSelection();
			ReaderActivity.showHighlight(activity, highlight);
			return true;

		case 0:
			doHighlightSelection();
			break;

		case 2:
			ReaderActivity.copySelection(activity);
			break;
		}
		// Ids of 10 and above keep the mode open, and those above 10 choose a color (10 only opens
		// the color submenu). invalidate re-runs onPrepareActionMode to update the submenu icon.
		// Other ids end the mode and clear the selection.
		if (menuitem.getItemId() >= 10) {
			colorId = menuitem.getItemId() > 10 ? menuitem.getItemId() : colorId;
			actionmode.invalidate();
		} else {
			actionmode.finish();
			ReaderActivity.toggleSelectionMode(activity, null);
		}
		return true;
	}

	public final boolean onCreateActionMode(ActionMode actionmode,
			Menu menu) {
		if (commentEnabled) {
			menu.add(0, 4, 0, "Comment").setIcon(R.drawable.action_comment)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menu.add(0, 0, 0, "Highlite").setIcon(
					R.drawable.action_highlight).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			SubMenu subMenu = menu.addSubMenu(0, 10, 0, "Color");
			SubMenu colorMenu = subMenu.addSubMenu(0, 11, 0,
					"RED");
			colorMenu.setIcon(R.drawable.action_highlight_red);
			colorMenu = subMenu.addSubMenu(0, 12, 0, "Green");
			colorMenu
					.setIcon(R.drawable.action_highlight_green);
			colorMenu = subMenu.addSubMenu(0, 13, 0, "Orange");
			colorMenu
					.setIcon(R.drawable.action_highlight_orange);
			colorMenu = subMenu.addSubMenu(0, 14, 0, "BLUE");
			colorMenu
					.setIcon(R.drawable.action_highlight_blue);
			colorMenu = subMenu.addSubMenu(0, 15, 0, "YELLOW");
			colorMenu
					.setIcon(R.drawable.action_highlight_yellow);
			subMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		// Copy and share are added whatever commentEnabled is.
		menu.add(0, 2, 0, "Copy").setIcon(R.drawable.action_copy)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		shareProvider = new ShareActionProvider(activity.getSupportActionBar().getThemedContext());
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// onPrepareActionMode replaces this text with the current selection.
		intent.putExtra(Intent.EXTRA_TEXT, "SALAM");
		shareProvider.setShareIntent(intent);
		menu.add(0, 3, 0, "Share")
				.setIcon(R.drawable.action_share)
				.setActionProvider(shareProvider)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	public final void onDestroyActionMode(ActionMode actionmode) {
	}

	public final boolean onPrepareActionMode(ActionMode actionMode,
			Menu menu) {
		// If these items were never added, the exception is caught, so the share intent below is
		// still set.
		try {
			menu.findItem(0).setVisible(commentEnabled);
			menu.findItem(4).setVisible(commentEnabled);
			menu.findItem(10).setVisible(commentEnabled);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		String selectedText = activity.getSelectedText();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, selectedText);
		shareProvider.setShareIntent(intent);
		// Returning false when the color submenu is absent reports no menu change, though the
		// share intent was already updated.
		MenuItem item = menu.findItem(10);
		if (item != null) {
			switch (colorId) {
			case 11:
				item.setIcon(R.drawable.action_highlight_red);
				break;

			case 12:
				item.setIcon(R.drawable.action_highlight_green);
				break;

			case 13:
				item.setIcon(R.drawable.action_highlight_orange);
				break;

			case 14:
				item.setIcon(R.drawable.action_highlight_blue);
				break;

			case 15:
				item.setIcon(R.drawable.action_highlight_yellow);
				break;

			default:
				break;
			}
			return true;
		} else {
			return false;
		}
	}

}

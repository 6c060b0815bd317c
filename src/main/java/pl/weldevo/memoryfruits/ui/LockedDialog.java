package pl.weldevo.memoryfruits.ui;

import android.content.Context;

/** The main menu's dialog for a locked option. */
public class LockedDialog extends DefaultDialog {

	/**
	 * Adds nothing to DefaultDialog; title and text must be set before it is shown.
	 */
	public LockedDialog(Context context) {
		super(context);
	}
}

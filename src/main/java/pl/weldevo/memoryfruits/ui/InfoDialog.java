/*
 * A DefaultDialog preset with the about title and text resources; pressing OK closes it.
 */
package pl.weldevo.memoryfruits.ui;

import android.content.Context;

import pl.weldevo.memoryfruits.R;

/** The "About" dialog. */
public class InfoDialog extends DefaultDialog {

	public InfoDialog(Context context) {
		super(context);
		setTitle(R.string.about);
		setText(context.getString(R.string.about_text));
	}
}

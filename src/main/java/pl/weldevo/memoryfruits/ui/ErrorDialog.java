package pl.weldevo.memoryfruits.ui;

import android.content.Context;

/** A DefaultDialog whose title shows the colour of its error type. */
public class ErrorDialog extends DefaultDialog {

	public enum Type {
		ERR_OTHER(android.R.color.holo_red_light);

		private final int colorId;

		Type(int colorId) {
			this.colorId = colorId;
		}
	}

	public ErrorDialog(Context context) {
		super(context);
	}

	public void setType(Type type) {
		// Context.getColor needs API level 23 or later.
		titleView.setTextColor(getContext().getColor(type.colorId));
	}
}

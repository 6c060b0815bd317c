package pl.weldevo.memoryfruits.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import pl.weldevo.memoryfruits.R;

/**
 * A dialog with a title, a text and an OK button. OK dismisses it and then runs the click
 * listener, if one is set; it closes by OK only.
 */
public class DefaultDialog extends Dialog {

	/**
	 * Protected so ErrorDialog can colour the title.
	 */
	protected final TextView titleView;
	private final TextView textView;
	private final Button okButton;
	private View.OnClickListener onClickListener;

	public DefaultDialog(Context context) {
		super(context);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.default_dialog);
		// Back and outside taps do not close it, so the OK listener runs whenever it closes.
		setCancelable(false);
		titleView = (TextView) findViewById(R.id.dialogTitle);
		textView = (TextView) findViewById(R.id.dialogText);
		okButton = (Button) findViewById(R.id.dialogOk);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed first, so the listener runs with this dialog already closed.
				dismiss();
				if (onClickListener != null)
					onClickListener.onClick(v);
			}
		});
	}

	@Override
	public void setTitle(CharSequence title) {
		// The built-in title is hidden by FEATURE_NO_TITLE, so the text goes to the layout's own
		// title view.
		titleView.setText(title);
	}

	public void setText(CharSequence text) {
		textView.setText(text);
	}

	public void setOkButtonText(CharSequence text) {
		okButton.setText(text);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}

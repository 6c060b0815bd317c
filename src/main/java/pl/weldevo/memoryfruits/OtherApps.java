/*
 * Shows a screen whose button opens the store page from the other_apps_url string in any app that
 * takes a view intent, and shows a toast when no app can. getSizeName turns the screen-size bits
 * of the current configuration into a name.
 */
package pl.weldevo.memoryfruits;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Points to the maker's other apps in the store.
 */
public class OtherApps extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_apps);
		findViewById(R.id.storePage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.other_apps_url))));
				} catch (ActivityNotFoundException exception) {
					// With no app to take the intent, startActivity throws
					// ActivityNotFoundException; catching it means the tap shows a message instead
					// of crashing the screen.
					Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** The screen size name: "small", "normal", "large", "xlarge" or "undefined". */
	public static String getSizeName(Context context) {
		// screenLayout packs several fields, so the mask keeps only the size bits before they are
		// matched against the size constants.
		switch (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			return "small";
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			return "normal";
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			return "large";
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			return "xlarge";
		default:
			return "undefined";
		}
	}
}

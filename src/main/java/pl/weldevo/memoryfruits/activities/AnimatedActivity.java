/*
 * Base activity that follows every launch with a fade-in, fade-out transition, set right after the
 * start call as the platform requires.
 */
package pl.weldevo.memoryfruits.activities;

import android.app.Activity;
import android.content.Intent;

import pl.weldevo.memoryfruits.R;

/** Starts other activities with the fade. */
public class AnimatedActivity extends Activity {

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		ActivityHelper.overridePendingTransition(this, R.anim.fade_in, R.anim.fade_out);
	}
}

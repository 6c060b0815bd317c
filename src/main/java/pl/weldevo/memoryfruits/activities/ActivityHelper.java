/*
 * Passes the enter and exit animation resources on to the activity's pending transition.
 */
package pl.weldevo.memoryfruits.activities;

import android.app.Activity;

public class ActivityHelper {

	public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
		activity.overridePendingTransition(enterAnim, exitAnim);
	}
}

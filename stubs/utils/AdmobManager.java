/*
 * Stand-in for the ad service's banner manager, which can't be had here. It shows no ad: the
 * banner's place on each screen stays empty.
 */
package utils;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

public class AdmobManager {

	private static AdmobManager instance;

	private AdmobManager() { }

	public static AdmobManager getInstance(Context context) {
		if (instance == null)
			instance = new AdmobManager();
		return instance;
	}

	public void onBannerAdResume(RelativeLayout adsLayout) {
		Log.d("AdmobManager", "no ad service here; the banner place stays empty");
	}
}

/*
 * Robolectric tests of how User saves and loads. A saved user reloads with its name, score and
 * upload flag, its uid is the MD5 hex of the device id followed by the name, and the upload flag's
 * default follows the stored highscore.
 */
package pl.weldevo.memoryfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void savedUserLoadsBackWithItsUid() throws Exception {
		// The uid checked below includes the telephony device id, so the test grants the
		// phone-state permission and gives the shadow a fixed id.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		User user = User.instance();
		user.setUsername("Ann");
		user.setHighscore(12);
		user.setUploaded(false);
		assertTrue(user.save(app));
		// Clearing the fields in memory shows that load restores them from storage and not from
		// the shared instance.
		user.setUsername(null);
		user.setHighscore(0);

		user.load(app);

		assertEquals("Ann", user.getUsername());
		assertEquals(12, user.getHighscore());
		assertFalse(user.isUploaded());
		byte[] md5 = MessageDigest.getInstance("MD5").digest("356938035643809Ann".getBytes("UTF-8"));
		// BigInteger with signum 1 reads the digest as positive, and %032x pads leading zeros,
		// giving 32 lower-case hex digits.
		assertEquals(String.format("%032x", new BigInteger(1, md5)), user.getUid());
	}

	@Test
	public void uploadedDefaultsToTrueOnlyWithoutAScore() {
		// With a stored highscore of 5 the flag loads false; with 0 it loads true.
		app.getSharedPreferences(User.USER_PREFS_KEY, 0).edit().putLong(User.USER_PREFS_HIGHSCORE, 5).commit();
		User.instance().load(app);
		assertFalse(User.instance().isUploaded());

		app.getSharedPreferences(User.USER_PREFS_KEY, 0).edit().putLong(User.USER_PREFS_HIGHSCORE, 0).commit();
		User.instance().load(app);
		assertTrue(User.instance().isUploaded());
	}
}

/*
 * Drives the options activity under Robolectric. It checks the player names the screen saves and a
 * new game then reads, and its web links together with the no-browser toast. It also covers the
 * other-apps screen reached from it, the title size on large screens, and leaving by the back key
 * or the menu. Each test starts from a freshly set-up activity and checks the intents it starts,
 * its toasts and the shared Game.
 */
package pl.weldevo.memoryfruits.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import pl.weldevo.memoryfruits.OtherApps;
import pl.weldevo.memoryfruits.R;
import pl.weldevo.memoryfruits.game.Game;
import pl.weldevo.memoryfruits.game.options.MapOptions;
import pl.weldevo.memoryfruits.game.options.PlayersOptions;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {

	private OptionsActivity options;

	@Before
	public void openOptions() {
		options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
	}

	/**
	 * Clicks the button and returns the data URI of the activity it started, removing that intent
	 * from the queue; it fails with a null pointer if the click started nothing.
	 */
	private String clickAndGetUrl(int button) {
		options.findViewById(button).performClick();
		return shadowOf(options).getNextStartedActivity().getDataString();
	}

	@Test
	public void savedNamesAreShownAndUsedByTheNextGame() {
		EditText name1 = options.findViewById(R.id.user1name);
		EditText name2 = options.findViewById(R.id.user2name);
		// With no names saved, both fields show the default names.
		assertEquals("Player 1", name1.getText().toString());
		assertEquals("Player 2", name2.getText().toString());

		name1.setText("Ann");
		name2.setText("Bob");
		options.findViewById(R.id.save).performClick();
		assertEquals("Saved!", ShadowToast.getTextOfLatestToast());

		// Sets up a small two-player game directly, without the menu, so the players it builds
		// show which names were saved; the listener does nothing, as only the players are read.
		Game game = Game.instance();
		game.initialize(options.getApplicationContext());
		game.setMapOption(MapOptions.SMALL);
		game.setPlayerOption(PlayersOptions.TWO_PLAYERS);
		game.setGameInitializationListener(() -> { });
		game.initializeMap();
		assertEquals("Ann", game.getPlayers().get(0).getName());
		assertEquals("Bob", game.getPlayers().get(1).getName());
	}

	@Test
	public void linksOpenInABrowserOrToastWithoutOne() {
		assertEquals(options.getString(R.string.facebook_url), clickAndGetUrl(R.id.fb_but));
		assertEquals(options.getString(R.string.website_url), clickAndGetUrl(R.id.our_web));

		// From here an intent that no activity handles throws, and the screen answers with the
		// browser-not-found toast instead.
		shadowOf(options.getApplication()).checkActivities(true);
		options.findViewById(R.id.our_web).performClick();
		assertEquals(options.getString(R.string.msg_browsernotfound), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherAppsOpensTheStorePage() {
		options.findViewById(R.id.other_apis).performClick();
		// The other-apps screen is built from the very intent the options screen started, so it
		// receives whatever that intent carries.
		OtherApps other = Robolectric.buildActivity(OtherApps.class, shadowOf(options).getNextStartedActivity()).setup().get();
		other.findViewById(R.id.storePage).performClick();
		assertEquals(other.getString(R.string.other_apps_url), shadowOf(other).getNextStartedActivity().getDataString());
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreensGetTheLargeTitle() {
		TextView title = options.findViewById(R.id.titleTextView);
		// Text size is in pixels, and dividing by the scaled density gives sp; at a scaled density
		// of 2, a 140 px title passes as 70 sp, within 0.01.
		assertEquals(70, title.getTextSize() / options.getResources().getDisplayMetrics().scaledDensity, 0.01);
	}

	@Test
	public void backAndTheMenuLeaveTheScreen() {
		// Back finishes the screen and sets fade_out as its exit animation.
		options.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(options.isFinishing());
		assertEquals(R.anim.fade_out, shadowOf(options).getPendingTransitionExitAnimationResourceId());

		// A second activity is built because the first is already finishing.
		OptionsActivity again = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		shadowOf(again).clickMenuItem(OptionsActivity.MENU_BACK);
		assertTrue(again.isFinishing());
	}
}

/*
 * Drives the main menu activity under Robolectric and checks what a user sees and where each
 * control leads. It covers the option strips and buttons, starting a game with the chosen map and
 * player options, the error path when setup fails, menu and ranking navigation, the back-press
 * dialog with its store link, and the volume keys. Each test gets a fresh activity from openMenu.
 * Results are read from the shared Game instance, the queue of started activities, dialogs, toasts
 * and the log. Where a click leads to posted work, the main looper is idled before asserting.
 */
package pl.weldevo.memoryfruits.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import pl.weldevo.memoryfruits.R;
import pl.weldevo.memoryfruits.Ranking;
import pl.weldevo.memoryfruits.game.Game;
import pl.weldevo.memoryfruits.game.options.MapOptions;
import pl.weldevo.memoryfruits.game.options.PlayersOptions;
import pl.weldevo.memoryfruits.ui.ErrorDialog;
import pl.weldevo.memoryfruits.ui.InfoDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	/**
	 * Rebuilt before every test, so no test sees clicks, selections or dialogs left by another.
	 */
	private MainMenuActivity menu;

	@Before
	public void openMenu() {
		// Makes any AsyncTask background work run at once on the calling thread, so a task started
		// by a click has done its work before the click returns; what it posts back to the main
		// thread still waits for the idle calls after clicks.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out and shown before each test.
		menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	/**
	 * Returns the child at position item, counting from 0, of the container with that id; the id
	 * must name a ViewGroup or the cast fails, and an index past the last child yields null.
	 */
	private View strip(int id, int item) {
		return ((ViewGroup) menu.findViewById(id)).getChildAt(item);
	}

	@Test
	public void menuShowsTitleOptionsAndButtons() {
		assertEquals("Memory", ((TextView) menu.findViewById(R.id.titleTextView)).getText().toString());
		// Entry 2 of the map strip, the one the start test picks, is labelled with the 4 by 5
		// grid.
		assertEquals("4 x 5", ((TextView) strip(R.id.menuMap, 2)).getText().toString());
		assertEquals("Hard", ((TextView) strip(R.id.menuMode, 1)).getText().toString());
		assertEquals("2 players", ((TextView) strip(R.id.menuPlayers, 1)).getText().toString());
		assertTrue(menu.findViewById(R.id.startGame).isShown());
		assertTrue(menu.findViewById(R.id.ranks).isShown());
	}

	@Test
	public void startOpensTheGameWithTheChosenOptions() {
		strip(R.id.menuMap, 2).performClick();
		strip(R.id.menuPlayers, 1).performClick();
		// The map strip keeps a single selection: choosing entry 2 leaves entry 0 unselected.
		assertTrue(strip(R.id.menuMap, 2).isSelected());
		assertFalse(strip(R.id.menuMap, 0).isSelected());

		menu.findViewById(R.id.startGame).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// getNextStartedActivity removes the intent it returns, so each later call sees only
		// activities started after it.
		assertEquals(GameActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals(PlayersOptions.TWO_PLAYERS, Game.instance().getPlayerOption());
		assertEquals(2, Game.instance().getPlayers().size());
		// The map view gets one child per card, so the rows of LARGE times its columns must equal
		// its child count, for example 4 by 5 gives 20.
		assertEquals(MapOptions.LARGE.getRows() * MapOptions.LARGE.getColumns(),
				((ViewGroup) Game.instance().getMapView()).getChildCount());
		// The loader is hidden again once setup has completed.
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.loader).getVisibility());
	}

	@Test
	public void failedSetUpShowsTheErrorAndHidesTheLoader() {
		// Storing an int under the pl1 key of the settings preferences gives game setup a value it
		// cannot use, so starting must fail; commit writes it synchronously, before the click
		// reads it.
		menu.getSharedPreferences("settings", 0).edit().putInt("pl1", 1).commit();

		menu.findViewById(R.id.startGame).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// On failure no game screen is started.
		assertNull(shadowOf(menu).getNextStartedActivity());
		// The latest dialog must be the ErrorDialog; any other type fails the cast.
		ErrorDialog error = (ErrorDialog) ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertEquals(menu.getString(R.string.err_game_initialization),
				((TextView) error.findViewById(R.id.dialogTitle)).getText().toString());
		// The failure is also recorded on the shared Game, and the loader is hidden just as on
		// success.
		assertTrue(Game.instance().isErrorState());
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.loader).getVisibility());
	}

	@Test
	public void menuItemsAndRankingButtonNavigate() {
		shadowOf(menu).clickMenuItem(MainMenuActivity.MENU_OPTIONS);
		assertEquals(OptionsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// The options intent was consumed above, so this check sees only the intent from the ranks
		// button.
		menu.findViewById(R.id.ranks).performClick();
		assertEquals(Ranking.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		shadowOf(menu).clickMenuItem(MainMenuActivity.MENU_INFO);
		assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog);
		shadowOf(menu).clickMenuItem(MainMenuActivity.MENU_EXIT);
		// Exit finishes the menu rather than starting anything.
		assertTrue(menu.isFinishing());
	}

	@Test
	public void backAsksBeforeLeavingAndRateUsOpensTheStore() {
		// Back shows a three-button alert: neutral opens the store page, negative stays, positive
		// leaves.
		menu.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals("market://details?id=pl.weldevo.memoryfruits", store.getDataString());
		// The tracker logs each sent hit under the Analytics tag, so the first such entry must
		// name the store link that was opened.
		assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("market://details?id=pl.weldevo.memoryfruits"));

		// With activity checking on, starting an intent that no activity can handle throws, which
		// leads the menu to the browser-not-found toast.
		shadowOf(menu.getApplication()).checkActivities(true);
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(menu.getString(R.string.msg_browsernotfound), ShadowToast.getTextOfLatestToast());
		// Still one entry, so the failed attempt sent no analytics hit.
		assertEquals(1, ShadowLog.getLogsForTag("Analytics").size());

		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(menu.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void volumeKeysStepTheMusicVolume() {
		AudioManager audio = (AudioManager) menu.getSystemService(Context.AUDIO_SERVICE);
		// Starts at 5 with no flags, so no volume panel is shown; each key press then moves one
		// step, up giving 6 and two downs giving 4.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		menu.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		menu.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		menu.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}

/*
 * Runs whole games under Robolectric. Each test chooses a board and a player count on the main
 * menu, presses Start, opens the intent the menu started as a GameActivity and taps card views.
 * Advancing the paused main looper with idle controls the one-second tick and the miss delay. The
 * shuffled deck, read from Game by reflection, shows where each pair lies. The tests cover the
 * ready dialog, turn passing, result messages, the saved results file and the timer across pause
 * and resume.
 */
package pl.weldevo.memoryfruits.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.EOFException;
import java.io.File;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pl.weldevo.memoryfruits.R;
import pl.weldevo.memoryfruits.Wynik;
import pl.weldevo.memoryfruits.game.Game;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * Child positions in the menu strips: maps SMALL, MEDIUM, LARGE at 0, 1, 2, and players one
	 * and two at 0 and 1.
	 */
	private static final int SMALL = 0, LARGE = 2, ONE_PLAYER = 0, TWO_PLAYERS = 1;

	private ActivityController<GameActivity> controller;

	@Before
	public void runTasksInPlace() {
		// Any AsyncTask runs at once on the calling thread, so its work is done before the test
		// continues.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Chooses on the main menu, presses Start and opens the game that the menu starts. */
	private GameActivity startGame(int map, int players) {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		((ViewGroup) menu.findViewById(R.id.menuMap)).getChildAt(map).performClick();
		((ViewGroup) menu.findViewById(R.id.menuPlayers)).getChildAt(players).performClick();
		menu.findViewById(R.id.startGame).performClick();
		// The intent the menu started carries the chosen options into the game activity.
		controller = Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		// idle(0) runs work already posted to the main looper without moving the clock.
		idle(0);
		return controller.get();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogText)).getText().toString();
	}

	private static void pressDialogOk() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
	}

	private ImageView card(int index) {
		ViewGroup grid = controller.get().findViewById(R.id.cardsGrid);
		// The board is the first child of cardsGrid, and the cards are its children in board
		// order.
		return (ImageView) ((ViewGroup) grid.getChildAt(0)).getChildAt(index);
	}

	private boolean faceUp(int index) {
		// A card counts as face up when its drawable came from any resource other than card_back.
		return shadowOf(card(index).getDrawable()).getCreatedFromResId() != R.drawable.card_back;
	}

	/** The shuffled deck, read to know where the pairs lie. */
	private static int[] deck() throws Exception {
		// The private deck field is read by reflection because Game does not expose it.
		Field deck = Game.class.getDeclaredField("deck");
		deck.setAccessible(true);
		return (int[]) deck.get(Game.instance());
	}

	/** The two cards showing the face. */
	private static int[] pair(int face) throws Exception {
		int[] deck = deck(), cards = new int[2];
		// Each face appears exactly twice, so found never goes past 1 before storing.
		for (int i = 0, found = 0; i < deck.length; i++)
			if (deck[i] == face)
				cards[found++] = i;
		return cards;
	}

	private void tap(int... cards) {
		for (int card : cards)
			card(card).performClick();
	}

	private String timer() {
		return ((TextView) controller.get().findViewById(R.id.timer)).getText().toString();
	}

	@Test
	public void boardShowsFaceDownCardsAndReadyStartsTheTimer() {
		GameActivity game = startGame(LARGE, ONE_PLAYER);

		// LARGE is 4 x 5, so the board has 20 cards.
		assertEquals(20, ((ViewGroup) ((ViewGroup) game.findViewById(R.id.cardsGrid)).getChildAt(0)).getChildCount());
		assertFalse(faceUp(0));
		assertEquals("Player 1, get ready!", dialogText());
		assertEquals("Easy", ((TextView) game.findViewById(R.id.mode)).getText().toString());
		// Before Ready is pressed the clock is stopped, so this tap is ignored.
		tap(0);
		assertFalse("a tap while the timer is stopped", faceUp(0));

		pressDialogOk();
		// Three seconds of looper time give three ticks, so the timer shows 0:03.
		idle(3000);
		assertEquals("0:03", timer());
		tap(0);
		assertTrue(faceUp(0));
	}

	@Test
	public void matchKeepsTheTurnAndMissPassesIt() throws Exception {
		GameActivity game = startGame(SMALL, TWO_PLAYERS);
		pressDialogOk();

		tap(pair(0));
		assertTrue(faceUp(pair(0)[0]) && faceUp(pair(0)[1]));
		assertEquals(1, Game.instance().getPlayers().get(0).getPoints());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Trace: the first card turns up, the repeat tap and the already matched card are ignored,
		// pair(2)[0] makes a miss, and pair(3)[0] is ignored because two cards are showing.
		tap(pair(1)[0], pair(1)[0], pair(0)[0], pair(2)[0], pair(3)[0]);
		assertTrue(faceUp(pair(1)[0]) && faceUp(pair(2)[0]));
		assertFalse("a third card", faceUp(pair(3)[0]));
		// 1500 ms is EASY's miss delay; after it, turnBack hides both cards and passes the turn.
		idle(1500);
		assertFalse(faceUp(pair(1)[0]) || faceUp(pair(2)[0]));
		assertTrue(faceUp(pair(0)[0]));
		assertEquals("Player 2, get ready!", dialogText());
		assertTrue(game.findViewById(R.id.playerMarker2).isSelected());
		assertFalse(game.findViewById(R.id.playerMarker1).isSelected());
		idle(2000);
		// Player 2's clock stays at 0:00 because it waits for Ready to be pressed.
		assertEquals("0:00", timer());
	}

	@Test
	public void finishedGamesNameTheResultAndKeepEarlierResults() throws Exception {
		for (int game = 1; game <= 2; game++) {
			GameActivity activity = startGame(SMALL, ONE_PLAYER);
			pressDialogOk();
			idle(2000);
			// Counts the process's open descriptors in /proc/self/fd before the game ends, to show
			// that saving the result leaves no file open.
			int openFiles = new File("/proc/self/fd").list().length;
			for (int face = 0; face < 6; face++)
				tap(pair(face));
			assertEquals("the results file is closed", openFiles, new File("/proc/self/fd").list().length);
			// No time passes during taps, so the two idled seconds are the whole game time.
			assertEquals("You found 6 pairs in 0:02.", dialogText());
			pressDialogOk();
			assertTrue(activity.isFinishing());
			// destroy releases the game before the second round, whose result must be added to the
			// first in the file.
			controller.destroy();
		}
		List<Wynik> saved = new ArrayList<Wynik>();
		try (ObjectInputStream in = new ObjectInputStream(controller.get().openFileInput("tabelaWynikow"))) {
			while (true)
				saved.add((Wynik) in.readObject());
		} catch (EOFException end) {
			// all read
		}
		assertEquals(2, saved.size());
	}

	@Test
	public void twoPlayerResultNamesTheWinnerOrADraw() throws Exception {
		String[] expected = { "Player 1 wins with 4 points!", "A draw: 3 points each." };
		// With 4: player 1 takes four pairs, misses, and player 2 takes the last two, so 4 beats
		// 2. With 3: each takes three, a draw.
		for (int firstPlayersPairs : new int[] { 4, 3 }) {
			startGame(SMALL, TWO_PLAYERS);
			pressDialogOk();
			for (int face = 0; face < firstPlayersPairs; face++)
				tap(pair(face));
			tap(pair(4)[0], pair(5)[0]);
			idle(1500);
			pressDialogOk();
			for (int face = firstPlayersPairs; face < 6; face++)
				tap(pair(face));
			assertEquals(expected[firstPlayersPairs == 4 ? 0 : 1], dialogText());
			controller.destroy();
		}
	}

	@Test
	public void pauseKeepsTheTimerStateAndMenuLeavesTheGame() {
		GameActivity game = startGame(SMALL, ONE_PLAYER);
		pressDialogOk();
		controller.pause();
		// The clock stays stopped while the activity is paused, so these three seconds are not
		// counted.
		idle(3000);
		controller.resume();
		assertEquals("0:00", timer());
		idle(1000);
		assertEquals("0:01", timer());

		shadowOf(game).clickMenuItem(GameActivity.MENU_INFO);
		assertEquals(game.getString(R.string.about_text), dialogText());
		shadowOf(game).clickMenuItem(GameActivity.MENU_BACK);
		assertTrue(game.isFinishing());
		controller.destroy();
		// Destroying the activity leaves the shared game released.
		assertTrue(Game.instance().isReleased());
	}
}

/*
 * Plays a memory card game through one shared instance. initializeMap builds the players and a
 * two-per-face deck, getMapView builds the card grid, prepareStart shuffles and resets the scores,
 * and start gives the first player the turn. Each tap goes through onCardClicked, which pairs
 * cards, scores matches and schedules turnBack on a miss. A Handler drives both the one-second
 * tick and that delayed turn-back. Taps count only between timerResume and timerPause, and after
 * release, start and timerResume do nothing.
 */
package pl.weldevo.memoryfruits.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.weldevo.memoryfruits.R;
import pl.weldevo.memoryfruits.game.options.MapOptions;
import pl.weldevo.memoryfruits.game.options.ModeOptions;
import pl.weldevo.memoryfruits.game.options.PlayersOptions;

/**
 * The memory game: players, deck, board, turns and the timer. Like User, a lazily created
 * single instance; the main menu sets it up and GameActivity plays it.
 */
public class Game {

	/**
	 * Drawable for each face index; deck values index into this array, so a board can hold at most
	 * ten pairs (20 cards, as LARGE has).
	 */
	private static final int[] FACES = { R.drawable.face_1, R.drawable.face_2,
			R.drawable.face_3, R.drawable.face_4, R.drawable.face_5, R.drawable.face_6,
			R.drawable.face_7, R.drawable.face_8, R.drawable.face_9, R.drawable.face_10 };

	private static Game instance;

	private Context context;
	private MapOptions mapOption;
	private ModeOptions gameMode;
	private PlayersOptions playerOption;
	private GameInitializationListener gameInitializationListener;
	private GameListener gameListener;
	private Handler handler;
	private TextView tvMode;
	private TextView tvTimer;

	private final List<Player> players = new ArrayList<Player>();
	private int currentPlayer;
	/** Face index of each card, in board order. */
	private int[] deck;
	/** Turned or matched cards. */
	private boolean[] faceUp;
	/**
	 * One view per card, in the same index order as deck and faceUp; null after release.
	 */
	private ImageView[] cardViews;
	/** The unmatched cards face up in this turn, or -1. */
	private int firstCard = -1;
	/**
	 * Set when a second card is turned; while it is 0 or more, every tap is ignored until turnBack
	 * or a match clears it.
	 */
	private int secondCard = -1;
	private int pairsFound;

	private boolean released;
	private boolean errorState;
	private boolean started;
	private boolean timerRunning;
	/**
	 * Whether pause stopped a running clock, so that resume restarts only a clock that pause
	 * stopped.
	 */
	private boolean timerPausedByActivity;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// The second goes to whoever holds the turn, so with two players each one's time
			// counts only their own turns.
			players.get(currentPlayer).addSecond();
			showTime();
			// Posting itself again keeps one tick per second until timerPause removes the
			// callback.
			handler.postDelayed(this, 1000);
		}
	};

	/** Turns a wrong pair back; with two players the turn passes. */
	private final Runnable turnBack = new Runnable() {
		@Override
		public void run() {
			showCard(firstCard, false);
			showCard(secondCard, false);
			// Clearing both indices lets taps through again.
			firstCard = secondCard = -1;
			if (playerOption == PlayersOptions.TWO_PLAYERS) {
				// Stops the clock so that the next player's time starts only when the timer is
				// resumed.
				timerPause();
				// With two players, 0 goes to 1 and 1 goes back to 0.
				currentPlayer = (currentPlayer + 1) % players.size();
				showTime();
				gameListener.onNextPlayer(players.get(currentPlayer));
			}
		}
	};

	private Game() { }

	public static Game instance() {
		if (instance == null)
			instance = new Game();
		return instance;
	}

	/** Starts a new game: not released, no error, not started. */
	public void initialize(Context context) {
		this.context = context;
		released = false;
		errorState = false;
		started = false;
		timerRunning = false;
		timerPausedByActivity = false;
	}

	/** Builds the players and the deck, two cards of each face; runs off the UI thread. */
	public void initializeMap() {
		SharedPreferences prefs = context.getSharedPreferences("settings", 0);
		players.clear();
		players.add(new Player(prefs.getString("pl1", "Player 1")));
		if (playerOption == PlayersOptions.TWO_PLAYERS)
			players.add(new Player(prefs.getString("pl2", "Player 2")));

		// The deck is laid out in pairs before shuffling: i / 2 gives 0,0,1,1,... so SMALL's 3x4
		// board gets faces 0 to 5.
		deck = new int[mapOption.getRows() * mapOption.getColumns()];
		for (int i = 0; i < deck.length; i++)
			deck[i] = i / 2;
		faceUp = new boolean[deck.length];
		gameInitializationListener.onMapInitialized();
	}

	/** The board, sized to fit the screen's width; a tap on a card goes to the rules. */
	public View getMapView() {
		int columns = mapOption.getColumns();
		// Integer division makes square cells; for example, 1080 px across 4 columns gives 270 px
		// each.
		int size = context.getResources().getDisplayMetrics().widthPixels / columns;
		GridLayout board = new GridLayout(context);
		board.setColumnCount(columns);
		cardViews = new ImageView[deck.length];
		for (int i = 0; i < deck.length; i++) {
			final int card = i;
			cardViews[i] = new ImageView(context);
			cardViews[i].setPadding(4, 4, 4, 4);
			cardViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCardClicked(card);
				}
			});
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = size;
			params.height = size;
			board.addView(cardViews[i], params);
			// Starts every card hidden; this needs deck and faceUp from initializeMap to exist
			// first.
			showCard(i, false);
		}
		return board;
	}

	/** Shuffles the deck and resets the players; runs off the UI thread. */
	public void prepareStart() {
		List<Integer> faces = new ArrayList<Integer>();
		for (int face : deck)
			faces.add(face);
		// Shuffling the boxed list changes only the positions, so every face still appears exactly
		// twice.
		Collections.shuffle(faces);
		for (int i = 0; i < deck.length; i++)
			deck[i] = faces.get(i);
		for (Player player : players)
			player.reset();
		pairsFound = 0;
		firstCard = secondCard = -1;
	}

	/** The first player gets the turn; the timer starts when it is resumed. */
	public void start() {
		if (released)
			return;
		started = true;
		currentPlayer = 0;
		// tvMode, tvTimer, gameMode and gameListener must already be set before this call.
		tvMode.setText(gameMode.getLabelId());
		showTime();
		gameListener.onNextPlayer(players.get(currentPlayer));
	}

	private void onCardClicked(int card) {
		// Ignores taps while the clock is stopped, while a wrong pair waits to turn back, and on
		// cards already up, matched ones included.
		if (!timerRunning || secondCard >= 0 || faceUp[card])
			return;
		showCard(card, true);
		if (firstCard < 0) {
			firstCard = card;
			return;
		}
		secondCard = card;
		if (deck[firstCard] != deck[secondCard]) {
			// The wrong pair stays up for the mode's delay, for example 1500 ms in EASY, before
			// turnBack hides it.
			handler.postDelayed(turnBack, gameMode.getMissDelay());
			return;
		}
		// After a match both cards stay true in faceUp, and the same player keeps the turn.
		firstCard = secondCard = -1;
		players.get(currentPlayer).addPoint();
		pairsFound++;
		// The game ends once half the card count has been matched, for example 6 pairs on a
		// 12-card board.
		if (pairsFound == deck.length / 2)
			finish();
	}

	private void finish() {
		timerPause();
		// Starts with the first player, whose points the draw message also shows.
		Player winner = players.get(0);
		String message;
		if (players.size() == 1) {
			message = context.getString(R.string.result_one_player)
					.replace("_A_", String.valueOf(winner.getPoints()))
					.replace("_B_", formatTime(winner.getTime()));
		} else if (players.get(0).getPoints() == players.get(1).getPoints()) {
			message = context.getString(R.string.result_draw)
					.replace("_A_", String.valueOf(winner.getPoints()));
		} else {
			// Only a strictly higher score makes the second player the winner, since equal scores
			// took the draw branch above.
			if (players.get(1).getPoints() > winner.getPoints())
				winner = players.get(1);
			message = context.getString(R.string.result_winner)
					.replace("_A_", winner.getName())
					.replace("_B_", String.valueOf(winner.getPoints()));
		}
		// The score passed on is the winner's points; in a draw it is the first player's, which
		// equal the second's.
		gameListener.onGameFinish(message, winner.getPoints());
	}

	private void showCard(int card, boolean up) {
		faceUp[card] = up;
		cardViews[card].setImageResource(up ? FACES[deck[card]] : R.drawable.card_back);
	}

	private void showTime() {
		tvTimer.setText(formatTime(players.get(currentPlayer).getTime()));
	}

	private String formatTime(long seconds) {
		return context.getString(R.string.time_format, seconds / 60, seconds % 60);
	}

	public void timerPause() {
		timerRunning = false;
		if (handler != null)
			handler.removeCallbacks(tick);
	}

	public void timerResume() {
		// The guard stops a second tick chain from being posted, which would count two seconds per
		// real second.
		if (timerRunning || released)
			return;
		timerRunning = true;
		handler.postDelayed(tick, 1000);
	}

	/** The activity goes to the background: a running timer stops until resume. */
	public void pause() {
		// If the clock was stopped, for example before Ready was pressed, resume leaves it
		// stopped.
		timerPausedByActivity = timerRunning;
		timerPause();
	}

	public void resume() {
		if (timerPausedByActivity) {
			timerPausedByActivity = false;
			timerResume();
		}
	}

	/** Stops the timer and drops the handler, listeners, views and board. */
	public void release() {
		timerPause();
		if (handler != null)
			handler.removeCallbacks(turnBack);
		handler = null;
		gameListener = null;
		gameInitializationListener = null;
		tvMode = null;
		tvTimer = null;
		cardViews = null;
		// From here on, start and timerResume return at once.
		released = true;
	}

	public void setMapOption(MapOptions mapOption) {
		this.mapOption = mapOption;
	}

	public void setGameMode(ModeOptions gameMode) {
		this.gameMode = gameMode;
	}

	public void setPlayerOption(PlayersOptions playerOption) {
		this.playerOption = playerOption;
	}

	public PlayersOptions getPlayerOption() {
		return playerOption;
	}

	public void setGameInitializationListener(GameInitializationListener listener) {
		this.gameInitializationListener = listener;
	}

	public void setGameListener(GameListener gameListener) {
		this.gameListener = gameListener;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setTextViews(TextView tvMode, TextView tvTimer) {
		this.tvMode = tvMode;
		this.tvTimer = tvTimer;
	}

	public boolean isReleased() {
		return released;
	}

	public boolean isErrorState() {
		return errorState;
	}

	public void setErrorState(boolean errorState) {
		this.errorState = errorState;
	}

	public boolean isStarted() {
		return started;
	}

	public List<Player> getPlayers() {
		return players;
	}
}

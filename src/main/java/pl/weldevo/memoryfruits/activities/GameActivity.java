/*
 * Screen that hosts one round of the memory game run by the Game singleton. onStart gives Game a
 * handler, the listener and the mode and timer views, places the game's map view in the grid, then
 * runs GameStart: prepareStart runs on a background thread and start runs back on the UI thread.
 * The listener drives the rest of the round. On a player change it flips the player markers and
 * shows a dialog whose button resumes the timer. On game end it reloads the stored results,
 * appends this round's players, rewrites the file and shows a dialog that closes the screen. The
 * lifecycle callbacks forward resume, pause and release to Game.
 */
package pl.weldevo.memoryfruits.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.List;

import pl.weldevo.memoryfruits.OtherApps;
import pl.weldevo.memoryfruits.R;
import pl.weldevo.memoryfruits.Ranking;
import pl.weldevo.memoryfruits.User;
import pl.weldevo.memoryfruits.Wynik;
import pl.weldevo.memoryfruits.game.Game;
import pl.weldevo.memoryfruits.game.GameListener;
import pl.weldevo.memoryfruits.game.Player;
import pl.weldevo.memoryfruits.game.options.PlayersOptions;
import pl.weldevo.memoryfruits.ui.DefaultDialog;
import pl.weldevo.memoryfruits.ui.InfoDialog;

import utils.AdmobManager;

public class GameActivity extends AnimatedActivity {

	public static final int MENU_BACK = Menu.FIRST;
	public static final int MENU_INFO = Menu.FIRST + 1;
	public static final int GET_USERNAME_RESULT_CODE = 1;
	private RelativeLayout adsHolder;
	private RelativeLayout gridHolder;
	
	private FrameLayout btPlayerMarker1;
	private FrameLayout btPlayerMarker2;
	
	private TextView tvTimer;
	private TextView tvMode;
	private DefaultDialog defDialog;
	
	private Handler handler;
	/**
	 * Static so the player names read in onCreate stay available when wczytajWyniki builds the
	 * score entries.
	 */
	public static SharedPreferences appPrefs;
	public static String player1, player2;
	/**
	 * False until the first onNextPlayer; setPlayersMarkers uses it to tell the first turn from
	 * later ones.
	 */
	private boolean gameStarted;
	
	private String strNextPlayer;
	private String strPlayerGetReady;
	private String strReady;
	private String strOk;
	private String strGameFinished;
	private String strErrConnectionHeader;
	private String strMenuBackToMain;
	private String strMenuAbout;
	private String strTryAgain;
	
	
	/**
	 * Handed to Game in onStart. Game calls it on each change of player and once when the round
	 * ends.
	 */
	private GameListener gameListener = new GameListener() {
		
		@Override
		public void onNextPlayer(Player player) {
			setPlayersMarkers();
			
			// The "_A_" placeholder in the localized text is replaced with the current player's
			// name.
			String text = strPlayerGetReady.replace("_A_", player.getName());
			defDialog.setTitle(strNextPlayer);
			defDialog.setText(text);
			defDialog.setOkButtonText(strReady);
			defDialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The timer restarts only when the player presses the dialog's button, so time
					// spent reading the prompt is not counted.
					Game.instance().timerResume();
				}
			});
			defDialog.show();
		}

		@Override
		public void onGameFinish(String message, long score) {
			Game.instance().timerPause();
			
			// Loading must come before saving: the file is rewritten from the list alone, so
			// saving first would replace the stored history with only what the list holds at that
			// moment.
			wczytajWyniki();
			zapisWynikow();
			defDialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			defDialog.setOkButtonText(strOk);
			defDialog.setTitle(strGameFinished);
			defDialog.setText(message);
			defDialog.show();
		}
	};

	/**
	 * The first call selects marker 1 and clears marker 2. Each later call inverts both, so they
	 * alternate: 1 on and 2 off, then 1 off and 2 on, and so on.
	 */
	private void setPlayersMarkers() {
		if(!gameStarted){
			gameStarted = true;
			btPlayerMarker1.setSelected(true);
			btPlayerMarker2.setSelected(false);
		}else{
			btPlayerMarker1.setSelected(!btPlayerMarker1.isSelected());
			btPlayerMarker2.setSelected(!btPlayerMarker2.isSelected());
		}
	}
	
	private void saveUser(){
		User.instance().save(this);
	}
	
	private void initDialogs(){
		defDialog = new DefaultDialog(this);
		// Key presses made while the dialog is open go to the activity's own onKeyDown, so keys
		// such as back behave the same with or without the dialog.
		defDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return onKeyDown(keyCode, event);
			}
		});
	}
	
	private void initTexts(){
		strNextPlayer = getString(R.string.next_player);
		strPlayerGetReady = getString(R.string.player_get_ready);
		strReady = getString(R.string.ready);
		strOk = getString(R.string.ok);
		strGameFinished = getString(R.string.game_finished);
		strErrConnectionHeader = getString(R.string.err_connection_header);
		strMenuBackToMain = getString(R.string.back_to_main);
		strMenuAbout = getString(R.string.about);
		strTryAgain = getString(R.string.try_again);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.game_activity);
		
		initTexts();
		
		handler = new Handler();
		
		initDialogs();
		

		gridHolder = (RelativeLayout) findViewById(R.id.cardsGrid);
		btPlayerMarker1 = (FrameLayout) findViewById(R.id.playerMarker1);
		btPlayerMarker2 = (FrameLayout) findViewById(R.id.playerMarker2);

		tvTimer = (TextView) findViewById(R.id.timer);
		tvMode = (TextView) findViewById(R.id.mode);
		
		// In one-player mode the markers are only hidden; setPlayersMarkers still toggles them.
		if(Game.instance().getPlayerOption() == PlayersOptions.ONE_PLAYER){
			btPlayerMarker1.setVisibility(View.INVISIBLE);
			btPlayerMarker2.setVisibility(View.INVISIBLE);
		}

		appPrefs = getSharedPreferences("settings", MODE_PRIVATE);
		// When no names are saved under "pl1" and "pl2", the defaults "Player 1" and "Player 2"
		// are used in the score table.
		player1 = appPrefs.getString("pl1", "Player 1");
		player2 = appPrefs.getString("pl2", "Player 2");
		
	    TextView logo = (TextView)findViewById(R.id.titleTextView);
	    logo.setText(Html.fromHtml(getString(R.string.the_new_title)));
	    // Any size name containing "large" (which also matches "xlarge") gets larger text for the
	    // title, mode and timer.
	    if(OtherApps.getSizeName(getBaseContext()).contains("large"))
	    {
	    	logo.setTextSize(70);
	    	tvMode.setTextSize(33);
	    	tvTimer.setTextSize(33);
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Game.instance().resume();
		AdmobManager.getInstance(this).onBannerAdResume((RelativeLayout)findViewById(R.id.adsLayout));
		
	}

	@Override
	protected void onPause() {
		// Game is paused before the superclass call and resumed in onResume after it, so the game
		// runs only while the screen is in the foreground.
		Game.instance().pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Frees the Game singleton's resources when the screen is destroyed, after the superclass
		// has finished its own teardown.
		Game.instance().release();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// onStart also runs when the screen becomes visible again. This check keeps the view from
		// being added a second time and the game from being started again once it is running.
		if(!Game.instance().isStarted()) {
			Game.instance().setHandler(handler);
			Game.instance().setGameListener(gameListener);
			Game.instance().setTextViews(tvMode, tvTimer);
			
			RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			viewParams.setMargins(0, 0, 0, 0);
			viewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			gridHolder.addView(Game.instance().getMapView(), viewParams);
			
			new GameStart().execute();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_BACK, Menu.NONE, strMenuBackToMain)
				.setIcon(R.drawable.ic_menu_back);
		menu.add(Menu.NONE, MENU_INFO, Menu.NONE, strMenuAbout)
				.setIcon(R.drawable.ic_menu_info);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case MENU_BACK: {
			
			finish();
			
			break;
		}
		case MENU_INFO:
			new InfoDialog(this).show();
			break;
		// Returning false for unknown ids lets the framework handle any other menu item.
		default:
			result = false;
		}

		return result;
	}

	/**
	 * Entries are written one by one with no end marker. Closing the stream flushes them to the
	 * file.
	 */
	private void zapisWynikow() {
		try {
			FileOutputStream fos = openFileOutput("tabelaWynikow", MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			for (Wynik wynik : Ranking.lista_wynikow) {
				os.writeObject(wynik);
			}
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing file or a read error leaves the list empty but still adds the current players.
	 * Reading past the last object throws EOFException, which the IOException handler catches, and
	 * that is how the loop normally ends, so the file is closed in finally.
	 */
	private void wczytajWyniki() {
		// Clearing first means repeated loads replace the list rather than add the file's entries
		// a second time.
		Ranking.lista_wynikow.clear();
		FileInputStream fis = null;
		try {
			Wynik wynik;

			fis = openFileInput("tabelaWynikow");
			ObjectInputStream is = new ObjectInputStream(fis);

			while ((wynik = (Wynik) is.readObject()) != null) {
				Ranking.lista_wynikow.add(wynik);
			}

			is.close();

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (OptionalDataException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Two-player mode reads indexes 0 and 1, so Game must supply at least two players there.
		// Any other mode records only the first player, under the name player1.
		List<Player> pl = Game.instance().getPlayers();

		if(Game.instance().getPlayerOption() == PlayersOptions.TWO_PLAYERS) {
			Wynik wynik1 = new Wynik(player1, pl.get(0).getTime(), pl.get(0).getPoints());
			Ranking.lista_wynikow.add(wynik1);
			Wynik wynik2 = new Wynik(player2, pl.get(1).getTime(), pl.get(1).getPoints());
			Ranking.lista_wynikow.add(wynik2);
		} else {
			Wynik wynik1 = new Wynik(player1, pl.get(0).getTime(), pl.get(0).getPoints());
			Ranking.lista_wynikow.add(wynik1);
		}
	}

	/**
	 * Runs the game's preparation off the UI thread and starts the game back on the UI thread when
	 * preparation finishes.
	 */
	class GameStart extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			Game.instance().prepareStart();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, so start can touch the views handed to Game in
			// onStart.
			Game.instance().start();
		}
	}
}

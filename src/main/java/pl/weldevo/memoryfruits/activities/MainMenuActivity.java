/*
 * Runs the main menu, with three option strips (map, mode, players), a start button, a ranking
 * button and an exit confirmation. Pressing start either shows the locked-option dialog or shows a
 * touch-blocking loader and runs StartGameTask. That task configures the shared Game singleton
 * from the current strip selections and asks it to build the map. Game reports back through
 * gameInitListener, which opens GameActivity only if the game is neither released nor flagged as
 * failed. If the task throws, it sets that failure flag and shows an error dialog instead.
 */
package pl.weldevo.memoryfruits.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;

import pl.weldevo.memoryfruits.OtherApps;
import pl.weldevo.memoryfruits.R;
import pl.weldevo.memoryfruits.Ranking;
import pl.weldevo.memoryfruits.game.Game;
import pl.weldevo.memoryfruits.game.GameInitializationListener;
import pl.weldevo.memoryfruits.game.options.MapOptions;
import pl.weldevo.memoryfruits.game.options.ModeOptions;
import pl.weldevo.memoryfruits.game.options.PlayersOptions;
import pl.weldevo.memoryfruits.ui.ErrorDialog;
import pl.weldevo.memoryfruits.ui.InfoDialog;
import pl.weldevo.memoryfruits.ui.LockedDialog;
import pl.weldevo.memoryfruits.ui.menu.MenuStripItem;
import pl.weldevo.memoryfruits.ui.menu.MenuStripWidget;

import utils.AdmobManager;
import utils.AnalyticsTrackers;

public class MainMenuActivity extends AnimatedActivity {
	
	public static final String APP_URL = "https://play.google.com/store/apps/details?id=com.weldevo.memo.pro";
	
	/**
	 * Item ids for the options menu; onOptionsItemSelected switches on these values, so they must
	 * stay distinct.
	 */
	public static final int MENU_OPTIONS = 1;
	public static final int MENU_INFO = 2;
	public static final int MENU_EXIT = 3;
	public static final int MENU_BUY = 4;
	
    private String strOptions;
    private String strExit;
    private String strBuy;
    private String strErrGameInitialization;
    private String strTryAgainLater;
    private String strOk;

    private String strErrOptionLocked;
    private String strErrOptionLockedText;
    
    private MenuStripWidget mapMenuStrip;
    private MenuStripWidget modeMenuStrip;
    private MenuStripWidget playersMenuStrip;
    
    private String strMenuAbout;
    
    private Button startButton;
    
    private RelativeLayout loader;
    
    private LockedDialog defDialog;
    private ErrorDialog errorDialog;
    private AudioManager audioManager;
    
    Button ranks;
    
    /**
     * Registered on Game in StartGameTask before initializeMap, so the callback can reach it. The
     * released and error-state checks keep a failed or torn-down initialization from opening the
     * game screen.
     */
    private GameInitializationListener gameInitListener = new GameInitializationListener() {
    	@Override
    	public void onMapInitialized() {
    		if (!Game.instance().isReleased()
    				&& !Game.instance().isErrorState()) {
    			Intent intent = new Intent(
    					MainMenuActivity.this, GameActivity.class);
    			MainMenuActivity.this.startActivity(intent);
    		}
    	}
    };
	
	/**
	 * Called in onCreate before any dialog or menu is built, because onCreateOptionsMenu and the
	 * dialog helpers read these fields instead of resolving resources each time.
	 */
	private void initTexts() {
		strOptions = getString(R.string.options);
		strExit = getString(R.string.exit);
		strBuy = getString(R.string.buy);
		strErrGameInitialization = getString(R.string.err_game_initialization);
		strTryAgainLater = getString(R.string.try_again_later);
		strOk = getString(R.string.ok);
		strErrOptionLocked = getString(R.string.err_option_locked);
		strErrOptionLockedText = getString(R.string.err_option_locked_text);
		strMenuAbout = getString(R.string.about);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content, so this call
        // must stay first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_menu_activity);
        initTexts();
        
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        defDialog = new LockedDialog(this);
        // Key presses on the locked dialog go through this activity's onKeyDown, so the volume
        // keys still change the music volume while the dialog is open. Only the down events are
        // passed on, so one press steps the volume once.
        defDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return event.getAction() == KeyEvent.ACTION_DOWN && onKeyDown(keyCode, event);
			}
		});
        errorDialog = new ErrorDialog(this);
        loader = (RelativeLayout) findViewById(R.id.loader);
        // Returning true consumes every touch on the loader, so while it is visible taps cannot
        // reach the start button or strips beneath it.
        loader.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
        // The strips must be filled before the start button can be clicked, because
        // isAnyOptionLocked and StartGameTask read their selected items.
        initMapMenuStrip();
        initModeMenuStrip();
        initPlayersMenuStrip();
        initStartButton();
        
        /** Title (logo) styling */
        TextView logo = (TextView) findViewById(R.id.titleTextView);
        logo.setText(Html.fromHtml(getString(R.string.the_new_title)));
        // The match is a substring test, so a size name such as "xlarge" also gets the bigger
        // title text.
        if (OtherApps.getSizeName(this).contains("large")) {
        	logo.setTextSize(70);
        }
        
        ranks = (Button) findViewById(R.id.ranks);
    
        ranks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent k = new Intent(getApplicationContext(), Ranking.class);
                startActivity(k);
            }
        });
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_OPTIONS, Menu.NONE, strOptions)
                .setIcon(R.drawable.ic_menu_options);
        menu.add(Menu.NONE, MENU_INFO, Menu.NONE, strMenuAbout).setIcon(
                R.drawable.ic_menu_info);
        menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, strExit).setIcon(
                R.drawable.ic_menu_exit);
        return true;
	}
	
	/**
	 * Returns false for ids not handled here so the framework can handle them. MENU_BUY is
	 * accepted but does nothing.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean used = true;
        switch (item.getItemId()) {
        case MENU_OPTIONS:
            startActivity(new Intent(this, OptionsActivity.class));
            break;
        case MENU_INFO:
            new InfoDialog(this).show();
            break;
        case MENU_BUY:
            break;
        case MENU_EXIT:
            finish();
            break;
        default:
            used = false;
            break;
        }
        return used;
	}
	
	private void initPlayersMenuStrip() {
        playersMenuStrip = (MenuStripWidget) findViewById(R.id.menuPlayers);
        List<MenuStripItem> items = new ArrayList<MenuStripItem>();
        for (PlayersOptions option : PlayersOptions.values()) {
        	items.add(new MenuStripItem(option));
        }
        playersMenuStrip.setItems(items);
	}
	private void initModeMenuStrip() {
        modeMenuStrip = (MenuStripWidget) findViewById(R.id.menuMode);
        List<MenuStripItem> items = new ArrayList<MenuStripItem>();
        for (ModeOptions option : ModeOptions.values()) {
        	items.add(new MenuStripItem(option));
        }
        modeMenuStrip.setItems(items);
	}
	private void initMapMenuStrip() {
		// A map item is locked only when its option appears in this list; the list is passed to
		// setLocked for each option in enum order.
		final List<MapOptions> locked = new ArrayList<MapOptions>();
        mapMenuStrip = (MenuStripWidget) findViewById(R.id.menuMap);
        List<MenuStripItem> items = new ArrayList<MenuStripItem>();
        for (MapOptions option : MapOptions.values()) {
        	MenuStripItem item = new MenuStripItem(option)
        		.setLocked(locked.contains(option));
        	items.add(item);
        }
        mapMenuStrip.setItems(items);
	}

	private void initStartButton() {
        startButton = (Button) findViewById(R.id.startGame);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A locked selection in any of the three strips blocks the start and shows the
                // dialog instead.
                if (isAnyOptionLocked()) {
                    showLockedDialog();
                } else {
                	loader.setVisibility(View.VISIBLE);
                    // The loader is shown before the task starts and hidden in onPostExecute on
                    // both outcomes.
                    new StartGameTask().execute((Void)null);
                }
            }
        });
	}
	
	private void showGameError(String errorMsg) {
		errorDialog.setType(ErrorDialog.Type.ERR_OTHER);
		errorDialog.setTitle(strErrGameInitialization);
		errorDialog.setText(Html.fromHtml(strTryAgainLater));
		errorDialog.setOkButtonText(strOk);
		errorDialog.show();
	}
	
	/**
	 * Relies on each strip having a selected item, since getSelectedItem is dereferenced directly.
	 */
	private boolean isAnyOptionLocked() {
		return mapMenuStrip.getSelectedItem().isLocked()
				|| modeMenuStrip.getSelectedItem().isLocked()
				|| playersMenuStrip.getSelectedItem().isLocked();
	}
	private void showLockedDialog() {
		defDialog.setTitle(strErrOptionLocked);
		defDialog.setText(strErrOptionLockedText);
		defDialog.show();
	}
	
	
	/**
	 * Builds the game off the UI thread and reports success as a Boolean to onPostExecute, which
	 * runs on the UI thread.
	 */
	class StartGameTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = true;
			try {
				// Game is initialized first, then given the three options and the listener, and
				// only then asked to build the map, which is what triggers the listener.
				Game.instance().initialize(getApplicationContext());
				MapOptions mapOption = (MapOptions) mapMenuStrip.getSelectedItem().getOption();
				ModeOptions modeOption = (ModeOptions) modeMenuStrip.getSelectedItem().getOption();
				PlayersOptions playerOption = (PlayersOptions) playersMenuStrip.getSelectedItem().getOption();
				Game.instance().setMapOption(mapOption);
				Game.instance().setGameMode(modeOption);
				Game.instance().setPlayerOption(playerOption);
				Game.instance().setGameInitializationListener(gameInitListener);
				Game.instance().initializeMap();
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(final Boolean success) {
			if (!success) {
	            // Setting the error state also stops gameInitListener from opening GameActivity if
	            // it fires afterwards.
	            Game.instance().setErrorState(true);
				showGameError(strErrGameInitialization);
			}
        	loader.setVisibility(View.INVISIBLE);
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean used = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Moves the music stream one step from its current level and shows the system
                // volume UI. The up case below does the same with +1.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1,
                        AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1,
                        AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_MENU:
            	// Menu key is swallowed while the loader is shown
            	if (loader.getVisibility() == View.VISIBLE) { 
                break; }
            // Reached for the Menu key only while the loader is hidden, so the menu opens normally
            // then.
            default:
                used = super.onKeyDown(keyCode, event);
                break;
        }
        return used;
    }


    @Override
    protected void onPause() {
        // The locked dialog is closed whenever the activity leaves the foreground.
        defDialog.dismiss();
        super.onPause();
    }
    
    @Override
    public void onBackPressed() {
    	// Back opens the exit confirmation instead of closing the activity directly.
    	MenuExit();
    }
    
    /**
     * Only the OK button finishes the activity. Cancel just closes the dialog, and the neutral
     * button opens this app's store page.
     */
    private void MenuExit() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(getString(R.string.menu_exit_title));
		dlg.setMessage(getString(R.string.menu_exit)); 
		dlg.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MainMenuActivity.this.finish();
				}
			}
		);
			dlg.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {  
			}
		});
		dlg.setNeutralButton(getString(R.string.rate_us), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialogInterface, int which) {
				 linkToApp("pl.weldevo.memoryfruits");
			}
		});
        dlg.show();
	}
    
	private void linkToApp(String url)
    {
        
         // The store URL prefix comes from resources and the given package name is appended to it.
         url = getString(R.string.shop_url)+url;
         
         Intent intent = new Intent(Intent.ACTION_VIEW);
         Uri uri = Uri.parse(url);
         intent.setData(uri);
         try {
              startActivity(intent);
              // The analytics event is sent only when startActivity returned without throwing, so
              // failed launches are not counted.
              AnalyticsTrackers.getInstance(this).get()
              .send(new HitBuilders.EventBuilder("Link", "Kliknieto \"nasze aplikacje\"")
              .setLabel(url)
              .build());  
         } 
         catch (ActivityNotFoundException exception) {
              // No app can open the link; a short toast is shown instead.
              Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show();
         }  
     }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// The banner ad in adsLayout is resumed each time the menu returns to the foreground.
    	AdmobManager.getInstance(this).onBannerAdResume((RelativeLayout)findViewById(R.id.adsLayout));
    }
}

/*
 * Lets the user edit and store the two player names, and opens other pages. onCreate loads the
 * names from the private "settings" preferences into the static player1/player2 fields and the two
 * text fields. The save button writes the text fields back under the same "pl1"/"pl2" keys. Other
 * buttons open a list of other apps or a browser page, showing a toast if no app can handle the
 * link. Back closes the activity with a fade, even while a dialog is open, because both dialogs
 * forward their key events to onKeyDown.
 */
package pl.weldevo.memoryfruits.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import pl.weldevo.memoryfruits.OtherApps;
import pl.weldevo.memoryfruits.R;
import pl.weldevo.memoryfruits.ui.DefaultDialog;
import pl.weldevo.memoryfruits.ui.ErrorDialog;

public class OptionsActivity extends AnimatedActivity {
	
    public static final int MENU_BACK = 1;
    /**
     * Static and reassigned on every onCreate; saveUsername writes through this shared editor.
     */
    public static SharedPreferences appPrefs;
    public static SharedPreferences.Editor editor;
    
    private EditText user1nameEt;
    private EditText user2nameEt;
    private Button saveBt;
    private Button faceBook;
    private Button otherApps;
    
    private String strErrInvalidUsername;
    private String strUsernameSaved;
    private String strSuccess;
    private String strValidationError;
    private String strErrConnectionHeader;
    private String strBackToMain;
    private String strTryAgain;
    
    /**
     * Hold the names as read in onCreate, or "Player 1"/"Player 2" when nothing was stored.
     */
    public static String player1;
    public static String player2;
    
    private DefaultDialog defDialog;
    private ErrorDialog errorDialog;
    private AudioManager audioManager;
        
	private void initTexts() {
		strErrInvalidUsername = getString(R.string.err_invalid_username);
		strUsernameSaved = getString(R.string.username_saved);
		strSuccess = getString(R.string.success);
		strValidationError = getString(R.string.err_validation);
		strErrConnectionHeader = getString(R.string.err_connection_header);
		strBackToMain = getString(R.string.back_to_main);
		strTryAgain = getString(R.string.try_again);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as window features cannot be requested after content is
        // set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.options_activity);
        
        initTexts();
        
        /** Shared Preferences */
        appPrefs = getSharedPreferences("settings", MODE_PRIVATE);
        editor = appPrefs.edit();
        
        /** Get stored usernames */
        player1 = appPrefs.getString("pl1", "Player 1");
        player2 = appPrefs.getString("pl2", "Player 2");
        
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        user1nameEt = (EditText) findViewById(R.id.user1name);
        user2nameEt = (EditText) findViewById(R.id.user2name);
        saveBt = (Button) findViewById(R.id.save);
        otherApps = (Button) findViewById(R.id.other_apis);
        faceBook = (Button) findViewById(R.id.fb_but);
        
        /** Text Edit View with username or default value */
        user1nameEt.setText(player1);
        user2nameEt.setText(player2);
        
        errorDialog = new ErrorDialog(this);
        // Forwards every key event, up events included, so a back press inside the dialog reaches
        // onKeyDown and finishes the activity.
        errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return onKeyDown(keyCode, event);
			}
		});
        defDialog = new DefaultDialog(this);
        defDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return onKeyDown(keyCode, event);
			}
		});
        
        /** Button OnClick listener */
        saveBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveUsername();
				// The toast appears only after saveUsername has committed both names.
				Toast.makeText(getApplicationContext(), "Saved!",
						Toast.LENGTH_SHORT).show();
			}
		});
        
        otherApps.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View view) {
                Intent otherApps = new Intent(getBaseContext(), OtherApps.class);
                startActivity(otherApps); 
            }
        	
        });
        faceBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the configured page with ACTION_VIEW; the website button below follows the
                // same pattern.
                String url = getString(R.string.facebook_url);
                Intent brows = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                brows.setData(uri);
                try
                {
                 startActivity(brows);
                }
                catch (ActivityNotFoundException exception) {
                     Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show();
                 }
            }
        });
        
        findViewById(R.id.our_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.website_url);
                Intent brows = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                brows.setData(uri);
                try
                {
                    startActivity(brows);
                }
                catch (ActivityNotFoundException exception) {
                        Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show();
                 }
            }
        });
        
        /** Title (logo) styling */
        TextView logo = (TextView) findViewById(R.id.titleTextView);
        logo.setText(Html.fromHtml(getString(R.string.the_new_title)));
        if (OtherApps.getSizeName(getBaseContext()).contains("large")) {
        	logo.setTextSize(70);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean used = true;
        switch (keyCode) {
            // The fade transition is applied right after finish so it replaces the default exit
            // animation.
            case KeyEvent.KEYCODE_BACK:
                finish();
                ActivityHelper.overridePendingTransition(this, R.anim.fade_in, R.anim.fade_out);
                break;
            // No own handling: the Menu key falls through to the default branch and goes to the
            // superclass.
            case KeyEvent.KEYCODE_MENU:
                
            default:
                used = super.onKeyDown(keyCode, event);
                break;
        }
        return used;
    }
    
    private void showOkDialog(String msg) {
        defDialog.setTitle(strSuccess);
        defDialog.setText(msg);
        defDialog.show();
    }
    
    private void showInvalidErrorDialog(String msg) {
    	errorDialog.setType(ErrorDialog.Type.ERR_OTHER);
    	errorDialog.setTitle(strValidationError);
        errorDialog.setText(Html.fromHtml(msg));
        errorDialog.show();
    }
    
    private boolean usernameValid(String user) {
        // A name counts as valid only if it has a non-space character, e.g. "  " trims to length 0
        // and fails.
        return user.trim().length() > 0;
    }
    
    /**
     * Stores the raw text of both fields, untrimmed and unchecked, so an empty name is saved as an
     * empty string; it returns true in every case.
     */
    private boolean saveUsername() {
    	String user1name = user1nameEt.getText().toString();
    	String user2name = user2nameEt.getText().toString();
        
        editor.putString("pl1", user1name);
        editor.putString("pl2", user2name);
        // commit writes synchronously, so the values are stored before the caller's toast is
        // shown.
        editor.commit();
        
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_BACK, Menu.NONE, strBackToMain).setIcon(R.drawable.ic_menu_back);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean used = true;
        switch (item.getItemId()) {
            case MENU_BACK:
                finish();
                break;
            default:
                used = false;
                break;
        }
        return used;
    }
}

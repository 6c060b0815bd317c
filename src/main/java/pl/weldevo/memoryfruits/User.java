/*
 * Keeps one shared in-memory user profile (name, high score, upload flag, derived uid and a list
 * of entries) and stores the first three in the private "UserPreferences" preferences. load reads
 * them back and then derives the uid, while save writes them with a blocking commit. Callers reach
 * the profile through instance(), so every screen reads and writes the same object.
 */
package pl.weldevo.memoryfruits;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.List;

import pl.weldevo.memoryfruits.net.UserEntry;

public class User {
	
	public static final String USER_PREFS_KEY = "UserPreferences";
	public static final String USER_PREFS_USERNAME = "Username";
	public static final String USER_PREFS_HIGHSCORE = "Highscore";
	public static final String USER_PREFS_UPLOADED = "Uploaded";
	
	/**
	 * Single shared profile, created on the first instance() call and kept for the process
	 * lifetime.
	 */
	private static User instance;
	
	private String username;
	private long highscore = 0;
	private String uid;
	private List<UserEntry> entries;
	private boolean uploaded;
	
	
	private User() { }
	
	/**
	 * Lazily creates the profile with no synchronization; each later call returns the same object.
	 */
	public static User instance(){
		if(instance == null)
			instance = new User();
		return instance;
	}
	
	public void load(Context context){
		SharedPreferences settings = context.getSharedPreferences(USER_PREFS_KEY, Context.MODE_PRIVATE);
		setUsername(settings.getString(USER_PREFS_USERNAME, null));
		setHighscore(settings.getLong(USER_PREFS_HIGHSCORE, 0));
		// Must run after setHighscore because the default reads the field: a stored high score of
		// 0 (or none) counts as already uploaded, a positive one as not uploaded.
		setUploaded(settings.getBoolean(USER_PREFS_UPLOADED, highscore <= 0));
		
		// With no stored name the uid is not recomputed and keeps its previous value, which is
		// null on a fresh profile.
		if(username != null)
			generateUID(context);
	}
	
	public boolean save(Context context){
		SharedPreferences settings = context.getSharedPreferences(USER_PREFS_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USER_PREFS_USERNAME, username);
		editor.putLong(USER_PREFS_HIGHSCORE, highscore);
		editor.putBoolean(USER_PREFS_UPLOADED, uploaded);
        // commit writes synchronously and returns whether the values reached storage.
        return editor.commit();
	}
	
	public void generateUID(Context context){
		final TelephonyManager TelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = TelephonyMgr.getDeviceId();
		// The uid is the md5 of the device id joined with the username, so the same name on
		// another device gives a different uid; a null username is concatenated as the text
		// "null".
		uid = Utils.md5(imei + username);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public long getHighscore() {
		return highscore;
	}

	public void setHighscore(long highscore) {
		this.highscore = highscore;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public List<UserEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<UserEntry> entries) {
		this.entries = entries;
	}
	
}

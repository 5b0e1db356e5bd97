/*
 * Loads the user's id, password, terminal number and validity flag from a private
 * SharedPreferences file when built. saveUserSettings writes all four back in one commit. The
 * getters return the values read at construction; saving does not update them, so a fresh view
 * model is needed to see saved changes.
 */
package com.symevo.aoboscanner.viewmodel;

import static android.content.Context.MODE_PRIVATE;
import static com.symevo.camera.util.Constants.USER_ID;
import static com.symevo.camera.util.Constants.USER_PASSWORD;
import static com.symevo.camera.util.Constants.USER_REFERENCE;
import static com.symevo.camera.util.Constants.USER_STATUS;
import static com.symevo.camera.util.Constants.USER_TERMINAL;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class UserSettingsViewModel extends AndroidViewModel {
	private Application application;
	private String userID;
	private String password;
	private int terminalNo;
	private boolean isValidUser;

	public UserSettingsViewModel(@NonNull Application application) {
		super(application);
		this.application = application;
		SharedPreferences sharedPreferences = application.getApplicationContext().getSharedPreferences(USER_REFERENCE, MODE_PRIVATE);
		// Missing keys give an empty id and password, terminal 1 and a false validity flag.
		this.userID = sharedPreferences.getString(USER_ID, "");
		this.password = sharedPreferences.getString(USER_PASSWORD, "");
		this.terminalNo = sharedPreferences.getInt(USER_TERMINAL, 1);
		this.isValidUser = sharedPreferences.getBoolean(USER_STATUS, false);
	}

	public String getUserID() {
		return userID;
	}

	public String getPassword() {
		return password;
	}

	public int getTerminalNo() {
		return terminalNo;
	}

	public void saveUserSettings(String _userID, String _password, int _terminalNo, boolean _isValidUser) {
		SharedPreferences sharedPreferences = application.getApplicationContext().getSharedPreferences(USER_REFERENCE, MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(USER_ID, _userID);
		editor.putString(USER_PASSWORD, _password);
		editor.putInt(USER_TERMINAL, _terminalNo);
		editor.putBoolean(USER_STATUS, _isValidUser);
		// commit blocks until the write finishes, unlike apply, so the values are stored when this
		// method returns.
		editor.commit();
	}
}

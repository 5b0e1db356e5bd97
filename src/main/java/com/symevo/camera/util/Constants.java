/*
 * Shared string constants: the preferences file name and keys for saved user settings, names for
 * the user-check request and its result, and server endpoints.
 */
package com.symevo.camera.util;

public class Constants {
	public static final String LATEST_USED_DAY = "scan_latest_day";
	/**
	 * Name of the SharedPreferences file; USER_ID, USER_TERMINAL, USER_STATUS and USER_PASSWORD
	 * are keys inside it, read and written by UserSettingsViewModel.
	 */
	public static final String USER_REFERENCE = "user_reference";
	public static final String USER_ID = "user_id";
	public static final String USER_TERMINAL = "user_terminal";
	public static final String USER_STATUS = "valid_user_status";
	public static final String USER_PASSWORD = "user_password";

	public static final String VISA_USER_CONFIRM_URL = "https://scan-service.example/checkScanningUser";
	public static final String VISA_USER_KEY = "userID";
	public static final String VISA_CONFIRM_RESULT_KEY = "result";
	public static final String VISA_CONFIRM_OK = "OK";
	public static final String VISA_PASSWORD_KEY = "pw";

	public static final String RUN_SERVER_URL = "https://scan-service.example/upload/device";//run server
	public static final String TEST_SERVER_URL = "http://192.168.3.9:8080/upload/device";				// test_server
}

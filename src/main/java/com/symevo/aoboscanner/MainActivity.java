/*
 * Starts the scanner tab and checks, at most once per successful day, whether the saved user may
 * scan. onCreate wires the bottom navigation, shows the scanner fragment and compares today with
 * the last day the check passed. If the days differ, UserCheckAsyncTask posts the saved user ID
 * and password to a remote check and writes the outcome to the "user_reference" preferences.
 * onStart reads that stored flag and warns an unverified user unless a check is already running.
 * The four fragment callbacks only copy each fragment's title onto the activity.
 */
package com.symevo.aoboscanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import aobo.reference.HttpConnectionHelper;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
                    implements BookmarkFragment.OnBookmarkInteractionListener,
                               ApplicantFragment.OnListApplicationInteractionListener,
                               SettingsFragment.OnSettingsInteractionListener,
                               ScannerFragment.OnScannerInteractionListener {
    private static final String TAG = "Scanner activity";
    /**
     * Kept as a field so UserCheckAsyncTask can switch to the settings tab after a failed check.
     */
    private BottomNavigationView navigation;
    /** 当天是否经过后台检查 */
    private boolean hasBackgroundCheck = false;

    /** 底部栏的选择器 */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each tap builds a new fragment and swaps it into frame_layout. Returning true marks
            // the tapped item as selected.
            switch (item.getItemId()) {
                case R.id.navigation_add:
                    ScannerFragment scannerFragment = ScannerFragment.newInstance();
                    try {
                        // commit() throws IllegalStateException once the activity state is saved,
                        // so the exception is caught rather than crashing the app.
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, scannerFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                case R.id.navigation_people:
                    ApplicantFragment applicantFragment = ApplicantFragment.newInstance();
                    try {
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, applicantFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                case R.id.navigation_bookmark:
                    BookmarkFragment bookmarkFragment = BookmarkFragment.newInstance();
                    try {
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, bookmarkFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                case R.id.navigation_settings:
                    SettingsFragment settingsFragment = SettingsFragment.newInstance();
                    try {
                        // 后台检查也会打开此界面，其结果可能在界面停止后才返回
                        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, settingsFragment).commitAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
            }
            // Unknown item IDs return false, so the bar leaves its current selection in place.
            return false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        navigation = (BottomNavigationView)findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // The scanner tab is shown first, but nothing selects its menu item here, so the bar keeps
        // whatever item its layout selects.
        ScannerFragment scannerFragment = ScannerFragment.newInstance();
        // 设置初始显示界面
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, scannerFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 自动检查用户是否合法的条件：当前检查日期与最新保存日期不同
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String today = sdf.format(new Date());
        Log.i("Scanner", "Today:" + today);
        SharedPreferences sharedPreferences = getSharedPreferences("user_reference",
                Context.MODE_PRIVATE);
        // The empty default marks a device where no day has been stored yet.
        String usedDay = sharedPreferences.getString("scan_latest_day", "");
        // 用户初次使用APP，自动设置本地保存日期
        if (usedDay.length() == 0) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("scan_latest_day", today);
            editor.commit();
            return;
        }

        // If the stored day equals today, no request is sent. Only a passing check stores today,
        // so after a failed check the next launch on the same day checks again.
        if (!usedDay.equals(today)) {
            // 已经过后台检查，标志位置上
            hasBackgroundCheck = true;
            String userID =  sharedPreferences.getString("user_id", "");
            String password = sharedPreferences.getString("user_password", "");
            UserCheckAsyncTask checkAsyncTask = new UserCheckAsyncTask();
            // The argument order must match the indexes read in doInBackground: user ID at 0,
            // password at 1, day at 2.
            checkAsyncTask.execute(userID, password, today);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // 如果用户非法，进行报警并且在扫描界面禁用
        SharedPreferences userSharedPreferences = getSharedPreferences("user_reference",
                Context.MODE_PRIVATE);
        // onStart runs after onCreate, so the flag is already set when a check was started. The
        // dialog is then left to the task's result, which avoids showing two warnings.
        if (!hasBackgroundCheck && !userSharedPreferences.getBoolean("valid_user_status", false)) {
            ErrorDialog.newInstance("对不起，您目前还不是系统的合法用户，所以无法进行扫描操作！", false).show(getSupportFragmentManager(), "Error dialog");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 申请人列表界面点击
     */
    @Override
    public void onApplicantListInteraction(String myTitle) {
        setTitle(myTitle);
    }

    /**
     *  别册列表界面点击
     */
    @Override
    public void onBookmarkInteraction(String myTitle) {
        setTitle(myTitle);
    }

    /**
     *  设置界面设置完成后
     */
    @Override
    public void onSettingsChanged(String myTitle) {
        setTitle(myTitle);
    }

    /**
     *  扫描界面点击
     */
    @Override
    public void onScannerInteraction(String myTitle) {
        setTitle(myTitle);
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even if the task finishes after the
     * activity has stopped.
     */
    private void showErrorDialog(String message) {
        ErrorDialog errorDialog = ErrorDialog.newInstance(message, false);
        getSupportFragmentManager().beginTransaction().add(errorDialog, "Show error message and stop").commitAllowingStateLoss();
    }

    /**
     * Runs the network request off the main thread and applies its result on the main thread in
     * onPostExecute.
     */
    private class UserCheckAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Holds the day from doInBackground until onPostExecute, which stores it only when the
         * check passes.
         */
        private String today;

        @Override
        protected String doInBackground(String... strings) {
            String userID = strings[0];
            String password = strings[1];
            today = strings[2];

            // 检查用户是否合法
            // 输入：userID（用户名）、pw（密码）
            // 输出：{"result": "OK"} 表示合法用户
            HttpConnectionHelper httpConnectionHelper = HttpConnectionHelper.instance();
            Map<String, String> params = new HashMap<String, String>();
            params.put("userID", userID);
            params.put("pw", password);
            String response = httpConnectionHelper.doPost("https://scanner-api.example/checkScanningUser",
                    params);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            SharedPreferences sharedPreferences = getSharedPreferences("user_reference",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            try {
                JSONObject rootNode = new JSONObject(s);
                // Any result other than "OK" counts as invalid. It stores false, leaves the saved
                // day unchanged and opens the settings tab. A reply without a "result" key throws
                // JSONException.
                if (!rootNode.getString("result").equals("OK")) {        // 非法用户
                    editor.putBoolean("valid_user_status", false);
                    editor.commit();
                    // 结果可能在界面停止后才返回，对话框在回到界面时显示
                    getSupportFragmentManager().beginTransaction().add(ErrorDialog.newInstance("对不起，系统的非法用户，所以无法进行扫描操作！", false), "Error dialog").commitAllowingStateLoss();
                    // 打开设置界面
                    navigation.setSelectedItemId(R.id.navigation_settings);
                } else {    // 合法用户，保存状态和日期，方便下次运行时使用
                    editor.putBoolean("valid_user_status", true);
                    // Saving today makes later launches on the same day skip the request.
                    editor.putString("scan_latest_day", today);
                    editor.commit();
                }
            } catch (JSONException e) {
                // A reply that cannot be parsed changes no stored state and only shows the
                // confirmation error.
                showErrorDialog(getResources().getString(R.string.user_confirm_error));
            }
        }
    }
}

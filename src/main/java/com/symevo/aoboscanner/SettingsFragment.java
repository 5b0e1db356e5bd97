/*
 * Lets the user edit the stored account, password and terminal number, and opens help pages or an
 * email draft. Saved values come from a fragment-scoped UserSettingsViewModel. Pressing update
 * parses the fields, hides the button and starts SettingsConfirmAsyncTask, which posts the
 * credentials to the remote user check. Its result is saved together with a validity flag and
 * published through the activity-scoped ApplicantViewModel. Other fragments that share that
 * ViewModel can then react to the same outcome. The hosting activity must implement
 * OnSettingsInteractionListener, which receives this screen's title on attach.
 */
package com.symevo.aoboscanner;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import aobo.reference.HttpConnectionHelper;

import com.symevo.aoboscanner.viewmodel.ApplicantViewModel;
import com.symevo.aoboscanner.viewmodel.UserSettingsViewModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SettingsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private OnSettingsInteractionListener mListener;
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText terminalEdit;
    private TextView manualBtn;
    private TextView contactBtn;
    private TextView privacyBtn;
    private TextView termsBtn;
    private TextView updateSettings;
    private ProgressBar progressBar;
    // 申请人信息ViewModel
    private ApplicantViewModel applicantViewModel;

    public SettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SettingsFragment.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountEdit = (EditText)view.findViewById(R.id.user_account);
        passwordEdit = (EditText)view.findViewById(R.id.user_password);
        terminalEdit = (EditText)view.findViewById(R.id.user_terminal);
        manualBtn = (TextView)view.findViewById(R.id.user_manual);
        manualBtn.setOnClickListener(this);
        contactBtn = (TextView)view.findViewById(R.id.user_contact);
        contactBtn.setOnClickListener(this);
        termsBtn = (TextView)view.findViewById(R.id.user_terms);
        termsBtn.setOnClickListener(this);
        privacyBtn = (TextView)view.findViewById(R.id.user_privacy);
        privacyBtn.setOnClickListener(this);
        updateSettings = (TextView)view.findViewById(R.id.update_settings);
        updateSettings.setOnClickListener(this);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);

        // 先将保存的信息填到EditView中
        ViewModelProvider viewModelProvider = ViewModelProviders.of(this);
        UserSettingsViewModel userSettingViewModel = viewModelProvider.get(UserSettingsViewModel.class);

        accountEdit.setText(userSettingViewModel.getUserID());
        passwordEdit.setText(userSettingViewModel.getPassword());
        // The terminal number is an int, so it is converted to text before being shown.
        terminalEdit.setText(String.valueOf(userSettingViewModel.getTerminalNo()));
        // Scoped to the activity, so the validity posted after a check is seen by every fragment
        // that uses this ViewModel.
        applicantViewModel = ViewModelProviders.of(getActivity()).get(ApplicantViewModel.class);
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        // Each clickable view registered in onViewCreated maps to one action. Any other ID is
        // ignored.
        switch (viewID) {
            case R.id.update_settings:
                updateUserSettings();
                break;
            case R.id.user_manual:
                openURL("http://www.scanner-maker.example/android_scanner_manual.html");
                break;
            case R.id.user_contact:
                sendMail();
                break;
            case R.id.user_terms:
                openURL("http://www.scanner-maker.example/claim.html");
                break;
            case R.id.user_privacy:
                openURL("http://www.scanner-maker.example/privacy.html");
                break;
        }
    }

    private void openURL(String url) {
        //打开网页:
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Hands the URL to whichever app handles ACTION_VIEW for it.
        startActivity(browserIntent);
    }

    private void sendMail() {
        //发送email给指定用户:
        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"info@scanner-maker.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "关于安卓扫描应用的业务合作");
        i.putExtra(Intent.EXTRA_TEXT   , "");
        try {
            startActivity(Intent.createChooser(i, "发送邮件..."));
        } catch (ActivityNotFoundException ex) {
            // Reached when no installed app can take the send intent.
            Toast.makeText(getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 更新用户信息后，先在后台进行确认，再保存设置
     */
    private void updateUserSettings() {

        try {
            String userID = accountEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            // The terminal number is parsed before the empty checks. An empty or non-numeric
            // value, such as "" or "12a", throws NumberFormatException and ends in the catch
            // below, even when the other fields are also empty.
            int terminalNo = Integer.parseInt(terminalEdit.getText().toString().trim());

            // Example: account "", password "x", terminal "3" passes parsing and reaches this
            // check, which shows the missing-input message and starts no request.
            if(userID.length() == 0 || password.length() == 0) {
                showErrorDialog(getString(R.string.no_input_settings));
                return;
            }

            // 发送登录申请，在后台进行检查，检查期间隐藏按钮，显示进度条
            updateSettings.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            SettingsConfirmAsyncTask settingsConfirmAsyncTask = new SettingsConfirmAsyncTask();
            // Set directly on the task because execute only takes String arguments.
            settingsConfirmAsyncTask.terminalNo = terminalNo;
            settingsConfirmAsyncTask.execute(userID, password);
        } catch (Exception e) {
            // Restores the button and hides the progress bar, so a failed parse leaves the screen
            // usable.
            updateSettings.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            showErrorDialog(getResources().getString(R.string.settings_error) + "\n" + e.getLocalizedMessage());
        }

    }

    /**
     * 保存用户信息
     * @param _userID
     * @param _password
     * @param _terminalNo
     */
    private void saveUserSettings(String _userID, String _password, int _terminalNo, boolean _isValidUser) {
        ViewModelProvider viewModelProvider = ViewModelProviders.of(this);
        UserSettingsViewModel userSettingViewModel = viewModelProvider.get(UserSettingsViewModel.class);
        // Stores the values together with the outcome of the remote check.
        userSettingViewModel.saveUserSettings(_userID, _password, _terminalNo, _isValidUser);

    }

    /**
     * 弹出错误信息的对话框
     */
    private void showErrorDialog(String message) {
        ErrorDialog errorDialog = ErrorDialog.newInstance(message, false);
        // 检查结果可能在界面停止后才返回，对话框在回到界面时显示
        getFragmentManager().beginTransaction().add(errorDialog, "Show error message and stop").commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the callback interface. Any other host fails fast with a
        // RuntimeException.
        if (context instanceof OnSettingsInteractionListener) {
            mListener = (OnSettingsInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // Runs on every attach, so the activity title changes as soon as this tab is shown.
        mListener.onSettingsChanged(getString(R.string.title_settings));

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * 用户信息确认
     */
    private class SettingsConfirmAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask runs these steps in that
         * order, so the values are set before they are used.
         */
        private String userID;
        private String password;
        public int terminalNo;

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // 检查期间已切换到其他界面时，不再处理结果
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            updateSettings.setVisibility(View.VISIBLE);

            try {
                JSONObject rootNode = new JSONObject(s);
                // Only a result of exactly "OK" saves the settings as valid. Any other value saves
                // them as invalid.
                if (rootNode.getString("result").equals("OK")) {
                    saveUserSettings(userID, password, terminalNo, true);
                    // postValue hands the value to observers on the main thread, so screens that
                    // share this ViewModel update after this method returns.
                    applicantViewModel.getValidUser().postValue(true);

                    showErrorDialog(getResources().getString(R.string.user_confirm_ok));
                } else {
                    // 设置开关和申请人信息界面开关
                    applicantViewModel.getValidUser().postValue(false);

                    // Invalid credentials are still saved with a false flag, so the typed values
                    // stay in the fields when the screen is opened again.
                    saveUserSettings(userID, password, terminalNo, false);
                    showErrorDialog(getResources().getString(R.string.user_confirm_error));

                }
            } catch (JSONException e) {
                // A reply that cannot be parsed marks the user invalid but saves none of the typed
                // settings.
                applicantViewModel.getValidUser().postValue(false);
                showErrorDialog(getResources().getString(R.string.user_confirm_error));
            }

        }

        @Override
        protected String doInBackground(String... inputs) {
            // Kept in fields so onPostExecute saves the same values that were checked.
            userID = inputs[0];
            password = inputs[1];
            // 检查用户是否合法
            // 输入：userID（用户名）、pw（密码）
            // 输出：{"result": "OK"} 表示合法用户
            HttpConnectionHelper httpConnectionHelper = HttpConnectionHelper.instance();
            Map<String, String> params = new HashMap<String, String>();
            params.put("userID", inputs[0]);
            params.put("pw", inputs[1]);
            String response = httpConnectionHelper.doPost("https://scanner-api.example/checkScanningUser",
                    params);
            return response;
        }
    }

    public interface OnSettingsInteractionListener {
        void onSettingsChanged(String myTitle);
    }
}

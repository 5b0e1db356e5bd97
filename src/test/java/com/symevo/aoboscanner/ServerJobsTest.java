/*
 * Robolectric tests drive MainActivity against StandInServer through three server jobs: the user
 * check made when the stored scan day is not today, the check sent from the settings tab, and the
 * upload of unsent applicants from the people tab. Each test seeds the "user_reference"
 * preferences and Room rows, starts the app through TestSupport, then runs the main looper until
 * dialogs, fragments or preferences change. Several tests block AsyncTask.SERIAL_EXECUTOR with
 * TestSupport.holdTasks, so a tab or the app can be left before a job answers, then release it and
 * check what is kept and shown on return.
 */
package com.symevo.aoboscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.symevo.aoboscanner.TestSupport.select;
import static com.symevo.aoboscanner.TestSupport.shown;
import static com.symevo.aoboscanner.TestSupport.start;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.room.RoomSQLiteQuery;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.symevo.aoboscanner.entity.ApplicantEntity;
import com.symevo.aoboscanner.viewmodel.ApplicantViewModel;

import dmax.dialog.SpotsDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The daily user check, the settings check and the upload, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * Formatted once at class load in the default time zone; storing it as scan_latest_day makes
     * start skip the day check, and firstDayMakesNoCheckAndSavesTheDay expects the app to save
     * this same string.
     */
    private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

    @BeforeClass
    public static void server() {
        // Started once for the class; uploadWithServerDownShowsNetworkError stops it and restarts
        // it in a finally block, so later tests still reach it.
        StandInServer.start();
    }

    @Before
    public void clearUploads() throws Exception {
        // Uploads from an earlier test would make the line counts, contents and exists checks of
        // the upload tests wrong.
        StandInServer.uploadsFile().delete();
    }

    @After
    public void tearDown() throws Exception {
        // Closes the Room database and clears the singletons, so the next test builds a fresh
        // database, repository and view model factory for its own Application.
        TestSupport.reset();
    }

    @Test
    public void laterDayCheckIsRefusedAndOpensSettings() throws Exception {
        // A stored day of 20200101 is not today, so starting the app sends the user check, which
        // this test expects to be refused.
        prefs().edit().putString("scan_latest_day", "20200101").putString("user_id", "u1")
                .putString("user_password", "p1").putBoolean("valid_user_status", true).commit();
        MainActivity a = start();
        TestSupport.waitFor(() -> shown(a) instanceof SettingsFragment);
        assertFalse(prefs().getBoolean("valid_user_status", true));
        assertEquals(R.id.navigation_settings, ((BottomNavigationView) a.findViewById(R.id.navigation)).getSelectedItemId());
        assertEquals("对不起，系统的非法用户，所以无法进行扫描操作！", message());
        // The refused check leaves the stored day as it was.
        assertEquals("20200101", prefs().getString("scan_latest_day", ""));
    }

    @Test
    public void laterDayCheckAnsweredWhileTheAppIsLeftShowsOnReturn() throws Exception {
        prefs().edit().putString("scan_latest_day", "20200101").putBoolean("valid_user_status", true).commit();
        // The blocking task queued here runs first on the serial executor, so the check started by
        // launch waits until countDown, after the app is stopped.
        CountDownLatch left = TestSupport.holdTasks();
        ActivityController<MainActivity> app = TestSupport.launch();
        app.pause().stop();
        left.countDown();
        // The status is already cleared while the app is stopped, but the settings tab and refusal
        // dialog are expected only after resume.
        TestSupport.tasksDone();
        assertFalse(prefs().getBoolean("valid_user_status", true));
        app.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(app.get()) instanceof SettingsFragment);
        assertEquals("对不起，系统的非法用户，所以无法进行扫描操作！", message());
    }

    @Test
    public void firstDayMakesNoCheckAndSavesTheDay() throws Exception {
        // No scan_latest_day is stored, so this start counts as the first day.
        prefs().edit().putBoolean("valid_user_status", true).commit();
        MainActivity a = start();
        assertEquals(TODAY, prefs().getString("scan_latest_day", ""));
        // a refused check would answer within this time and clear the status
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After 20 rounds of 100 ms, about 2 s, the status is still true and no dialog appeared.
        assertTrue(prefs().getBoolean("valid_user_status", false));
        assertTrue(shown(a) instanceof ScannerFragment);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void settingsCheckIsRefusedAndSavedAsNotValid() throws Exception {
        MainActivity a = settings();
        // The model is scoped to the activity, so this is the instance the settings tab updates;
        // setting true first lets the FALSE below come only from the refusal.
        MutableLiveData<Boolean> valid = ViewModelProviders.of(a).get(ApplicantViewModel.class).getValidUser();
        valid.setValue(true);
        fill(a, "u1", "p1", "7");
        View update = a.findViewById(R.id.update_settings);
        View bar = a.findViewById(R.id.progressBar);
        update.performClick();
        // Right after the click, before any answer, the bar replaces the button.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.INVISIBLE, update.getVisibility());
        TestSupport.waitFor(() -> bar.getVisibility() == View.GONE);
        // The bar turning GONE is the first sign of the answer; idling runs what was posted with
        // it, such as the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, update.getVisibility());
        assertEquals(a.getString(R.string.user_confirm_error), message());
        assertEquals(Boolean.FALSE, valid.getValue());
        // Account, password and terminal are saved even though the check is refused; the terminal
        // text "7" is stored as the int 7.
        assertEquals("u1", prefs().getString("user_id", ""));
        assertEquals("p1", prefs().getString("user_password", ""));
        assertEquals(7, prefs().getInt("user_terminal", 0));
        assertFalse(prefs().getBoolean("valid_user_status", true));
    }

    @Test
    public void settingsCheckAnsweredAfterLeavingTheTabOrTheApp() throws Exception {
        prefs().edit().putString("scan_latest_day", TODAY).putBoolean("valid_user_status", true).commit();
        ActivityController<MainActivity> app = TestSupport.launch();
        MainActivity a = app.get();
        select(a, R.id.navigation_settings);
        fill(a, "u1", "p1", "7");
        a.findViewById(R.id.update_settings).performClick();
        // Switching tabs before the answer: nothing is saved and the status stays true.
        select(a, R.id.navigation_people);
        TestSupport.tasksDone();
        assertFalse(prefs().contains("user_id"));
        assertTrue(prefs().getBoolean("valid_user_status", false));

        select(a, R.id.navigation_settings);
        // Second round: this time the app, not the tab, is left before the answer, which must then
        // be saved and shown on return.
        fill(a, "u2", "p2", "8");
        CountDownLatch left = TestSupport.holdTasks();
        a.findViewById(R.id.update_settings).performClick();
        app.pause().stop();
        left.countDown();
        TestSupport.tasksDone();
        app.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal is held by the ErrorDialog fragment under this tag, so its dialog is taken
        // from the fragment manager.
        AlertDialog refused = (AlertDialog) ((ErrorDialog) a.getSupportFragmentManager()
                .findFragmentByTag("Show error message and stop")).getDialog();
        assertTrue(refused.isShowing());
        assertEquals(a.getString(R.string.user_confirm_error), String.valueOf(shadowOf(refused).getMessage()));
        assertEquals("u2", prefs().getString("user_id", ""));
        assertFalse(prefs().getBoolean("valid_user_status", true));
    }

    @Test
    public void settingsRefuseEmptyFieldsAndBadTerminal() throws Exception {
        MainActivity a = settings();
        // An empty account gives no_input_settings; a terminal that is not a number, such as "7号",
        // gives a message starting with settings_error.
        fill(a, "", "p1", "7");
        click(a, R.id.update_settings);
        assertEquals(a.getString(R.string.no_input_settings), message());
        fill(a, "u1", "p1", "7号");
        click(a, R.id.update_settings);
        assertTrue(message().startsWith(a.getString(R.string.settings_error)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.update_settings).getVisibility());
        // Neither refused input saved anything.
        assertFalse(prefs().contains("user_id"));
    }

    @Test
    public void settingsLinksOpenBrowserAndMailChooser() throws Exception {
        MainActivity a = settings();
        // Parallel arrays: links[i] must open the page named pages[i].
        int[] links = {R.id.user_manual, R.id.user_terms, R.id.user_privacy};
        String[] pages = {"android_scanner_manual", "claim", "privacy"};
        for (int i = 0; i < links.length; i++) {
            click(a, links[i]);
            // Each call takes the next started intent in start order, so each click is checked
            // against its own intent.
            Intent view = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://www.scanner-maker.example/" + pages[i] + ".html", view.getDataString());
        }
        click(a, R.id.user_contact);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"info@scanner-maker.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void uploadKeepsBothRecordsAndMarksThemSent() throws Exception {
        // Sets terminal 5, which the upload below sends as the string "5".
        account();
        add("王", "E12345678");
        add("李", "E87654321");
        MainActivity a = people();
        a.findViewById(R.id.send_data_button).performClick();
        // Right after the click the latest dialog is the SpotsDialog progress dialog.
        Dialog spots = ShadowDialog.getLatestDialog();
        assertTrue(spots instanceof SpotsDialog && spots.isShowing());
        // The progress text is looked for among the visible TextViews of the dialog's window.
        assertTrue(shows(spots.getWindow().getDecorView(), a.getString(R.string.send_server_message)));

        TestSupport.waitFor(() -> message().startsWith("提交成功!"));
        assertFalse(spots.isShowing());
        // The success message includes the count of records sent, here 2.
        assertTrue(message().contains("2"));
        // StandInServer keeps one JSON line per uploaded record.
        List<String> kept = Files.readAllLines(StandInServer.uploadsFile().toPath());
        assertEquals(2, kept.size());
        String both = String.join("\n", kept);
        // The fields are searched in both lines joined, so the order of the records is not
        // assumed.
        assertTrue(both.contains("\"surname\":\"王\"") && both.contains("\"passportNo\":\"E87654321\""));
        assertTrue(kept.get(0).contains("\"userID\":\"u1\"") && kept.get(0).contains("\"terminal\":\"5\""));
        // The button hides once no unsent rows are left.
        TestSupport.waitFor(() -> a.findViewById(R.id.send_data_button).getVisibility() == View.INVISIBLE);
        assertEquals(0, unsent());
    }

    @Test
    public void uploadAnsweredAfterLeavingTheTabOrTheAppMarksRowsSent() throws Exception {
        account();
        add("王", "E12345678");
        ActivityController<MainActivity> app = TestSupport.launch();
        MainActivity a = people(app.get());
        // the tab is left while the unsent rows are still being read
        Field queries = RoomSQLiteQuery.class.getDeclaredField("sQueryPool");
        queries.setAccessible(true);
        synchronized (queries.get(null)) {
            a.findViewById(R.id.send_data_button).performClick();
            select(a, R.id.navigation_settings);
        }
        // The upload goes ahead once the monitor is released, although the tab was left.
        TestSupport.waitFor(() -> StandInServer.uploadsFile().exists());
        TestSupport.tasksDone();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Polls up to 50 times 100 ms, about 5 s, for the rows to be marked sent on another
        // thread.
        for (int i = 0; i < 50 && unsent() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, unsent());

        add("李", "E87654321");
        people(a);
        // The file length before the second upload; growth past it shows the second upload reached
        // the server.
        long sent = StandInServer.uploadsFile().length();
        CountDownLatch left = TestSupport.holdTasks();
        a.findViewById(R.id.send_data_button).performClick();
        app.pause().stop();
        left.countDown();
        TestSupport.waitFor(() -> StandInServer.uploadsFile().length() > sent);
        TestSupport.tasksDone();
        app.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(message().startsWith("提交成功!"));
    }

    @Test
    public void uploadWithoutAccountShowsTheRefusalAndKeepsRowsUnsent() throws Exception {
        // Only the day and status are stored, with no user_id or password, so the server is
        // expected to refuse the upload.
        prefs().edit().putString("scan_latest_day", TODAY).putBoolean("valid_user_status", true).commit();
        add("王", "E12345678");
        MainActivity a = people();
        a.findViewById(R.id.send_data_button).performClick();
        TestSupport.waitFor(() -> message().startsWith("发生数据提交错误!"));
        assertTrue(message().contains("用户名或密码为空"));
        // A refused upload keeps nothing on the server and leaves the row unsent.
        assertFalse(StandInServer.uploadsFile().exists());
        assertEquals(1, unsent());
        assertEquals(View.VISIBLE, a.findViewById(R.id.send_data_button).getVisibility());
    }

    @Test
    public void uploadWithServerDownShowsNetworkError() throws Exception {
        account();
        add("王", "E12345678");
        MainActivity a = people();
        // Stopped after the tab is up, so only the upload meets the closed server.
        StandInServer.stop();
        try {
            a.findViewById(R.id.send_data_button).performClick();
            TestSupport.waitFor(() -> message().equals("处理过程中发生错误！ 请检查网络连接以后，再次提交！"));
            assertEquals(1, unsent());
        } finally {
            StandInServer.start();
        }
    }

    private static SharedPreferences prefs() {
        // The preferences file the app reads its day, status and account from.
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_reference", Context.MODE_PRIVATE);
    }

    /**
     * Today's date avoids the start-up check; u1/p1 and terminal 5 are the account the upload
     * sends.
     */
    private static void account() {
        prefs().edit().putString("scan_latest_day", TODAY).putBoolean("valid_user_status", true)
                .putString("user_id", "u1").putString("user_password", "p1").putInt("user_terminal", 5).commit();
    }

    private static MainActivity settings() {
        // Today's date keeps start from sending the day check, so only the settings check reaches
        // the server.
        prefs().edit().putString("scan_latest_day", TODAY).putBoolean("valid_user_status", true).commit();
        MainActivity a = start();
        select(a, R.id.navigation_settings);
        return a;
    }

    private static MainActivity people() throws Exception {
        return people(start());
    }

    /** Opens the people tab and waits for its send button. */
    private static MainActivity people(MainActivity a) throws Exception {
        select(a, R.id.navigation_people);
        // Callers add a row first; the button is only checked once it becomes VISIBLE, and it
        // turns INVISIBLE after everything is sent.
        TestSupport.waitFor(() -> a.findViewById(R.id.send_data_button).getVisibility() == View.VISIBLE);
        return a;
    }

    private static void fill(MainActivity a, String account, String password, String terminal) {
        ((EditText) a.findViewById(R.id.user_account)).setText(account);
        ((EditText) a.findViewById(R.id.user_password)).setText(password);
        ((EditText) a.findViewById(R.id.user_terminal)).setText(terminal);
    }

    private static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        // Idling lets the click's dialog or started intent appear before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the latest AlertDialog, "" when there is none with a message. */
    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * Depth first; a matching TextView counts only if it is itself VISIBLE, while the visibility
     * of its parents is not checked.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void add(String surname, String passportNo) throws Exception {
        ApplicantEntity e = new ApplicantEntity();
        e.setSurname(surname);
        e.setName("芳");
        e.setGender("女");
        e.setPassportNo(passportNo);
        e.setCreated(new Date());
        // Run on a separate thread and joined, because Room refuses database access on the main
        // thread unless the database allows it, and the test thread is Robolectric's main thread.
        Thread t = new Thread(() -> repository().addApplicant(e));
        t.start();
        t.join();
    }

    private static int unsent() throws Exception {
        // A one-element array lets the lambda hand back its count; join makes the write visible
        // here.
        int[] n = new int[1];
        Thread t = new Thread(() -> n[0] = repository().applicantsNotInServer().size());
        t.start();
        t.join();
        return n[0];
    }

    private static com.symevo.aoboscanner.persistence.ApplicantRepository repository() {
        // The repository singleton that TestSupport.reset clears between tests.
        return ((ScanApplication) RuntimeEnvironment.getApplication()).getRepository();
    }
}

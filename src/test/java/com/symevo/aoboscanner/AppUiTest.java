/*
 * Drives the started app through its tabs, the applicant and bookmark lists and DetailActivity,
 * using TestSupport to launch MainActivity, switch tabs and wait. Test rows go into the database
 * through the application's repository on a worker thread. Lists are read only after list has
 * waited for the expected row count. A tapped row's DetailActivity is built from the intent
 * MainActivity asked to start. Delete confirmations are answered by finding the
 * DeleteConfirmationDialog fragment and clicking one of its buttons.
 */
package com.symevo.aoboscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.symevo.aoboscanner.TestSupport.select;
import static com.symevo.aoboscanner.TestSupport.shown;
import static com.symevo.aoboscanner.TestSupport.start;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.symevo.aoboscanner.entity.ApplicantEntity;
import com.symevo.aoboscanner.entity.BookmarkEntity;
import com.symevo.camera.util.IDCard;
import com.symevo.camera.util.Passport;

import java.io.File;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tabs, the applicant and bookmark lists and DetailActivity, used as the started app joins them. */
@RunWith(RobolectricTestRunner.class)
public class AppUiTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test, a failed one included, so whatever TestSupport.reset clears is
        // cleared before the next test starts.
        TestSupport.reset();
    }

    @Test
    public void startShowsScannerAndTabsSwapFragmentsAndTitles() throws Exception {
        MainActivity a = start();
        assertTrue(shown(a) instanceof ScannerFragment);
        // The three arrays line up by index: tab i must show a fragment of kinds[i] and set the
        // activity title to titles[i].
        int[] tabs = {R.id.navigation_people, R.id.navigation_bookmark, R.id.navigation_settings};
        Class<?>[] kinds = {ApplicantFragment.class, BookmarkFragment.class, SettingsFragment.class};
        int[] titles = {R.string.title_people, R.string.title_bookmark, R.string.title_settings};
        for (int i = 0; i < tabs.length; i++) {
            select(a, tabs[i]);
            assertTrue(kinds[i].isInstance(shown(a)));
            assertEquals(a.getString(titles[i]), a.getTitle().toString());
        }
        // The add tab leads back to the scanner, the fragment that start showed first.
        select(a, R.id.navigation_add);
        assertTrue(shown(a) instanceof ScannerFragment);
    }

    @Test
    public void applicantsNewestFirstOpenAndDelete() throws Exception {
        // Created times of 1000 and 2000 ms make 李雷 the newer row, which the newest-first list
        // puts at position 0.
        add(applicant("王", "芳", "女", 1000L, true));
        add(applicant("李", "雷", "男", 2000L, false));
        MainActivity a = start();
        select(a, R.id.navigation_people);
        RecyclerView rv = list(a, R.id.applicant_list, 2);
        assertEquals("李雷", rowText(rv, 0, R.id.item_name));
        // The head colour follows sent state: the unsent 李雷 row is expected red, the sent 王芳 row
        // white.
        assertEquals(Color.RED, head(rv, 0));
        assertEquals(Color.WHITE, head(rv, 1));
        View send = a.findViewById(R.id.send_data_button);
        // Expected visible while an unsent row is listed; after the delete-all below it is
        // expected to turn invisible.
        assertEquals(View.VISIBLE, send.getVisibility());

        DetailActivity d = openDetail(a, rv, 0);
        // The surname is polled rather than read at once, since the detail fields may not be
        // filled when setup returns.
        TestSupport.waitFor(() -> "李".equals(field(d, R.id.surname)));
        assertTrue(((RadioButton) d.findViewById(R.id.gender_m)).isChecked());
        d.findViewById(R.id.return_list).performClick();
        assertTrue(d.isFinishing());

        // cancel keeps the unsent row; confirming on the sent row deletes only that one
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        answer(a, false);
        rv.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        answer(a, true);
        // Reusing list waits until both the adapter and the laid-out children show one row before
        // rowText is read.
        list(a, R.id.applicant_list, 1);
        assertEquals("李雷", rowText(rv, 0, R.id.item_name));
        assertEquals(View.VISIBLE, send.getVisibility());

        shadowOf(a).clickMenuItem(R.id.delete_all_applicants);
        answer(a, true);
        list(a, R.id.applicant_list, 0);
        // Waited for rather than asserted, since the visibility change follows the list update.
        TestSupport.waitFor(() -> send.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aVersionOneDatabaseIsMadeAnewOnOpen() throws Exception {
        // The version 1 file is written where the app looks for applicant_db before anything opens
        // it; the list check then proves the app still stores and shows the inserted row.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("applicant_db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Only the version is set and no tables are made, so the row can be stored only if the app
        // rebuilds its schema.
        old.setVersion(1);
        old.close();
        add(applicant("王", "芳", "女", 1000L, false));
        MainActivity a = start();
        select(a, R.id.navigation_people);
        assertEquals("王芳", rowText(list(a, R.id.applicant_list, 1), 0, R.id.item_name));
    }

    @Test
    public void savedDetailUpdatesTheRowAndBookmarksIt() throws Exception {
        add(applicant("张", "伟", "男", 1000L, true));
        MainActivity a = start();
        select(a, R.id.navigation_people);
        RecyclerView rv = list(a, R.id.applicant_list, 1);

        DetailActivity d = openDetail(a, rv, 0);
        TestSupport.waitFor(() -> "张".equals(field(d, R.id.surname)));
        ((EditText) d.findViewById(R.id.telephone)).setText("13800000000");
        ((RadioButton) d.findViewById(R.id.gender_f)).setChecked(true);
        // The list row shows the new telephone number only once the save has gone through, hence
        // the wait after finishing.
        d.findViewById(R.id.update_item).performClick();
        assertTrue(d.isFinishing());
        TestSupport.waitFor(() -> "13800000000".equals(rowText(rv, 0, R.id.item_telephoneNo)));

        // Opening the row again proves the values, gender_f included, were stored and reloaded,
        // not just shown in the list.
        DetailActivity d2 = openDetail(a, rv, 0);
        TestSupport.waitFor(() -> "13800000000".equals(field(d2, R.id.telephone)));
        assertTrue(((RadioButton) d2.findViewById(R.id.gender_f)).isChecked());
        // Bookmarking copies the applicant into the bookmark list, where its row is expected with
        // the edited telephone and a white head.
        d2.findViewById(R.id.bookmark_item).performClick();
        select(a, R.id.navigation_bookmark);
        RecyclerView bookmarks = list(a, R.id.bookmark_list, 1);
        assertEquals("张伟", rowText(bookmarks, 0, R.id.item_name));
        assertEquals("13800000000", rowText(bookmarks, 0, R.id.item_telephoneNo));
        assertEquals(Color.WHITE, head(bookmarks, 0));
    }

    @Test
    public void bookmarksOpenUpdateCopyAndDelete() throws Exception {
        // With created times of 1000 and 2000 ms, the newer 钱多 bookmark is expected at position 0.
        add(bookmark("赵", "敏", 1000L));
        add(bookmark("钱", "多", 2000L));
        MainActivity a = start();
        select(a, R.id.navigation_bookmark);
        RecyclerView rv = list(a, R.id.bookmark_list, 2);
        assertEquals("钱多", rowText(rv, 0, R.id.item_name));

        DetailActivity d = openDetail(a, rv, 0);
        // Opened from a bookmark, the bookmark_item button reads add_applicant_list; clicking it
        // below adds the bookmark to the applicants.
        assertEquals(a.getString(R.string.add_applicant_list), field(d, R.id.bookmark_item));
        TestSupport.waitFor(() -> "钱".equals(field(d, R.id.surname)));
        ((EditText) d.findViewById(R.id.telephone)).setText("13900000000");
        d.findViewById(R.id.update_item).performClick();
        TestSupport.waitFor(() -> "13900000000".equals(rowText(rv, 0, R.id.item_telephoneNo)));
        // Update edits the bookmark in place, so the count stays at two.
        assertEquals(2, rv.getAdapter().getItemCount());

        DetailActivity d2 = openDetail(a, rv, 0);
        TestSupport.waitFor(() -> "13900000000".equals(field(d2, R.id.telephone)));
        // Copies the bookmark, with its edited telephone, into the applicant list checked next.
        d2.findViewById(R.id.bookmark_item).performClick();
        select(a, R.id.navigation_people);
        RecyclerView people = list(a, R.id.applicant_list, 1);
        assertEquals("钱多", rowText(people, 0, R.id.item_name));
        assertEquals("13900000000", rowText(people, 0, R.id.item_telephoneNo));

        select(a, R.id.navigation_bookmark);
        RecyclerView rv2 = list(a, R.id.bookmark_list, 2);
        // Position 1 is the older 赵敏 bookmark; deleting it leaves only 钱多.
        rv2.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        answer(a, true);
        list(a, R.id.bookmark_list, 1);
        assertEquals("钱多", rowText(rv2, 0, R.id.item_name));
        // On the bookmark tab this menu item clears bookmarks only; the applicant list captured
        // earlier still holds its one row.
        shadowOf(a).clickMenuItem(R.id.delete_all_applicants);
        answer(a, true);
        list(a, R.id.bookmark_list, 0);
        assertEquals(1, people.getAdapter().getItemCount());
    }

    @Test
    public void scannedDetailSavesAnUnsentApplicantAndClearsTheScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The preferences the ID card and passport save into; the keys read below show what saving
        // and clearing leave there.
        SharedPreferences scan = app.getSharedPreferences("applicant_saved_key", Context.MODE_PRIVATE);
        saveScan(app);
        // Opened from the scanner, DetailActivity shows the scanner menu and hides the saved-item
        // menu.
        DetailActivity d = scanned();
        assertEquals(View.VISIBLE, d.findViewById(R.id.scanner_menu).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.saved_menu).getVisibility());
        // The fields draw on both documents: surname_p and passport_no from the passport, address
        // and id_card_no from the ID card.
        assertEquals("孙", field(d, R.id.surname));
        assertEquals("SUN", field(d, R.id.surname_p));
        assertEquals("E44444444", field(d, R.id.passport_no));
        assertEquals("北京市东城区", field(d, R.id.address));
        assertEquals("110101199001021244", field(d, R.id.id_card_no));
        assertTrue(((RadioButton) d.findViewById(R.id.gender_f)).isChecked());
        ((EditText) d.findViewById(R.id.telephone)).setText("13700000000");
        d.findViewById(R.id.save_btn).performClick();
        assertTrue(d.isFinishing());
        // Saving leaves the keys as empty strings rather than removing them, so getString returns
        // "" and not its null default.
        assertEquals("", scan.getString("surname_key", null));
        assertEquals("", scan.getString("ID_CARD_KEY", null));

        MainActivity a = start();
        select(a, R.id.navigation_people);
        RecyclerView rv = list(a, R.id.applicant_list, 1);
        assertEquals("孙丽", rowText(rv, 0, R.id.item_name));
        assertEquals("13700000000", rowText(rv, 0, R.id.item_telephoneNo));
        // A saved scan is stored unsent, so its head is red like the unsent row in the first list
        // test.
        assertEquals(Color.RED, head(rv, 0));

        // read again only goes back; clear drops the scan
        saveScan(app);
        // Each scanned() call builds a new DetailActivity that reads the preferences as they
        // stand.
        DetailActivity again = scanned();
        again.findViewById(R.id.read_again_btn).performClick();
        assertTrue(again.isFinishing());
        // Read again finishes without clearing, so the surname is still there for the next
        // activity.
        assertEquals("孙", scan.getString("surname_key", null));
        DetailActivity clear = scanned();
        clear.findViewById(R.id.clear_btn).performClick();
        assertTrue(clear.isFinishing());
        assertEquals("", scan.getString("surname_key", null));
        assertEquals("", scan.getString("address_key", null));
    }

    /** Waits until the list shows n rows. */
    private static RecyclerView list(MainActivity a, int id, int n) throws Exception {
        RecyclerView rv = a.findViewById(id);
        // All three checks are needed: the adapter count can change before layout, and a child
        // count alone does not show the last position is bound; when n is 0 no position exists, so
        // the holder check is skipped.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == n && rv.getChildCount() == n
                && (n == 0 || rv.findViewHolderForAdapterPosition(n - 1) != null));
        return rv;
    }

    private static String rowText(RecyclerView rv, int position, int id) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // Null when the position is not bound, so waitFor callers keep polling instead of
        // throwing.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static int head(RecyclerView rv, int position) {
        View image = rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_head_image);
        // The head colour is read from the background, which must be a ColorDrawable or the cast
        // fails.
        return ((ColorDrawable) image.getBackground()).getColor();
    }

    private static String field(DetailActivity d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Taps the row and starts the DetailActivity the app asked for. */
    private static DetailActivity openDetail(MainActivity a, RecyclerView rv, int position) {
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Robolectric records the requested start without running it, so the intent is taken here
        // and built with setup.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private static DetailActivity scanned() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra(DetailActivity.IS_FROM_SCANNER, true);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** Answers the open DeleteConfirmationDialog. */
    private static void answer(MainActivity a, boolean confirm) {
        // Idling first lets the dialog fragment be added; idling after the click runs what the
        // click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeleteConfirmationDialog) {
                AlertDialog dialog = (AlertDialog) ((DeleteConfirmationDialog) f).getDialog();
                dialog.getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no confirmation fragment is attached, so a missing dialog fails the
        // test instead of passing silently.
        fail("no delete confirmation shown");
    }

    /** What a scan leaves in the preferences: the ID card, then the passport. */
    private static void saveScan(Application app) {
        // The ID card is saved before the passport, the order a scan leaves them in.
        IDCard card = new IDCard();
        card.setIDCardNo("110101199001021244");
        card.setAddress("北京市东城区");
        card.setSurname("孙");
        card.setName("丽");
        card.saveMe(app);
        Passport passport = new Passport();
        passport.setSurname("孙");
        passport.setSurnamePinyin("SUN");
        passport.setName("丽");
        passport.setNamePinyin("LI");
        passport.setGender("女");
        passport.setBirthdayStr("1990/01/02");
        passport.setPassportNo("E44444444");
        passport.setBirthPlace("北京");
        passport.saveMe(app);
    }

    private static ApplicantEntity applicant(String surname, String name, String gender, long created, boolean sent) {
        ApplicantEntity e = new ApplicantEntity();
        e.setSurname(surname);
        e.setName(name);
        e.setGender(gender);
        e.setCreated(new Date(created));
        e.setSendToServer(sent);
        return e;
    }

    private static BookmarkEntity bookmark(String surname, String name, long created) {
        BookmarkEntity e = new BookmarkEntity();
        e.setSurname(surname);
        e.setName(name);
        e.setGender("男");
        e.setCreated(new Date(created));
        return e;
    }

    /** Inserts through the app's repository on a worker thread, as Room requires. */
    private static void add(Object entity) throws Exception {
        ScanApplication app = (ScanApplication) RuntimeEnvironment.getApplication();
        Thread t = new Thread(() -> {
            if (entity instanceof ApplicantEntity) {
                app.getRepository().addApplicant((ApplicantEntity) entity);
            } else {
                app.getRepository().addBookmark((BookmarkEntity) entity);
            }
        });
        // join makes the insert finish before the caller starts the activity; an exception thrown
        // on the thread is not rethrown here.
        t.start();
        t.join();
    }
}

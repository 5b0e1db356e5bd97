/*
 * Hosts each library fragment in an activity and drives it through its views, using small
 * subclasses that fill the abstract hooks and record what the fragment passes them. It covers the
 * prefecture list grouped by area with one group open at a time, category rows with icons,
 * favorites marked by long press and deleted with a button, and two dialogs that must keep their
 * texts across activity recreation and report the user's choice.
 */
package aobo.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import aobo.comm.DriveConfirmDialog;
import aobo.comm.R;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {

    /**
     * JUnit makes a new test-class instance for each test, so each test gets its own host
     * activity.
     */
    private final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * commitNow adds the fragment at once, so its view exists when this returns.
     */
    private View show(Fragment f) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f.getView();
    }

    public static class Prefectures extends PrefectureFragment {
        String kenCode;
        public void callTargetAction(String code) { kenCode = code; }
    }

    @Test
    public void prefecturesListTheSevenAreasOneOpenAtATimeAndHandOnTheCode() {
        Prefectures f = new Prefectures();
        ExpandableListView list = show(f).findViewById(R.id.jpArea_list);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        List<String> areas = new ArrayList<>();
        List<Integer> sizes = new ArrayList<>();
        for (int g = 0; g < a.getGroupCount(); g++) {
            areas.add(((Map<?, ?>) a.getGroup(g)).get("GROUP").toString());
            sizes.add(a.getChildrenCount(g));
        }
        assertEquals(asList("北海道・東北", "関東", "中部", "近畿", "中国", "四国", "九州・沖縄"), areas);
        // The group sizes add up to 47 prefectures.
        assertEquals(asList(7, 7, 9, 7, 5, 4, 8), sizes);

        // Positions here are flat list positions counting group headers and visible children;
        // position 0 is the first header.
        list.performItemClick(null, 0, 0);   // tap 北海道・東北
        // With group 0 open its header is 0 and its 7 children are 1 to 7, so 関東's header sits at
        // 8; opening it must close group 0.
        list.performItemClick(null, 8, 1);   // tap 関東, below the 7 open prefectures
        assertFalse(list.isGroupExpanded(0));
        assertTrue(list.isGroupExpanded(1));
        // With group 0 closed, 関東's header is 1 and its children are 2 to 8, so position 7 is its
        // 6th child; the fragment must pass that prefecture's code, "13".
        list.performItemClick(null, 7, 0);   // 関東's 6th row
        assertEquals("13", f.kenCode);
    }

    public static class Categories extends CategoryFragment {
        int tapped = -1;
        public List<CategoryItem> makeCategoryItems() {
            return asList(new CategoryItem("駅", "3件", android.R.drawable.ic_menu_search),
                    new CategoryItem("公園", "1件", android.R.drawable.ic_menu_mapmode));
        }
        public void callActivityForCategoryTitle(int pos) { tapped = pos; }
        /**
         * With this returning true, each row is expected to carry an icon drawable, checked below.
         */
        public boolean hasImageTitle() { return true; }
    }

    @Test
    public void categoriesShowTheirItemsWithIconsAndReportATap() {
        Categories f = new Categories();
        ListView list = show(f).findViewById(R.id.categoryList);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("公園", ((TextView) row.findViewById(R.id.text_title)).getText().toString());
        assertEquals("1件", ((TextView) row.findViewById(R.id.text_plus)).getText().toString());
        assertTrue(((ImageView) row.findViewById(R.id.img_icon)).getDrawable() != null);
        list.performItemClick(row, 1, 1);
        assertEquals(1, f.tapped);
    }

    public static class Favorites extends FavoriteFragment {
        /**
         * The rows live in the test so deletions can be checked; each new adapter gets a copy.
         */
        final List<String> rows = new ArrayList<>(asList("東京駅", "新宿駅", "渋谷駅", "品川駅", "上野駅"));
        /**
         * A TreeSet lets the delete walk marked positions from highest to lowest. With rows 東京駅,
         * 新宿駅, 品川駅, 上野駅 and marks {1, 2}, removing 2 then 1 leaves 東京駅, 上野駅; ascending order would
         * remove 新宿駅 first, shift 品川駅 to 1 and then wrongly remove 上野駅.
         */
        final TreeSet<Integer> marked = new TreeSet<>();
        int opened = -1;
        protected void removeItemsFromDelete(int pos) { marked.remove(pos); }
        protected void selectItemsToDelete(int pos) { marked.add(pos); }
        protected ListAdapter createAdapter(Activity activity) {
            return new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>(rows));
        }
        protected void callTargetActivity(int pos) { opened = pos; }
        protected void doDeleteForListView(ListView list) {
            for (int pos : marked.descendingSet()) {
                // pos is an int, so this calls remove(int index), not remove(Object).
                rows.remove(pos);
            }
            marked.clear();
            list.setAdapter(createAdapter(getActivity()));
        }
    }

    @Test
    public void favoritesMarkRowsByLongPressAndDeleteThemWithTheButton() {
        Favorites f = new Favorites();
        View root = show(f);
        ListView list = root.findViewById(R.id.favorite_list);
        View fab = root.findViewById(R.id.fab_delete);
        // The listener is fetched once and reused after the delete replaces the adapter, so the
        // fragment must keep the same listener on the list.
        AdapterView.OnItemLongClickListener longPress = list.getOnItemLongClickListener();
        View first = list.getAdapter().getView(0, null, list);
        // The delete button stays hidden until some row is marked.
        assertEquals(View.GONE, fab.getVisibility());

        longPress.onItemLongClick(list, first, 0, 0);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // A second long press on the same row unmarks it; with nothing marked the button hides
        // again.
        longPress.onItemLongClick(list, first, 0, 0);   // unmarked again
        assertEquals(View.GONE, fab.getVisibility());
        longPress.onItemLongClick(list, list.getAdapter().getView(2, null, list), 2, 2);
        // Only row 2, 渋谷駅, is marked, so the delete removes just that row and hides the button.
        fab.performClick();

        assertEquals(asList("東京駅", "新宿駅", "品川駅", "上野駅"), f.rows);
        assertEquals(View.GONE, fab.getVisibility());
        // The view passed is the old first row, but the position decides which row opens.
        list.performItemClick(first, 1, 1);
        assertEquals(1, f.opened);

        // a second round: row 2 was marked before the first delete, and is a new row now
        longPress.onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        // Had the mark from the first round survived, this press would unmark row 2 and only 新宿駅
        // would go; the expected rows need the fragment to forget its marks after each delete.
        longPress.onItemLongClick(list, list.getAdapter().getView(2, null, list), 2, 2);
        fab.performClick();
        assertEquals(asList("東京駅", "上野駅"), f.rows);
    }

    @Test
    public void alertDialogShowsTheMessageAndItsCloseButtonEndsTheServiceActivity() {
        // The third argument is true, so the close button must finish the host activity.
        AlertDialogFragment.newInstance("保存しました", "情報", true).show(host.getSupportFragmentManager(), "alert");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("保存しました", ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
        assertEquals("关闭", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
    }

    @Test
    public void alertDialogKeepsItsMessageTitleAndServiceFlagWhenRecreated() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AlertDialogFragment.newInstance("保存しました", "情報", true).show(c.get().getSupportFragmentManager(), "alert");
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new one; the dialog is restored by the
        // fragment manager, and the checks below expect its message, title and flag to come back
        // with it.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("保存しました", ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
        assertEquals("情報", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());
    }

    /**
     * The host implements the initializer, so after recreation the restored dialog still has an
     * answer target in the new activity.
     */
    public static class DriveHost extends Activity implements DriveConfirmDialog.GoogleDriveInitializer {
        final List<String> answers = new ArrayList<>();
        public void initWithGoogleDrive() { answers.add("drive"); }
        public void initWithoutGoogleDrive() { answers.add("local"); }
    }

    @Test
    public void driveConfirmDialogKeepsItsTextsAndAnswersTheHostWhenRecreated() {
        ActivityController<DriveHost> c = Robolectric.buildActivity(DriveHost.class).setup();
        DriveConfirmDialog d = DriveConfirmDialog.instance(c.get());
        d.setDialogTile("保存先");
        d.setDriveConfirmMsg("Google Driveに保存しますか？");
        // DriveConfirmDialog uses the android.app fragment manager, not the support one;
        // executePendingTransactions shows it at once.
        d.show(c.get().getFragmentManager(), "drive");
        c.get().getFragmentManager().executePendingTransactions();
        c.recreate();
        // The old reference belongs to the destroyed activity; the restored dialog is found again
        // by its tag.
        d = (DriveConfirmDialog) c.get().getFragmentManager().findFragmentByTag("drive");
        assertEquals("保存先", shadowOf(d.getDialog()).getTitle().toString());
        assertEquals("Google Driveに保存しますか？",
                ((TextView) d.getDialog().findViewById(R.id.confirm_message)).getText().toString());

        d.getDialog().findViewById(R.id.confirm_cancel).performClick();
        c.get().getFragmentManager().executePendingTransactions();
        // Cancel must answer initWithoutGoogleDrive on the new host activity and remove the
        // dialog.
        assertEquals(asList("local"), c.get().answers);
        assertFalse(d.isAdded());
    }

    @Test
    public void driveConfirmDialogReportsTheAnswerAndCloses() {
        final List<String> answers = new ArrayList<>();
        // Here the initializer is passed in directly rather than being the host activity.
        DriveConfirmDialog d = DriveConfirmDialog.instance(new DriveConfirmDialog.GoogleDriveInitializer() {
            public void initWithGoogleDrive() { answers.add("drive"); }
            public void initWithoutGoogleDrive() { answers.add("local"); }
        });
        d.setDriveConfirmMsg("Google Driveに保存しますか？");
        d.show(host.getFragmentManager(), "drive");
        host.getFragmentManager().executePendingTransactions();
        assertEquals("Google Driveに保存しますか？",
                ((TextView) d.getDialog().findViewById(R.id.confirm_message)).getText().toString());

        d.getDialog().findViewById(R.id.confirm_ok).performClick();
        host.getFragmentManager().executePendingTransactions();
        // OK must call initWithGoogleDrive exactly once and dismiss the dialog.
        assertEquals(asList("drive"), answers);
        assertFalse(d.isAdded());
    }
}

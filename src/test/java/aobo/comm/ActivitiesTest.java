/*
 * Drives the library's base activities under Robolectric through small subclasses that fill their
 * hooks: Results supplies rows and records taps, Launch records initialization and names the next
 * screen. The tests check that the result list shows the adapter's rows and shows new rows after
 * the activity comes back, that the launch activity starts its successor and finishes, and that
 * the web search activity loads the encoded query and uses the raw key as its title.
 */
package aobo.comm;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.*;

import androidx.fragment.app.Fragment;

import aobo.fragment.ResultListFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    /** A caller's result screen; it brings its own toolbar, so its theme has no action bar. */
    public static class Results extends CommSearchResultListActivity {
        /**
         * -1 means no tap yet, so a tap on row 0 can be told apart.
         */
        int picked = -1;
        /**
         * Not final: the first test swaps it mid-way so the list built on return must show the new
         * rows.
         */
        List<String> rows = asList("東京駅", "新宿駅", "渋谷駅");
        @Override
        protected void onCreate(Bundle state) {
            // The theme has to be set before super.onCreate, since the window decor is made from
            // the theme during creation.
            setTheme(com.symevo.aoboscanner.R.style.AppTheme_NoActionBar);
            super.onCreate(state);
        }
        public ListAdapter createAdapter() {
            return new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        }
        public void onSelectItemClicked(int pos) { picked = pos; }
    }

    public static class Launch extends CommLaunchActivity {
        boolean initialized;
        protected void initMyView() { initialized = true; }
        protected Class<?> nextClass() { return Results.class; }
    }

    @Test
    public void resultListShowsTheAdaptersRowsAndReportsATap() {
        ActivityController<Results> controller = Robolectric.buildActivity(Results.class).setup();
        Results activity = controller.get();
        // Runs pending main-looper work so the fragment the activity adds is in place before it is
        // looked up by id.
        shadowOf(Looper.getMainLooper()).idle();
        ResultListFragment f = (ResultListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.result_list_frame);
        ListView list = f.getListView();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("新宿駅", list.getAdapter().getItem(1));

        // Clicks row 2 with id 2; the activity must hand the position on, so picked becomes 2.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(2, activity.picked);

        // the user comes back after the caller's results shrank to one row
        activity.rows = asList("品川駅");
        // A full pause, stop, restart and resume; afterwards exactly one ResultListFragment must
        // exist, showing the single new row, so the screen must replace its fragment rather than
        // add a second one.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        assertEquals(1, shown.size());
        assertEquals("品川駅", ((ResultListFragment) shown.get(0)).getListView().getAdapter().getItem(0));
    }

    @Test
    public void launchActivityInitializesStartsTheNextAndFinishes() {
        // Only create() runs: starting Results and calling finish() are both expected from
        // onCreate alone.
        Launch activity = Robolectric.buildActivity(Launch.class).create().get();
        assertTrue(activity.initialized);
        assertEquals(Results.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webSearchLoadsTheEncodedGoogleSearch() {
        // WebSearchActivity is registered with the package manager, with the no-action-bar theme,
        // before Robolectric builds it.
        ActivityInfo info = new ActivityInfo();
        info.name = WebSearchActivity.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.theme = com.symevo.aoboscanner.R.style.AppTheme_NoActionBar;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);

        Intent intent = new Intent().putExtra("SEARCH_KEY", "新宿 駅&出口");
        WebSearchActivity activity = Robolectric.buildActivity(WebSearchActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_search_view);
        // The expected URL carries the key as UTF-8 form encoding: the space becomes '+' and '&'
        // becomes %26, so the key cannot break the query into extra parameters.
        assertEquals("http://www.google.com/search?q=%E6%96%B0%E5%AE%BF+%E9%A7%85%26%E5%87%BA%E5%8F%A3",
                shadowOf(web).getLastLoadedUrl());
        assertEquals("新宿 駅&出口", activity.getTitle().toString());
    }
}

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

import aobo.fragment.ResultListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    /** A caller's result screen; it brings its own toolbar, so its theme has no action bar. */
    public static class Results extends CommSearchResultListActivity {
        int picked = -1;
        @Override
        protected void onCreate(Bundle state) {
            setTheme(com.symevo.aoboscanner.R.style.AppTheme_NoActionBar);
            super.onCreate(state);
        }
        public ListAdapter createAdapter() {
            return new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, asList("東京駅", "新宿駅", "渋谷駅"));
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
        Results activity = Robolectric.buildActivity(Results.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ResultListFragment f = (ResultListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.result_list_frame);
        ListView list = f.getListView();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("新宿駅", list.getAdapter().getItem(1));

        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(2, activity.picked);
    }

    @Test
    public void launchActivityInitializesStartsTheNextAndFinishes() {
        Launch activity = Robolectric.buildActivity(Launch.class).create().get();
        assertTrue(activity.initialized);
        assertEquals(Results.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webSearchLoadsTheEncodedGoogleSearch() {
        ActivityInfo info = new ActivityInfo();
        info.name = WebSearchActivity.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.theme = com.symevo.aoboscanner.R.style.AppTheme_NoActionBar;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);

        Intent intent = new Intent().putExtra("SEARCH_KEY", "新宿 駅&出口");
        WebSearchActivity activity = Robolectric.buildActivity(WebSearchActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_search_view);
        assertEquals("http://www.google.com/search?q=%E6%96%B0%E5%AE%BF+%E9%A7%85%26%E5%87%BA%E5%8F%A3",
                shadowOf(web).getLastLoadedUrl());
        assertEquals("新宿 駅&出口", activity.getTitle().toString());
    }
}

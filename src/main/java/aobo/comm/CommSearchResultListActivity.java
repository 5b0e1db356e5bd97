package aobo.comm;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import aobo.fragment.ResultListFragment;

/**
 * This <code>Activity</code> is for showing the search result which shown as list
 *
 * Once the activity to display the specific information, implement CommSearchResultListActivity
 *
 * In onStart()
 * Implement ListAdapter via function createAdapter()
 * <code>listAdapter</code>
 */
public abstract class CommSearchResultListActivity extends AppCompatActivity implements ResultListFragment.OnFragmentInteractionListener {

    protected ListAdapter listAdapter;

    protected Toolbar toolbar;

    protected Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide comm_toolbar and result_list_frame, which are used below.
        setContentView(R.layout.activity_comm_search_result_list);

        toolbar = findViewById(R.id.comm_toolbar);

        setSupportActionBar(toolbar);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs every time the activity becomes visible. createAdapter is called again each
        // time and must tolerate repeated calls.
        listAdapter = createAdapter();

        ResultListFragment resultFragment = ResultListFragment.newInstance(listAdapter);

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.replace(R.id.result_list_frame,resultFragment);

        // The commit is asynchronous, so the fragment is attached after onStart returns.
        ft.commit();
    }

    /**
     * Create <code>ListAdapter</code> for search relative information, maybe can also use <code>CursorAdapter</code> also
     * @return the ListAdapter implemented
     */
    public abstract ListAdapter createAdapter();

    /** Handle the click event
     *
     * @param pos The click position in ListView
     */
    @Override
    public abstract void onSelectItemClicked(int pos);
}

/*
 * Abstract fragment that shows areas as expandable groups with their prefectures as children,
 * using data from AreaDataOfJapan. onCreateView turns the area list and the parallel per-area
 * prefecture lists into maps for a SimpleExpandableListAdapter. onChildClick reads the tapped
 * child's first field and hands it to callTargetAction. onGroupExpand keeps one group open by
 * collapsing the one expanded before it, which is tracked in a static field.
 */
package aobo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import aobo.comm.AreaDataOfJapan;
import aobo.comm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PrefectureFragment extends Fragment implements ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupExpandListener{

    /**
     * The adapter binds KEY1 to text1 and KEY2 to text2 for both group and child rows.
     */
    private static final String KEY1 = "GROUP";
    private static final String KEY2 = "CHILD";
    ExpandableListView listView;

    /**
     * Being static, the value is shared by all instances and outlives view recreation; -1 means no
     * group has been expanded yet.
     */
    private static int prevGroup = -1;


    List<String> jpArea;
    /**
     * The i-th inner list holds the prefectures of the i-th entry of jpArea, so both lists must be
     * in the same order.
     */
    List<List<String>> jpAreaKenList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        List<Map<String, String>> group = new ArrayList<Map<String, String>>();
        List<List<Map<String, String>>> groupChildren =  new ArrayList<List<Map<String,String>>>();

        jpArea = AreaDataOfJapan.getInstance().getAreaList(this.getActivity());
        jpAreaKenList = AreaDataOfJapan.getInstance().getPrefectureList(this.getActivity());

        int areaIndex = 0;
        for( String area : jpArea) {
            Map<String, String> curGroupMap = new HashMap<String, String>();
            curGroupMap.put(KEY1, area);
            // Group rows carry an empty second field.
            curGroupMap.put(KEY2, "");
            group.add(curGroupMap);

            // areaIndex advances in step with the for-each over jpArea, pairing each area with its
            // prefecture list.
            List<String> kenData = jpAreaKenList.get(areaIndex++);
            List<Map<String, String>> children = new ArrayList<Map<String, String>>();
            for( String ken : kenData ) {
                Map<String, String> curChildMap = new HashMap<String, String>();
                // Each entry is split on spaces. The first token goes to KEY1 and the second to
                // KEY2, so "a b" gives KEY1 "a" and KEY2 "b". An entry without a space throws
                // ArrayIndexOutOfBoundsException, and any further tokens are dropped.
                String kenStrs[] = ken.split(" ");

                curChildMap.put(KEY1, kenStrs[0]);
                curChildMap.put(KEY2, kenStrs[1]);
                children.add(curChildMap);
            }
            groupChildren.add(children);
        }

        View view = inflater.inflate(aobo.comm.R.layout.fragment_prefecture, container, false);
        listView = view.findViewById(R.id.jpArea_list);
        listView.setOnChildClickListener(this);
        listView.setOnGroupExpandListener(this);


        // Groups use the platform's one-line item layout and children the two-line one, with KEY1
        // above KEY2.
        ExpandableListAdapter adapter = new SimpleExpandableListAdapter(
                getActivity(),
                group,
                android.R.layout.simple_expandable_list_item_1,
                new String[]{KEY1, KEY2},
                new int[]{android.R.id.text1, android.R.id.text2},
                groupChildren,
                android.R.layout.simple_expandable_list_item_2,
                new String[]{KEY1,KEY2},
                new int[]{android.R.id.text1, android.R.id.text2}
        );

        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id ){
        ExpandableListAdapter adapter = parent.getExpandableListAdapter();
        // getChild returns the map built for that child in onCreateView, and its KEY1 holds the
        // first token of the prefecture entry.
        String kenCode = ((Map<String,String>)adapter.getChild(groupPosition, childPosition)).get(KEY1);
        callTargetAction(kenCode);
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // For example, expanding group 0 and then group 2 collapses group 0 and records 2.
        if(groupPosition != prevGroup){
            listView.collapseGroup(prevGroup);
            prevGroup = groupPosition;
        }
    }

    public abstract void callTargetAction(String kenCode);
}

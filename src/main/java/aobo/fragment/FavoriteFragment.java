/*
 * Abstract fragment for a list of favorites. A tap opens an item, a long press toggles the item in
 * or out of a deletion selection, and a floating button deletes the selection. deletingItemMap
 * holds the selected positions, and whether it is empty decides if the button is visible.
 * Subclasses mirror each toggle through selectItemsToDelete and removeItemsFromDelete, and do the
 * actual removal in doDeleteForListView. onCreateView finds the list and the button, and onResume
 * then rebuilds the adapter on every resume.
 */
package aobo.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import aobo.comm.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.Map;

public abstract class FavoriteFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

    protected FloatingActionButton fabutton;

    protected ListView favoriteList;

    /**
     * Keys are String.valueOf(position) and the value is only a marker; long-pressing row 2 stores
     * "2".
     */
    private Map<String, String> deletingItemMap = new HashMap<>();


    protected abstract void removeItemsFromDelete(int pos);

    protected abstract void selectItemsToDelete(int pos);

    protected abstract ListAdapter createAdapter(Activity activity);

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


        // A second long press on the same position undoes the first. For row 3, the first press
        // turns it grey and stores "3"; the next press turns it white and removes "3".
        if(deletingItemMap.containsKey(String.valueOf(position))) {
            // once a item is long clicked, the color changes. However after a click again, it needs to be reverted back
            view.setBackgroundColor(Color.WHITE);
            // remove the item from the deletion list
            removeItemsFromDelete(position);
            deletingItemMap.remove(String.valueOf(position));
        } else {
            view.setBackgroundColor(Color.LTGRAY);
            selectItemsToDelete(position);
            deletingItemMap.put(String.valueOf(position), "del");
        }

        // For example, selecting one row and then unselecting it leaves size 0, so the button is
        // hidden again.
        if(deletingItemMap.keySet().size() == 0){ // no items to delete any more. Then to make the button invisible
            fabutton.setVisibility(View.GONE);
        } else {
            if(fabutton.getVisibility() == View.GONE){
                fabutton.setVisibility(View.VISIBLE);
            }
        }

        // Returning true consumes the long press, so onItemClick does not also open the item.
        return true;
    }

    protected abstract void callTargetActivity(int pos);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        favoriteList = view.findViewById(R.id.favorite_list);
        fabutton = view.findViewById(R.id.fab_delete);
        fabutton.setOnClickListener(this);
        fabutton.setVisibility(View.GONE);
        favoriteList.setOnItemClickListener(this);
        favoriteList.setOnItemLongClickListener(this);

        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // createAdapter is called on every resume, so the list shows changes made while the
        // fragment was in the background.
        ListAdapter adapter = this.createAdapter(getActivity());
        favoriteList.setAdapter(adapter);
    }

    protected abstract void doDeleteForListView(ListView favoriteList);

    @Override
    public void onClick(View v) {
        doDeleteForListView(this.favoriteList);
        // Deletion shifts row positions, so the whole selection is cleared rather than adjusted.
        deletingItemMap.clear();

        // reset the highlighted item backgrounds
        for(int i = 0; i < favoriteList.getChildCount(); i++){
            favoriteList.getChildAt(i).setBackgroundColor(Color.WHITE);
        }

        // v is the floating button, since only it registers this fragment as its click listener.
        v.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        callTargetActivity(pos);
    }


}

/*
 * Abstract fragment that lists category items in a ListView and reports taps to its subclass.
 * onCreateView builds a fresh adapter from makeCategoryItems each time the view is created, and
 * hasImageTitle decides whether rows show icons. onItemClick passes the tapped row's position to
 * callActivityForCategoryTitle.
 */
package aobo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import aobo.comm.R;

import java.util.List;

public abstract class CategoryFragment extends Fragment implements AdapterView.OnItemClickListener {

    ListView categoryList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        categoryList = view.findViewById(R.id.categoryList);
        categoryList.setOnItemClickListener(this);
        // makeCategoryItems runs on every view creation, and the adapter keeps the list it
        // returns.
        CategoryItemsAdapter cat = new CategoryItemsAdapter(this.getActivity(), makeCategoryItems());
        cat.setHasImageIcon(hasImageTitle());
        categoryList.setAdapter(cat);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long itemId) {
        // pos indexes the list returned by makeCategoryItems, because the adapter's ids and items
        // follow that list's order.
        callActivityForCategoryTitle(pos);
    }

    public abstract List<CategoryItem> makeCategoryItems();
    public abstract void callActivityForCategoryTitle(int pos);
    public abstract boolean hasImageTitle();

}

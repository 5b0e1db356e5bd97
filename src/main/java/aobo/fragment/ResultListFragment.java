package aobo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

/**
 * Shows the rows of the given adapter as a list. A tap reports the row position to the hosting
 * activity, which must implement OnFragmentInteractionListener.
 */
public class ResultListFragment extends ListFragment {

    private ListAdapter resultAdapter;

    private OnFragmentInteractionListener mListener;

    public ResultListFragment() {
    }

    /**
     * The adapter is kept as it is (it cannot go into the arguments), so a fragment recreated by
     * the system shows an empty list until its activity puts a new one in its place.
     */
    public static ResultListFragment newInstance(ListAdapter adapter) {
        ResultListFragment fragment = new ResultListFragment();
        fragment.resultAdapter = adapter;
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (resultAdapter != null) {
            setListAdapter(resultAdapter);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (mListener != null) {
            mListener.onSelectItemClicked(position);
        }
    }

    public interface OnFragmentInteractionListener {
        void onSelectItemClicked(int pos);
    }
}

/*
 * Shows bookmarked applicants in a list and handles opening and deleting them, built the same way
 * as the applicant list but without uploading. onCreateView creates the adapter with this fragment
 * as its click listener, and onActivityCreated fills it from BookmarkViewModel's LiveData. Taps
 * open DetailActivity with from_bookmark set, and deletes go through DeleteConfirmationDialog,
 * after which executeDeleteProcess clears all bookmarks for id 0 or deletes one otherwise on a
 * background thread. The host activity must implement OnBookmarkInteractionListener, which is used
 * to set the title on attach.
 */
package com.symevo.aoboscanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symevo.aoboscanner.entity.BookmarkEntity;
import com.symevo.aoboscanner.persistence.ApplicantRepository;
import com.symevo.aoboscanner.viewmodel.BookmarkViewModel;

import java.util.List;

public class BookmarkFragment extends Fragment implements RecyclerItemListener,
                                        DeleteConfirmationDialog.DeleteConfirmationInterface{

    /**
     * The host implements this so the fragment can set the screen title.
     */
    public interface OnBookmarkInteractionListener {
        void onBookmarkInteraction(String title);
    }

    private OnBookmarkInteractionListener mListener;
    private BookmarkListAdapter bookmarkListAdapter;

    public BookmarkFragment() {
        // Required empty public constructor
    }

    public static BookmarkFragment newInstance() {
        BookmarkFragment fragment = new BookmarkFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the delete-all menu below to appear and be handled.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_bookmark, container, false);

        RecyclerView recyclerView = v.findViewById(R.id.bookmark_list);
        // The adapter starts with no items and a count of 0 until the observer delivers bookmarks.
        bookmarkListAdapter = new BookmarkListAdapter(this);
        recyclerView.setAdapter(bookmarkListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails at once with a RuntimeException.
        if (context instanceof OnBookmarkInteractionListener) {
            mListener = (OnBookmarkInteractionListener) context;
            mListener.onBookmarkInteraction(getString(R.string.title_bookmark));
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, separate from ApplicantFragment's ViewModel.
        BookmarkViewModel bookmarkViewModel = ViewModelProviders.of(this).get(BookmarkViewModel.class);

        LiveData<List<BookmarkEntity>> bookmarkedApplicants = bookmarkViewModel.getBookmarkedApplicants();
        bookmarkedApplicants.observe(this, new Observer<List<BookmarkEntity>>() {
            @Override
            public void onChanged(List<BookmarkEntity> bookmarkEntities) {
                // A null delivery leaves the current list in place; otherwise the adapter keeps
                // the list reference and redraws everything.
                if(bookmarkEntities != null){
                    Log.i("Scanner list size", ""+bookmarkEntities.size());
                    bookmarkListAdapter.setItems(bookmarkEntities);
                    bookmarkListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Same menu resource and item id as the applicant list; here the item clears bookmarks
        // only.
        inflater.inflate(R.menu.applicant_list_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.delete_all_applicants){
            // 0 is the "delete all" marker read by executeDeleteProcess.
            DeleteConfirmationDialog deleteConfirmationDialog = DeleteConfirmationDialog.newInstance(this,
                    "您要清空书签中的所有内容吗？！",
                    0);
            deleteConfirmationDialog.show(getFragmentManager(), "Delete all bookmarks");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void executeDeleteProcess(final int targetItemID) {
        // Taken on the UI thread before the worker starts; the list refreshes only through the
        // observer.
        final ApplicantRepository repository = ((ScanApplication) getActivity().getApplication()).getRepository();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An item id of 0 would clear every bookmark, so rows must not carry that id.
                if(targetItemID == 0){
                    Log.i("Scanner","Delete all bookmark");
                    repository.clearBookmark();
                }else{
                    Log.i("Scanner","Delete only one bookmark");
                    repository.deleteBookmark(targetItemID);
                }
            }
        }).start();
    }

    @Override
    public void itemClicked(int itemID) {
        Intent intent = new Intent(getContext(), DetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // from_bookmark true tells DetailActivity which store the id belongs to.
        intent.putExtra("from_bookmark", true);
        intent.putExtra("applicant_id", itemID);
        startActivity(intent);
    }

    @Override
    public void itemLongClicked(int itemID) {
        Log.i("Scanner","Long click bookmark:" + itemID);
        // The row's id is passed on, and executeDeleteProcess deletes just that bookmark.
        DeleteConfirmationDialog deleteConfirmationDialog = DeleteConfirmationDialog.newInstance(this,
                "您要把该人员从书签中永久删除吗？！",
                itemID);
        deleteConfirmationDialog.show(getFragmentManager(), "Delete one clicked bookmark!");
    }
}

/*
 * Adds to the base page a list that gives way to an empty view whenever its adapter has no rows.
 * setListAdapter finds both views and registers an observer that toggles them on each data change.
 * invalidateViews and doRefresh redraw the rows and run the toggle directly, and onLayoutChanged
 * reattaches the stored adapter to the list in the rebuilt layout.
 */
package com.callator.fragments;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class CallaTorFragmentWithList extends CallaTorFragment {
    private ListAdapter mAdapter;
    private ListView mListView;
    private View mEmptyView;
    private boolean mObserverAdded;

    /**
     * Exactly one of the two views is shown: a count of 0 shows the empty view, and any other
     * count shows the list.
     */
    final private DataSetObserver mListObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = mListView.getAdapter().getCount();
            if(count == 0) {
                mListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE );
            }
            else {
                mListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public void invalidateViews() {
        if(mListView != null) {
            mListView.destroyDrawingCache();
            mListView.invalidateViews();
            mListObserver.onChanged();
        }
    }

    public void setListAdapter(ListAdapter adapter) {
        // Setting the same adapter again does nothing, not even a fresh view lookup.
        if(mAdapter != adapter) {
            ensureList();
            mListView.setAdapter(adapter);
            if(!mObserverAdded) {
                adapter.registerDataSetObserver(mListObserver);
            }
            mObserverAdded = true;
            mAdapter = adapter;
        }
    }

    /**
     * Both views are looked up anew on each call because onLayoutChanged can replace the layout
     * and leave older references detached.
     */
    protected void ensureList() {
        mListView = (ListView)getView().findViewById(android.R.id.list) ;
        mEmptyView = getView().findViewById(android.R.id.empty);
    }

    protected ListView getListView() {
        ensureList();
        return mListView;
    }

    @Override
    public void doRefresh() {
        if(getView() != null) {
            invalidateViews();
        }
    }


    @Override
    public void onLayoutChanged(boolean isLandscape) {
        super.onLayoutChanged(isLandscape);
        if(getView() != null) {
            ensureList();
            if(mAdapter != null) {
               mListView.setAdapter(mAdapter);
            }
        }
    }

}

/*
 * Gives pages a base that hands out a fixed set of menu-item ids, answers the page callbacks with
 * empty or false results, and tracks the orientation. The landscape flag starts from the
 * activity's selector in onCreate, or portrait when no selector is set, and onLayoutChanged
 * rebuilds the page's content before it stores the new flag.
 */
package com.callator.fragments;

import android.os.Bundle;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.callator.MainActivity;
import com.callator.R;

/**
 * Base page fragment. Every CallaTorPage callback here is a no-op except the layout handling.
 */
public class CallaTorFragment extends SherlockFragment implements CallaTorPage {

    /**
     * Subclasses may replace this array, and getVisibleMenuItems returns this same array object.
     */
    protected int[] mVisibleMenuItems = {R.id.search_history};
    private boolean mLandscape;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLandscape = MainActivity.selector != null ? MainActivity.selector.isLandscape() : false;
    }

    @Override
    public void setDataContext(Object data) {
    }

    @Override
    public int[] getVisibleMenuItems() {
        return mVisibleMenuItems;
    }

    @Override
    public void onMenuItemSelected(int featureId, MenuItem item) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void doRefresh() {
    }

    @Override
    public void onLayoutChanged(boolean isLandscape) {
        if(getView() != null) {
            ViewGroup view = (ViewGroup)getView();
            // The root view is kept but emptied, then refilled by calling onCreateView again, so a
            // subclass rebinds its widgets to the new layout.
            view.removeAllViews();
            view.addView(onCreateView(getLayoutInflater(null), view, null));
            getActivity().onContentChanged();
        }
        mLandscape = isLandscape;
    }

    @Override
    public boolean isLandscape() {
        return mLandscape;
    }
}

/*
 * Gives list pages the same page callbacks on top of the library's list fragment, answering them
 * with empty or false results, ignoring layout changes and always reporting portrait. Each onStart
 * runs doRefresh, which redraws the rows once a view exists.
 */
package com.callator.fragments;

import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.MenuItem;
import com.callator.R;

public class CallaTorListFragment extends SherlockListFragment implements CallaTorPage {

    protected int[] mVisibleMenuItems = {R.id.search_history};

    @Override
    public void onStart() {
        super.onStart();
        doRefresh();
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
        if(getView() != null) {
            ListView list = getListView();
            list.destroyDrawingCache();
            // Redraws the rows from the current adapter; no data is fetched again.
            list.invalidateViews();
        }
    }

    @Override
    public void onLayoutChanged(boolean isLandscape) {
   }

    @Override
    public boolean isLandscape() {
        return false;
    }

}

/*
 * Declares the callbacks a page implements: data hand-off, menu ids and clicks, orientation, back
 * handling and refresh.
 */
package com.callator.fragments;

import com.actionbarsherlock.view.MenuItem;

public interface  CallaTorPage {
    public void setDataContext(Object data);
    public int[] getVisibleMenuItems();
    public void onLayoutChanged(boolean isLandScape);
    public boolean isLandscape();
    public void onMenuItemSelected(int featureId, MenuItem item);
    public boolean onBackPressed();
    public void doRefresh();
}

/*
 * Shows a list of web addresses as swipeable WebView pages and offers share, bookmark, rate and
 * browser actions for the current page. setDataContext stores the arguments in a static field and
 * pushes the addresses into the shared adapter if one exists. onStart attaches that adapter to the
 * pager and applies the stored addresses and start index, so data given before the view exists
 * still takes effect. When the arguments carry feed items, the menu and actions use the item at
 * the pager's current index, so items and addresses must line up by position.
 */
package com.callator.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.MenuItem;
import com.callator.FragmentSelector;
import com.callator.MainActivity;
import com.callator.R;
import com.callator.data.Feed_Item_Entity;

import java.util.ArrayList;

public class WebViewPagerFragment extends CallaTorFragment {

    public static final String ARGS_URL_LIST = "com.callator.URL_LIST";
    public static final String ARGS_START_INDEX = "com.callator.START_INDEX";
    /**
     * Static, so the last arguments given outlive a recreated fragment and are applied again in
     * onStart.
     */
    private static WebViewPagerArgs mData;
    private static WebViewPagerAdapter mAdapter;
    private ViewPager mPager;
    /**
     * Used for a feed item when the user is logged in; which one is used depends on whether the
     * item is already bookmarked.
     */
    private final int[] mBookmarkMenuOptions = {R.id.rate, R.id.bookmark, R.id.share, R.id.search_history};
    private final int[] mUnBookmarkMenuOptions = {R.id.rate, R.id.unbookmark, R.id.share, R.id.search_history};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made again by each instance, so the WebViews are built with this instance's activity.
        WebViewPagerFragment.mAdapter = new WebViewPagerAdapter(getSherlockActivity());
        mVisibleMenuItems = new int[] {R.id.share, R.id.search_history };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_pager, null);
        mPager = (ViewPager)root.findViewById(R.id.pager);

        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        mPager.setAdapter(mAdapter);
        // Skipped when no arguments have been given, which leaves the adapter with zero pages.
        if (mData != null){
            mAdapter.setURLs(mData.mURLs);
            // Runs after setURLs so the start index falls inside the new page count; for example,
            // three addresses with start index 2 open on the third page.
            mPager.setCurrentItem(mData.mStartIdx);
        }
    }

    @Override
    public void onLayoutChanged(boolean isLandscape) {
    }

    @Override
    public int[] getVisibleMenuItems() {
        int[] menuItems;
        Feed_Item_Entity feedItem;
        // Before the view exists there is no current page, so the default menu is returned.
        if(mPager != null) {
            int idx = mPager.getCurrentItem();
            if(mData != null && mData.mItems != null) {
                // The item is taken at the pager's index, so items needs an entry for every page
                // index.
                feedItem = mData.mItems.get(idx);
            }
            else {
                feedItem = null;
            }
            if(feedItem != null && MainActivity.mSession.isLoggedIn()) {
                menuItems = feedItem.isBookmarked() ? mUnBookmarkMenuOptions : mBookmarkMenuOptions;
            }
            else {
                menuItems = mVisibleMenuItems;
            }
        }
        else {
            menuItems = mVisibleMenuItems;
        }
        return menuItems;
    }

    @Override
    public void onMenuItemSelected(int featureId, MenuItem item) {
        // Needs mData to be set. The item stays null for an address-only pager, but bookmark,
        // unbookmark and rate appear in the menu only when an item exists.
        int idx = mPager.getCurrentItem();
        String url = mAdapter.getItem(idx);
        Feed_Item_Entity feedItem;
        if(mData.mItems != null) {
            feedItem = mData.mItems.get(idx);
        }
        else {
            feedItem = null;
        }
        switch(item.getItemId()) {
            case R.id.browser:
                // Opens the current address outside the app, and NEW_TASK starts the viewer in its
                // own task.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(i);
                break;
            case R.id.bookmark:
                MainActivity.mSession.addBookmark(feedItem);
                break;
            case R.id.unbookmark:
                MainActivity.mSession.clearBookmark(feedItem);
                break;
            case R.id.rate:
                MainActivity.ShowPage(FragmentSelector.PageFragments.RATE_PAGE, feedItem);
                break;
            case R.id.share:
                Resources res = getResources();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The subject is the share_subject text followed by the item title. A pager of URLs
                // alone has no item, and shares the page's own URL.
                intent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.share_subject) + (feedItem != null ? feedItem.Title : ""));
                intent.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.share_message) + (feedItem != null ? feedItem.Source : url));
                startActivity(Intent.createChooser(intent, res.getString(R.string.share_how)));
         	    break;
        }
    }

    @Override
    public void setDataContext(Object data) {
        if(data instanceof WebViewPagerArgs) {
            mData = (WebViewPagerArgs)data;
            // Either may still be null when this runs before onCreate or onCreateView, in which
            // case onStart applies mData later.
            if(mAdapter != null) {
                mAdapter.setURLs(mData.mURLs);
            }
            if(mPager != null) {
                mPager.setCurrentItem(mData.mStartIdx);
            }
        }
    }


    /**
     * Holds what the pager shows: optional feed items, the addresses and the start page index. The
     * two-argument form leaves items null, which turns off the item-based menu and share text.
     */
    public static class WebViewPagerArgs {
        public final ArrayList<Feed_Item_Entity> mItems;
        public final String[] mURLs;
        public final int mStartIdx;
        public WebViewPagerArgs(String[] urls, int idx) {
            mItems = null;
            mURLs = urls;
            mStartIdx = idx;
        }
        public WebViewPagerArgs(ArrayList<Feed_Item_Entity> items, String[] urls, int idx) {
           mItems = items;
           mURLs = urls;
           mStartIdx = idx;
        }
    }

 /**
  * Builds one WebView per address only when its page is first needed and keeps it in cache, so
  * swiping back reuses the loaded page instead of loading it again.
  */
 class WebViewPagerAdapter extends PagerAdapter {
        private String[] mUrls;
        private final Context mCtx;
        private WebView[] cache;
        public WebViewPagerAdapter(Context ctx) {
            mCtx = ctx;
        }
        public void setURLs(String[] urls) {
            mUrls = urls;
            // A new address array resets the cache to match its length, dropping WebViews built
            // for the old addresses.
            cache = new WebView[urls.length];
            notifyDataSetChanged();
        }
        public String getItem(int idx) {
            // An index at or past the end, or no addresses at all, gives null.
            return (mUrls != null && idx < mUrls.length ? mUrls[idx] : null);
        }
        @Override
        public int getCount() {
            return mUrls != null ? mUrls.length : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its WebView itself, so an identity check is enough.
            return view == object;
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WebView v = cache[position];
            if(v == null) {
                v = new WebView(mCtx);
                WebSettings webSettings = v.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setBlockNetworkImage(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setUseWideViewPort(true);
                // A plain WebViewClient keeps followed links inside this WebView instead of
                // handing them to another app.
                v.setWebViewClient(new WebViewClient());
                v.loadUrl(mUrls[position]);
                cache[position] = v;
            }
            container.addView(v, 0);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached, not destroyed, so instantiateItem can add the cached
            // WebView back.
            container.removeView((View)object);
        }
    }
}

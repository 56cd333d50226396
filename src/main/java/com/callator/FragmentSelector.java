/*
 * Keeps one fragment per page of the app, switches between them with hide and show transactions,
 * and records visited pages so the back key can retrace them. Slot i of names, fragments and added
 * belongs to the PageFragments constant with ordinal i. The first five slots also match the
 * action-bar tab positions, since the tab callbacks index by tab.getPosition(). Every fragment is
 * built up front, added to the content view the first time it is selected, and after that only
 * shown or hidden. A tab change clears the page stack, doShowPage pushes pages on top of it, and
 * onBackPressed pops them one at a time.
 */
package com.callator;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.callator.fragments.AddFeedFragment;
import com.callator.fragments.BookmarksFragment;
import com.callator.fragments.FeedCustomiseFragment;
import com.callator.fragments.FeedPreviewFragment;
import com.callator.fragments.FeedSummaryPagerFragment;
import com.callator.fragments.FeedbackFragment;
import com.callator.fragments.MyFeedsFragment;
import com.callator.fragments.NewsFragment;
import com.callator.fragments.RateFragment;
import com.callator.fragments.SearchFragment;
import com.callator.fragments.SearchHistoryFragment;
import com.callator.fragments.SearchResultsFragment;
import com.callator.fragments.SearchSupportFragment;
import com.callator.fragments.ShareFragment;
import com.callator.fragments.CallaTorPage;
import com.callator.fragments.WebViewPagerFragment;

import java.util.Stack;

public class FragmentSelector implements
		ActionBar.TabListener {
    /**
     * Ordinals index names, fragments and added; MAX_PAGES is a count (15), not a page, so it has
     * no fragment.
     */
    public static enum PageFragments {
    	NEWS_PAGE, MY_FEEDS_PAGE, BOOKMARKS_PAGE, ADD_FEED_PAGE, SEARCH_PAGE, 
    	NEWS_ITEM_PAGE, FEED_SUMMARY_PAGE, FEED_PREVIEW_PAGE, FEED_CUSTOMISE_PAGE, 
    	SEARCH_RESULTS_PAGE, SEARCH_SUPPORT_PAGE, SEARCH_HISTORY_PAGE, RATE_PAGE, FEEDBACK_PAGE, SHARE_PAGE,
    	MAX_PAGES
    }
    
	/**
	 * Order must follow PageFragments: for example, NEWS_ITEM_PAGE (ordinal 5) is shown by
	 * WebViewPagerFragment, the sixth entry.
	 */
	String names[] = { 
		NewsFragment.class.getName(),
		MyFeedsFragment.class.getName(),
		BookmarksFragment.class.getName(),
		AddFeedFragment.class.getName(),
		SearchFragment.class.getName(),
		WebViewPagerFragment.class.getName(),
		FeedSummaryPagerFragment.class.getName(),
		FeedPreviewFragment.class.getName(),
		FeedCustomiseFragment.class.getName(),
		SearchResultsFragment.class.getName(),
		SearchSupportFragment.class.getName(),
		SearchHistoryFragment.class.getName(),
		RateFragment.class.getName(),
		FeedbackFragment.class.getName(),
		ShareFragment.class.getName()
	};

    Fragment[] fragments = new Fragment[names.length];

    private Activity mParent;
    private int mCurPage;
    private boolean mLandscape;
    private FragmentManager mFragman;
    
    private static final int HELP_TAB = 5;
    
    /**
     * Ordinals of the pages shown since the last tab change, with the visible page on top; the
     * back key pops it.
     */
    private Stack<Integer> mBackStack;
    
    /**
     * added[i] is set once page i's fragment is in the container, after which it is only shown or
     * hidden, never added again.
     */
    boolean[] added;
    public FragmentSelector(Activity ctx, FragmentManager fm) {
    		mParent = ctx;
    		mFragman = fm;
    		added = new boolean[PageFragments.MAX_PAGES.ordinal()];
    		mBackStack = new Stack<Integer>();
    		for (int i = 0; i < names.length; i++) {
    			// All pages are created eagerly, and the same instance is reused on every visit.
    			fragments[i] = SherlockFragment.instantiate(ctx, names[i]);
    		}
    }
    
    public CallaTorPage currentPage() {
    	// Every class in names must implement CallaTorPage, or this cast throws.
    	return (CallaTorPage)fragments[mCurPage];
    }
    
    public void setDataContext(int pos, Object data) {
    	if (fragments[pos] instanceof CallaTorPage) {
    		((CallaTorPage)fragments[pos]).setDataContext(data);
    	}
    }
    
    /**
     * Arguments are set only if the fragment has none yet, so later calls for the same page are
     * ignored.
     */
    public void setArgs(int pos, Bundle args) {
    		if (fragments[pos].getArguments() == null) {
    			fragments[pos].setArguments(args);
    		}
    }
    
    public void hideFragment(FragmentTransaction fragmentTransaction, int pos) {
    		fragmentTransaction.hide(fragments[pos]);    		
    }
    
    /**
     * Adds the fragment the first time, tagged with the enum name (for example "SEARCH_PAGE"), and
     * otherwise shows it; the caller commits the transaction. It then makes the page current and
     * brings the page's orientation in line with the selector's if they differ.
     */
    public void selectFragment(FragmentTransaction fragmentTransaction, int pos) {
    		if (added[pos]) {
    			fragmentTransaction.show(fragments[pos]);    			
    		} else {
    			fragmentTransaction.add(android.R.id.content, fragments[pos], PageFragments.values()[pos].name());
    			added[pos] = true;
    		}
    		mCurPage = pos;    		
    		CallaTorPage page = currentPage();
    		if (page.isLandscape() != mLandscape)
    			page.onLayoutChanged(mLandscape);
    }
    
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    		int pos = tab.getPosition();
    		selectFragment(fragmentTransaction, pos);
        // The previous tab's onTabUnselected has emptied the stack, so the selected tab is
        // normally its only entry.
        mBackStack.push(pos);
        // doRefresh is routed through runOnUiThread, so it runs on the UI thread whichever thread
        // delivers the tab event.
        mParent.runOnUiThread(new Runnable() {
			public void run() {
				currentPage().doRefresh();
			}
		});
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab,
            FragmentTransaction fragmentTransaction) {
    		int pos = tab.getPosition();
    		// Hides every page stacked over this tab in a separate transaction, then hides the
    		// tab's own fragment in the transaction the action bar commits.
    		doPopBackStack();    
    		hideFragment(fragmentTransaction, pos);    		
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        mParent.runOnUiThread(new Runnable() {
			public void run() {
				currentPage().doRefresh();
			}
		});
    }

    public void onLayoutChanged(boolean landscape) {
    		mLandscape = landscape;
    		currentPage().onLayoutChanged(mLandscape);
    }
    
    public boolean isLandscape() {
    		return mLandscape;
    }
	/**
	 * The current page gets the back key first. Otherwise the top page is hidden and the one below
	 * it is reshown. For example, stack [0, 10] hides SEARCH_SUPPORT_PAGE, shows NEWS_PAGE and
	 * returns true. Stack [2] hides MY_FEEDS_PAGE, leaves the stack empty and mCurPage unchanged,
	 * and returns false so the caller decides.
	 */
	public boolean onBackPressed() {
		if (currentPage().onBackPressed()) {
			return true;
		}
		if (!mBackStack.empty()) {
			int toHide = mBackStack.pop();
			FragmentTransaction ft = mFragman.beginTransaction();
			hideFragment(ft, toHide);
			ft.setTransition(FragmentTransaction.TRANSIT_NONE);
			ft.commit();
			
			if (!mBackStack.empty()) {
				mCurPage = mBackStack.peek();
				FragmentTransaction openFrag = mFragman.beginTransaction();
				selectFragment(openFrag, mCurPage);
				openFrag.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				openFrag.commit();
				return true;
			}
		}
		return false;
	}
	
	private void doPopBackStack() {
		// Remove all from back stack
		FragmentTransaction ft = mFragman.beginTransaction();
		while (!mBackStack.empty()) {
			int toHide = mBackStack.pop();
			hideFragment(ft, toHide);
		}
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		ft.commit();
	}
	
	/**
	 * Hides the top page unless it is the one about to be shown, so re-showing the visible page
	 * does not hide it first.
	 */
	private void doHideIfNotPage(PageFragments page) {
		if (!mBackStack.empty() && mBackStack.peek() != page.ordinal()) {
			FragmentTransaction ft = mFragman.beginTransaction();
			hideFragment(ft,  mBackStack.peek());
			ft.setTransition(FragmentTransaction.TRANSIT_NONE);
			ft.commit();
		}
	}
	
	/**
	 * Hides the top page, optionally clears the stack, shows the page, passes it data (null leaves
	 * its data as it was), then pushes it and refreshes it so the refresh sees that data. The page
	 * is pushed even when it is already on top, so showing it twice takes two back presses to
	 * leave it.
	 */
	public void doShowPage(PageFragments page, Object data, boolean popStack) {
		
		doHideIfNotPage(page);
		if (popStack) {
			doPopBackStack();
		}
        
		FragmentTransaction ft = mFragman.beginTransaction();
	    selectFragment(ft, page.ordinal());
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
		
		if (data != null) {
			// Goes through the static MainActivity.selector rather than this instance.
			MainActivity.selector.setDataContext(page.ordinal(), data);
		}
		mBackStack.push(page.ordinal());
		currentPage().doRefresh();
	}
}

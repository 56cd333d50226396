/*
 * Hosts the app's five action-bar tabs, all reporting to one FragmentSelector, and signs the user
 * in through the Live auth client. The selector and action bar live in static fields so other code
 * can move between pages with ShowPage and GoBack. When sign-in ends CONNECTED, the activity
 * fetches the "me" profile, stores a login session and reloads the landing page. Any other status
 * falls back to LoginPromptDialog, whose OK button starts a Live login again. The options menu
 * shows only the items the current page asks for, plus login or logout according to sign-in state.
 */
package com.callator;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;
import com.microsoft.live.LiveOperationListener;
import com.microsoft.live.LiveStatus;
import com.callator.FragmentSelector.PageFragments;
import com.callator.controls.TabIndicator;
import com.callator.fragments.NewsFragment;
import com.callator.fragments.CallaTorPage;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainActivity extends SherlockFragmentActivity implements
		LoginPromptDialog.LoginPromptListener, LiveAuthListener {
	
	public static final String TAB_NEWS_TAG = "NEWS";
	public static final String TAB_FEEDS_TAG = "FEEDS";
	public static final String TAB_BOOKMARKS_TAG = "BOOKMARKS";
	public static final String TAB_ADD_TAG = "ADD";
	public static final String TAB_SEARCH_TAG = "SEARCH";
	public static final String TAB_SEARCH_2_TAG = "SEARCH";
	public static final String TAB_SEARCH_3_TAG = "SEARCH";
	
	private static final String HELP_URL = "http://callator.microsoft.com/en-us/dn440144";
	
    private static final int LIVE_LOGIN_REQUEST = 1;
    private static final String LIVE_APP_CLIENT_ID = "YOUR_LIVE_CLIENT_ID";
	private static final String LIVE_USER_TOKEN = "userToken";

	/**
	 * The serialization (saved instance state) Bundle key representing the
	 * current navigation item index.
	 */
	private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";
	
    /**
     * Set in onCreate; ShowPage does nothing while it is null, but GoBack and the menu and back
     * handlers use it unchecked.
     */
    public static FragmentSelector selector;
	
	public static CallaTorApp mSession;
    private static ActionBar actionBar;
    /**
     * Last screen width in dp; onConfigurationChanged acts only when this changes.
     */
    private int mCurScreenWidthDp;
    
    private LiveAuthClient mLiveAuth;
    
    /**
     * Items shown only when the current page lists them in getVisibleMenuItems; login and logout
     * follow sign-in state instead, and other items stay as inflated.
     */
    private final int[] pageMenuOptions = { R.id.edit, R.id.delete, R.id.manage, R.id.edit_history,
    		R.id.done, R.id.share, R.id.search_history, R.id.rate, R.id.bookmark, R.id.unbookmark, R.id.browser
    };
    
    private CallaTorApp getApp() {
    	return (CallaTorApp) getApplication();
    }
    
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// Only a new width triggers the reset and refresh; other configuration changes pass
    	// through untouched.
    	if (newConfig.screenWidthDp != mCurScreenWidthDp) {	
    		// Remove any cached feeds
    		mCurScreenWidthDp = newConfig.screenWidthDp;
    		mSession.getFeedsAdapter().reset();
    		// Timer runs off the UI thread, so the refresh is posted back to it, 3000 ms after the
    		// adapter reset. Its one task ends the timer and its thread.
    		final Timer timer = new Timer();
    		timer.schedule(new TimerTask() {
    			@Override
    			public void run() {
    				timer.cancel();
    				runOnUiThread(new Runnable() {
    					public void run() {
    						selector.currentPage().doRefresh();
    					}
    				});
    			}
    		}, 3000);

    		// Pages learn the new orientation at once, ahead of the delayed refresh.
    		runOnUiThread(new Runnable() {
    			public void run () {
    				selector.onLayoutChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    			}
    		});
    	}    	
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Configuration config = getResources().getConfiguration();
		mCurScreenWidthDp = config.screenWidthDp;
		
		// Lock smaller screens to portrait
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
      		// This covers the small and normal size classes and an undefined size, all of which
      		// sort below LARGE.
      		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}

		// Built before the tabs are added, since each tab takes it as its listener.
		selector = new FragmentSelector(this, this.getSupportFragmentManager());
		
        mSession = getApp();
        super.onCreate(savedInstanceState);
        
        mLiveAuth = new LiveAuthClient(this, LIVE_APP_CLIENT_ID);

        // Set up the action bar.
        actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setIcon(R.drawable.logo);

        // Tabs must be added in PageFragments order, because the tab position is used as the page
        // index: news 0, feeds 1, bookmarks 2, add feed 3, search 4.
        actionBar.addTab(
        		actionBar.newTab().setCustomView(new TabIndicator(this, R.string.latest_news, R.drawable.tab_icon_latestnews)).setTabListener(selector));
        actionBar.addTab(
        		actionBar.newTab().setCustomView(new TabIndicator(this, R.string.my_feeds, R.drawable.tab_icon_myfeeds)).setTabListener(selector));
        actionBar.addTab(
        		actionBar.newTab().setCustomView(new TabIndicator(this, R.string.my_bookmarks, R.drawable.tab_icon_bookmarks)).setTabListener(selector));
        actionBar.addTab(
        		actionBar.newTab().setCustomView(new TabIndicator(this, R.string.add_feed, R.drawable.tab_icon_addfeeds)).setTabListener(selector));
        actionBar.addTab(
        		actionBar.newTab().setCustomView(new TabIndicator(this, R.string.search, R.drawable.tab_icon_search)).setTabListener(selector));

        // Log in if not already logged in
        if (!getApp().isLoggedIn()) {
        	// The outcome comes back to onAuthComplete or onAuthError on this activity; a status
        	// other than CONNECTED there opens the local login dialog.
        	mLiveAuth.initialize(Arrays.asList("wl.signin", "wl.basic"), this);
        }

        mSession.loadLandingPage(this, true);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == LIVE_LOGIN_REQUEST &&
            resultCode == Activity.RESULT_OK) {
                 String userToken = intent.getStringExtra(LIVE_USER_TOKEN);
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		CallaTorPage page = selector.currentPage();
		// Linear scan for each item: for example, if the page returns only R.id.share, share is
		// the sole one of the eleven page items left visible.
		int[] visible = page.getVisibleMenuItems();
		for (int id : pageMenuOptions) {
			boolean vis = false;
			for (int check : visible) {	
				if (check == id) {
					vis = true;
					break;
				}
			}
			menu.findItem(id).setVisible(vis);
		}
		if (getApp().isLoggedIn()) {
			menu.findItem(R.id.login).setVisible(false);
			menu.findItem(R.id.logout).setVisible(true);
		} else {
			menu.findItem(R.id.login).setVisible(true);
			menu.findItem(R.id.logout).setVisible(false);
		}
	    return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Intent i;
		// Always returns true, so every item counts as handled, including those passed on to the
		// page.
		switch(item.getItemId()) {
			case R.id.search_history:
				ShowPage(PageFragments.SEARCH_HISTORY_PAGE, null, false);
				break;
			case R.id.feedback:
				ShowPage(PageFragments.FEEDBACK_PAGE, null, false);
				break;
			case R.id.login:
				doLogin();
				break;
			case R.id.logout:
				doLogout();
				break;
			case R.id.help:
				i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(HELP_URL));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(i);
			    break;
			default:
				CallaTorPage page = selector.currentPage();
				// Let the current page deal with any other menu item
				page.onMenuItemSelected(featureId, item);
				break;
		}
	    return true;
	}
	
	@Override
	public void onBackPressed() {
		// When the selector cannot go back, the news page finishes the activity and any other page
		// switches to the first tab. After a successful back, the newly shown page is refreshed.
		if (!selector.onBackPressed()) {
			if (selector.currentPage() instanceof NewsFragment)
				finish();
			else
				actionBar.setSelectedNavigationItem(0);
		} else {
			selector.currentPage().doRefresh();
		}
	}

    /**
     * Example: MY_FEEDS_PAGE while tab 0 is selected selects tab 1 through onTabSelected.
     * NEWS_PAGE while tab 0 is selected, or any page without a tab, goes to doShowPage with the
     * stack cleared.
     */
    public static void ShowPage(PageFragments page) {
		// Pages from NEWS_ITEM_PAGE onwards do not take a tab;
		// pages before it are shown by selecting their tab
		if (page.ordinal() < PageFragments.NEWS_ITEM_PAGE.ordinal() &&	
    			page.ordinal() != actionBar.getSelectedNavigationIndex()) {
			// Select the tab, which will bring in the homepage
			actionBar.setSelectedNavigationItem(page.ordinal());
    	} else {
    		ShowPage(page, null, true);
    	}
    }
    
    /**
     * Shows the page on top of the current one without clearing the stack.
     */
    public static void ShowPage(PageFragments page, Object data) {
    	ShowPage(page, data, false);
    }
    
    public static void ShowPage(PageFragments page, Object data, boolean popStack) {
    	// Does nothing before onCreate has built the selector.
    	if (selector != null) {
    		selector.doShowPage(page, data, popStack);
    	}
    }

    public static void GoBack() {
    	// The result is dropped, so unlike the back key this never finishes the activity, switches
    	// tab or refreshes.
    	selector.onBackPressed();
    }

	/**
	 * Called from the login prompt's OK button and the login menu item; the login outcome is
	 * delivered to onAuthComplete or onAuthError on this activity.
	 */
	@Override
	public void doLogin() {
    	// Start Live login
		mLiveAuth.login(this, Arrays.asList("wl.signin", "wl.basic"), this);
    	// Return to main page
    	ShowPage(PageFragments.NEWS_PAGE);
	}

	@Override
	public void doGuest() {
	}
	
	public void doLogout() {
		// The Live logout outcome is ignored, and the app session is cleared right after whatever
		// it reports.
		mLiveAuth.logout(new LiveAuthListener() {
			@Override
			public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
				// Do nothing
			}
			@Override
			public void onAuthError(LiveAuthException exception, Object userState) {
				// Do nothing
			}
		});
		getApp().logoutUser();
		// Return to main page
    	ShowPage(PageFragments.NEWS_PAGE);
	}
	
	/**
	 * Shown when Live sign-in does not end CONNECTED; this activity receives the OK or guest
	 * choice.
	 */
	private void showLoginDialog() {
		LoginPromptDialog dlg = new LoginPromptDialog();
		dlg.setLoginListener(this);
		dlg.show(getSupportFragmentManager(), null);
	}

	// Callbacks for logging in using LiveForDevelopers SDK
	@Override
	public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
		// On CONNECTED, the profile is fetched asynchronously and on success its "id" becomes the
		// user token stored with the email; optString keeps a missing field from throwing.
		if (status == LiveStatus.CONNECTED) {
			LiveConnectClient client = new LiveConnectClient(session);
			client.getAsync("me", new LiveOperationListener() {
        		@Override
        		public void onComplete(LiveOperation operation) {
        			JSONObject result = operation.getResult();
        			String ut = result.optString("id");
        			String email = result.optString("email");
        			String uname = result.optString("name");
        			getApp().createLoginSession(ut, email);
        			mSession.loadLandingPage(MainActivity.this, true);
        		}
        		@Override
        		public void onError(LiveOperationException exception,
        				LiveOperation operation) {
        			Toast.makeText(MainActivity.this, 
        					"Error getting name: " + exception.getMessage(),
        					Toast.LENGTH_LONG).show();
        			// A failed profile fetch clears both the Live and the app session and returns
        			// to the news page.
        			doLogout();     			
        		}
        	});
			
		} else {
			// Display local login screen
			showLoginDialog();
		}
	}

	@Override
	public void onAuthError(LiveAuthException exception, Object userState) {
		// Only a toast is shown; no login dialog or retry follows.
		Toast.makeText(MainActivity.this, "Unable to login, please try later", Toast.LENGTH_LONG).show();
	}
	
}

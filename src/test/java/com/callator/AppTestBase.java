package com.callator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.callator.fragments.SearchResultsFragment;
import com.callator.fragments.WebViewPagerFragment;
import com.callator.helper.ImageCache;
import com.callator.stubs.NewsService;

import java.util.HashMap;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Drives the real MainActivity against the news service stand-in, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static NewsService service;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	/** Before the app is created, which asks for the products at once. */
	@BeforeClass
	public static void startService() throws Exception {
		service = NewsService.start();
		System.setProperty("callator.service.url", service.url());
	}

	@AfterClass
	public static void stopService() {
		service.stop();
		System.clearProperty("callator.service.url");
	}

	/**
	 * Each test starts as a new process would: no cached images or pages. Later requests run where
	 * they are started, and their results reach the page when the main looper idles.
	 */
	@Before
	public void freshStatics() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ReflectionHelpers.setStaticField(ImageCache.class, "mCache", new HashMap<String, Object>());
		ReflectionHelpers.setStaticField(ImageCache.class, "mLoaders", new HashMap<String, Object>());
		ReflectionHelpers.setStaticField(WebViewPagerFragment.class, "mData", null);
		ReflectionHelpers.setStaticField(SearchResultsFragment.class, "mResultsAdapter", null);
		ReflectionHelpers.setStaticField(SearchResultsFragment.class, "mTask", null);
		ReflectionHelpers.setStaticField(SearchResultsFragment.class, "searchRequestEntity", null);
		ReflectionHelpers.setStaticField(SearchResultsFragment.class, "searchDone", false);
	}

	@After
	public void signOut() {
		System.clearProperty("live.user.id");
	}

	/** Starts the app as a guest (Cancel on the login prompt), or signed in as user (OK). */
	protected void start(String user) {
		if (user != null) {
			System.setProperty("live.user.id", user);
			System.setProperty("live.user.email", user + "@example.com");
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		settle();
		click(dialogWith(R.id.btn_Ok), user != null ? R.id.btn_Ok : R.id.btn_Cancel);
	}

	/** Lets the requests in flight (the products asked for at app creation) finish and reach the main thread. */
	protected void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 4; i++) {
			while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())
				SystemClock.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected Dialog dialogWith(int id) {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(id) != null)
				found = d;
		return found;
	}

	protected void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		settle();
	}

	protected void click(int id) {
		((Fragment) page()).getView().findViewById(id).performClick();
		settle();
	}

	@SuppressWarnings("unchecked")
	protected <T> T page() {
		return (T) MainActivity.selector.currentPage();
	}

	protected void tab(int position) {
		activity.getSupportActionBar().setSelectedNavigationItem(position);
		settle();
	}

	/** The options menu as the action bar shows it for the current page. */
	protected MenuItem menuItem(int id) {
		activity.invalidateOptionsMenu();
		settle();
		Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
				ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
		Menu menu = ReflectionHelpers.getField(panel, "menu");
		return menu.findItem(id);
	}

	protected void menu(int id) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem(id));
		settle();
	}

	protected void back() {
		activity.onBackPressed();
		settle();
	}

	protected ListView list() {
		return (ListView) ((Fragment) page()).getView().findViewById(android.R.id.list);
	}

	/** A cell of the current page's list: row built by its adapter, cell view looked up by id. */
	protected View cell(ListView list, int row, int col, int id) {
		View rowView = list.getAdapter().getView(row, null, list);
		int[] cols = { R.id.list_col1, R.id.list_col2, R.id.list_col3 };
		return ((ViewGroup) rowView.findViewById(cols[col])).findViewById(id);
	}

	protected void tapCell(ListView list, int index, int id) {
		cell(list, index, 0, id).performClick();
		settle();
	}
}

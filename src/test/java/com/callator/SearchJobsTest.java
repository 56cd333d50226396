/*
 * Covers searching, the search support list and search history through the AppTestBase helpers,
 * plus the search controls that large screens show inline. search, choose and shownVersion act on
 * whichever page is current, so each test first moves to the page it needs. History is stored in
 * the CallaTorSearchHistory shared preferences, and its entries drive reruns, feed previews and
 * deletes. The large-screen tests check that results and feed preview take the product and version
 * chosen on the Search tab. With AsyncTask work held back, they also check that only the latest
 * search's results remain.
 */
package com.callator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.callator.data.Feed_Item_Entity;
import com.callator.data.Search_Request_Entity;
import com.callator.fragments.FeedPreviewFragment;
import com.callator.fragments.SearchFragment;
import com.callator.fragments.SearchHistoryFragment;
import com.callator.fragments.SearchResultsFragment;
import com.callator.fragments.SearchSupportFragment;
import com.callator.fragments.WebViewPagerFragment;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs 11 to 13 and the large screen's inline search: search, support, history. */
public class SearchJobsTest extends AppTestBase {

	private void search(String term) {
		// Switches to the Search tab only when the current page is not already a SearchFragment.
		if (!(page() instanceof SearchFragment))
			tab(4);
		((TextView) ((Fragment) page()).getView().findViewById(R.id.actv_SearchKeyWordPhrase)).setText(term);
		click(R.id.btn_search_Search);
	}

	private String title(ListView list, int i) {
		return ((Feed_Item_Entity) list.getAdapter().getItem(i)).Title;
	}

	@Test
	public void searchListsMatchesSavesHistoryOpensPagerAndSearchesAgain() {
		start(null);
		search("mail");
		assertTrue(page() instanceof SearchResultsFragment);
		ListView results = list();
		assertTrue(results.getAdapter().getCount() > 0);
		for (int i = 0; i < results.getAdapter().getCount(); i++) {
			Feed_Item_Entity item = (Feed_Item_Entity) results.getAdapter().getItem(i);
			// Every result must contain the term in its title or snippet, compared in lower case.
			assertTrue((item.Title + item.Snippet).toLowerCase().contains("mail"));
		}

		// Takes the first stored value; only one search has run, so this is the entry for mail.
		String saved = (String) activity.getSharedPreferences("CallaTorSearchHistory", 0).getAll().values().iterator().next();
		assertTrue(saved.contains("\"SearchTerm\":\"mail\""));

		tapCell(results, 0, R.id.newsitem);
		assertTrue(page() instanceof WebViewPagerFragment);
		back();
		click(R.id.btn_search_searchAgain);
		search("");
		// Counts the service items with either of the two low SourceKind bits set; an empty term
		// is expected to return exactly those.
		long blogsAndArticles = service.items.stream().filter(item -> (item.SourceKind & 3) != 0).count();
		assertEquals(blogsAndArticles, list().getAdapter().getCount());
		// The can't-find button is expected to show below the results.
		assertEquals(View.VISIBLE, ((Fragment) page()).getView().findViewById(R.id.btn_search_cantFind).getVisibility());
	}

	@Test
	public void cantFindOffersSupportWhoseGoOpensThePagerAndCancelReturns() {
		start(null);
		search("pivot");
		click(R.id.btn_search_cantFind);
		SearchSupportFragment support = page();
		ListView options = list();
		// Choosing option 1 must carry through to the pager position and to the shared link below.
		options.performItemClick(options.getChildAt(1), 1, 1);
		click(R.id.btn_search_Go);
		assertTrue(page() instanceof WebViewPagerFragment);
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		menu(R.id.share);
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text ends with the support URL at the same index, which ties the chosen
		// option to the page it opens.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(SearchSupportFragment.UrlSupport[1]));

		back();
		// Back returns to the very same support fragment instance.
		assertTrue(page() == support);
		click(R.id.btn_search_Cancel);
		// Cancel leaves support and returns to the earlier results for pivot.
		assertTrue(page() instanceof SearchResultsFragment);
		assertTrue(title(list(), 0).toLowerCase().contains("pivot"));
	}

	@Test
	public void historyRerunsEditsIntoFeedPreviewAndDeletesForGood() {
		start("historian");
		search("mail");
		click(R.id.btn_search_searchAgain);
		search("slides");
		menu(R.id.search_history);
		assertTrue(page() instanceof SearchHistoryFragment);
		ListView history = list();
		assertEquals(2, history.getAdapter().getCount());
		View cell = cell(history, 0, 0, R.id.search_history_view);
		String term = ((TextView) cell.findViewById(R.id.tv_search_history_keyword)).getText().toString();
		// No product was chosen for either search, so the row shows All.
		assertEquals("All", ((TextView) cell.findViewById(R.id.tv_search_history_product)).getText().toString());
		// Clicking a history row runs that search again.
		cell.performClick();
		settle();
		assertTrue(page() instanceof SearchResultsFragment);
		assertTrue(title(list(), 0).toLowerCase().contains(term));

		tab(3);
		click(R.id.btn_search_Search);
		menu(R.id.search_history);
		menu(R.id.edit_history);
		assertTrue(menuItem(R.id.done).isVisible());
		// In edit mode, the add button on a row opens a feed preview for that row's search.
		cell(history, 1, 0, R.id.btn_search_history_add).performClick();
		settle();
		assertTrue(page() instanceof FeedPreviewFragment);
		String other = ((Search_Request_Entity) history.getAdapter().getItem(1)).SearchTerm;
		assertTrue(title(list(), 0).toLowerCase().contains(other));
		click(R.id.btn_addFeed_customiseFeed);
		click(R.id.btn_AddFeed_done);
		// Customise and then done save a feed at the service whose search term is that row's term.
		assertEquals(other, service.feedsOf("historian").get(0).Search.SearchTerm);

		menu(R.id.search_history);
		menu(R.id.edit_history);
		((CheckBox) cell(history, 0, 0, R.id.checkBox_Delete)).setChecked(true);
		// Deleting the ticked row 0 removes it from both the list and the shared preferences,
		// leaving row 1's term.
		click(R.id.btn_delete);
		assertEquals(1, history.getAdapter().getCount());
		assertEquals(1, activity.getSharedPreferences("CallaTorSearchHistory", 0).getAll().size());
		assertEquals(other, ((Search_Request_Entity) history.getAdapter().getItem(0)).SearchTerm);
	}

	/** Picks the product and then its version, as a user does, on the current page's spinners. */
	private void choose(int product, int version) {
		View controls = ((Fragment) page()).getView();
		((Spinner) controls.findViewById(R.id.product_spinner)).setSelection(product);
		// Settles before the version is set, since the version choices follow the product picked.
		settle();
		((Spinner) controls.findViewById(R.id.product_version_spinner)).setSelection(version);
		settle();
	}

	private long shownVersion() {
		// Returns the selected item's id, which the large-screen test compares with the version
		// chosen.
		return ((Spinner) ((Fragment) page()).getView().findViewById(R.id.product_version_spinner)).getSelectedItemId();
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenShowsSearchControlsInlineOnResultsAndFeedPreview() {
		start("wide");
		tab(4);
		choose(2, 2);
		search("mail");
		View results = ((Fragment) page()).getView();
		assertNotNull(results.findViewById(R.id.search_controls));
		// They take the product and version searched on the Search tab.
		assertEquals(202, shownVersion());
		((TextView) results.findViewById(R.id.actv_SearchKeyWordPhrase)).setText("calendar");
		click(R.id.btn_search_Search);
		assertTrue(title(list(), 0).toLowerCase().contains("calendar"));

		tab(3);
		choose(2, 1);
		click(R.id.btn_search_Search);
		View preview = ((Fragment) page()).getView();
		assertTrue(page() instanceof FeedPreviewFragment);
		assertNotNull(preview.findViewById(R.id.search_controls));
		assertEquals(201, shownVersion());
		int before = list().getAdapter().getCount();
		((CompoundButton) preview.findViewById(R.id.blogs_switch)).setChecked(false);
		// With the blogs switch off, searching again must shrink the preview.
		click(R.id.btn_search_Search);
		assertTrue(list().getAdapter().getCount() < before);

		// Taken from the history, a search is the preview's own choice on Next.
		menu(R.id.search_history);
		menu(R.id.edit_history);
		cell(list(), 0, 0, R.id.btn_search_history_add).performClick();
		settle();
		// After adding from history, pressing search is expected to keep the feed preview and fill
		// it.
		click(R.id.btn_search_Search);
		assertTrue(page() instanceof FeedPreviewFragment);
		assertTrue(list().getAdapter().getCount() > 0);
	}

	@Test
	@Config(qualifiers = "large")
	public void aNewSearchDropsTheOneStillRunningOnResultsAndFeedPreview() {
		start("wide");
		search("mail");
		ArrayList<Runnable> running = new ArrayList<>();
		// From here on, AsyncTask work is added to running instead of executing, so both searches
		// below are pending at the same time.
		ShadowPausedAsyncTask.overrideExecutor(running::add);
		View results = ((Fragment) page()).getView();
		((TextView) results.findViewById(R.id.actv_SearchKeyWordPhrase)).setText("pivot");
		click(R.id.btn_search_Search);
		((TextView) results.findViewById(R.id.actv_SearchKeyWordPhrase)).setText("slides");
		click(R.id.btn_search_Search);
		// Both pending searches run in the order they started; the list must then hold only
		// matches for slides.
		finish(running);
		assertTrue(list().getAdapter().getCount() > 0);
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			Feed_Item_Entity item = (Feed_Item_Entity) list().getAdapter().getItem(i);
			assertTrue((item.Title + item.Snippet).toLowerCase().contains("slides"));
		}

		tab(3);
		click(R.id.btn_search_Search);
		((CompoundButton) ((Fragment) page()).getView().findViewById(R.id.blogs_switch)).setChecked(false);
		click(R.id.btn_search_Search);
		finish(running);
		// With blogs off, the preview must hold exactly the items whose SourceKind has bit 2 set.
		assertEquals(service.items.stream().filter(item -> (item.SourceKind & 2) != 0).count(), list().getAdapter().getCount());
	}

	/** Lets the searches started so far end, then checks that no progress dialog is left up. */
	private void finish(ArrayList<Runnable> running) {
		// Runs a copy, so anything queued while these tasks run cannot disturb the loop; clear
		// then drops that along with the finished tasks.
		new ArrayList<>(running).forEach(Runnable::run);
		running.clear();
		settle();
		// No progress dialog may remain showing once the searches are done.
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing());
	}
}

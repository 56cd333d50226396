/*
 * Drives the whole app against NewsService: it seeds feeds for a named user on the service, signs
 * in as that user, moves through tabs and menus, and then checks both the screens and the feeds
 * the service now stores. It covers My Feeds tiles and their summary pager with More paging,
 * editing one feed, deleting ticked feeds, the login alert a guest gets, and adding feeds from
 * product search through preview and customise to posting. Each step calls settle so requests
 * finish and their results reach the page before the next check.
 */
package com.callator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.callator.data.FeedColour;
import com.callator.data.Feed_Entity;
import com.callator.data.Feed_Item_Entity;
import com.callator.data.OverlayIcon;
import com.callator.data.Product_Entity;
import com.callator.fragments.AddFeedFragment;
import com.callator.fragments.FeedCustomiseFragment;
import com.callator.fragments.FeedPreviewFragment;
import com.callator.fragments.FeedSummaryPagerFragment;
import com.callator.fragments.MyFeedsFragment;
import com.callator.fragments.WebViewPagerFragment;
import com.callator.stubs.NewsService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 6 to 8 and 10: My Feeds tiles and summary, Edit, Delete, Add Feed. */
public class FeedJobsTest extends AppTestBase {

	/** A feed of every item of every product, so it has more than one page. */
	private void seedFeed(String user, String id, String title) {
		NewsService.Feed feed = new NewsService.Feed();
		feed.Id = id;
		feed.Title = title;
		feed.Color = "teal3275";
		feed.Overlay = "excel";
		feed.Search = new NewsService.Search();
		feed.Search.Sources = 7;
		// The user's list is created on the first feed; later feeds are appended, so tests can
		// index feeds by the order they were seeded.
		service.feeds.computeIfAbsent(user, u -> new ArrayList<>()).add(feed);
	}

	/**
	 * The feeds the session's adapter holds, which are the My Feeds tiles.
	 */
	private List<Feed_Entity> tiles() {
		return MainActivity.mSession.getFeedsAdapter().getItems();
	}

	@Test
	public void myFeedsShowsTilesWhoseSummaryPagesLoadMoreAndOpenItems() {
		seedFeed("tiles", "t1", "Everything");
		start("tiles");
		// Tab 1 is My Feeds; the tile shows the first two service items' snippets and an overlay
		// icon over a coloured background.
		tab(1);
		View tile = cell(list(), 0, 0, R.id.feedview);
		assertEquals("Everything", ((TextView) tile.findViewById(R.id.myFeedHeading)).getText().toString());
		assertEquals(service.items.get(0).Snippet, ((TextView) tile.findViewById(R.id.tv_snippet1)).getText().toString());
		assertEquals(service.items.get(1).Snippet, ((TextView) tile.findViewById(R.id.tv_snippet2)).getText().toString());
		assertFalse(((TextView) tile.findViewById(R.id.time2)).getText().toString().isEmpty());
		assertNotNull(((ImageView) tile.findViewById(R.id.icon_overlay)).getDrawable());
		assertNotNull(tile.getBackground());

		tile.performClick();
		settle();
		assertTrue(page() instanceof FeedSummaryPagerFragment);
		ViewPager pager = (ViewPager) ((FeedSummaryPagerFragment) page()).getView().findViewById(R.id.pager);
		View summary = pager.getChildAt(0);
		ListView items = (ListView) summary.findViewById(android.R.id.list);
		// The first summary page holds PAGE_SIZE items; one More loads the rest, and a second More
		// adds nothing and repeats nothing.
		assertEquals(NewsService.PAGE_SIZE, items.getAdapter().getCount());
		summary.findViewById(R.id.btn_more).performClick();
		settle();
		assertEquals(service.items.size(), items.getAdapter().getCount());
		summary.findViewById(R.id.btn_more).performClick();
		settle();
		assertEquals(service.items.size(), items.getAdapter().getCount());

		// Tapping a news row opens the web page pager.
		tapCell(items, 3, R.id.newsitem);
		assertTrue(page() instanceof WebViewPagerFragment);
	}

	@Test
	public void editOpensCustomiseForThatFeedAndUpdateSavesIt() {
		seedFeed("editor", "e1", "First");
		seedFeed("editor", "e2", "Second");
		start("editor");
		tab(1);
		menu(R.id.edit);
		// With one column, row 1 is the second seeded feed, "Second".
		View edit = cell(list(), 1, 0, R.id.editfeed);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		settle();
		FeedCustomiseFragment customise = page();
		EditText title = (EditText) customise.getView().findViewById(R.id.feed_title);
		assertEquals("Second", title.getText().toString());
		title.setText("Renamed");
		((Spinner) customise.getView().findViewById(R.id.colour_picker)).setSelection(5);
		// The spinner's selection reaches the page only when the main looper idles, so settle must
		// come before Done.
		settle();
		click(R.id.btn_AddFeed_done);
		assertTrue(page() instanceof MyFeedsFragment);
		// Update changes the existing feed in place: it keeps index 1 and the count stays 2.
		assertEquals("Renamed", service.feedsOf("editor").get(1).Title);
		assertEquals(FeedColour.Colours[5], service.feedsOf("editor").get(1).Color);
		assertEquals(2, tiles().size());
		assertEquals("Renamed", tiles().get(1).getTitle());
	}

	@Test
	public void deletePostsTheTickedIdsAndResetsListAndMode() {
		seedFeed("deleter", "d1", "Keep");
		seedFeed("deleter", "d2", "Drop");
		start("deleter");
		tab(1);
		menu(R.id.delete);
		assertTrue(menuItem(R.id.done).isVisible());
		((CheckBox) cell(list(), 1, 0, R.id.deletefeed)).setChecked(true);
		click(R.id.btn_delete_feed);
		assertEquals(1, service.feedsOf("deleter").size());
		assertEquals("d1", service.feedsOf("deleter").get(0).Id);
		assertEquals(1, tiles().size());
		// After deleting, delete mode is over: the button is hidden and the Edit item is back.
		assertEquals(View.GONE, ((MyFeedsFragment) page()).getView().findViewById(R.id.btn_delete_feed).getVisibility());
		assertTrue(menuItem(R.id.edit).isVisible());
	}

	@Test
	public void guestPressingNextIsToldToLogIn() {
		start(null);
		// Tab 3 is Add Feed; a guest's search press shows the login alert and stays on the page.
		tab(3);
		click(R.id.btn_search_Search);
		assertEquals(activity.getString(R.string.not_logged_in),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(page() instanceof AddFeedFragment);
	}

	@Test
	public void addFeedPreviewsCustomisesAndPostsTwoFeeds() {
		start("adder");
		// Two rounds check that a second feed is appended to the first rather than replacing it.
		for (int round = 1; round <= 2; round++) {
			tab(3);
			Spinner products = (Spinner) ((android.support.v4.app.Fragment) page()).getView().findViewById(R.id.product_spinner);
			products.setSelection(round);
			settle();
			Product_Entity product = (Product_Entity) products.getSelectedItem();
			click(R.id.btn_search_Search);
			assertTrue(page() instanceof FeedPreviewFragment);
			ListView results = list();
			assertTrue(results.getAdapter().getCount() > 0);
			// Every preview item must belong to the product picked in the spinner.
			for (int i = 0; i < results.getAdapter().getCount(); i++) {
				String id = ((Feed_Item_Entity) results.getAdapter().getItem(i)).Id;
				assertTrue(service.items.stream().anyMatch(item -> item.Id.equals(id) && item.ProductId == product.getId()));
			}

			click(R.id.btn_addFeed_customiseFeed);
			FeedCustomiseFragment customise = page();
			((Spinner) customise.getView().findViewById(R.id.colour_picker)).setSelection(round + 2);
			((Spinner) customise.getView().findViewById(R.id.icon_picker)).setSelection(round + 3);
			((EditText) customise.getView().findViewById(R.id.feed_title)).setText("Feed " + round);
			settle();
			click(R.id.btn_AddFeed_done);

			assertTrue(page() instanceof MyFeedsFragment);
			NewsService.Feed saved = service.feedsOf("adder").get(round - 1);
			assertEquals("Feed " + round, saved.Title);
			assertEquals(FeedColour.Colours[round + 2], saved.Color);
			assertEquals(OverlayIcon.IconNames[round + 3], saved.Overlay);
			assertEquals(product.getId(), saved.Search.ProductId);
			assertEquals(round, tiles().size());
			// A new feed has a null id until posted, so the matching id shows the tile carries the
			// id the service gave it.
			assertEquals(saved.Id, tiles().get(round - 1).getId());
		}
	}
}

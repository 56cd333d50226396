/*
 * Drives MainActivity through user jobs with helpers inherited from AppTestBase: start, settle,
 * tab, menu, click, back, cell and tapCell act on the app, while page, list and menuItem read its
 * state. The service object records the bookmarks, ratings and feedback it receives. Each test
 * acts on the screen and then checks what the service got together with what the adapters, menus
 * and pages show. Signing in is driven by the live.user.id system property. One test points
 * callator.service.url at an unreachable port and restores it afterwards.
 */
package com.callator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.callator.data.Feed_Entity;
import com.callator.data.Feed_Item_Entity;
import com.callator.fragments.BookmarksFragment;
import com.callator.fragments.NewsFragment;
import com.callator.fragments.RateFragment;
import com.callator.fragments.SearchFragment;
import com.callator.fragments.SearchHistoryFragment;
import com.callator.fragments.WebViewPagerFragment;
import com.callator.helper.DateUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 5, 9 and 14 to 16: start, news, item pager, bookmarks, rating, feedback, login, back. */
public class NewsJobsTest extends AppTestBase {

	/**
	 * Reads row i from the adapter of whichever list the current page shows, so it only makes
	 * sense while the news list is on screen.
	 */
	private Feed_Item_Entity newsItem(int i) {
		return (Feed_Item_Entity) list().getAdapter().getItem(i);
	}

	@Test
	public void startAddsTabsPromptsForLoginAndLoadsNews() {
		// The activity is built by hand rather than through start, so the test itself meets the
		// launch sequence, including the login prompt.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		settle();
		// Five tabs, and five entries in the products adapter, are the counts expected right after
		// setup.
		assertEquals(5, activity.getSupportActionBar().getTabCount());
		assertEquals(5, MainActivity.mSession.getProductsAdapter().getCount());
		Dialog prompt = dialogWith(R.id.btn_Ok);
		assertNotNull(prompt);
		// Backing out of the prompt dismisses it and leaves the session as a guest.
		prompt.onBackPressed();
		settle();
		assertFalse(prompt.isShowing());
		assertFalse(MainActivity.mSession.isLoggedIn());
		assertTrue(page() instanceof NewsFragment);
		assertEquals(service.items.get(0).Title, newsItem(0).Title);
		// Only 20 items are expected on the first load; btn_more later brings in the rest.
		assertEquals(20, list().getAdapter().getCount());
	}

	@Test
	public void latestNewsShowsItemsLoadsMoreAndOpensThePager() {
		start(null);
		ListView list = list();
		int withImage = 0;
		// An ImageUrl holding the text null marks an item without a picture. The loop assumes some
		// item has one, and would run past the end of the adapter otherwise.
		while (newsItem(withImage).ImageUrl.equals("null"))
			withImage++;
		// Binding the row starts its thumbnail's download; the next binding shows it.
		cell(list, withImage, 0, R.id.newsitem);
		settle();
		View row = cell(list, withImage, 0, R.id.newsitem);
		assertEquals(newsItem(withImage).Title, ((TextView) row.findViewById(R.id.latestNewsTitle)).getText().toString());
		assertEquals(DateUtil.timeSince(activity.getResources(), newsItem(withImage).Timestamp),
				((TextView) row.findViewById(R.id.latestNews_Time)).getText().toString());
		assertEquals(newsItem(withImage).FeedSource.Name, ((TextView) row.findViewById(R.id.latestNews_SourceName)).getText().toString());
		assertEquals(newsItem(withImage).Snippet, ((TextView) row.findViewById(R.id.latestNews_Snippet)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.newsThumbnail)).getDrawable());

		click(R.id.btn_more);
		// After More, the list holds every service item, and row 20 is the first row newly added.
		assertEquals(service.items.size(), list.getAdapter().getCount());
		assertEquals(service.items.get(20).Title, newsItem(20).Title);

		// The pager opens on the tapped row, so position 2 becomes current item 2.
		tapCell(list, 2, R.id.newsitem);
		assertTrue(page() instanceof WebViewPagerFragment);
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

		// Opened again in the same process, the pager builds its pages on the new activity.
		controller.pause().stop().destroy();
		// MainActivity.mSession and selector are static and outlive the destroyed activity. The
		// check below expects the pager's first page to be built on the new activity's context.
		start(null);
		tapCell(list(), 2, R.id.newsitem);
		assertTrue(((ViewPager) activity.findViewById(R.id.pager)).getChildAt(0).getContext() == activity);
	}

	@Test
	public void pagerOffersShareToGuestsAndBookmarkOnceSignedIn() {
		start(null);
		tapCell(list(), 0, R.id.newsitem);
		assertTrue(menuItem(R.id.share).isVisible());
		assertFalse(menuItem(R.id.bookmark).isVisible());
		assertFalse(menuItem(R.id.rate).isVisible());
		menu(R.id.share);
		// Sharing starts a chooser that wraps the actual send intent in EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(service.items.get(0).Title));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(service.items.get(0).Url));

		// With this property set, the login menu signs in as that user id, as the login test
		// confirms through getUserToken.
		System.setProperty("live.user.id", "sharer");
		menu(R.id.login);
		tapCell(list(), 0, R.id.newsitem);
		assertTrue(menuItem(R.id.bookmark).isVisible());
		assertTrue(menuItem(R.id.rate).isVisible());
		// Item 0 is not bookmarked for this user, so only bookmark is offered, not unbookmark.
		assertFalse(menuItem(R.id.unbookmark).isVisible());
	}

	@Test
	public void bookmarkAndUnbookmarkReachServiceEveryCopyAndBookmarksTab() {
		// The user starts with item 2 bookmarked, which the unbookmark step below removes.
		service.bookmarks.put("bookmarker", new HashMap<>(Collections.singletonMap(service.items.get(2).Id, 0L)));
		start("bookmarker");
		String id = newsItem(1).Id;
		tapCell(list(), 1, R.id.newsitem);
		menu(R.id.bookmark);
		assertTrue(service.bookmarkedIds("bookmarker").contains(id));
		// The adapter's copy of the item is flagged as well, not only the service's record.
		assertTrue(MainActivity.mSession.getNewsAdapter().getItems().get(1).isBookmarked());
		assertTrue(menuItem(R.id.unbookmark).isVisible());

		back();
		tapCell(list(), 2, R.id.newsitem);
		menu(R.id.unbookmark);
		// Only the newly bookmarked item remains at the service.
		assertEquals(Collections.singleton(id), service.bookmarkedIds("bookmarker"));
		assertFalse(MainActivity.mSession.getNewsAdapter().getItems().get(2).isBookmarked());
		// The bookmarks tab must then list exactly that item, so it reflects both changes.
		tab(2);
		assertTrue(page() instanceof BookmarksFragment);
		assertEquals(1, list().getAdapter().getCount());
		assertEquals(id, ((Feed_Item_Entity) list().getAdapter().getItem(0)).Id);
	}

	@Test
	public void rateShowsTheFormOfEachItemPostsThanksAndGoesBack() {
		start("rater");
		int article = 0, headline = 0;
		// These two loops assume the items include both an article and a non-article.
		while (!newsItem(article).isArticle())
			article++;
		while (newsItem(headline).isArticle())
			headline++;
		tapCell(list(), headline, R.id.newsitem);
		menu(R.id.rate);
		RateFragment rate = page();
		// A non-article item gets the simple form, with a single headline rating.
		assertEquals(View.VISIBLE, rate.getView().findViewById(R.id.simple_form).getVisibility());
		((RatingBar) rate.getView().findViewById(R.id.rating_headline)).setRating(4);
		click(R.id.btn_submit);
		// The last rating posted must carry the value set on the bar.
		assertEquals(4.0, service.ratings.get(service.ratings.size() - 1).get("HeadlineRating").getAsDouble(), 0);
		assertEquals(activity.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
		// After submitting, the app is expected to return to the pager it came from.
		assertTrue(page() instanceof WebViewPagerFragment);

		back();
		tapCell(list(), article, R.id.newsitem);
		menu(R.id.rate);
		// rate still holds the fragment from the first round. These checks therefore expect that
		// same RateFragment to be shown again, with the article form in place of the simple one.
		assertEquals(View.GONE, rate.getView().findViewById(R.id.simple_form).getVisibility());
		assertEquals(View.VISIBLE, rate.getView().findViewById(R.id.article_form).getVisibility());
		((RatingBar) rate.getView().findViewById(R.id.rating_q2)).setRating(3);
		((RadioGroup) rate.getView().findViewById(R.id.rating_complete)).check(R.id.rating_no);
		click(R.id.btn_submit);
		assertEquals(3.0, service.ratings.get(service.ratings.size() - 1).get("Q2Rating").getAsDouble(), 0);
		// Checking rating_no is expected to be posted as Complete false.
		assertFalse(service.ratings.get(service.ratings.size() - 1).get("Complete").getAsBoolean());
	}

	@Test
	public void bookmarksTabListsManageTickAndDeleteClearsThem() {
		Map<String, Long> marks = new HashMap<>();
		marks.put(service.items.get(3).Id, 0L);
		marks.put(service.items.get(4).Id, 0L);
		service.bookmarks.put("collector", marks);
		start("collector");
		tab(2);
		ListView list = list();
		assertEquals(2, list.getAdapter().getCount());
		// Tapping a bookmark row opens the item pager, just as a news row does.
		tapCell(list, 0, R.id.bookmark);
		assertTrue(page() instanceof WebViewPagerFragment);
		back();
		menu(R.id.manage);
		String kept = ((Feed_Item_Entity) list.getAdapter().getItem(0)).Id;
		((CheckBox) cell(list, 1, 0, R.id.deletemark)).setChecked(true);
		// Only the second row is ticked, so the first row's item is the one kept.
		click(R.id.btn_delete);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(Collections.singleton(kept), service.bookmarkedIds("collector"));
		// Seeing manage again after the delete shows that deleting also leaves manage mode.
		assertTrue(menuItem(R.id.manage).isVisible());
	}

	@Test
	public void feedbackPostsTheFiveFieldsThanksAndReturnsToNews() {
		start(null);
		menu(R.id.feedback);
		int[] fields = { R.id.tv_feedback1, R.id.tv_feedback2, R.id.tv_feedback3, R.id.tv_feedback4, R.id.tv_feedback5 };
		for (int i = 0; i < fields.length; i++)
			((TextView) ((Fragment) page()).getView().findViewById(fields[i])).setText("answer " + i);
		// The fields hold answer 0 to answer 4 in order; the assertions map the first to
		// UsefulFeatures and the last to Comments.
		click(R.id.btn_submit_feedback);
		JsonObject sent = service.feedback.get(service.feedback.size() - 1);
		assertEquals("answer 0", sent.get("UsefulFeatures").getAsString());
		assertEquals("answer 4", sent.get("Comments").getAsString());
		assertEquals(activity.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
		assertTrue(page() instanceof NewsFragment);
	}

	@Test
	public void loginFillsUserDataLogoutEmptiesItAndHelpOpensTheHelpPage() {
		service.bookmarks.put("reader", new HashMap<>(Collections.singletonMap(service.items.get(5).Id, 0L)));
		start(null);
		assertTrue(menuItem(R.id.login).isVisible());
		System.setProperty("live.user.id", "reader");
		menu(R.id.login);
		// The session's user token equals the id given through the property.
		assertEquals("reader", MainActivity.mSession.getUserToken());
		assertTrue(menuItem(R.id.logout).isVisible());
		// Logging in loads the one bookmark seeded for reader.
		assertEquals(1, MainActivity.mSession.getBookmarksAdapter().getItems().size());

		menu(R.id.logout);
		assertFalse(MainActivity.mSession.isLoggedIn());
		assertTrue(menuItem(R.id.login).isVisible());
		// Logging out empties the bookmarks adapter and returns to the news page.
		assertEquals(0, MainActivity.mSession.getBookmarksAdapter().getItems().size());
		assertTrue(page() instanceof NewsFragment);

		menu(R.id.help);
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertNotNull(help.getData());
	}

	@Test
	public void loginWithoutAccountStaysGuestAndSaysSo() {
		start(null);
		// This test sets no live.user.id before logging in, and it expects the session to stay
		// guest with a toast starting "Unable to login".
		menu(R.id.login);
		assertFalse(MainActivity.mSession.isLoggedIn());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to login"));
	}

	@Test
	public void serviceOutOfReachIsSaidOnNewsFeedsAndSearch() {
		String saying = RuntimeEnvironment.getApplication().getString(R.string.service_error);
		// Port 1 on loopback is expected to refuse connections, so every service call fails.
		System.setProperty("callator.service.url", "http://127.0.0.1:1");
		try {
			start("reader");
			assertTrue(ShadowToast.showedToast(saying));
			// The failed load leaves the news list empty.
			assertEquals(0, list().getAdapter().getCount());
			ShadowToast.reset();
			tab(1);
			tab(1);
			assertTrue(ShadowToast.showedToast(saying));
			ShadowToast.reset();
			tab(4);
			click(R.id.btn_search_Search);
			assertTrue(ShadowToast.showedToast(saying));
		} finally {
			// Restores the service's URL even when an assertion fails, because a system property
			// outlives the test.
			System.setProperty("callator.service.url", service.url());
		}
	}

	@Test
	public void backPopsPagesInOrderAndClosesOnNews() {
		start(null);
		// Search, search history and feedback are stacked in that order, so each back reveals the
		// page below it.
		tab(4);
		menu(R.id.search_history);
		menu(R.id.feedback);
		back();
		assertTrue(page() instanceof SearchHistoryFragment);
		back();
		assertTrue(page() instanceof SearchFragment);
		back();
		assertTrue(page() instanceof NewsFragment);
		assertFalse(activity.isFinishing());
		back();
		// Back on the news page closes the activity instead of popping a page.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void screenWidthChangeRereadsFeedColumnsAndRebuildsPages() {
		start(null);
		View before = list();
		ArrayList<Feed_Entity> feeds = new ArrayList<>();
		for (int i = 0; i < 3; i++)
			feeds.add(new Feed_Entity("f" + i, "Feed " + i, "teal3275", "excel", null));
		// Loads three feeds into the session directly, without going through the service.
		MainActivity.mSession.loadFeeds(feeds);
		assertEquals(3, MainActivity.mSession.getFeedsAdapter().getCount());
		RuntimeEnvironment.setQualifiers("w800dp");
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		settle();
		// At 800dp the three feeds are expected to form one adapter entry instead of three, so the
		// count follows the column count read after the width change.
		assertEquals(1, MainActivity.mSession.getFeedsAdapter().getCount());
		// A different list view shows that the pages were rebuilt rather than merely laid out
		// again.
		assertTrue(before != list());
	}
}

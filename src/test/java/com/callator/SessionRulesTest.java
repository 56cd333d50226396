/*
 * Checks CallaTorApp's session rules through the application object Robolectric creates, without
 * starting MainActivity. Each search keeps one stored record keyed by its latest searchDate. A
 * bookmark marks every item with the same Id across news and feeds. Logout empties login data,
 * feeds and bookmarks, while news and search history stay. The helpers build bare entities holding
 * only the fields these rules read.
 */
package com.callator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.callator.adapters.SearchHistoryAdapter;
import com.callator.data.Feed_Entity;
import com.callator.data.Feed_Item_Entity;
import com.callator.data.Search_Request_Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** CallaTorApp's session: search history records, bookmark marks on every copy, logout. */
public class SessionRulesTest extends AppTestBase {
	CallaTorApp app;

	@Before
	public void session() {
		app = (CallaTorApp) RuntimeEnvironment.getApplication();
	}

	static Search_Request_Entity search(String term, int product, int version) {
		Search_Request_Entity s = new Search_Request_Entity();
		s.SearchTerm = term;
		s.ProductId = product;
		s.ProductVersionId = version;
		return s;
	}

	static Feed_Item_Entity item(String id) {
		Feed_Item_Entity i = new Feed_Item_Entity();
		i.Id = id;
		return i;
	}

	/**
	 * List.of throws on a null element, so every item given must be non-null; the result is copied
	 * into an ArrayList because Feed_Entity's constructor takes one.
	 */
	static <T> ArrayList<T> list(T... items) {
		return new ArrayList<T>(List.of(items));
	}

	/** Another app start on the same files, as after a restart. */
	CallaTorApp restart() {
		CallaTorApp fresh = new CallaTorApp();
		// Application.attach is not public, so it is called by reflection; it gives the new app
		// the first app's base context, and so the same preference files.
		ReflectionHelpers.callInstanceMethod(Application.class, fresh, "attach", ClassParameter.from(Context.class, app.getBaseContext()));
		fresh.onCreate();
		// Lets any work started in onCreate reach the main thread before its history is read.
		settle();
		return fresh;
	}

	@Test
	public void searchHistoryKeepsOneRecordPerSearchUnderItsLatestTime() throws Exception {
		SharedPreferences file = app.getSharedPreferences("CallaTorSearchHistory", 0);
		Search_Request_Entity mail = search("mail", 2, 20), slides = search("slides", 0, 0);
		app.addSearch(mail);
		long first = mail.searchDate;
		// Keeps the calls at least two milliseconds apart, so the second addSearch of mail gets a
		// later searchDate; the stored keys are searchDate as decimal text, as the assertion below
		// checks.
		Thread.sleep(2);
		app.addSearch(slides);
		Thread.sleep(2);
		app.addSearch(mail);
		assertTrue(mail.searchDate > first);
		// Two keys, not three: rerunning mail left no record under its first time.
		assertEquals(Set.of(Long.toString(mail.searchDate), Long.toString(slides.searchDate)), file.getAll().keySet());
		assertEquals(2, app.getSearchHistoryAdapter().getItems().size());

		// a new start reads them back, and rerunning a loaded search still replaces its record
		CallaTorApp fresh = restart();
		SearchHistoryAdapter history = fresh.getSearchHistoryAdapter();
		assertEquals(2, history.getItems().size());
		// The order of the loaded list is not assumed; the mail entry is picked by its term.
		Search_Request_Entity loaded = history.getItems().get("mail".equals(history.getItems().get(0).SearchTerm) ? 0 : 1);
		assertEquals(mail.searchDate, loaded.searchDate);
		assertEquals(20, loaded.ProductVersionId);
		Thread.sleep(2);
		fresh.addSearch(loaded);
		// Still two records, so the old key was found from the searchDate that was read back.
		assertEquals(2, file.getAll().size());
		assertEquals(2, history.getItems().size());

		// removeSearch drops the stored record only
		app.removeSearch(slides);
		// The remaining key is the newest time of mail, written by the fresh app; the list checked
		// next belongs to the fresh app, not the one removeSearch ran on.
		assertEquals(Set.of(Long.toString(loaded.searchDate)), file.getAll().keySet());
		assertEquals(2, history.getItems().size());
	}

	@Test
	public void bookmarkMarksEveryCopyWithTheSameId() {
		// Four objects share Id "1" across the tapped item, the news list and both feeds; news2
		// and feed3 must stay unmarked.
		Feed_Item_Entity news1 = item("1"), news2 = item("2"), feed1 = item("1"), feed3 = item("3"), other1 = item("1"), tapped = item("1");
		app.getNewsAdapter().addItems(list(news1, news2));
		app.loadFeeds(list(new Feed_Entity("f1", "F1", "teal3275", "excel", list(feed3, feed1)),
				new Feed_Entity("f2", "F2", "teal3275", "excel", list(other1))));
		app.addBookmark(tapped);
		settle();
		for (Feed_Item_Entity copy : List.of(tapped, news1, feed1, other1))
			assertNotNull(copy.BookmarkDate);
		assertNull(news2.BookmarkDate);
		assertNull(feed3.BookmarkDate);
		// Only the tapped object itself joins the bookmarks list, not its copies.
		assertEquals(List.of(tapped), app.getBookmarksAdapter().getItems());

		app.clearBookmark(tapped);
		settle();
		for (Feed_Item_Entity copy : List.of(tapped, news1, feed1, other1))
			assertNull(copy.BookmarkDate);
		assertTrue(app.getBookmarksAdapter().isEmpty());

		app.addBookmark(tapped);
		// Clearing by id alone also unmarks every copy.
		app.clearBookmark("1");
		settle();
		for (Feed_Item_Entity copy : List.of(news1, feed1, other1))
			assertNull(copy.BookmarkDate);
	}

	@Test
	public void logoutClearsSessionFeedsAndBookmarksOnly() {
		app.createLoginSession("u1", "u1@example.com");
		app.getNewsAdapter().addItems(list(item("1")));
		app.loadFeeds(list(new Feed_Entity("f1", "F1", "teal3275", "excel", null)));
		app.loadBookmarks(list(item("2")));
		app.addSearch(search("mail", 0, 0));
		app.logoutUser();
		assertFalse(app.isLoggedIn());
		assertNull(app.getUserToken());
		// The login preferences file is emptied entirely, while search history keeps its one
		// entry, as the last assertion shows.
		assertTrue(app.getSharedPreferences("CallaTorSharedPref", 0).getAll().isEmpty());
		assertTrue(app.getFeedsAdapter().isEmpty());
		assertTrue(app.getBookmarksAdapter().isEmpty());
		assertEquals(1, app.getNewsAdapter().getCount());
		assertEquals(1, app.getSearchHistoryAdapter().getCount());
	}
}

/*
 * Feeds hand-built service JSON to each JsonHelper parser and checks which entries survive. item
 * builds a complete feed item, and feed builds a feed carrying a tile and a list of such items;
 * BAD holds only Id and Title, and every parser here rejects it. In landing bookmarks, feed item
 * lists and product versions, the list stops at the first bad entry and keeps the entries before
 * it. Search results keep their items only if all of them parse, and product lists put the shared
 * AllProducts first and leave null in place of bad products. The tests also show what null, empty
 * or unreadable input gives for each parser.
 */
package com.callator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.callator.data.Feed_Entity;
import com.callator.data.Feed_Item_Entity;
import com.callator.data.Landing_Entity;
import com.callator.data.Product_Entity;
import com.callator.data.Product_Version_Entity;
import com.callator.data.Search_Result_Entity;
import com.callator.helper.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The service's JSON as the app reads it (org.json comes from android-all); single quotes are JSON to it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonHelperTest {
	static final String BAD = "{'Id':'x','Title':'no other fields'}";

	/**
	 * more is pasted inside the object just before its closing brace, so it must begin with a
	 * comma.
	 */
	static String item(String id, String more) {
		return "{'Id':'" + id + "','Title':'T" + id + "','Timestamp':'2024-01-01T10:00:00','Snippet':'S" + id
				+ "','Source':'http://x/" + id + "','ImageUrl':'','FeedSource':{'Name':'Blog','FeedSource':1}" + more + "}";
	}

	static String item(String id) {
		return item(id, "");
	}

	static String feed(String id, String items) {
		return "{'Id':'" + id + "','Title':'F" + id + "','TileInfo':{'Color':'teal3275','Overlay':'excel'},'LatestItems':[" + items + "]}";
	}

	static List<String> ids(List<Feed_Item_Entity> items) {
		List<String> ids = new ArrayList<String>();
		for (Feed_Item_Entity i : items)
			ids.add(i.Id);
		return ids;
	}

	static List<Integer> versionIds(Product_Entity p) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Product_Version_Entity v : p.getVersions())
			ids.add(v.getId());
		return ids;
	}

	@Test
	public void landingPageKeepsWhatParsesInOrder() {
		// Subscriptions here run f1, then f2 without TileInfo, then f3 without LatestItems, then
		// the number 7, then f4. The expected size of 3 is f1, a null for f2, and f3; f4 is lost
		// after the 7.
		Landing_Entity page = JsonHelper.parseLandingPage("{'LatestNews':" + feed("latest", item("1") + "," + item("2"))
				+ ",'Bookmarks':[" + item("1", ",'BookmarkDate':'2024-01-02T10:00:00','Rating':3.5") + ","
				+ item("2", ",'BookmarkDate':null") + "," + BAD + "," + item("4") + "],'Subscriptions':["
				+ feed("f1", item("1")) + ",{'Id':'f2','Title':'no tile'},{'Id':'f3','Title':'F3','TileInfo':{'Color':'c','Overlay':'o'}},7,"
				+ feed("f4", "") + "]}");
		assertEquals("latest", page.LatestNews.getId());
		assertEquals(List.of("1", "2"), ids(page.LatestNews.getLatestItems()));
		// a bad bookmark ends the list, the ones before it stay
		assertEquals(List.of("1", "2"), ids(page.Bookmarks));
		assertEquals("2024-01-02T10:00:00", page.Bookmarks.get(0).BookmarkDate);
		// Item 2 has no Rating, so its Rating is expected to read 0, and its JSON null
		// BookmarkDate is expected to read as Java null.
		assertEquals(3.5, page.Bookmarks.get(0).Rating, 0);
		assertNull(page.Bookmarks.get(1).BookmarkDate);
		assertEquals(0, page.Bookmarks.get(1).Rating, 0);
		assertEquals("Blog", page.Bookmarks.get(1).FeedSource.Name);
		// a feed without TileInfo is null, one without LatestItems has none, a non-object ends the list
		assertEquals(3, page.Subscriptions.size());
		assertEquals(List.of("1"), ids(page.Subscriptions.get(0).getLatestItems()));
		assertEquals("teal3275/excel", page.Subscriptions.get(0).getColor() + "/" + page.Subscriptions.get(0).getOverlay());
		assertNull(page.Subscriptions.get(1));
		assertTrue(page.Subscriptions.get(2).getLatestItems().isEmpty());

		// An empty Subscriptions array is expected to give null rather than an empty list, and the
		// absent Bookmarks key gives null as well.
		page = JsonHelper.parseLandingPage("{'LatestNews':" + feed("latest", "") + ",'Subscriptions':[]}");
		assertEquals("latest", page.LatestNews.getId());
		assertNull(page.Bookmarks);
		assertNull(page.Subscriptions);
		// Null, empty and non-JSON input each return a page object whose three fields are null,
		// never a null page.
		for (String text : new String[] { null, "", "<html>" }) {
			page = JsonHelper.parseLandingPage(text);
			assertTrue(page.LatestNews == null && page.Bookmarks == null && page.Subscriptions == null);
		}
	}

	@Test
	public void feedsFeedResultAndFeedItems() {
		// f1 lists item 1, then BAD, then item 3, so only item 1 stays, while f2 is unaffected by
		// f1's bad item.
		String feeds = "{'Subscriptions':[" + feed("f1", item("1") + "," + BAD + "," + item("3")) + "," + feed("f2", item("2")) + "]}";
		ArrayList<Feed_Entity> list = JsonHelper.parseFeeds(feeds, "Subscriptions");
		assertEquals(2, list.size());
		assertEquals("Ff1", list.get(0).getTitle());
		assertEquals(List.of("1"), ids(list.get(0).getLatestItems()));
		assertEquals(List.of("2"), ids(list.get(1).getLatestItems()));
		// The second argument names the array to read; a key that is not present gives null.
		assertNull(JsonHelper.parseFeeds(feeds, "Feeds"));
		assertNull(JsonHelper.parseFeeds("<html>", "Subscriptions"));

		Feed_Entity updated = JsonHelper.parseFeedUpdateResult(feed("f9", item("5")));
		assertEquals("f9", updated.getId());
		assertEquals(List.of("5"), ids(updated.getLatestItems()));
		// A TileInfo without Color makes the whole updated feed null.
		assertNull(JsonHelper.parseFeedUpdateResult("{'Id':'f9','Title':'F','TileInfo':{'Overlay':'excel'}}"));
		assertNull(JsonHelper.parseFeedUpdateResult(null));
		assertNull(JsonHelper.parseFeedUpdateResult("<html>"));

		assertEquals(List.of("1", "2"), ids(JsonHelper.parseFeedItems("{'Items':[" + item("1") + "," + item("2") + "," + BAD + "," + item("4") + "]}")));
		assertNull(JsonHelper.parseFeedItems("{'Feed':[]}"));
		assertNull(JsonHelper.parseFeedItems(""));
	}

	@Test
	public void searchResultItemsAreAllOrNothing() {
		Search_Result_Entity r = JsonHelper.parseSearchResult("{'MoreItemsExist':true,'Count':42,'Items':[" + item("1") + "," + item("2") + "]}");
		assertTrue(r.MoreItemsExist);
		assertEquals(42, r.Count);
		assertEquals(List.of("1", "2"), ids(r.Items));

		// One bad item nulls the whole Items list, while MoreItemsExist and Count are still read.
		r = JsonHelper.parseSearchResult("{'MoreItemsExist':false,'Count':3,'Items':[" + item("1") + "," + BAD + "]}");
		assertFalse(r.MoreItemsExist);
		assertEquals(3, r.Count);
		assertNull(r.Items);

		// Without Count, Count reads 0 and Items comes back null, although its one item is valid.
		r = JsonHelper.parseSearchResult("{'MoreItemsExist':true,'Items':[" + item("1") + "]}");
		assertTrue(r.MoreItemsExist);
		assertEquals(0, r.Count);
		assertNull(r.Items);

		r = JsonHelper.parseSearchResult("<html>");
		// MoreItemsExist is compared with null, so it is an object field that stays unset on
		// unreadable text.
		assertTrue(r.MoreItemsExist == null && r.Count == 0 && r.Items == null);
	}

	@Test
	public void productsStartWithAllAndKeepNullsForBadEntries() {
		ArrayList<Product_Entity> products = JsonHelper.parseProducts("{'Products':["
				+ "{'Id':1,'Name':'Mailpost','Versions':[{'Id':10,'Name':'5'},{'Id':11,'Name':'6'}]},"
				+ "{'Id':2,'Versions':[]},{'Name':'No id'},{'Id':4,'Name':'Sheetworks'},"
				+ "{'Id':5,'Name':'Slidecraft','Versions':[{'Id':50,'Name':'8'},{'Name':'no id'},{'Id':52,'Name':'9'}]}]}");
		// Six is AllProducts plus one slot for each of the five entries in the array, bad ones
		// included.
		assertEquals(6, products.size());
		assertSame(Product_Entity.AllProducts, products.get(0));
		assertEquals("Mailpost", products.get(1).getName());
		// Every version list is expected to begin with id 0, ahead of the versions the service
		// sent.
		assertEquals(List.of(0, 10, 11), versionIds(products.get(1)));
		// Entry 2 lacks Name and entry 3 lacks Id, and both become null slots rather than being
		// removed.
		assertNull(products.get(2));
		assertNull(products.get(3));
		assertEquals(List.of(0), versionIds(products.get(4)));
		// In Slidecraft the version without an Id ends the list, so version 52 after it is
		// dropped.
		assertEquals(List.of(0, 50), versionIds(products.get(5)));

		// Unreadable text, a missing Products key and null input each still give a list holding
		// only AllProducts.
		for (String text : new String[] { "<html>", "{'Items':[]}", null }) {
			products = JsonHelper.parseProducts(text);
			assertEquals(1, products.size());
			assertSame(Product_Entity.AllProducts, products.get(0));
		}
	}
}

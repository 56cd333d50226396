/*
 * Turns the service's JSON text into the app's data entities. Public parse methods build a
 * JSONObject from the string and pass parts of it to private getters: products with their
 * versions, feeds with their latest items, the landing page, plain item arrays and search results.
 * Every news item goes through parseFeedItem. Most methods catch JSONException, and many also
 * catch NullPointerException, so callers get null, a partial list or a default-filled entity
 * instead of an exception; which one depends on the method.
 */
package com.callator.helper;

import com.callator.data.Feed_Entity;
import com.callator.data.Feed_Item_Entity;
import com.callator.data.Landing_Entity;
import com.callator.data.Product_Entity;
import com.callator.data.Product_Version_Entity;
import com.callator.data.Search_Result_Entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

	// =============================Products=============================
	private static Product_Entity getOneProduct(JSONObject jsonObj) {
		// Gives null if Id or Name is missing. Errors in the versions don't make it null, because
		// parseVersions catches its own.
		Product_Entity result = null;
		try {
			int Id = jsonObj.getInt("Id");
			String Name = jsonObj.getString("Name");
			ArrayList<Product_Version_Entity> Versions = parseVersions(jsonObj);
			result = new Product_Entity(Id, Name, Versions);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static ArrayList<Product_Version_Entity> parseVersions(JSONObject jsonObj) {
		ArrayList<Product_Version_Entity> product_versions = new ArrayList<Product_Version_Entity>();

		// An object with no keys gives null versions, not an empty list.
		if (jsonObj.length() == 0) {
			android.util.Log.d("TAG", "Unable to find product. Try again later.");
			product_versions = null;
		} else {
			try {
				// A missing Versions array, or a bad entry, ends the loop; versions added before
				// that point are kept.
				JSONArray Versions = jsonObj.getJSONArray("Versions");

				for (int n = 0; n < Versions.length(); n++) {
					JSONObject version = Versions.getJSONObject(n);
					int Id = version.getInt("Id");
					String Name = version.getString("Name");
                    product_versions.add(new Product_Version_Entity(Id, Name));

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return product_versions;
	}

	public static Product_Entity parseOneProduct(String jsonString) {
		Product_Entity result = null;
		try {
			// Malformed text gives a null product.
			JSONObject respObj = new JSONObject(jsonString);
			result = getOneProduct(respObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static ArrayList<Feed_Entity> getFeeds(JSONArray feedsObj) {
		ArrayList<Feed_Entity> feeds = new ArrayList<Feed_Entity>();
		try {
			// Stops at the first element that isn't an object, keeping the feeds before it. A null
			// from getOneFeed is added to the list as a null entry.
			for( int i=0; i<feedsObj.length(); i++ ) {
				JSONObject feedObj =  feedsObj.getJSONObject(i);
				Feed_Entity feed = getOneFeed(feedObj);
				feeds.add(feed);
			}
		} catch (NullPointerException e) {

		} catch (JSONException e) {
		}

		return feeds;
	}

	public static ArrayList<Feed_Entity> parseFeeds(String jsonString, String feedName) {
		ArrayList<Feed_Entity> feeds = null;
		try {
			JSONObject respObj = new JSONObject(jsonString);
			// feedName chooses the array key. If the key is missing or the text can't be parsed,
			// the result stays null; a present array always gives a list.
			JSONArray feedsObj =  respObj.getJSONArray(feedName);
			feeds = getFeeds(feedsObj);
		} catch (NullPointerException e) {
		} catch (JSONException e) {
		}
		return feeds;
	}

	// =============================News=============================
	private static Feed_Entity getOneFeed(JSONObject jsonObj) {
		Feed_Entity result = null;
		try {
			String Id = jsonObj.getString("Id");
			String Title = jsonObj.getString("Title");
			// TileInfo and both of its fields are required; if any is missing, the feed is null.
			JSONObject TileInfo = jsonObj.getJSONObject("TileInfo");
			String Color = TileInfo.getString("Color");
			String Overlay = TileInfo.getString("Overlay");
			ArrayList<Feed_Item_Entity> LatestItems = getFeedItems(jsonObj);
            result = new Feed_Entity(Id, Title, Color, Overlay, LatestItems);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static Landing_Entity parseLandingPage(String jsonString) {
		// Always returns a page. Fields are filled in the order LatestNews, Bookmarks,
		// Subscriptions, so a failure at one key leaves that field and the later ones as
		// Landing_Entity set them. Null input returns the page untouched.
		Landing_Entity page = new Landing_Entity();
		if( jsonString != null ) {
			try {
				JSONObject respObj = new JSONObject(jsonString);

				JSONObject feedObj =  respObj.getJSONObject("LatestNews");
				page.LatestNews = getOneFeed(feedObj);

				JSONArray bookmarksArray = respObj.getJSONArray("Bookmarks");
				page.Bookmarks = getFeedItems(bookmarksArray);

				JSONArray feedsArray =  respObj.getJSONArray("Subscriptions");
				page.Subscriptions = getFeeds(feedsArray);
			} catch( NullPointerException e ) {
			} catch( JSONException e ) {
			}
		}
		return page;
	}

	public static Feed_Entity parseFeedUpdateResult(String jsonString) {

		if( jsonString != null ) {
			try {
				JSONObject respObj = new JSONObject(jsonString);
				return getOneFeed(respObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Throws on any missing required key. It writes into ret.FeedSource, so that object must
	 * already exist; otherwise a NullPointerException is thrown, which the list callers catch.
	 */
	private static Feed_Item_Entity parseFeedItem(JSONObject itemObj) throws JSONException, NullPointerException {
		Feed_Item_Entity ret = new Feed_Item_Entity();
		ret.Id = itemObj.getString("Id");
		ret.Title = itemObj.getString("Title");
		ret.Timestamp = itemObj.getString("Timestamp");
		ret.Snippet = itemObj.getString("Snippet");
		ret.Source = itemObj.getString("Source");
		ret.ImageUrl = itemObj.getString("ImageUrl");

		JSONObject feedSource = itemObj.getJSONObject("FeedSource");
		ret.FeedSource.Name = feedSource.getString("Name");
		ret.FeedSource.FeedSource = feedSource.getInt("FeedSource");
		// BookmarkDate is optional. If it is absent or JSON null, the field keeps the value the
		// constructor gave it.
		if( !itemObj.isNull("BookmarkDate") ) {
			ret.BookmarkDate = itemObj.getString("BookmarkDate");
		}

		// A missing or non-numeric Rating becomes 0.
		ret.Rating = itemObj.optDouble("Rating", 0);
		return ret;
	}

	/**
	 * On failure, the items parsed before the bad one are kept.
	 */
	private static ArrayList<Feed_Item_Entity> getFeedItems(JSONArray itemsArray) {
		ArrayList<Feed_Item_Entity> feedItems = new ArrayList<Feed_Item_Entity>();
		try {
			for (int n = 0; n < itemsArray.length(); n++) {
				feedItems.add(parseFeedItem(itemsArray.getJSONObject(n)));
			}
		} catch( NullPointerException e ) {
		} catch (JSONException e) {
		}

		return feedItems;
	}

	/**
	 * Parse the LatestItems array of a feed object
	 * @param jsonObj The feed object
	 */
	private static ArrayList<Feed_Item_Entity> getFeedItems(JSONObject jsonObj) {
		ArrayList<Feed_Item_Entity> feedItems = new ArrayList<Feed_Item_Entity>();

		// An object with no keys gives an empty list, unlike parseVersions, which gives null.
		if (jsonObj.length() == 0) {
			android.util.Log.d("TAG", "Unable to find news feed. Try again later.");
		} else {
			try {
				JSONArray latestItems = jsonObj.getJSONArray("LatestItems");
				for (int n = 0; n < latestItems.length(); n++) {
					feedItems.add(parseFeedItem(latestItems.getJSONObject(n)));
				}
			} catch( NullPointerException e ) {
			} catch (JSONException e) {
			}
		}
		return feedItems;
	}

	/**
	 * Parse in plain array of news items
	 */
	public static ArrayList<Feed_Item_Entity> parseFeedItems(String jsonString) {
		ArrayList<Feed_Item_Entity> feedItems = null;
		try {
            JSONObject respObj = new JSONObject(jsonString);
            // A missing Items key makes the result null; getFeedItems itself never returns null.
            JSONArray itemsArray =  respObj.getJSONArray("Items");
			feedItems = getFeedItems(itemsArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return feedItems;
	}

	// =============================Search results=============================
	private static ArrayList<Feed_Item_Entity> parseSearchItems(JSONObject jsonObj) {
		ArrayList<Feed_Item_Entity> feedItems = new ArrayList<Feed_Item_Entity>();
		// An empty object or any JSONException gives null, and partial results are dropped. A
		// NullPointerException from parseFeedItem is not caught here; parseSearchResult catches
		// it, so Items keeps its earlier value.
		if (jsonObj.length() == 0) {
			feedItems = null;
		} else {
			try {
				JSONArray itemsArray = jsonObj.getJSONArray("Items");
				for (int n = 0; n < itemsArray.length(); n++) {
					feedItems.add(parseFeedItem(itemsArray.getJSONObject(n)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				feedItems = null;
			}
		}
		return feedItems;
	}

    //=============================Tree=============================
	public static ArrayList<Product_Entity> parseProducts(String jsonString) {
		// The AllProducts entry always comes first, so the list is never empty. A product that
		// fails to parse is added as null.
		ArrayList<Product_Entity> products = new ArrayList<Product_Entity>();
		products.add(Product_Entity.AllProducts);
		try {
			JSONObject respObj = new JSONObject(jsonString);
			JSONArray productsArray = respObj.getJSONArray("Products");
			for (int n = 0; n < productsArray.length(); n++) {
				JSONObject productsObj = productsArray.getJSONObject(n);
				Product_Entity product = getOneProduct(productsObj);
				products.add(product);
			}
		} catch(NullPointerException e) {
		} catch (JSONException e) {
		}
		return products;
	}

	public static Search_Result_Entity parseSearchResult(String searchResultsJson) {
		// Fields are set in order, so a failure at Count leaves Count and Items as the constructor
		// set them.
		Search_Result_Entity searchResult = new Search_Result_Entity();
		try {
			JSONObject respObj = new JSONObject(searchResultsJson);
			searchResult.MoreItemsExist = respObj.getBoolean("MoreItemsExist");
			searchResult.Count = respObj.getInt("Count");
			searchResult.Items = parseSearchItems(respObj);
		} catch (JSONException e) {
		} catch (NullPointerException e) {
		}
		return searchResult;
	}
}

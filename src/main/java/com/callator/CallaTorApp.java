/*
 * Application object that owns the app-wide list adapters and two private preference files.
 * onCreate builds every adapter once, starts the product download and reloads saved searches, and
 * screens reach the shared lists through the getters. Login state and the user token live in one
 * preference file, and the news, feed and bookmark requests read the token from it. News paging
 * needs mNewsFeedId, which the latest-news observer sets, so loadLandingPage should run before
 * loadMoreNews. Bookmark changes update the bookmarks list, the server and every matching item
 * copy in the news and feed lists.
 */
package com.callator;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.callator.adapters.BookmarksAdapter;
import com.callator.adapters.FeedItemListAdapter;
import com.callator.adapters.FeedListAdapter;
import com.callator.adapters.NewsItemListAdapter;
import com.callator.adapters.ProductSpinnerAdapter;
import com.callator.adapters.SearchHistoryAdapter;
import com.callator.data.Feed_Entity;
import com.callator.data.Feed_Item_Entity;
import com.callator.data.Product_Entity;
import com.callator.data.Search_Request_Entity;
import com.callator.helper.DateUtil;
import com.callator.helper.WebJSON_Get_Bookmark;
import com.callator.helper.WebJSON_Get_Feed;
import com.callator.helper.WebJSON_Get_LatestNews;
import com.callator.helper.WebJSON_Get_LatestNews.NewsListObserver;
import com.callator.helper.WebJSON_Get_Products;

import java.util.ArrayList;
import java.util.Map;

public class CallaTorApp extends Application
{
	private static final String	PREF_NAME = "CallaTorSharedPref";
	private static final String	IS_LOGIN = "IsLoggedIn";
	private static final String	KEY_USER_TOKEN = "userToken"; 
	private static final String	KEY_NAME = "name";
	private static final String	KEY_EMAIL = "email";

	/**
	 * Separate preference file for saved searches: each key is the search time in milliseconds as
	 * a string, and each value is the search as Gson JSON.
	 */
	private static final String HISTORY_NAME = "CallaTorSearchHistory"; 

	NewsItemListAdapter	mNewsAdapter;
	FeedListAdapter	mFeedsAdapter;
	ProductSpinnerAdapter mProductAdapter;
	SearchHistoryAdapter mSearchHistoryAdapter;
	BookmarksAdapter mBookmarksAdapter;
	/**
	 * Feed id reported by the latest-news loader; it stays null until that first response arrives
	 * and is then used to page further news.
	 */
	String mNewsFeedId;
	
	/**
	 * Products and search history are requested here so they are ready before any screen asks; the
	 * product adapter stays empty until the loader's observer hands it data, while search history
	 * is read from disk at once.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();

		mProductAdapter = new ProductSpinnerAdapter(this);
		loadProducts();
		
		mSearchHistoryAdapter = new SearchHistoryAdapter(this);
		loadSearchHistory();
		
		mNewsAdapter = new NewsItemListAdapter(this);
		mFeedsAdapter = new FeedListAdapter(this);
		mBookmarksAdapter = new BookmarksAdapter(this);
	}

	/**
	 * All three values go in one commit, which blocks until the file is written, so isLoggedIn and
	 * getUserToken see them immediately.
	 */
	public void createLoginSession(String ut, String email)
	{
		// Storing login value as TRUE
		SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE); 
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(IS_LOGIN, true);
		editor.putString(KEY_USER_TOKEN, ut);
		editor.putString(KEY_EMAIL, email);
		editor.commit();
	}

	public String getUserToken()
	{
		SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE); 
		// Null when no one has logged in, or after logoutUser has cleared the file.
		return pref.getString(KEY_USER_TOKEN, null);
	}
	
	/**
	 * Clearing the whole file also drops the login flag, so isLoggedIn returns false afterwards;
	 * feeds and bookmarks are emptied, while the news list and search history are left as they
	 * are.
	 */
	public void logoutUser()
	{
		SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		pref.edit().clear().commit();
		mFeedsAdapter.clear();
		mBookmarksAdapter.clear();
	}

	public boolean isLoggedIn()
	{
		SharedPreferences pref = getSharedPreferences(PREF_NAME, MODE_PRIVATE); 
		return pref.getBoolean(IS_LOGIN, false);
	}
	
	/**
	 * With refresh false, news is fetched only when the news list is empty, so returning to the
	 * landing page reuses loaded items; refresh true empties news, feeds and bookmarks first and
	 * so always refetches news. Feeds and bookmarks are not fetched here; they are filled through
	 * loadFeeds and loadBookmarks.
	 */
	public void loadLandingPage(Activity ctx, boolean refresh)
	{
		if (refresh)
		{
			mNewsAdapter.clear();
			mFeedsAdapter.clear();
			mBookmarksAdapter.clear();
		}
		if (mNewsAdapter.isEmpty())
		{
			WebJSON_Get_LatestNews loader = new WebJSON_Get_LatestNews(ctx, mNewsLoader);
			loader.execute(getUserToken());
		}
	}
	
	public void loadMoreNews(Activity ctx)
	{
		loadMoreNewsItems(ctx, mNewsLoader);
	}

	public FeedItemListAdapter getNewsAdapter()
	{
		return mNewsAdapter;
	}

	public FeedListAdapter getFeedsAdapter()
	{
		return mFeedsAdapter;
	}

	public void addFeed(Feed_Entity feed)
	{
		mFeedsAdapter.addItem(feed);
	}
	
	public void loadFeeds(ArrayList<Feed_Entity> feeds)
	{
		mFeedsAdapter.addItems(feeds);
	}
	
	/**
	 * Shared observer for the news list: the response reports the feed id used to request later
	 * pages, and every batch is appended to mNewsAdapter.
	 */
	private NewsListObserver mNewsLoader = new NewsListObserver()
	{
		@Override
		public void setFeedId(String guid)
		{
			mNewsFeedId = guid;
		}
		@Override
		public void addNews(ArrayList<Feed_Item_Entity> data)
		{
			mNewsAdapter.addItems(data);
		}
	};
	
	/**
	 * Requests the next 20 items after the last loaded one, or the first 20 when the list is
	 * empty.
	 */
	public void loadMoreNewsItems(Activity ctx, NewsListObserver obs)
	{
		if (!mNewsAdapter.isEmpty())
		{
			// getCount counts rows, which equals items only for a one-column layout: with 40 items
			// the offset is 40, and the paging key is the timestamp and id of the item at index
			// 39.
			Feed_Item_Entity lastItem = (Feed_Item_Entity)mNewsAdapter.getItem(mNewsAdapter.getCount()-1);
			WebJSON_Get_Feed.getItems(ctx, getUserToken(), mNewsFeedId, mNewsAdapter.getCount(), lastItem.Timestamp, lastItem.Id, 20, obs);
		}
		else
		{
			WebJSON_Get_Feed.getItems(ctx, getUserToken(), mNewsFeedId, 20, obs);
		}
	}
	
	/**
	 * Pages one feed using the items already held in that feed's latest list; when the feed list
	 * is empty or the id is not found, it asks for the first 20 items.
	 */
	public void loadMoreFeedItems(Activity ctx, String feedId, NewsListObserver obs)
	{
		if (!mFeedsAdapter.isEmpty())
		{
			Feed_Entity feed = mFeedsAdapter.findItem(feedId);
			if (feed != null)
			{
				ArrayList<Feed_Item_Entity> items = feed.getLatestItems();
				// With 12 latest items, the request starts at offset 12, after the item at index
				// 11.
				Feed_Item_Entity lastItem = items.get(items.size()-1);
				WebJSON_Get_Feed.getItems(ctx, getUserToken(), feedId, items.size(), lastItem.Timestamp, lastItem.Id, 20, obs);
				return;
			}
		}

		WebJSON_Get_Feed.getItems(ctx, getUserToken(), feedId, 20, obs);
	}
	
	/**
	 * Runs the products loader with no parameters and hands the received list to the spinner
	 * adapter through setData.
	 */
	private void loadProducts()
	{
		new WebJSON_Get_Products(this, new WebJSON_Get_Products.ProductListObserver()
		{
			@Override
			public void setProducts(ArrayList<Product_Entity> data)
			{
				mProductAdapter.setData(data);
			}
		}).execute((String[]) null);
	}
	
	public ProductSpinnerAdapter getProductsAdapter()
	{
		return mProductAdapter;
	}
	
	public Product_Entity findProduct(int id)
	{
		return mProductAdapter.findProduct(id);
	}
	
	/**
	 * Every value in the history file is cast to String and decoded as a Search_Request_Entity,
	 * then appended in the order the map yields its keys.
	 */
	private void loadSearchHistory()
	{
		Gson decoder =  new Gson();
		// Load search history from saved shared preferences
		SharedPreferences file = getSharedPreferences(HISTORY_NAME, MODE_PRIVATE);
		Map<String, ?> history = file.getAll();
		for (String key: history.keySet())
		{
			String json = (String)history.get(key);
			Search_Request_Entity search = decoder.fromJson(json, Search_Request_Entity.class);
			mSearchHistoryAdapter.addItem(search);
		}
	}

	public SearchHistoryAdapter getSearchHistoryAdapter()
	{
		return mSearchHistoryAdapter;
	}
	
	/** Serialise the search to file under a new time stamp key.
	 * If the search was saved before, its old record is removed.
	 * @param search The request to add
	 */
	public void addSearch(Search_Request_Entity search)
	{
		// Change key (time stamp) for top of list
		String old = Long.toString(search.searchDate);
		search.searchDate = System.currentTimeMillis();

		Gson encoder = new Gson();
		SharedPreferences file = getSharedPreferences(HISTORY_NAME, MODE_PRIVATE);
		// The new record is written before the old one is removed, so the search is on file
		// throughout the swap.
		file.edit().putString(Long.toString(search.searchDate), encoder.toJson(search)).commit();
		// A key already on file means the search was saved before, so only the stale record is
		// dropped; otherwise the search is new and is appended. Example: a search saved at 1000
		// and rerun at 5000 gets key 5000 written and key 1000 removed.
		if (file.contains(old))
		{
			// If search has been done before, remove the old record
			file.edit().remove(old).commit();
		}
		else
			// New search is added to the list
			mSearchHistoryAdapter.addItem(search);
	}
		
	/**
	 * Deletes only the file record keyed by the search's date; the history adapter is left
	 * unchanged.
	 */
	public void removeSearch(Search_Request_Entity search)
	{
		String old = Long.toString(search.searchDate);
		SharedPreferences file = getSharedPreferences(HISTORY_NAME, MODE_PRIVATE);
		file.edit().remove(old).commit();
	}
	
	public void loadBookmarks(ArrayList<Feed_Item_Entity> bookmarks)
	{
		mBookmarksAdapter.addItems(bookmarks);
	}
	
	public BookmarksAdapter getBookmarksAdapter()
	{
		return mBookmarksAdapter;
	}

	/**
	 * The lists hold separate objects for the same item, so every copy with a matching id, in the
	 * news list and in each feed's latest items, gets the same bookmark date, or null when
	 * clearing. The bookmarks list itself is not touched here.
	 */
	private void setBookmark(String id, boolean set)
	{
		for (Feed_Item_Entity item : mNewsAdapter.getItems())
		{
			if (item.Id.contentEquals(id))
				item.BookmarkDate = set ? DateUtil.justNow() : null;
		}
		for (Feed_Entity feed : mFeedsAdapter.getItems())
		{
			for (Feed_Item_Entity item : feed.getLatestItems())
			{
				if (item.Id.contentEquals(id))
					item.BookmarkDate = set ? DateUtil.justNow() : null;
			}
		}
	}
	
	/**
	 * The item joins the bookmarks list and gets its date, the server is told, and then the copies
	 * in the other lists are marked.
	 */
	public void addBookmark(Feed_Item_Entity item)
	{
		mBookmarksAdapter.addItem(item);
		item.BookmarkDate = DateUtil.justNow();
		WebJSON_Get_Bookmark.bookmark(getUserToken(), item.Id, true);
		setBookmark(item.Id, true);
	}
	
	/**
	 * Removal from the bookmarks list matches by id, so passing a copy from the news or feed lists
	 * still removes the bookmark entry.
	 */
	public void clearBookmark(Feed_Item_Entity item)
	{
		item.BookmarkDate = null;
		mBookmarksAdapter.removeItem(item);
		WebJSON_Get_Bookmark.bookmark(getUserToken(), item.Id, false);
		setBookmark(item.Id, false);
	}

	/**
	 * Leaves the bookmarks list unchanged; only the server and the news and feed copies are
	 * updated.
	 */
	public void clearBookmark(String id)
	{
		WebJSON_Get_Bookmark.bookmark(getUserToken(), id, false);
		setBookmark(id, false);
	}

}

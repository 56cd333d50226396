/*
 * Pages through feeds in a ViewPager, one FeedItemListView per feed showing its latest items.
 * FeedSummaryArgs gives the feeds and the starting index, and setDataContext and onStart apply
 * them to the adapter and pager in whichever order they arrive. The inner adapter keeps one view
 * per position and reuses it when the pager needs the page again. Tapping an item opens the news
 * item page with that page's items and URLs. The More button loads further items for the current
 * feed into both its list and the feed. doRefresh rebuilds the current page, including after a
 * layout change.
 */
package com.callator.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.callator.FragmentSelector;
import com.callator.MainActivity;
import com.callator.R;
import com.callator.adapters.FeedItemListAdapter;
import com.callator.controls.FeedItemListView;
import com.callator.data.Feed_Entity;
import com.callator.data.Feed_Item_Entity;
import com.callator.helper.WebJSON_Get_LatestNews;

import java.util.ArrayList;

public class FeedSummaryPagerFragment extends CallaTorFragment
{
  private ViewPager mPager;
  private FeedItemListViewPagerAdapter mAdapter;
  private FeedSummaryArgs mData;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    mAdapter = new FeedItemListViewPagerAdapter(getSherlockActivity());
    mVisibleMenuItems = new int[] { R.id.search_history };
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    final View root = inflater.inflate(R.layout.fragment_pager, null);

    mPager = (ViewPager) root.findViewById(R.id.pager);
    mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
    {
      @Override
      public void onPageSelected(int position)
      {
        super.onPageSelected(position);
      }

    });

    return root;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // The adapter is attached here because the pager exists only after onCreateView; feeds that
    // arrived earlier through setDataContext are applied now.
    mPager.setAdapter(mAdapter);
    if (mData != null)
    {
      mAdapter.setFeeds(mData.mFeeds);
      mPager.setCurrentItem(mData.mFeedIdx);
    }
  }
  
  @Override
  public void doRefresh()
  {
    super.doRefresh();
    // Skipped before the view exists, since the pager and its current page are needed.
    if (getView() != null)
      mAdapter.refreshItemView(mPager.getCurrentItem());
  }
  
  @Override
  public void onLayoutChanged(boolean layoutIsLandscapeOnXLarge)
  {
    // rebuild the current page for the new layout
    doRefresh();
  }

  @Override
  public void setDataContext(Object o)
  {
    if (o instanceof FeedSummaryArgs)
    {
      mData = (FeedSummaryArgs) o;
      if (mAdapter != null)
        mAdapter.setFeeds(mData.mFeeds);
      if (mPager != null)
        mPager.setCurrentItem(mData.mFeedIdx);
    }
  }

  class FeedItemListViewPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener, View.OnClickListener
  {
    private final Context mCtx;
    private ArrayList<Feed_Entity> mFeeds;
    /**
     * One slot per feed, indexed by pager position and sized in setFeeds; views stay here when the
     * pager drops them, so their loaded items survive paging away.
     */
    private FeedItemListView[] cache;

    public FeedItemListViewPagerAdapter(Context ctx)
    {
      mCtx = ctx;
    }

    public void setFeeds(ArrayList<Feed_Entity> feeds)
    {
      mFeeds = feeds;
      // A new feed list discards every cached view; three feeds give three empty slots.
      cache = new FeedItemListView[mFeeds.size()];
      notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
      return mFeeds != null ? mFeeds.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
      // instantiateItem returns the view itself as the page key, so the two are compared directly.
      return view == object;
    }

    /**
     * Detaches and invalidates the cached view, then instantiateItem adds the same cached view
     * back, since the slot is not cleared.
     */
    public void refreshItemView(int pos)
    {
      if (null != mPager)
      {
        if (cache[pos] != null)
        {
          destroyItem(mPager, pos, cache[pos]);
          cache[pos].invalidateViews();
        }
        instantiateItem(mPager, pos);
      }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
      FeedItemListView v = cache[position];

      if (v == null)
      {
        // Only built on a cache miss; later calls for this position reuse the view and its
        // adapter.
        Feed_Entity feed = mFeeds.get(position);

        // create and initialise a new item view.
        v = new FeedItemListView(mCtx);
        v.setHeading(feed);

        FeedItemListAdapter adapter = new FeedItemListAdapter(mCtx);
        adapter.addItems(feed.getLatestItems());
        v.setListAdapter(adapter);
        adapter.setOnItemClickListener(this);
        v.setOnMoreButtonClickListener(this);

        // update the cache
        cache[position] = v;
      }
      // Android throws if a view that already has a parent is added again, so a cached view still
      // attached is returned as is.
      if (v.getParent() == null)
      {
        container.addView(v, 0);
      }
      return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
      // remove the item view from the container, but leave it in the cache
      container.removeView((View) object);
    }

    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id)
    {
      // Uses the current page's adapter, so the click is taken to come from the visible page; pos
      // indexes that page's items and URLs.
      FeedItemListAdapter myAdapter = (FeedItemListAdapter) cache[mPager.getCurrentItem()].getListAdapter();
      WebViewPagerFragment.WebViewPagerArgs args = new WebViewPagerFragment.WebViewPagerArgs(myAdapter.getItems(), myAdapter.getItemURLs(),
          pos);
      MainActivity.ShowPage(FragmentSelector.PageFragments.NEWS_ITEM_PAGE, args);
    }

    @Override
    public void onClick(View v)
    {
      // The More button acts on whichever feed page is current when it is pressed.
      int pos = mPager.getCurrentItem();
      Feed_Entity feed = mFeeds.get(pos);
      // Final so the callback appends to this page's adapter even if the user pages away before
      // more items arrive. The feed's own list grows too, since the next More continues after it.
      final FeedItemListAdapter adapter = (FeedItemListAdapter) cache[pos].getListAdapter();
      MainActivity.mSession.loadMoreFeedItems(getSherlockActivity(), feed.getId(),
          new WebJSON_Get_LatestNews.NewsListObserver()
          {
            @Override
            public void setFeedId(String id)
            {
            }

            @Override
            public void addNews(ArrayList<Feed_Item_Entity> data)
            {
              adapter.addItems(data);
              if (data != null)
                feed.getLatestItems().addAll(data);
            }
          });
    }
  }

  public static class FeedSummaryArgs
  {
    /**
     * Feeds and starting index are fixed at construction; mFeedIdx selects the page shown first.
     */
    public final ArrayList<Feed_Entity> mFeeds;
    public final int mFeedIdx;

    public FeedSummaryArgs(ArrayList<Feed_Entity> data, int idx)
    {
      mFeeds = data;
      mFeedIdx = idx;
    }
  }
}

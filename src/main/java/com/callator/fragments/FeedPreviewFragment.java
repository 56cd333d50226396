/*
 * Shows a preview list of feed items for a chosen product, version and set of sources, and passes
 * them on to the customise page. The data context is either FeedPreviewArgs or a
 * Search_Request_Entity. refreshPreview turns args into a search request when needed, runs
 * WebJSON_Post_Search, and searchResults fills mItemsAdapter. In layouts that have search
 * controls, the spinners and switches are set from mSearch, and Next rebuilds the args and
 * searches again. mTask and noResults gate refreshPreview so that only one search runs at a time
 * and an empty result is not fetched again.
 */
package com.callator.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;

import com.callator.FragmentSelector;
import com.callator.MainActivity;
import com.callator.NotLoggedInDialog;
import com.callator.R;
import com.callator.adapters.FeedItemListAdapter;
import com.callator.adapters.ProductSpinnerAdapter;
import com.callator.adapters.ProductVersionSpinnerAdapter;
import com.callator.data.Feed_Item_Entity;
import com.callator.data.Product_Entity;
import com.callator.data.Product_Version_Entity;
import com.callator.data.Search_Request_Entity;
import com.callator.helper.WebJSON_Post_Search;

import java.util.ArrayList;

public class FeedPreviewFragment extends CallaTorFragmentWithList implements WebJSON_Post_Search.SearchResultsObserver
{
  /**
   * Request being or last searched; null until given directly or built from mData.
   */
  Search_Request_Entity     mSearch;
  /**
   * Running search; while non-null, refreshPreview starts no other. It is cleared by searchResults
   * or by Next.
   */
  AsyncTask<?, ?, ?>        mTask;
  /**
   * True after a search left the list empty; it stops repeated searches until setDataContext or
   * Next resets it.
   */
  boolean                   noResults;
  FeedPreviewArgs           mData;
  
  Spinner                   mProductSpinner;
  Spinner                   mVersionSpinner;
  Switch                    mArticlesCheck;
  Switch                    mBlogCheck;
  Switch                    mTweetsCheck;
  
  Button                    mNextButton; 
  
  ProductSpinnerAdapter         mProductAdapter;
  ProductVersionSpinnerAdapter  mVersionAdapter;
  FeedItemListAdapter       mItemsAdapter;

  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Adapters are made in onCreate so they outlive view recreation; the product list comes shared
    // from the session.
    mItemsAdapter = new FeedItemListAdapter(getSherlockActivity());
    mProductAdapter = MainActivity.mSession.getProductsAdapter();
    mVersionAdapter = new ProductVersionSpinnerAdapter(getSherlockActivity());
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View root = inflater.inflate(R.layout.addfeeds_2, null);
    
    View b = root.findViewById(R.id.btn_addFeed_customiseFeed);
    b.setOnClickListener(new View.OnClickListener()
    {      
      public void onClick(View v)
      {
        FeedCustomiseFragment.FeedSpecification spec = new FeedCustomiseFragment.FeedSpecification();
        // Chosen args take priority over a given request; if both are null the spec carries only
        // the items.
        if (mData != null)
        {
          spec.ProductId = mData.mProduct.getId();
          spec.ProductVersionId = mData.mVersion.getId();
          // Sources is a bitmask of articles and blogs. Tweets are not encoded.
          spec.Sources = (mData.mArticles ? Feed_Item_Entity.SOURCE_ARTICLE : 0)  | (mData.mBlogs ? Feed_Item_Entity.SOURCE_BLOG : 0);
        }
        else if (mSearch != null)
        {
          spec.ProductId = mSearch.ProductId;
          spec.ProductVersionId = mSearch.ProductVersionId;
          spec.Sources = mSearch.Sources;
          spec.SearchTerm = mSearch.SearchTerm;
        }
        // Takes whatever is listed at tap time, which is empty if the search has not yet returned.
        spec.mItems = mItemsAdapter.getItems();
        MainActivity.ShowPage(FragmentSelector.PageFragments.FEED_CUSTOMISE_PAGE, spec);
      }
    });
    
    // Only layouts with search_controls get the spinners; otherwise mNextButton stays null, which
    // refreshPreview checks before touching them.
    if (root.findViewById(R.id.search_controls) != null)
      initSearchControls(root);
    
    return root;
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    
    // Set in onStart because the list view exists only after onCreateView.
    setListAdapter(mItemsAdapter);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();

    refreshPreview();
  }
  
  public void doRefresh()
  {
    super.doRefresh();
  
    // A search is started only when the view exists, because it may also sync the search controls.
    if (getView() != null)
      refreshPreview();
    
    if (mItemsAdapter != null)
      setListAdapter(mItemsAdapter);
    
    invalidateViews();
  }
  
  private void refreshPreview()
  {
    if ( (noResults == false) && (mTask == null) )
    {
      // A search is built from args only when mId is 0; with FeedPreviewArgs having articles and
      // blogs on, Sources becomes SOURCE_ARTICLE | SOURCE_BLOG, and tweets add nothing.
      if ((mSearch == null) && ((mData != null) && (mData.mId == 0)))
      {
        mSearch = new Search_Request_Entity();
        mSearch.ProductId = mData.mProduct.getId();
        mSearch.ProductVersionId = mData.mVersion.getId();
        mSearch.Sources = (mData.mArticles ? Feed_Item_Entity.SOURCE_ARTICLE : 0)  | (mData.mBlogs ? Feed_Item_Entity.SOURCE_BLOG : 0);
      }
      if (mSearch != null)
      {
        // Cleared first so new results don't append to an earlier search's items.
        mItemsAdapter.clear();
        WebJSON_Post_Search doasearch = new WebJSON_Post_Search(getSherlockActivity(), R.string.add_feed, this);
        mTask = doasearch.execute(mSearch);
      }
    }
    
    if ((mNextButton != null) && (mSearch != null))
      setSearchControls();
  }
  
  @Override
  public void searchResults(ArrayList<Feed_Item_Entity> data)
  {
    if (data != null)
      mItemsAdapter.addItems(data);
    // Uses the list, not the reply, so a null reply with an empty list also counts as no results.
    noResults = mItemsAdapter.isEmpty();
    mTask = null;
  }
  
  @Override
  public void setDataContext(Object o)
  {
    // Only resets state; the search itself starts on the next onResume or doRefresh. mItemsAdapter
    // may still be null if this comes before onCreate.
    if (o instanceof FeedPreviewArgs)
    {
      mData = (FeedPreviewArgs) o;
      mSearch = null;
      noResults = false;
      if (mItemsAdapter!= null)
        mItemsAdapter.clear();
    }
    else if (o instanceof Search_Request_Entity)
    {
      mSearch = (Search_Request_Entity)o;
      mData = null;
      noResults = false;
      if (mItemsAdapter!= null)
        mItemsAdapter.clear();
    }
  }
  
  private void initSearchControls(View root)
  {
    // The search bar is hidden, while the product, version and source controls are reused to
    // change the preview.
    root.findViewById(R.id.searchbar).setVisibility(View.GONE);
    mProductSpinner = (Spinner) root.findViewById(R.id.product_spinner);
    
    mVersionSpinner = (Spinner) root.findViewById(R.id.product_version_spinner);

    mArticlesCheck = (Switch) root.findViewById(R.id.articles_switch);
    mBlogCheck = (Switch) root.findViewById(R.id.blogs_switch);
    mTweetsCheck = (Switch) root.findViewById(R.id.tweets_switch);
    mNextButton = (Button) root.findViewById(R.id.btn_search_Search);
    mNextButton.setText(R.string.button_next);
    
    // The version spinner stays disabled until a product has been selected and its versions
    // loaded.
    mVersionSpinner.setEnabled(false);
    mProductSpinner.setAdapter(mProductAdapter);
    mProductSpinner.setOnItemSelectedListener(mProductSelected);
    mVersionSpinner.setAdapter(mVersionAdapter);
    mVersionSpinner.setOnItemSelectedListener(mVersionSelected);
    
    mNextButton.setOnClickListener(mNextClicked);
  }
  
  private void setSearchControls()
  {
    // The product's versions must be loaded into mVersionAdapter before findVersionIndex can find
    // the requested version. The tweets switch is left alone because Sources does not carry
    // tweets.
    int idx = mProductAdapter.findProductIndex(mSearch.ProductId);
    mProductSpinner.setSelection(idx);
    mVersionAdapter.setData(((Product_Entity) mProductAdapter.getItem(idx)).getVersions());
    mVersionSpinner.setSelection(mVersionAdapter.findVersionIndex(mSearch.ProductVersionId));
    // Decodes the same bitmask.
    mBlogCheck.setChecked((mSearch.Sources &Feed_Item_Entity.SOURCE_BLOG) == Feed_Item_Entity.SOURCE_BLOG);
    mArticlesCheck.setChecked((mSearch.Sources &Feed_Item_Entity.SOURCE_ARTICLE) == Feed_Item_Entity.SOURCE_ARTICLE);
  }
  
  AdapterView.OnItemSelectedListener mProductSelected = new AdapterView.OnItemSelectedListener()
  {
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
      Product_Entity product = (Product_Entity)mProductAdapter.getItem(position);
      // Read before setData replaces the list, so the previously selected version's id is looked
      // up in the new product's versions.
      int versionId = (int) mVersionSpinner.getSelectedItemId();
      mVersionAdapter.setData(product.getVersions());
      mVersionSpinner.setEnabled(true);
      // A new product resets the version to the first entry. The version that setSearchControls
      // restored is in the product's list and is kept.
      mVersionSpinner.setSelection(mVersionAdapter.findVersionIndex(versionId));
    }

    public void onNothingSelected(AdapterView<?> parent)
    {
      mVersionSpinner.setEnabled(false);
    }
  };

  AdapterView.OnItemSelectedListener mVersionSelected = new AdapterView.OnItemSelectedListener()
  {
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
    }

    public void onNothingSelected(AdapterView<?> parent)
    {
    }
  };
  
  View.OnClickListener mNextClicked = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      // Searching again is allowed only for a logged-in session; otherwise a dialog is shown.
      if (MainActivity.mSession.isLoggedIn())
      {
        if (mData == null)
          mData = new FeedPreviewArgs();
        mData.mProduct = (Product_Entity) mProductSpinner.getSelectedItem();
        mData.mVersion = (Product_Version_Entity) mVersionSpinner.getSelectedItem();
        mData.mArticles = mArticlesCheck.isChecked();
        mData.mBlogs = mBlogCheck.isChecked();
        mData.mTweets = mTweetsCheck.isChecked();
        mItemsAdapter.clear();
        noResults = false;
        // A search still running for the old choice is dropped, so its results can't fill the list.
        if (mTask != null)
          mTask.cancel(false);
        mTask = null;
        // Clearing mSearch makes refreshPreview rebuild it from the new choices instead of reusing
        // the old request.
        mSearch = null;
        refreshPreview();
      }
      else
        NotLoggedInDialog.show(getSherlockActivity());
    }
  };
  
  /**
   * Product, version and source choices from the picker; mId 0 marks args that refreshPreview
   * should search for.
   */
  public static class FeedPreviewArgs
  {
    public int mId;
    public Product_Entity mProduct;
    public Product_Version_Entity mVersion;
    public boolean mArticles;
    public boolean mBlogs;
    public boolean mTweets;
  }
}

/*
 * Runs a search request and lists its results, and when the layout holds search controls it also
 * lets the user edit and rerun the request. The request, the results adapter, the running fetch
 * and the done flag are static, so all instances share them. setDataContext or the Search button
 * sets a new request and cancels any running fetch. runSearch then starts a WebJSON_Post_Search
 * task, whose searchResults callback fills the adapter. Tapping a result opens the pager page at
 * that item, and two buttons lead to the search page or the support page.
 */
package com.callator.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;

import com.callator.FragmentSelector;
import com.callator.MainActivity;
import com.callator.R;
import com.callator.adapters.FeedItemListAdapter;
import com.callator.adapters.ProductSpinnerAdapter;
import com.callator.adapters.ProductVersionSpinnerAdapter;
import com.callator.data.Feed_Item_Entity;
import com.callator.data.Product_Entity;
import com.callator.data.Search_Request_Entity;
import com.callator.helper.WebJSON_Post_Search;

import java.util.ArrayList;

public class SearchResultsFragment extends CallaTorFragmentWithList implements WebJSON_Post_Search.SearchResultsObserver, AdapterView.OnItemClickListener {
    /**
     * Created fresh in each onCreate, so a new instance starts with an empty list.
     */
    private static  FeedItemListAdapter mResultsAdapter;
    private static  Search_Request_Entity searchRequestEntity;
    private static AsyncTask<?,?,?> mTask;
    /**
     * Set when searchResults delivers and cleared by each new request. While it is true, runSearch
     * starts no fetch and doRefresh only redraws.
     */
    private static boolean searchDone;
    ProductSpinnerAdapter mProductAdapter;
    ProductVersionSpinnerAdapter mVersionAdapter;
    AutoCompleteTextView mSearchTerm;
    Button mSearch;
    Spinner mProductSpinner;
    Spinner mVersionSpinner;
    Switch mArticlesCheck;
    Switch mBlogCheck;
    Button searchAgain;
    Button searchCantFind;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResultsAdapter = new FeedItemListAdapter(getSherlockActivity());
        mProductAdapter = MainActivity.mSession.getProductsAdapter();
        mVersionAdapter = new ProductVersionSpinnerAdapter(getSherlockActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.search_2, null);
        searchAgain = (Button)root.findViewById(R.id.btn_search_searchAgain);
        searchCantFind = (Button)root.findViewById(R.id.btn_search_cantFind);
        searchAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.ShowPage(FragmentSelector.PageFragments.SEARCH_PAGE);
            }
        });
        searchCantFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.ShowPage(FragmentSelector.PageFragments.SEARCH_SUPPORT_PAGE, null, false);
            }
        });
        // Only some layouts include the search controls. Without them, mSearch stays null and
        // runSearch skips filling them.
        if(root.findViewById(R.id.search_controls) != null) {
            initSearchControls(root);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attached here rather than in onCreateView because setListAdapter looks the list up
        // through getView(), which is set only after onCreateView returns.
        setListAdapter(mResultsAdapter);
        mResultsAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground tries a fetch. The guard in runSearch makes this do
        // nothing when results are already listed or a fetch is running.
        runSearch();
    }

    private void runSearch() {
        // A fetch starts only when a request is set, it has not finished, nothing is listed and no
        // task is running. mTask is cleared in searchResults and when a new request drops it, so
        // repeated onResume calls during a fetch start nothing new.
        if(!searchDone && mResultsAdapter.isEmpty() && mTask == null && searchRequestEntity != null) {
            MainActivity.mSession.addSearch(searchRequestEntity);
            WebJSON_Post_Search fetcher = new WebJSON_Post_Search(getSherlockActivity(), R.string.search, this);
            // The handle is kept so cancelSearch can drop it and so the guard above sees a fetch
            // in flight.
            mTask = fetcher.execute(searchRequestEntity);
        }
        if(mSearch != null) {
            setSearchControls();
        }
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        // A refresh before results arrive clears the list and hides the cant-find button, then
        // retries. runSearch still skips the retry while a task runs.
        if(!searchDone && mResultsAdapter != null) {
            mResultsAdapter.clear();
            if(searchCantFind != null) {
                searchCantFind.setVisibility(View.GONE);
            }
            runSearch();
        }
        // Does nothing when this adapter is already attached.
        if(mResultsAdapter != null) {
            setListAdapter(mResultsAdapter);
        }
        if(searchDone){
            invalidateViews();
        }
    }

    @Override
    public void setDataContext(Object data) {
        if(data instanceof Search_Request_Entity) {
            searchRequestEntity = (Search_Request_Entity) data;
            // The listed results are not cleared here. runSearch fetches only once the adapter is
            // empty, which the Search button and doRefresh take care of.
            searchDone = false;
            cancelSearch();
        }
    }

    @Override
    public void searchResults(ArrayList<Feed_Item_Entity> data) {
        mResultsAdapter.addItems(data);
        // Clearing the task and marking the search done keeps runSearch from fetching the same
        // request again on the next onResume.
        mTask = null;
        searchDone = true;
        // Offered again once the results are in, after doRefresh hid it for the new search.
        if(searchCantFind != null) {
            searchCantFind.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> container, View view, int pos, long id) {
        // The pager gets every listed item and its URL, and it opens at the tapped position.
        WebViewPagerFragment.WebViewPagerArgs args = new WebViewPagerFragment.WebViewPagerArgs(mResultsAdapter.getItems(), mResultsAdapter.getItemURLs(), pos);
        MainActivity.ShowPage(FragmentSelector.PageFragments.NEWS_ITEM_PAGE, args);
    }

    private void initSearchControls(View root) {
        mSearchTerm = (AutoCompleteTextView)root.findViewById(R.id.actv_SearchKeyWordPhrase);
        mProductSpinner = (Spinner) root.findViewById(R.id.product_spinner);
        mVersionSpinner = (Spinner)root.findViewById(R.id.product_version_spinner);
        mSearch = (Button)root.findViewById(R.id.btn_search_Search);
        mArticlesCheck = (Switch)root.findViewById(R.id.articles_switch);
        mBlogCheck = (Switch)root.findViewById(R.id.blogs_switch);
        // Stays disabled until a product is selected and its versions are loaded.
        mVersionSpinner.setEnabled(false);
        mProductSpinner.setAdapter(mProductAdapter);
        mProductSpinner.setOnItemSelectedListener(mProductSelected);
        mVersionSpinner.setAdapter(mVersionAdapter);
        mVersionSpinner.setOnItemSelectedListener(mVersionSelected);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared request is replaced, so runSearch and a later setSearchControls use
                // what the user just chose.
                searchRequestEntity = new Search_Request_Entity();
                searchRequestEntity.SearchTerm = mSearchTerm.getText().toString();
                searchRequestEntity.ProductId = (int)mProductSpinner.getSelectedItemId();
                searchRequestEntity.ProductVersionId = (int)mVersionSpinner.getSelectedItemId();
                // Sources is a bit mask of articles and blogs. Both give SOURCE_DEFAULT and
                // neither gives 0, and setSearchControls decodes the same bits.
                searchRequestEntity.Sources = (mArticlesCheck.isChecked() ? Feed_Item_Entity.SOURCE_ARTICLE : 0) | (mBlogCheck.isChecked() ? Feed_Item_Entity.SOURCE_BLOG : 0);
                // Clearing first lets the empty-adapter guard in runSearch pass.
                mResultsAdapter.clear();
                searchDone = false;
                cancelSearch();
                runSearch();
            }
        });
    }

    /**
     * Drops a fetch still running for an earlier request, so that its results can't fill the list
     * of the new one and runSearch can start the new fetch.
     */
    private static void cancelSearch() {
        if(mTask != null) {
            // cancel(false) asks the task to stop without interrupting a background step that is
            // already running.
            mTask.cancel(false);
            mTask = null;
        }
    }

    private void setSearchControls() {
        if (searchRequestEntity != null) {
            // The product is found by id, and its versions are loaded before the version index is
            // looked up. Each switch then follows its own bit of Sources, so a mask holding only
            // the blog bit checks the blog switch and clears the articles switch.
            int idx = mProductAdapter.findProductIndex(searchRequestEntity.ProductId);
            mProductSpinner.setSelection(idx);
            mVersionAdapter.setData(((Product_Entity)mProductAdapter.getItem(idx)).getVersions());
            mVersionSpinner.setSelection(mVersionAdapter.findVersionIndex(searchRequestEntity.ProductVersionId));
            mBlogCheck.setChecked((searchRequestEntity.Sources & Feed_Item_Entity.SOURCE_BLOG) == Feed_Item_Entity.SOURCE_BLOG);
            mArticlesCheck.setChecked((searchRequestEntity.Sources & Feed_Item_Entity.SOURCE_ARTICLE) == Feed_Item_Entity.SOURCE_ARTICLE);
            mSearchTerm.setText(searchRequestEntity.SearchTerm);
        }
    }



    AdapterView.OnItemSelectedListener mProductSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Product_Entity product = (Product_Entity) mProductAdapter.getItem(position);
            // The old version id is read before setData swaps the list, then looked up among the
            // new product's versions.
            int versionId = (int) mVersionSpinner.getSelectedItemId();
            mVersionAdapter.setData(product.getVersions());
            mVersionSpinner.setEnabled(true);
            // Picking a product resets the version to the first entry. The version that
            // setSearchControls restored is in the product's list and is kept.
            mVersionSpinner.setSelection(mVersionAdapter.findVersionIndex(versionId));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // With no product there are no versions to choose, so the version spinner is disabled.
            mVersionSpinner.setEnabled(false);
        }
    } ;

    AdapterView.OnItemSelectedListener mVersionSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
}

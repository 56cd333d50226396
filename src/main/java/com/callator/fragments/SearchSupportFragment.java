/*
 * Lets the user pick one of two support choices from a single-choice list, then opens the matching
 * support address in the pager page. onStart fills the list and records the tapped position in
 * chosenSupport. Go passes the whole address array with that position as the start index, and
 * Cancel returns to the results page. Until a row is tapped, chosenSupport holds 2, which matches
 * neither branch, so Go only logs.
 */
package com.callator.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.callator.FragmentSelector;
import com.callator.MainActivity;
import com.callator.R;

public class SearchSupportFragment extends CallaTorFragmentWithList
{
    ListView listView;
    /**
     * 2 means no choice yet; only 0 and 1 are valid indexes into UrlSupport.
     */
    public int chosenSupport = 2;
    /**
     * Indexed by the list position stored in chosenSupport. Both entries go to the pager so the
     * other one is a swipe away.
     */
    public static final String [] UrlSupport={"http://answers.microsoft.com/en-gb/","http://helpdesk.example"};
    Button searchGo;
    Button searchCancel;
    /**
     * Row order must match UrlSupport: row 0 goes with address 0, and row 1 with address 1.
     */
    private static final String [] supportChoices = {"Microsoft paid support","Community support (free)"};
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        listView = getListView();
        // Single-choice mode draws the check mark on the tapped row, while the choice itself is
        // tracked in chosenSupport.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_list_item_single_choice, supportChoices );
        // setListAdapter finds the list inside the fragment's view, so this runs in onStart, after
        // onCreateView has built that view.
        setListAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
            {
                if(pos==0)
                {
                    chosenSupport=0; //when microsoft one clicked
                }
                else if(pos==1)
                {
                    chosenSupport=1; //when community one clicked
                }
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent. ensureList later looks for android.R.id.list and
        // android.R.id.empty in this layout.
        View root = inflater.inflate(R.layout.search_3, null);

        searchGo = (Button)root.findViewById(R.id.btn_search_Go);
        searchCancel = (Button)root.findViewById(R.id.btn_search_Cancel);
        searchGo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(chosenSupport==0)
                {
                    WebViewPagerFragment.WebViewPagerArgs args=new WebViewPagerFragment.WebViewPagerArgs(UrlSupport, 0);
                    MainActivity.ShowPage(FragmentSelector.PageFragments.NEWS_ITEM_PAGE, args);
                    Log.d("TAG","Go clicked flag at 0");
                }
                else if(chosenSupport==1)
                {
                    WebViewPagerFragment.WebViewPagerArgs args=new WebViewPagerFragment.WebViewPagerArgs(UrlSupport, 1);
                    MainActivity.ShowPage(FragmentSelector.PageFragments.NEWS_ITEM_PAGE, args);
                    Log.d("TAG","Go clicked flag at 1");
                }
                else
                {
                    Log.d("TAG","Go clicked flag at 2");
                }
            }
        });
        searchCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MainActivity.ShowPage(FragmentSelector.PageFragments.SEARCH_RESULTS_PAGE, null,true);
                Log.d("TAG","Cancel clicked");
            }
        });
        return root;
    }
}

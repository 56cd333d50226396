/*
 * Lets the user pick a colour, overlay icon and title for a feed, shows a live preview of it, and
 * posts it to the server. The feed is either a new one built from a FeedSpecification's items or
 * an existing Feed_Entity being edited, and setDataContext chooses which. The pickers and title
 * box write straight into mFeed and call refreshPreview, which redraws the FeedView and labels the
 * done button. The done button sends mFeed and mData through WebJSON_Post_Feed, and its
 * feedUpdated callback either reports a failed create or shows My Feeds. setDataContext may arrive
 * before or after the views exist, so both it and onResume push mFeed into the controls.
 */
package com.callator.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.callator.FragmentSelector;
import com.callator.MainActivity;
import com.callator.R;
import com.callator.adapters.FeedColourAdapter;
import com.callator.adapters.OverlayIconAdapter;
import com.callator.controls.FeedView;
import com.callator.data.FeedColour;
import com.callator.data.Feed_Entity;
import com.callator.data.Feed_Item_Entity;
import com.callator.data.OverlayIcon;
import com.callator.data.Search_Request_Entity;
import com.callator.helper.WebJSON_Post_Feed;

import java.util.ArrayList;

public class FeedCustomiseFragment extends CallaTorFragment
                                   implements WebJSON_Post_Feed.FeedObserver
{
  AsyncTask<?, ?, ?>        mTask;
  /**
   * True when editing an existing Feed_Entity and false when creating from a FeedSpecification; it
   * picks the button label and decides whether feedUpdated adds a feed to the session.
   */
  boolean                   updateExisting;
  /**
   * Search request whose results became a new feed's items; null when editing, and posted together
   * with mFeed.
   */
  FeedSpecification         mData;
  /**
   * Feed being edited; pickers and title box write into it, so the preview and the post both see
   * the latest choices.
   */
  Feed_Entity               mFeed;
  
  FeedColourAdapter         mColourAdapter;
  Spinner                   mColourPicker;
  OverlayIconAdapter        mIconAdapter;
  Spinner                   mIconPicker;
  EditText                  mTitleBox;
  FeedView                  mPreviewPane;
  Button                    mDoneButton;
  
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View root = inflater.inflate(R.layout.addfeeds_3, null);

    mColourPicker = (Spinner) root.findViewById(R.id.colour_picker);
    mColourAdapter = new FeedColourAdapter(getSherlockActivity());
    mColourPicker.setAdapter(mColourAdapter);
    mColourPicker.setOnItemSelectedListener(mColourSelected);
    
    mIconPicker = (Spinner) root.findViewById(R.id.icon_picker);
    mIconAdapter = new OverlayIconAdapter(getSherlockActivity());
    mIconPicker.setAdapter(mIconAdapter);
    mIconPicker.setOnItemSelectedListener(mIconSelected);
    
    mTitleBox = (EditText) root.findViewById(R.id.feed_title);
    mTitleBox.setOnEditorActionListener(mTextChanged);
    
    mPreviewPane = (FeedView) root.findViewById(R.id.feed_preview_pane);

    mDoneButton = (Button) root.findViewById(R.id.btn_AddFeed_done);
    mDoneButton.setOnClickListener(mSubmitChangesClick);

    return root;
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();

    if (mFeed != null)
    {
      // Runs only once a data context has set mFeed, which covers setDataContext having come
      // before onCreateView; setting a spinner selection may fire its listener, which writes the
      // same value back.
      mColourPicker.setSelection(mColourAdapter.positionOf(mFeed.getColor()));
      mIconPicker.setSelection(mIconAdapter.positionOf(mFeed.getOverlay()));
      mTitleBox.setText(mFeed.getTitle());
      refreshPreview();
    }
  }
  
  /**
   * Null checks let this run before onCreateView has created the views, or before any data context
   * has set mFeed.
   */
  private void refreshPreview()
  {
    if ((null != mPreviewPane) && (mFeed != null))
      mPreviewPane.setData(mFeed);
    if (null != mDoneButton)
    {
      mDoneButton.setText(updateExisting ? R.string.update_feed : R.string.add_feed);
    }
  }
  
  @Override
  public void feedUpdated(String id)
  {
    mTask = null;
    // A null id counts as failure only when creating. On update the page still returns to My
    // Feeds, where the edited feed is already listed; a new feed joins under the id that came back.
    if ((!updateExisting) && (id == null))
    {
      Toast.makeText(getSherlockActivity(), "Feed create failed.", Toast.LENGTH_LONG).show();
    }
    else
    {
      // The new feed copies title, colour, overlay and items from mFeed, but takes the id the
      // server returned, since mFeed was built with a null id.
      if (!updateExisting)
        MainActivity.mSession.addFeed(new Feed_Entity(id, mFeed.getTitle(), mFeed.getColor(), mFeed.getOverlay(), mFeed.getLatestItems()));
      MainActivity.ShowPage(FragmentSelector.PageFragments.MY_FEEDS_PAGE);
    }
  }
  
  @Override
  public void setDataContext(Object o)
  {
    // A FeedSpecification starts a new feed with null id, title, colour and overlay plus the
    // spec's items; any other type of object leaves the current state unchanged.
    if (o instanceof FeedSpecification)
    {
      mData = (FeedSpecification)o;
      mFeed = new Feed_Entity(null, null, null, null, mData.mItems);
      updateExisting = false;
    }    
    else if (o instanceof Feed_Entity)
    {
      mFeed = (Feed_Entity) o;
      mData = null;
      updateExisting = true;
    }
    
    // mPreviewPane is set only in onCreateView, so when it is non-null all the other controls
    // exist too.
    if (mPreviewPane != null)
    {
      mColourPicker.setSelection(mColourAdapter.positionOf(mFeed.getColor()));
      mIconPicker.setSelection(mIconAdapter.positionOf(mFeed.getOverlay()));
      mTitleBox.setText(mFeed.getTitle());
    }
    refreshPreview();
  }
  
  /**
   * Search request plus the items it returned, built by the preview page's customise button and
   * handed to this page.
   */
  public static class FeedSpecification extends Search_Request_Entity
  {
    public ArrayList<Feed_Item_Entity> mItems;
  }
  
  AdapterView.OnItemSelectedListener mColourSelected = new AdapterView.OnItemSelectedListener()
  {
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
      // The position indexes FeedColour.Colours directly, so the adapter's order must match that
      // array; picking position 2 stores Colours[2].
      String col = FeedColour.Colours[pos];
      if (mFeed != null)
        mFeed.setColor(col);
      refreshPreview();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
  };
  
  AdapterView.OnItemSelectedListener mIconSelected = new AdapterView.OnItemSelectedListener()
  {
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
      // The position indexes OverlayIcon.IconNames, so the icon adapter's order must match it.
      String icon = OverlayIcon.IconNames[pos];
      if (mFeed != null)
        mFeed.setOverlay(icon);
      refreshPreview();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
  };
  
  View.OnClickListener      mSubmitChangesClick = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      // The title is read again at submit, because the editor listener only fires on an editor
      // action and text typed without one would otherwise be lost.
      mFeed.setTitle(mTitleBox.getText().toString());
      WebJSON_Post_Feed update = new WebJSON_Post_Feed(getSherlockActivity(), FeedCustomiseFragment.this);
      update.execute(mFeed, mData);
    }
  };
  
  TextView.OnEditorActionListener mTextChanged = new TextView.OnEditorActionListener()
  { 
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
      // Keeps the preview title in step whenever the keyboard's action key is pressed.
      mFeed.setTitle(view.getText().toString());
      refreshPreview();
      return false; // to close the keyboard we have to return false 
    }
  };
}

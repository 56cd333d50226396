/*
 * Shows one saved search as its keyword, product name, version name and relative search time.
 * setData resolves the stored product id through the session held by MainActivity, then resolves
 * the version id through that product. A version can therefore only be found when its product is.
 * A missing product or version is shown with an error label.
 */
package com.callator.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callator.MainActivity;
import com.callator.R;
import com.callator.data.Product_Entity;
import com.callator.data.Product_Version_Entity;
import com.callator.data.Search_Request_Entity;
import com.callator.helper.DateUtil;

public class SearchHistoryView extends LinearLayout {
		
	private TextView searchKeyword;
    private TextView searchProduct;
    private TextView searchVersion;
    private TextView searchTime;    
    
	public SearchHistoryView(Context context) {
		this(context, null, 0);
	}
	
	public SearchHistoryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SearchHistoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		ViewGroup root = (ViewGroup) View.inflate(context, R.layout.layout_search_history, null);

		// Find views and ids
		searchKeyword  = (TextView) root.findViewById(R.id.tv_search_history_keyword);
		searchProduct  = (TextView) root.findViewById(R.id.tv_search_history_product);
		searchVersion  = (TextView) root.findViewById(R.id.tv_search_history_version);
		searchTime     = (TextView) root.findViewById(R.id.tv_search_history_time);
	       	    	    	    
        addView(root);
	}
	
	/**
	 * Populates search history view with data
	 * @param data
	 */
	public void setData(Search_Request_Entity data) {
		String term = data.getSearchTerm();
		int productId = data.getProductId();
		int versionId = data.getProductVersionId();
		Product_Entity product = null;
		Product_Version_Entity version = null;
	    			
		//Set up the text field.
		if (term == null || term.isEmpty()) {
			// A null or empty term is replaced by the generic search history label.
			term = getResources().getString(R.string.search_history);
		}
			
		searchKeyword.setText(term);
		
		product = MainActivity.mSession.findProduct(productId);
		if(product == null){
			// A null lookup result leaves version null as well.
			searchProduct.setText(R.string.error_product_unknown);
		}
		else{
			searchProduct.setText(product.getName());	
			version = product.findVersion(versionId);
		}
		
		// Reached with null both for an unknown version and for any unknown product, so both show
		// this label.
		if(version == null){
			searchVersion.setText(R.string.error_version_unknown);
		}
		else{
			searchVersion.setText(version.getName());
		}
		
		searchTime.setText(DateUtil.timeSince(getResources(), data.searchDate));
				
				
	}
}

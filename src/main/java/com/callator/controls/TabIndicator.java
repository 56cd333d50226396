/*
 * Builds a tab header from a string resource and an icon resource by inflating tab_indicator and
 * adding it as a child.
 */
package com.callator.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callator.R;

public class TabIndicator extends LinearLayout {

	/**
	 * Inflates nothing, so the view stays empty unless children are added elsewhere.
	 */
	public TabIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * textId and icon are resource ids, passed to setText and setImageResource.
	 */
	public TabIndicator(Context context, int textId, int icon) {
		super(context, null, 0);
		
		View content = View.inflate(context, R.layout.tab_indicator, null);
		
		ImageView iconView = (ImageView) content.findViewById(R.id.icon);
		iconView.setImageResource(icon);
		
		TextView textView = (TextView) content.findViewById(R.id.title);
		textView.setText(textId);
		
		addView(content);
	}

}

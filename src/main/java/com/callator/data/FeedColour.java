/*
 * Maps a feed colour name to colour resources. Colours, LightResIds and DarkResIds are parallel
 * arrays, so the index found for a name picks both its light and dark shade. fromNameLight returns
 * the light colour alone. fromName builds a top-to-bottom gradient from light to dark with rounded
 * corners. Unknown names fall back to index 0.
 */
package com.callator.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.callator.R;

public class FeedColour {
	
	/**
	 * The three arrays must keep the same order and length, 12 each, because one index is used
	 * across all of them.
	 */
	public static String Colours[] = { "default-callator", "teal3275", "green355", "lime376", "msft-yellow", "orange144","red185","magenta", "purple526","blue286","cyan300", "coolgray11"};
	public static int LightResIds[] = {R.color.callator_blue_l, R.color.teal_275_l,R.color.green_355_l,R.color.lime_376_l,R.color.msft_yellow_l,R.color.orange_144_l,R.color.red_l,R.color.magenta_l,R.color.purple_526_l,R.color.blue_286_l,R.color.cyan_300_l,R.color.coolgray_11_l};
	public static int DarkResIds[] = {R.color.callator_blue_d,R.color.teal_275_d,R.color.green_355_d,R.color.lime_376_d,R.color.msft_yellow_d, R.color.orange_144_d,R.color.red_d,R.color.magenta_d,R.color.purple_526_d,R.color.blue_286_d,R.color.cyan_300_d,R.color.coolgray_11_d};

	public static int fromNameLight(Context context, String col) {
		Resources res = context.getResources();
		int i = 0;
		/* Scan through the list of feed colours to match the name */
		for (String el: Colours) {
			if (el.equalsIgnoreCase(col)) {
				return res.getColor(LightResIds[i]);
			}
			i++;
		}
		/* Default */
		return res.getColor(LightResIds[0]);
	}
	
	/**
	 * Matches case-insensitively by linear scan, e.g. "RED185" gives 6; a null or unmatched name
	 * gives 0, the first entry.
	 */
	public static int getIndex(String col) {
		int i = 0;
		for (String el: Colours) {
			if (el.equalsIgnoreCase(col)) {
				return i;
			}
			i++;
		}
		return 0;
	}
	
	public static Drawable fromName(Context context, String col) {
		Resources res = context.getResources();
		int index = getIndex(col);
		GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { res.getColor(LightResIds[index]), res.getColor(DarkResIds[index]) });
		d.setCornerRadius(5);
		return d;
	}
}

/*
 * Maps icon names to grey and white drawable resources through three parallel arrays. An icon's
 * position in IconNames selects its resource in both GreyResIds and WhiteResIds. WhiteIcon turns a
 * name into an index with getIndex and loads the white drawable, falling back to the first icon
 * for unknown names. GreyIcon takes an index directly, so callers must already hold a position,
 * for example one returned by getIndex.
 */
package com.callator.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.callator.R;

public class OverlayIcon {
	/**
	 * The three arrays hold 20 entries each in the same order. Adding an icon means inserting its
	 * name and both drawables at the same position, or lookups will return the wrong picture.
	 */
	public static final String[] IconNames = { "default", "access",           "bing",      "excel",        "exchange","favourite",  "important", "infopath", "lowpriority", "lync",    "msft",         "office",            "onenote",         "outlook",      "powerpoint",      "project",        "publisher",       "skype",     "visio",      "word"        };
	public static final int[] GreyResIds  = { R.drawable.icon_grey_default,                              R.drawable.icon_grey_access,                         R.drawable.icon_grey_bing,                           R.drawable.icon_grey_excel,                         R.drawable.icon_grey_exchange,                         R.drawable.icon_grey_favourite,                         R.drawable.icon_grey_important,                         R.drawable.icon_grey_infopath,                    R.drawable.icon_grey_lowpriority,                             R.drawable.icon_grey_lync,                          R.drawable.icon_grey_msft,                         R.drawable.icon_grey_office_2013,                           R.drawable.icon_grey_onenote,                         R.drawable.icon_grey_outlook,                            R.drawable.icon_grey_powerpoint,                          R.drawable.icon_grey_project,                          R.drawable.icon_grey_publisher,                          R.drawable.icon_grey_skype,                         R.drawable.icon_grey_visio,                         R.drawable.icon_grey_word       };
	public static final int[] WhiteResIds = { R.drawable.icon_white_default,                             R.drawable.icon_white_access,                         R.drawable.icon_white_bing,                           R.drawable.icon_white_excel,                         R.drawable.icon_white_exchange,                         R.drawable.icon_white_favourite,                         R.drawable.icon_white_important,                         R.drawable.icon_white_infopath,                    R.drawable.icon_white_lowpriority,                             R.drawable.icon_white_lync,                          R.drawable.icon_white_msft,                         R.drawable.icon_white_office_2013,                           R.drawable.icon_white_onenote,                         R.drawable.icon_white_outlook,                            R.drawable.icon_white_powerpoint,                          R.drawable.icon_white_project,                          R.drawable.icon_white_publisher,                          R.drawable.icon_white_skype,                         R.drawable.icon_white_visio,                         R.drawable.icon_white_word       };
	/**
	 * Matches case-insensitively by linear scan, e.g. "Favourite" gives 5; a null or unmatched
	 * name gives 0, the default icon.
	 */
	public static int getIndex(String icon) {
		int i = 0;
		for (String el: IconNames) {
			if (el.equalsIgnoreCase(icon)) {
				return i;
			}
			i++;
		}
		return 0;
	}
	public static Drawable WhiteIcon(Context context, String icon) {
		Resources res = context.getResources();
		int i = getIndex(icon);
		return res.getDrawable(WhiteResIds[i]);
	}
	
	/**
	 * There is no name lookup or bounds check here: index must lie in 0 to 19, or the array access
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static Drawable GreyIcon(Context context, int index) {
		Resources res = context.getResources();
		return res.getDrawable(GreyResIds[index]);
	}
}

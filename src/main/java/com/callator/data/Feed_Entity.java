package com.callator.data;

import java.util.ArrayList;

/**
 * A feed as the service sends it: id, title, tile colour and overlay icon names, and its latest
 * items. A new feed that is not posted yet has a null id, title, colour and overlay.
 */
public class Feed_Entity {
	
	private String Id;
	private String Title;
	/**
	 * Colour name from FeedColour.Colours, such as "teal3275".
	 */
	private String Color;
	/**
	 * Icon name from OverlayIcon.IconNames, such as "excel".
	 */
	private String Overlay;
	private ArrayList<Feed_Item_Entity> LatestItems;
	
	public String getId() {
		return Id;
	}
	
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	
	public String getColor() {
		return Color;
	}
	public void setColor(String color) {
		Color = color;
	}
	
	public String getOverlay() {
		return Overlay;
	}
	public void setOverlay(String overlay) {
		Overlay = overlay;
	}
	
	/**
	 * Never null; the list is the one given to the constructor, not a copy.
	 */
	public ArrayList<Feed_Item_Entity> getLatestItems() {
		return LatestItems;
	}
	
	/**
	 * A null item list is replaced by an empty one, because FeedView and CallaTorApp read it
	 * without a null check.
	 */
	public Feed_Entity(String id, String title, String color, String overlay, ArrayList<Feed_Item_Entity> latestItems) {
		Id = id;
		Title = title;
		Color = color;
		Overlay = overlay;
		LatestItems = latestItems;
		if (LatestItems == null) LatestItems = new ArrayList<Feed_Item_Entity>();
	}
}

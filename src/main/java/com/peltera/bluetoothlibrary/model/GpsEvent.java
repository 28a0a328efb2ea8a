/*
 * Wraps a GpsModel list that starts as an empty ArrayList, so getItems stays non-null until Items
 * is replaced.
 */
package com.peltera.bluetoothlibrary.model;

import java.util.ArrayList;
import java.util.List;

public class GpsEvent {

	public List<GpsModel> Items;

	public GpsEvent() {
		Items=new ArrayList<GpsModel>();
	}
	
	public List<GpsModel> getItems() {
		return Items;
	}

	public void setItems(List<GpsModel> items) {
		Items = items;
	}

}

/*
 * Wraps a HeartRateModel list that starts as an empty ArrayList, so getItems stays non-null until
 * Items is replaced.
 */
package com.peltera.bluetoothlibrary.model;

import java.util.ArrayList;
import java.util.List;

public class HeartRateEvent {

	public List<HeartRateModel> Items;

	public HeartRateEvent() {
		Items=new ArrayList<HeartRateModel>();
	}
	
	public List<HeartRateModel> getItems() {
		return Items;
	}

	public void setItems(List<HeartRateModel> items) {
		Items = items;
	}

}

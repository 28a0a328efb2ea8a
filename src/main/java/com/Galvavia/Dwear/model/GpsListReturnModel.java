package com.Galvavia.Dwear.model;

import java.util.List;

/**
 * Reply of GPS/GPSList: track points with UTC times.
 */
public class GpsListReturnModel {

    public int State;
    public List<GpsModel> Items;

    public int getState() {
        return State;
    }

    public List<GpsModel> getItems() {
        return Items;
    }
}

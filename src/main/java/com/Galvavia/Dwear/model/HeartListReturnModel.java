package com.Galvavia.Dwear.model;

import java.util.List;

/**
 * Reply of Heart/HeartListByType: heart rates with UTC times.
 */
public class HeartListReturnModel {

    public int State;
    public List<HeartModel> Items;

    public int getState() {
        return State;
    }

    public List<HeartModel> getItems() {
        return Items;
    }
}

package com.Galvavia.Dwear.model;

import java.util.List;

/**
 * Reply of Sports/SportsList: workouts with UTC start and end times.
 */
public class SportsListReturnModel {

    public int State;
    public List<SportModel> Items;

    public int getState() {
        return State;
    }

    public List<SportModel> getItems() {
        return Items;
    }
}

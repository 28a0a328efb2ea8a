package com.Galvavia.Dwear.model;

/**
 * Reply of Sports/SaveSports; Items is the one workout as the server stored it.
 */
public class SaveSportsReturnModel {

    public int State;
    public SportModel Items;

    public int getState() {
        return State;
    }

    public SportModel getItems() {
        return Items;
    }
}

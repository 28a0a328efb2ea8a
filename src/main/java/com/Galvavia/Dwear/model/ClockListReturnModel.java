package com.Galvavia.Dwear.model;

import java.util.List;

/**
 * Reply of Clock/ClockList: the stored reminders of one MAC.
 */
public class ClockListReturnModel {

    public int State;
    public List<ClockModel> Items;

    public int getState() {
        return State;
    }

    public List<ClockModel> getItems() {
        return Items;
    }
}

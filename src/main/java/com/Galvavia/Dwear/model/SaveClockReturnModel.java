package com.Galvavia.Dwear.model;

/**
 * Reply of Clock/SaveClock. State 0 is success.
 */
public class SaveClockReturnModel {

    public int State;

    public int getState() {
        return State;
    }
}

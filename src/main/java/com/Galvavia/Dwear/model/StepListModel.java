package com.Galvavia.Dwear.model;

import java.util.List;

/**
 * Reply of Step/StepList: step records with UTC times.
 */
public class StepListModel {

    public int State;
    public List<LastStepModel> Items;

    public int getState() {
        return State;
    }

    public List<LastStepModel> getItems() {
        return Items;
    }
}

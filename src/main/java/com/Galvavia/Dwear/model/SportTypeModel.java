package com.Galvavia.Dwear.model;

/**
 * Number of workouts per sport type: type1 walk, type2 indoor run, type3 outdoor run, type4 swim,
 * type5 cycling, type6 climbing.
 */
public class SportTypeModel {

    public int type1;
    public int type2;
    public int type3;
    public int type4;
    public int type5;
    public int type6;
}

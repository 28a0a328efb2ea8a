/*
 * Holds one step record in seven private fields reached only through get_/set_ pairs. It carries
 * the six values of StepModel plus _StepID, with distance and calories as doubles and the
 * timestamp as an unparsed String.
 */
package com.Galvavia.Dwear.model;

public class LastStepModel {
     private int _StepID;
     private int _UserID;
     private String _Mac;
     private int _StepNumber;
     /**
      * A double, so fractional values survive; an unset value reads 0.0.
      */
     private double _Distance;
     private double _Calories;
     private String _UtcDateTime;

    public int get_StepID() {
        return _StepID;
    }

    public void set_StepID(int _StepID) {
        // this. is needed because the parameter shares the field's name; a bare assignment would
        // leave the field unchanged.
        this._StepID = _StepID;
    }

    public int get_UserID() {
        return _UserID;
    }

    public void set_UserID(int _UserID) {
        this._UserID = _UserID;
    }

    public String get_Mac() {
        return _Mac;
    }

    public void set_Mac(String _Mac) {
        this._Mac = _Mac;
    }

    public int get_StepNumber() {
        return _StepNumber;
    }

    public void set_StepNumber(int _StepNumber) {
        this._StepNumber = _StepNumber;
    }

    public double get_Distance() {
        return _Distance;
    }

    public void set_Distance(double _Distance) {
        this._Distance = _Distance;
    }

    public double get_Calories() {
        return _Calories;
    }

    public void set_Calories(double _Calories) {
        this._Calories = _Calories;
    }

    public String get_UtcDateTime() {
        return _UtcDateTime;
    }

    public void set_UtcDateTime(String _UtcDateTime) {
        this._UtcDateTime = _UtcDateTime;
    }
}

/*
 * Holds one sports record in thirteen public fields with get_/set_ pairs on the same storage,
 * mirroring SaveSportsRequestModel field for field. Times are Strings, distance and calories
 * doubles, and every count an int, so an unset count reads 0 and an unset time reads null.
 */
package com.Galvavia.Dwear.model;

public class SportModel {

    /**
     * Shares its value with get_SportsID and set_SportsID; a direct field write is seen by the
     * getter.
     */
    public int _SportsID;
    public int _UserID;
    public String _Mac;
    public int _Type;
    public String _Start;
    public String _Ending;
    public int _Step;
    /**
     * Double, so a value such as 1.5 is stored as given; the int _Step beside it cannot hold a
     * fraction.
     */
    public double _Distance;
    public double _Calories;
    public int _SwimArmNumber;
    public int _SwimmingTimes;
    public int _PoolLength;
    public int _ClimbingHeight;

    public int get_SportsID() {
        return _SportsID;
    }

    /**
     * this. separates the field from the same-named parameter; without it the setter would write
     * the parameter to itself and the field would keep its old value.
     */
    public void set_SportsID(int _SportsID) {
        this._SportsID = _SportsID;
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

    public int get_Type() {
        return _Type;
    }

    public void set_Type(int _Type) {
        this._Type = _Type;
    }

    public String get_Start() {
        return _Start;
    }

    public void set_Start(String _Start) {
        this._Start = _Start;
    }

    public String get_Ending() {
        return _Ending;
    }

    public void set_Ending(String _Ending) {
        this._Ending = _Ending;
    }

    public int get_Step() {
        return _Step;
    }

    public void set_Step(int _Step) {
        this._Step = _Step;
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

    public int get_SwimArmNumber() {
        return _SwimArmNumber;
    }

    public void set_SwimArmNumber(int _SwimArmNumber) {
        this._SwimArmNumber = _SwimArmNumber;
    }

    public int get_SwimmingTimes() {
        return _SwimmingTimes;
    }

    public void set_SwimmingTimes(int _SwimmingTimes) {
        this._SwimmingTimes = _SwimmingTimes;
    }

    public int get_PoolLength() {
        return _PoolLength;
    }

    public void set_PoolLength(int _PoolLength) {
        this._PoolLength = _PoolLength;
    }

    public int get_ClimbingHeight() {
        return _ClimbingHeight;
    }

    public void set_ClimbingHeight(int _ClimbingHeight) {
        this._ClimbingHeight = _ClimbingHeight;
    }
}

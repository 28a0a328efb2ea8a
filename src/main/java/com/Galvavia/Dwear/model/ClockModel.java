/*
 * Mutable holder for one clock entry: eight private fields, each reached only through its
 * get_/set_ pair, with _ClockID added to the same seven values SaveClockModel carries. Setters
 * store what they are given without checks.
 */
package com.Galvavia.Dwear.model;

public class ClockModel {

    /**
     * Unset ints read 0 and unset Strings read null, so a fresh instance reports _ClockID 0 until
     * set_ClockID runs.
     */
    private int _ClockID;
    private String _Mac;
    private int _No;
    private int _Switch;
    private String _Time;
    private int _Repeat;
    private int _Delay;
    private int _Type;

    public int get_ClockID() {
        return _ClockID;
    }

    public void set_ClockID(int _ClockID) {
        // The parameter shadows the field, so this. is what makes the write reach the object;
        // without it the value would be assigned to itself.
        this._ClockID = _ClockID;
    }

    public int get_No() {
        return _No;
    }

    public void set_No(int _No) {
        this._No = _No;
    }

    public int get_Switch() {
        return _Switch;
    }

    public void set_Switch(int _Switch) {
        this._Switch = _Switch;
    }

    public String get_Time() {
        return _Time;
    }

    public void set_Time(String _Time) {
        this._Time = _Time;
    }

    public int get_Repeat() {
        return _Repeat;
    }

    public void set_Repeat(int _Repeat) {
        this._Repeat = _Repeat;
    }

    public int get_Delay() {
        return _Delay;
    }

    public void set_Delay(int _Delay) {
        this._Delay = _Delay;
    }

    public int get_Type() {
        return _Type;
    }

    public void set_Type(int _Type) {
        this._Type = _Type;
    }

    public String get_Mac() {
        return _Mac;
    }

    public void set_Mac(String _Mac) {
        this._Mac = _Mac;
    }
}

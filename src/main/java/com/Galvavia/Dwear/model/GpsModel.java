/*
 * Holds one GPS record as nine public fields with get_/set_ pairs that read and write the same
 * storage. Position and direction are kept as Strings here, while SaveGpsRequestModel keeps them
 * as float and int, so moving a value between the two needs a conversion.
 */
package com.Galvavia.Dwear.model;

public class GpsModel {

    /**
     * Unset ints such as _GPSID, _Speed and _Height read 0, which cannot be told apart from a
     * stored 0.
     */
    public int _GPSID;
    public int _UserID;
    public String _Mac;
    public int _Speed;
    /**
     * Stored as text with no parsing or format check, so any string or null is accepted as given.
     */
    public String _Latitude;
    public String _Longitude;
    public int _Height;
    public String _Direction;
    public String _UtcDateTime;

    public int get_GPSID() {
        return _GPSID;
    }

    public void set_GPSID(int _GPSID) {
        this._GPSID = _GPSID;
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

    public int get_Speed() {
        return _Speed;
    }

    public void set_Speed(int _Speed) {
        this._Speed = _Speed;
    }

    public String get_Latitude() {
        return _Latitude;
    }

    public void set_Latitude(String _Latitude) {
        this._Latitude = _Latitude;
    }

    public String get_Longitude() {
        return _Longitude;
    }

    public void set_Longitude(String _Longitude) {
        this._Longitude = _Longitude;
    }

    public int get_Height() {
        return _Height;
    }

    public void set_Height(int _Height) {
        this._Height = _Height;
    }

    public String get_Direction() {
        return _Direction;
    }

    public void set_Direction(String _Direction) {
        this._Direction = _Direction;
    }

    public String get_UtcDateTime() {
        return _UtcDateTime;
    }

    public void set_UtcDateTime(String _UtcDateTime) {
        this._UtcDateTime = _UtcDateTime;
    }
}

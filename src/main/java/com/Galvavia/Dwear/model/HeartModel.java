/*
 * Holds one heart record in six public fields, each also reachable through a get_/set_ pair on the
 * same storage; the field set and types match SaveHeartRequestModel one for one.
 */
package com.Galvavia.Dwear.model;

public class HeartModel {
    public int _HeartID;
    public int _UserID;
    public String _Mac;
    public int _Type;
    public int _HeartValue;
    /**
     * Kept as an unparsed String; set_UtcDateTime accepts any text or null.
     */
    public String _UtcDateTime;

    public int get_HeartID() {
        return _HeartID;
    }

    public void set_HeartID(int _HeartID) {
        this._HeartID = _HeartID;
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

    public int get_HeartValue() {
        return _HeartValue;
    }

    public void set_HeartValue(int _HeartValue) {
        this._HeartValue = _HeartValue;
    }

    public String get_UtcDateTime() {
        return _UtcDateTime;
    }

    public void set_UtcDateTime(String _UtcDateTime) {
        this._UtcDateTime = _UtcDateTime;
    }
}

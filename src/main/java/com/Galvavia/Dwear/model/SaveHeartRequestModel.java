/*
 * Holds six heart values, HeartID, UserID, Mac, Type, HeartValue and UtcDateTime, with the same
 * types as HeartModel's underscored fields. Public fields and the accessors share storage, and no
 * setter checks its input.
 */
package com.Galvavia.Dwear.model;

public class SaveHeartRequestModel {
    /**
     * Reads 0 until set.
     */
    public int HeartID;
    public int UserID;
    public String Mac;
    public int Type;
    public int HeartValue;
    public String UtcDateTime;

    public int getHeartID() {
        return HeartID;
    }

    public void setHeartID(int heartID) {
        HeartID = heartID;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getMac() {
        return Mac;
    }

    public void setMac(String mac) {
        Mac = mac;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getHeartValue() {
        return HeartValue;
    }

    public void setHeartValue(int heartValue) {
        HeartValue = heartValue;
    }

    public String getUtcDateTime() {
        return UtcDateTime;
    }

    public void setUtcDateTime(String utcDateTime) {
        UtcDateTime = utcDateTime;
    }
}

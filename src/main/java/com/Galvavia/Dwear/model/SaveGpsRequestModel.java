/*
 * Holds the nine GPS values that GpsModel holds, but with Latitude and Longitude as float and
 * Direction as int. Fields are public and the accessors read and write them directly.
 */
package com.Galvavia.Dwear.model;

public class SaveGpsRequestModel {

    public int GPSID;
    public int UserID;
    public String Mac;
    public int Speed;
    /**
     * A float keeps about seven significant decimal digits, so a value with three integer digits
     * retains roughly four decimal places.
     */
    public float Latitude;
    public float Longitude;
    public int Height;
    /**
     * An int here against a String in GpsModel; converting between them needs an explicit parse or
     * toString.
     */
    public int Direction;
    public String UtcDateTime;

    public int getGPSID() {
        return GPSID;
    }

    public void setGPSID(int GPSID) {
        this.GPSID = GPSID;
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

    public int getSpeed() {
        return Speed;
    }

    public void setSpeed(int speed) {
        Speed = speed;
    }

    public float getLatitude() {
        return Latitude;
    }

    public void setLatitude(float latitude) {
        Latitude = latitude;
    }

    public float getLongitude() {
        return Longitude;
    }

    public void setLongitude(float longitude) {
        Longitude = longitude;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int height) {
        Height = height;
    }

    public int getDirection() {
        return Direction;
    }

    public void setDirection(int direction) {
        Direction = direction;
    }

    public String getUtcDateTime() {
        return UtcDateTime;
    }

    public void setUtcDateTime(String utcDateTime) {
        UtcDateTime = utcDateTime;
    }
}

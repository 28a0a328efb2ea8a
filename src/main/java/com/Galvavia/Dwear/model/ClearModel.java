/*
 * Holds a Mac string and a UserID int, readable through the public fields or the paired accessors,
 * which share that state.
 */
package com.Galvavia.Dwear.model;

public class ClearModel {

    public String Mac;
    public int UserID;

    public String getMac() {
        return Mac;
    }

    public void setMac(String mac) {
        Mac = mac;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }
}

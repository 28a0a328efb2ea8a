/*
 * Holds the four values BeginData, EndData, UserID and Mac. BeginData and EndData are Strings that
 * nothing here parses or compares, so their order and format rest with the caller.
 */
package com.Galvavia.Dwear.model;

public class StepListRequestModel {
    public String BeginData;
    public String EndData;
    public int UserID;
    public String Mac;

    public String getBeginData() {
        return BeginData;
    }

    public void setBeginData(String beginData) {
        BeginData = beginData;
    }

    public String getEndData() {
        return EndData;
    }

    public void setEndData(String endData) {
        EndData = endData;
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
}

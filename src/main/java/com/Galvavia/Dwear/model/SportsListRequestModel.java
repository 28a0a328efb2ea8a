package com.Galvavia.Dwear.model;

/**
 * Body of Sports/SportsList. BeginTime and EndTime are UTC strings from ToolsClass.getStringToUTC.
 */
public class SportsListRequestModel {

    public int UserID;
    public String BeginTime;
    public String EndTime;
    public String Mac;

    public void setUserID(int userID) {
        UserID = userID;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setMac(String mac) {
        Mac = mac;
    }
}

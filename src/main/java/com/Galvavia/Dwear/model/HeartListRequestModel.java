package com.Galvavia.Dwear.model;

/**
 * Body of Heart/HeartListByType. Type 1 asks for timed heart rates and 0 for sport heart
 * rates; the times are UTC strings.
 */
public class HeartListRequestModel {

    public int UserID;
    public int Type;
    public String BeginTime;
    public String EndTime;
    public String Mac;

    public void setUserID(int userID) {
        UserID = userID;
    }

    public void setType(int type) {
        Type = type;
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

/*
 * Holds one sports session as thirteen public fields, matching SportModel name for name and type
 * for type apart from the leading underscore. Each accessor reads or writes its field directly,
 * with no validation, so the object carries exactly what the caller set.
 */
package com.Galvavia.Dwear.model;

public class SaveSportsRequestModel {
    public int SportsID;
    public int UserID;
    public String Mac;
    public int Type;
    /**
     * Start and Ending are unparsed Strings; nothing here orders them or checks that Ending
     * follows Start.
     */
    public String Start;
    public String Ending;
    public int Step;
    /**
     * Distance and Calories are doubles and keep fractions; the step and swimming counts are ints,
     * which read 0 when never set.
     */
    public double Distance;
    public double Calories;
    public int SwimArmNumber;
    public int SwimmingTimes;
    public int PoolLength;
    public int ClimbingHeight;

    public int getSportsID() {
        return SportsID;
    }

    public void setSportsID(int sportsID) {
        SportsID = sportsID;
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

    public String getStart() {
        return Start;
    }

    public void setStart(String start) {
        Start = start;
    }

    public String getEnding() {
        return Ending;
    }

    public void setEnding(String ending) {
        Ending = ending;
    }

    public int getStep() {
        return Step;
    }

    public void setStep(int step) {
        Step = step;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public double getCalories() {
        return Calories;
    }

    public void setCalories(double calories) {
        Calories = calories;
    }

    public int getSwimArmNumber() {
        return SwimArmNumber;
    }

    public void setSwimArmNumber(int swimArmNumber) {
        SwimArmNumber = swimArmNumber;
    }

    public int getSwimmingTimes() {
        return SwimmingTimes;
    }

    public void setSwimmingTimes(int swimmingTimes) {
        SwimmingTimes = swimmingTimes;
    }

    public int getPoolLength() {
        return PoolLength;
    }

    public void setPoolLength(int poolLength) {
        PoolLength = poolLength;
    }

    public int getClimbingHeight() {
        return ClimbingHeight;
    }

    public void setClimbingHeight(int climbingHeight) {
        ClimbingHeight = climbingHeight;
    }
}

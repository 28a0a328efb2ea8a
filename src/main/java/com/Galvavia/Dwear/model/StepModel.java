/*
 * Holds six step values in private fields reached only through accessors; it matches LastStepModel
 * minus the step id.
 */
package com.Galvavia.Dwear.model;

public class StepModel {
    /**
     * Private, so every read and write goes through the accessors below.
     */
    private String Mac;
    private int StepNumber;
    private String UtcDateTime;
    private int UserID;
    /**
     * Distance and Calories are doubles and read 0.0 until set.
     */
    private double Distance;
    private double Calories;

    public int getStepNumber() {
        return StepNumber;
    }

    public void setStepNumber(int stepNumber) {
        StepNumber = stepNumber;
    }

    public String getUtcDateTime() {
        return UtcDateTime;
    }

    public void setUtcDateTime(String utcDateTime) {
        UtcDateTime = utcDateTime;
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
}

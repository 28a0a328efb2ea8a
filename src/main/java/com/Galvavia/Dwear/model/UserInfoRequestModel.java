/*
 * Wraps one int UserID, public and accessor-exposed; unset, it reads 0.
 */
package com.Galvavia.Dwear.model;

public class UserInfoRequestModel {
    public int UserID;

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }
}

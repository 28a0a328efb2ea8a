package com.Galvavia.Dwear.model;

/**
 * Reply of User/Login, User/OtherLogin and User/Info; Items is the account.
 */
public class LoginReturnModel {

    public int State;
    public UserInfoModel Items;

    public int getState() {
        return State;
    }

    public UserInfoModel getItems() {
        return Items;
    }
}

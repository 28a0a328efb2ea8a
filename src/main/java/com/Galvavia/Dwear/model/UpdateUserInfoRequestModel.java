package com.Galvavia.Dwear.model;

/**
 * Body of User/Update. Height is in cm and Weight in kg; Avatar is a Base64 image or "" to keep
 * the old one. Bak1 is the weather mode ("0" manual, "1" automatic) and Bak2 the weather city.
 */
public class UpdateUserInfoRequestModel {

    public int UserID;
    public String UserName;
    public int Gender;
    public String Birthday;
    public int Height;
    public int Weight;
    public String Avatar;
    public String Bak1;
    public String Bak2;

    public void setUserID(int userID) {
        UserID = userID;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public void setHeight(int height) {
        Height = height;
    }

    public void setWeight(int weight) {
        Weight = weight;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public void setBak1(String bak1) {
        Bak1 = bak1;
    }

    public void setBak2(String bak2) {
        Bak2 = bak2;
    }
}

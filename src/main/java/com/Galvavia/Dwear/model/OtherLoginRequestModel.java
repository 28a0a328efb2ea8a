package com.Galvavia.Dwear.model;

/**
 * Body of User/OtherLogin. Gender is 1 for male and 0 for female; unset strings stay null and
 * are left out of the JSON.
 */
public class OtherLoginRequestModel {

    public String Uid;
    public String Name;
    public int Gender;
    public String Icon;

    public void setUid(String uid) {
        Uid = uid;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }
}

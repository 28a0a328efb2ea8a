package com.Galvavia.Dwear.model;

/**
 * Body of User/Login. Values are sent as set; nothing is checked here.
 */
public class LoginRequestModel {

    public String Email;
    public String Password;
    public String DeviceNo;
    public String PushKey;

    public void setEmail(String email) {
        Email = email;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setDeviceNo(String deviceNo) {
        DeviceNo = deviceNo;
    }

    public void setPushKey(String pushKey) {
        PushKey = pushKey;
    }
}

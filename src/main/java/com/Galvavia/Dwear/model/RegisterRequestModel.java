package com.Galvavia.Dwear.model;

/**
 * Body of User/Register. EmailCode is the code sent through Email/SendCode.
 */
public class RegisterRequestModel {

    public String Email;
    public String Password;
    public String EmailCode;

    public void setEmail(String email) {
        Email = email;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setEmailCode(String emailCode) {
        EmailCode = emailCode;
    }
}

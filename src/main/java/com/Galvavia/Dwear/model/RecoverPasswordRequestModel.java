/*
 * Each setter only assigns its field. The field names become the JSON keys through the shared
 * Gson, and a field that is never set stays null and is dropped from the body.
 */
package com.Galvavia.Dwear.model;

/**
 * Body of User/RecoverPassword. Password is the new password.
 */
public class RecoverPasswordRequestModel {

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

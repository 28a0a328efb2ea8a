/*
 * Wraps one Email string as a public field with accessors, with no format check.
 */
package com.Galvavia.Dwear.model;

public class SendCodeRequestModel {

    public String Email;

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }
}

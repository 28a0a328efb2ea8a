package com.Galvavia.Dwear.model;

/**
 * Plain server reply. State 0 is success; Message is the server's text.
 */
public class ReturnModel {

    public int State;
    public String Message;

    public int getState() {
        return State;
    }

    public String getMessage() {
        return Message;
    }
}

/*
 * Wraps a single Mac string, exposed as a public field and accessors.
 */
package com.Galvavia.Dwear.model;

public class MacRequestModel {
    public String Mac;

    public String getMac() {
        return Mac;
    }

    public void setMac(String mac) {
        Mac = mac;
    }
}

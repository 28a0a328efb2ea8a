/*
 * Pairs a Mac string with a clock No, both public and also wrapped by plain accessors.
 */
package com.Galvavia.Dwear.model;

public class DeleteClockModel {
    public String Mac;
    public int No;

    public String getMac() {
        return Mac;
    }

    public void setMac(String mac) {
        Mac = mac;
    }

    public int getNo() {
        return No;
    }

    public void setNo(int no) {
        No = no;
    }
}

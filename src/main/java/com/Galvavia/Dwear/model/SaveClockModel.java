/*
 * Holds the seven clock values, matching ClockModel except that it has no ClockID; fields are
 * public and the accessors act on them directly.
 */
package com.Galvavia.Dwear.model;

public class SaveClockModel {
    public String Mac;
    public int No;
    public int Switch;
    public String Time;
    public int Repeat;
    public int Delay;
    public int Type;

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

    public int getSwitch() {
        return Switch;
    }

    /**
     * switch is a reserved word in Java, so the parameter is named aSwitch; the field name Switch
     * is legal because identifiers are case-sensitive.
     */
    public void setSwitch(int aSwitch) {
        Switch = aSwitch;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getRepeat() {
        return Repeat;
    }

    public void setRepeat(int repeat) {
        Repeat = repeat;
    }

    public int getDelay() {
        return Delay;
    }

    public void setDelay(int delay) {
        Delay = delay;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}

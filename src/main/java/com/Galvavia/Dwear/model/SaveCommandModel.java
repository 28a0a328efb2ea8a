/*
 * Carries four Strings, Mac, CommandKey, CmdValue and CmdDesc, the same values as CommandListModel
 * without its id; setters store any value, null included, unchanged.
 */
package com.Galvavia.Dwear.model;

public class SaveCommandModel {
    public String Mac;
    public String CommandKey;
    public String CmdValue;
    public String CmdDesc;

    public String getMac() {
        return Mac;
    }

    public void setMac(String mac) {
        Mac = mac;
    }

    public String getCommandKey() {
        return CommandKey;
    }

    public void setCommandKey(String commandKey) {
        CommandKey = commandKey;
    }

    public String getCmdValue() {
        return CmdValue;
    }

    public void setCmdValue(String cmdValue) {
        CmdValue = cmdValue;
    }

    public String getCmdDesc() {
        return CmdDesc;
    }

    public void setCmdDesc(String cmdDesc) {
        CmdDesc = cmdDesc;
    }
}

/*
 * Holds one command entry with an int _CmdValID and four String values; the public fields and the
 * get_/set_ methods read and write the same storage, so either route sees the other's changes.
 */
package com.Galvavia.Dwear.model;

public class CommandListModel {

    /**
     * Reads 0 until set, and is the only field here not also present in SaveCommandModel.
     */
    public int _CmdValID;
    public String _Mac;
    public String _CommandKey;
    public String _CmdValue;
    public String _CmdDesc;

    public int get_CmdValID() {
        return _CmdValID;
    }

    public void set_CmdValID(int _CmdValID) {
        this._CmdValID = _CmdValID;
    }

    public String get_Mac() {
        return _Mac;
    }

    public void set_Mac(String _Mac) {
        this._Mac = _Mac;
    }

    public String get_CommandKey() {
        return _CommandKey;
    }

    public void set_CommandKey(String _CommandKey) {
        this._CommandKey = _CommandKey;
    }

    public String get_CmdValue() {
        return _CmdValue;
    }

    public void set_CmdValue(String _CmdValue) {
        this._CmdValue = _CmdValue;
    }

    public String get_CmdDesc() {
        return _CmdDesc;
    }

    public void set_CmdDesc(String _CmdDesc) {
        this._CmdDesc = _CmdDesc;
    }
}

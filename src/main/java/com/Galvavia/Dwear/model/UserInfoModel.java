/*
 * Holds one user profile as fifteen public fields, each with a get_/set_ pair on the same storage.
 * Ints hold _UserID, _Active, _Gender, _Height and _Weight; the rest, including _Birthday, are
 * Strings taken as given. Setters do no checking, so null or any number passes straight into the
 * field.
 */
package com.Galvavia.Dwear.model;

public class UserInfoModel {

    public int _UserID;
    public String _UserName;
    public String _Email;
    public String _Password;
    /**
     * An int, not a boolean, so any value can be stored; 0 is also what an unset instance reports.
     */
    public int _Active;
    public String _Avatar;
    public int _Gender;
    /**
     * Stored as text; nothing here parses it, so any string or null is accepted.
     */
    public String _Birthday;
    public int _Height;
    public int _Weight;
    public String _DeviceNo;
    public String _Token;
    /**
     * The three _Bak fields are plain Strings with no behaviour of their own beyond their
     * accessors.
     */
    public String _Bak1;
    public String _Bak2;
    public String _Bak3;

    public int get_UserID() {
        return _UserID;
    }

    public void set_UserID(int _UserID) {
        this._UserID = _UserID;
    }

    public String get_UserName() {
        return _UserName;
    }

    public void set_UserName(String _UserName) {
        this._UserName = _UserName;
    }

    public String get_Email() {
        return _Email;
    }

    public void set_Email(String _Email) {
        this._Email = _Email;
    }

    public String get_Password() {
        return _Password;
    }

    public void set_Password(String _Password) {
        this._Password = _Password;
    }

    public int get_Active() {
        return _Active;
    }

    public void set_Active(int _Active) {
        this._Active = _Active;
    }

    public String get_Avatar() {
        return _Avatar;
    }

    public void set_Avatar(String _Avatar) {
        this._Avatar = _Avatar;
    }

    public int get_Gender() {
        return _Gender;
    }

    public void set_Gender(int _Gender) {
        this._Gender = _Gender;
    }

    public String get_Birthday() {
        return _Birthday;
    }

    public void set_Birthday(String _Birthday) {
        this._Birthday = _Birthday;
    }

    public int get_Height() {
        return _Height;
    }

    public void set_Height(int _Height) {
        this._Height = _Height;
    }

    public int get_Weight() {
        return _Weight;
    }

    public void set_Weight(int _Weight) {
        this._Weight = _Weight;
    }

    public String get_DeviceNo() {
        return _DeviceNo;
    }

    public void set_DeviceNo(String _DeviceNo) {
        this._DeviceNo = _DeviceNo;
    }

    public String get_Token() {
        return _Token;
    }

    public void set_Token(String _Token) {
        this._Token = _Token;
    }

    public String get_Bak1() {
        return _Bak1;
    }

    public void set_Bak1(String _Bak1) {
        this._Bak1 = _Bak1;
    }

    public String get_Bak2() {
        return _Bak2;
    }

    public void set_Bak2(String _Bak2) {
        this._Bak2 = _Bak2;
    }

    public String get_Bak3() {
        return _Bak3;
    }

    public void set_Bak3(String _Bak3) {
        this._Bak3 = _Bak3;
    }
}

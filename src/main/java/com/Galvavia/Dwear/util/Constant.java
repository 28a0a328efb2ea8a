/*
 * Holds the app's shared constants: three connection-state codes, a long run of string identifiers
 * whose value repeats their own name, and a group of defaults stored as plain values. The defaults
 * include numeric text such as goal figures, a start timestamp, a birthday string and int values
 * for age, sex, height and weight. Nothing here is computed or changes at runtime.
 */
package com.Galvavia.Dwear.util;

/**
 * Constants
 * 常量
 */
public class Constant {
    public static final int STATE_UNKNOWN = 0;// 0未知
    /**
     * STATE_UNKNOWN and STATE_DISCONNECTED share the value 0, so an unknown state compares equal to
     * disconnected.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;


    /**
     * Each of these string identifiers holds exactly its own name as its value, so the text stays
     * stable if the field is renamed only in Java.
     */
    public static final String DeviceName = "DeviceName";
    public static final String DeviceAddress = "DeviceAddress";
    public static final String DeviceId = "DeviceId";
    public static final String DeviceVersion = "DeviceVersion";

    public static final String SelectDeviceName = "SelectDeviceName";
    public static final String SelectDeviceAddress = "SelectDeviceAddress";

    public static final String AutoConnect = "AutoConnect";
    public static final String Uid = "Uid";
    public static final String Token = "Token";
    public static final String LoginSuccess = "LoginSuccess";
    public static final String AuthLogin = "AuthLogin";
    /**
     * Unlike its neighbours, this constant holds a value ("km"), not its own name.
     */
    public static final String DistanceUnit = "km";

    public static final String HeartRateSwitch = "HeartRateSwitch";

    public static final String TurnReminderEdit = "TurnReminderEdit";
    public static final String ReminderPosition = "ReminderPosition";
    public static final String ReminderType = "ReminderType";

    public static final String UnitSwitch = "UnitSwitch";
    public static final String CMD01 = "CMD01";
    public static final String CMD02 = "CMD02";
    public static final String CMD03 = "CMD03";
    public static final String CMD04 = "CMD04";
    public static final String CMD05 = "CMD05";

    public static final String UserName = "UserName";
    public static final String NickName = "NickName";
    public static final String LoginAccount = "LoginAccount";
    public static final String LoginPassword = "LoginPassword";
    public static final String Sex = "Sex";
    public static final String Height = "Height";
    public static final String Weight = "Weight";
    public static final String Birthday = "Birthday";
    public static final String Avatar = "Avatar";
    /**
     * Goal defaults are numbers written as strings, so callers must parse them before any
     * arithmetic.
     */
    public static final String GoalSteps = "10000";
    /**
     * goalDistance and goalCalories are name-valued identifiers, while GoalDistance and
     * GoalCalories, differing only in case, hold the numeric defaults "100" and "1000".
     */
    public static final String goalDistance = "goalDistance";
    public static final String goalCalories = "goalCalories";
    public static final String GoalCalories = "1000";

    public static final String GoalDistance = "100";
    public static final String GoalSleep = "8";
    public static final String GoalActivityMinutes = "30";
    public static final String ManuallyValue = "30";
    /**
     * Written in the yyyy-MM-dd HH:mm:ss layout that matches DateUtil.YMDHMS, so it can be parsed
     * with FORMAT_2.
     */
    public static final String StartDate = "2018-06-01 00:00:00";
    public static final String GetStepListDate = "GetStepListDate";
    public static final String GetSportHeartDate = "GetSportHeartDate";
    public static final String GetSportsListDate = "GetSportsListDate";
    public static final String GetGpsListDate = "GetGpsListDate";
    public static final String GetTimingHeartDate = "GetTimingHeartDate";
    public static final String CityWeatherType = "CityWeatherType";
    public static final String CityWeatherName = "CityWeatherName";
    public static final String UserId = "UserId";
    /**
     * Profile defaults stored as ints, unlike the string goal defaults above; units match
     * UserHeightUnit and UserWeightUnit below.
     */
    public static final int UserAge = 20;
    public static final int UserSex = 1;
    public static final int  UserHeight = 170;
    public static final int   UserWeight = 50;
    /**
     * Uses the yyyy-MM-dd layout of DateUtil.YMD, so it can be parsed with FORMAT_1.
     */
    public static final String UserBirthday = "2000-01-01";
    public static final String UserHeightUnit = "cm";
    public static final String UserWeightUnit = "kg";

}

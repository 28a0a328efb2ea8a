/*
 * Composes request URLs by appending a relative path to one base address, optionally followed by
 * the current token as an api_key query parameter. NetApi picks one of the two builders for each
 * endpoint.
 */
package com.Galvavia.Dwear.net;

import com.Galvavia.Dwear.util.UserApplication;

public class UrlKit {

    /**
     * Read once when the class loads: the dwear.api system property if set, else the built-in
     * default. It must end with a slash because paths are appended directly.
     */
    public static final String API_BASE_URL = System.getProperty("dwear.api", "http://203.0.113.10:12365/api/");


    /**
     * Plain concatenation: getUrl(Login_URL) gives the base followed by User/Login.
     */
    public static String getUrl(String path) {
        return API_BASE_URL + path;
    }

    public static String getUrlKey(String path) {
        String result = API_BASE_URL + path;
        // The token is read on every call, so a newly set token applies to the next URL built; it
        // is concatenated as is.
        result += "?api_key=" + UserApplication.getInstance().Token;
        return result;
    }

    /**
     * Relative paths without a leading slash, joined to API_BASE_URL as given.
     */
    public static final String Login_URL = "User/Login";
    public static final String OtherLogin_URL = "User/OtherLogin";
    public static final String Version_URL = "User/Version";
    public static final String Register_URL = "User/Register";
    public static final String RecoverPassword_URL = "User/RecoverPassword";
    public static final String SendCode_URL = "Email/SendCode";
    public static final String Info_URL = "User/Info";
    public static final String Update_URL = "User/Update";
    public static final String Password_URL = "User/Password";
    public static final String CommandList_URL = "Command/CommandList";
    public static final String SaveCommand_URL = "Command/SaveCommand";
    public static final String ClockList_URL = "Clock/ClockList";
    public static final String SaveClock_URL = "Clock/SaveClock";
    public static final String DeleteClock_URL = "Clock/DeleteClock";
    public static final String SaveStep_URL = "Step/SaveStep";
    public static final String StepByData_URL = "Step/StepByData";
    public static final String StepList_URL = "Step/StepList";
    public static final String SaveSports_URL = "Sports/SaveSports";
    public static final String SportsList_URL = "Sports/SportsList";
    public static final String SaveHeart_URL = "Heart/SaveHeart";
    public static final String SaveHearts_URL = "Heart/SaveHearts";
    public static final String HeartList_URL = "Heart/HeartList";
    public static final String HeartListByType_URL = "Heart/HeartListByType";
    public static final String SaveGPSMore_URL = "GPS/SaveGPSMore";
    public static final String GPSList_URL = "GPS/GPSList";
    public static final String Clear_URL = "Device/Clear";



}

package com.Galvavia.Dwear.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.Galvavia.Dwear.util.UserApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The apps whose notifications go to the band: package name to app label. It is kept in the
 * preferences file "AppList", read on first use and written by saveAppList.
 */
public class AppList {

    private static AppList sInstance;

    private final SharedPreferences appListSp;
    private final Map<Object, Object> appList = new HashMap<Object, Object>();

    private AppList() {
        appListSp = UserApplication.getInstance().getSharedPreferences("AppList", Context.MODE_PRIVATE);
        appList.putAll(appListSp.getAll());
    }

    public static synchronized AppList getInstance() {
        if (sInstance == null) {
            sInstance = new AppList();
        }
        return sInstance;
    }

    /**
     * The live table; changes are kept only after saveAppList.
     */
    public Map<Object, Object> getAppList() {
        return appList;
    }

    public void saveAppList() {
        SharedPreferences.Editor editor = appListSp.edit().clear();
        for (Map.Entry<Object, Object> entry : appList.entrySet()) {
            editor.putString(entry.getKey().toString(), entry.getValue().toString());
        }
        editor.commit();
    }
}

/*
 * Guesses which vendor Android ROM the device runs by checking for characteristic build-property
 * keys through BuildPropertiesUtils. Each check gets the shared property reader, returns true as
 * soon as one of its keys is present, and returns false when none is found. If reading the
 * properties throws IOException, the stack trace is printed and the check also answers false, so a
 * read failure looks the same as "not this ROM".
 */
package com.Galvavia.Dwear.util;

import android.text.TextUtils;

import java.io.IOException;

public class OSUtils {
    //emui版本的属性key值
    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String KEY_EMUI_VERSION_CODE = "ro.build.version.emui";
    private static final String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";

    //MIUI版本属性key值
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    //Flyme版本属性的key值
    private static final String KEY_FLYME_ID_FALG_KEY = "ro.meizu.project.id";
    /**
     * Not a property key but a substring searched for inside the value of the project id property.
     */
    private static final String KEY_FLYME_ID_FALG_USER = "flyme";
    private static final String KEY_FLYME_ICON_FALG = "persist.sys.use.flyme.icon";
    private static final String KEY_FLYME_SETUP_FALG = "ro.meizu.setupwizard.flyme";
    private static final String KEY_FLYME_PUBLISH_FALG = "ro.flyme.published";
    private static final String KEY_FLYME_ID_FALG_MODEL = "ro.product.flyme.model";

    //是否是EMUI操作系统
    public static boolean isEMUIOS () {
        try {
            BuildPropertiesUtils prop = BuildPropertiesUtils.getInstance();
            // Presence of any one key is enough; the property values themselves are not examined.
            return prop.containsKey(KEY_EMUI_VERSION_CODE)
                    || prop.containsKey(KEY_EMUI_API_LEVEL)
                    || prop.containsKey(KEY_MIUI_INTERNAL_STORAGE);
        } catch (IOException e) {
            // The failure is only printed; the method then reaches the final return false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     *  是否是xiaomi操作系统，这里就先用版本的key来判别
     */
    public static boolean isMIUIOS() {
        try {
            BuildPropertiesUtils prop = BuildPropertiesUtils.getInstance();
            return prop.containsKey(KEY_MIUI_VERSION_CODE)
                    || prop.containsKey(KEY_MIUI_VERSION_NAME)
                    || prop.containsKey(KEY_MIUI_VERSION_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否是魅族操作系统
     */
    public static boolean isFlymeOS () {
        try {
            BuildPropertiesUtils prop = BuildPropertiesUtils.getInstance();
            // Any one of these four keys marks the ROM as Flyme without looking at its value.
            if (prop.containsKey(KEY_FLYME_ICON_FALG)
                    || prop.containsKey(KEY_FLYME_SETUP_FALG)
                    || prop.containsKey(KEY_FLYME_PUBLISH_FALG)
                    || prop.containsKey(KEY_FLYME_ID_FALG_MODEL)) {
                return true;
            }

            // Fallback when none of the flag keys exists: the project id only counts if its value
            // contains "flyme", compared case-sensitively.
            if (prop.containsKey(KEY_FLYME_ID_FALG_KEY)) {
                String romName = prop.getProperty(KEY_FLYME_ID_FALG_KEY);
                // An empty or null value skips the substring test and falls through to false.
                if (!TextUtils.isEmpty(romName)) {
                    return romName.contains(KEY_FLYME_ID_FALG_USER);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}

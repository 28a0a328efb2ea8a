package com.Galvavia.Dwear.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The system's build.prop (/system/build.prop), read once. OSUtils tells vendor ROMs apart by the
 * keys it holds.
 */
public class BuildPropertiesUtils {

    private static BuildPropertiesUtils sInstance;

    private final Properties properties = new Properties();

    private BuildPropertiesUtils() throws IOException {
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    /**
     * Throws IOException while the file cannot be read; a later call tries again.
     */
    public static synchronized BuildPropertiesUtils getInstance() throws IOException {
        if (sInstance == null) {
            sInstance = new BuildPropertiesUtils();
        }
        return sInstance;
    }

    public boolean containsKey(String key) {
        return properties.containsKey(key);
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}

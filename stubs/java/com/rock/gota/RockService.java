// Stand-in for the Rock FOTA SDK's RockService (com.rock.gota), a firmware-update service no
// registry serves. A small replacement: the firmware on offer is the file named by the system
// property dwear.fota.file, with the version in dwear.fota.version. checkFirmware offers it when
// that version is newer than the one given to setDevInfo; downloadFirmware copies it to the given
// file. Callbacks come on the calling thread.
package com.rock.gota;

import android.app.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RockService {

    private static Application application;
    private static int mode;
    private static boolean debug;
    private static String brand;
    private static String model;
    private static String version = "";
    private static String channel;
    private static Map<String, String> params;

    public static void start(Application application, int mode, boolean debug) {
        RockService.application = application;
        RockService.mode = mode;
        RockService.debug = debug;
    }

    public static void setDevInfo(String brand, String model, String version, String channel, Map<String, String> params) {
        RockService.brand = brand;
        RockService.model = model;
        RockService.version = version;
        RockService.channel = channel;
        RockService.params = params;
    }

    public static void checkFirmware(ICallBack callBack) {
        String path = System.getProperty("dwear.fota.file");
        String target = System.getProperty("dwear.fota.version");
        if (path == null || target == null || !new File(path).isFile() || compareVersions(target, version) <= 0) {
            callBack.onSuccess(null);
            return;
        }
        FirmwareInfo info = new FirmwareInfo();
        info.targetVer = target;
        info.packageSize = new File(path).length();
        info.releaseNote = "";
        callBack.onSuccess(info);
    }

    /** Copies the firmware on offer to file, reporting each new whole percent. */
    public static void downloadFirmware(File file, ICallBack callBack) throws IOException {
        File source = new File(System.getProperty("dwear.fota.file"));
        long total = source.length();
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long copied = 0;
                int reported = -1;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    copied += n;
                    int percent = (int) (copied * 100 / total);
                    if (percent != reported) {
                        reported = percent;
                        callBack.onDownloading(percent);
                    }
                }
                if (reported != 100) {
                    callBack.onDownloading(100);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Compares the numbers in two version strings in order, e.g. "V1.10" is newer than "V1.9". */
    static int compareVersions(String a, String b) {
        Matcher ma = Pattern.compile("\\d+").matcher(a);
        Matcher mb = Pattern.compile("\\d+").matcher(b);
        while (true) {
            boolean hasA = ma.find();
            boolean hasB = mb.find();
            if (!hasA || !hasB) {
                return hasA ? 1 : hasB ? -1 : 0;
            }
            int c = Long.compare(Long.parseLong(ma.group()), Long.parseLong(mb.group()));
            if (c != 0) {
                return c;
            }
        }
    }
}

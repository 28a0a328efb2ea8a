/*
 * Static helpers for an Android companion app: a running message-id counter, a reverse lookup over
 * the AppList map, system-app, keyguard and screen checks, contact-name lookup by phone number,
 * free storage, the app's own version, and distance and speed conversions. The methods are
 * independent of each other. The only state they share is the static sMessageId counter, which
 * genMessageId alone reads and advances. The conversion methods format with Locale.ENGLISH, so
 * their strings always use '.' as the decimal separator.
 */
package com.Galvavia.Dwear.util;

import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.ContactsContract;
import android.util.Log;

import com.Galvavia.Dwear.notification.AppList;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CommonUtils {
    private static final String TAG = "Util";
    /**
     * 获取消息Id
     */
    private static int sMessageId = 36864;

    /**
     * 生成messageId
     * @return
     */
    public static int genMessageId() {
        Log.i(TAG, "genMessageId(), messageId="+sMessageId);
        // Post-increment returns the current value and then advances it, so the first call yields
        // 36864 and the next 36865.
        return sMessageId++;
    }

    /**
     * 根据value找key
     * @param value
     * @return
     */
    public static String getKeyFromValue(CharSequence value) {
        String key = null;
        Map<Object,Object> map = AppList.getInstance().getAppList();
        Set mapSet =  map.entrySet();
        // Linear scan over the map's entries; the first matching entry in the map's own iteration
        // order wins, and null is returned when nothing matches or the map is empty.
        for(Iterator it = mapSet.iterator(); it.hasNext();){
            Map.Entry mapObj =  (Map.Entry) it.next();
            // The stored value's equals decides the match, so a stored String never equals a
            // StringBuilder holding the same text; null values are skipped.
            if(mapObj.getValue() != null && mapObj.getValue().equals(value)){
                key = mapObj.getKey().toString();
                break;
            }
        }
        return key;
    }

    /**
     * 是否为系统应用
     * @param ai
     * @return
     */
    public static boolean isSystemApp(ApplicationInfo ai) {
        boolean isSystem = false;
        // Either flag counts, so preinstalled apps that were later updated are also reported as
        // system apps.
        if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                || ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
            isSystem = true;
        }
        return isSystem;
    }

    /**
     * 获取屏幕状态
     */
    public static boolean isScreenLocked(Context mContext) {
        KeyguardManager km =(KeyguardManager)mContext.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, which is how "locked" is decided here; the log
        // text reuses the isScreenOn label.
        Boolean isLocked = km.inKeyguardRestrictedInputMode();
        Log.i(TAG, "isScreenOn(), isScreenOn="+isLocked);
        return isLocked;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        Boolean isScreenOn = pm.isScreenOn();
        Log.i(TAG, "isScreenOn(), isScreenOn="+isScreenOn);
        return isScreenOn;
    }


    /**
     * Reads every phone row from the contacts provider and returns the display name of the first
     * row whose number matches by suffix; on no match or any exception the input number comes back
     * unchanged.
     */
    public static String getContactName(Context context, String phoneNum) {
        String name = phoneNum;
        Cursor c = null;
        try {
            String[] cols = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,ContactsContract.CommonDataKinds.Phone.NUMBER};
            c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,cols, null, null, null);
            for (int i=0;i<c.getCount();i++)
            {
                c.moveToPosition(i);
                int name_i = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int number_i = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                name = c.getString(name_i);
                String number = c.getString(number_i);
                Log.d("ContactPhoneNumber", name + " " + number);
                // Spaces are stripped from the stored number only, and a suffix in either
                // direction matches: stored "12 345" becomes "12345", which matches both "345" and
                // "0012345".
                if(number.replace(" ","").endsWith(phoneNum)||phoneNum.endsWith(number.replace(" ",""))){
                    c.close();
                    return name;
                }
            }

        } catch (Exception e) {

        } finally {
            if (c != null) c.close();
        }
        return phoneNum;
    }

    /**
     * Asks the provider for rows whose NUMBER equals phoneNum exactly, with no space stripping or
     * suffix matching, and takes the first row's display name; with no rows or any exception the
     * input is returned.
     */
    public static String getContactName2(Context context, String phoneNum) {
        String contactName = phoneNum;
        try {
            ContentResolver cr = context.getContentResolver();
            Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.NUMBER+" = ?",
                    new String[] {phoneNum}, null);
            if (pCur.getCount() > 0) {
                pCur.moveToFirst();

                contactName = pCur.getString(
                        pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            }
            pCur.close();
        } catch (Exception e) {
        }
        return contactName;
    }

    public static long getAvailableStore(String filePath) {
        StatFs statFs = new StatFs(filePath);
        long blockSize = statFs.getBlockSize();//文件系统中每一块的大小
        long availableBlocks = statFs.getAvailableBlocks();//文件系统中有多少可用的块
        // Worked example: 1000 available blocks of 4096 bytes give 4,096,000 bytes, and dividing
        // by 1024 yields 4000 KB.
        return (availableBlocks * blockSize) / 1024;//返回可用空间的大小，单位 KB
    }

    public static int getAPPVersionCodeFromAPP(Context ctx)
    {
        // Stays 0 when the package manager cannot find this app's own package.
        int currentVersionCode = 0;
        PackageManager manager = ctx.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(ctx.getPackageName(), 0);
            currentVersionCode = info.versionCode; // 获取版本号（内部识别号）
            Log.i(TAG  , "currentVersionCode = " + currentVersionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersionCode;
    }

    public static String getAPPVersionNameFromAPP(Context ctx)
    {
        // Returned when the package lookup fails; otherwise it is replaced by the manifest's
        // versionName.
        String currentVersionName = "1.0";
        PackageManager manager = ctx.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(ctx.getPackageName(), 0);
            currentVersionName = info.versionName; // 获取版本名
            Log.i(TAG  , "currentVersionCode = " + currentVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersionName;
    }

    public static float mTokm(int mDistance){

        // Metres to kilometres as a float, e.g. 1500 becomes 1.5.
        return mDistance/1000.0f;

    }

    public static String kmTomi(float kmDestance){

        float mi;

        // Kilometres times 0.6213712 gives miles: 10 km becomes 6.213712, formatted as "6.2".
        mi = kmDestance * 0.6213712f;

        String value;
        try {
            // Results of 0.04 or less, negatives included, are reported as "0" rather than
            // formatted.
            if(mi > 0.04){
                value = String.format(Locale.ENGLISH,"%.1f",mi);
            }else {
                value = "0";
            }
        }catch (Exception e){
            value = "0";
        }
        return value;

    }

    public static String mToft(int mDistance){

        float ft;

        // Metres times 3.28084 gives feet: 100 m becomes 328.084, shown as "328.1"; results of
        // 0.04 or less become "0".
        ft = mDistance * 3.28084f;

        String value;
        try {
            if(ft > 0.04){
                value = String.format(Locale.ENGLISH,"%.1f",ft);
            }else {
                value = "0";
            }
        }catch (Exception e){
            value = "0";
        }

        return value;

    }

    /*
     *kmh To mih
     */
    public static String kmhTomih(float kmhDestance){

        float mih;

        // Uses the same factor and 0.04 cut-off as kmTomi, so 20 km/h becomes 12.427424 and is
        // shown as "12.4".
        mih = kmhDestance * 0.6213712f;

        String value;
        try {
            if(mih > 0.04){
                value = String.format(Locale.ENGLISH,"%.1f",mih);
            }else {
                value = "0";
            }
        }catch (Exception e){
            value = "0";
        }

        return value;

    }

    /**
     * TimeSize is taken in seconds and NumSteps as a distance in metres, giving km/h: 1800 s is
     * 0.5 h and 3000 is 3 km, so the result is "6.0".
     */
    public static String computeSpeed(long TimeSize, int NumSteps){

        float second = TimeSize ;

        float metres = NumSteps;

        float hour = second/3600 ;

        float speed = (metres/1000) / hour ;

        String value;
        try {
            // The division above runs before this check, so a zero time may yield Infinity or NaN
            // in speed; this guard then returns "0" whenever either input is not positive.
            if(TimeSize > 0 && NumSteps > 0){
                value = String.format(Locale.ENGLISH,"%.1f",speed);
            }else {
                value = "0";
            }
        }catch (Exception e){
            value = "0";
        }

        return value;

    }

    /**
     * Same km/h arithmetic as computeSpeed, but performed only inside the guard and returned as an
     * unformatted boxed Float, 0.0f when either input is not positive.
     */
    public static Float computeSpeed2(long TimeSize, int NumSteps){

        Float value;
        try {
            if(TimeSize > 0 && NumSteps > 0){
                float second = TimeSize ;
                float metres = NumSteps;
                float hour = second/3600 ;
                float speed = (metres/1000) / hour ;
                value = speed;
            }else {
                value = 0.0f;
            }
        }catch (Exception e){
            value = 0.0f;
        }
        return value;
    }

}

/*
 * Stores and queries wearable-device readings (steps, step history, heart rate, GPS, pace,
 * activities) and per-device settings (sedentary reminders, rest mode, goals, reminders) through
 * one FinalDb handle opened in the constructor and shared by every method. Each save method is a
 * read-then-write upsert: it looks up rows matching a key built from the device MAC, and for the
 * reading tables a user id and a formatted date; it inserts when nothing matches and otherwise
 * updates with the same where clause. Getters filter by MAC and, for readings, by an inclusive
 * date range compared through SQLite datetime(). Every where clause is built by string
 * concatenation: text values go through escapeSql, while numbers are appended as they are.
 */
package com.peltera.bluetoothlibrary.util;

import android.content.Context;
import android.util.Log;

import com.peltera.bluetoothlibrary.model.ActivityDetails_Table;
import com.peltera.bluetoothlibrary.model.Goals_Table;
import com.peltera.bluetoothlibrary.model.GpsData_Table;
import com.peltera.bluetoothlibrary.model.Pace_Table;
import com.peltera.bluetoothlibrary.model.Reminders_Table;
import com.peltera.bluetoothlibrary.model.RestMode_Table;
import com.peltera.bluetoothlibrary.model.SedentaryRemind_Table;
import com.peltera.bluetoothlibrary.model.SportHeartRate_Table;
import com.peltera.bluetoothlibrary.model.StepHistory_Table;
import com.peltera.bluetoothlibrary.model.Steps_Table;
import com.peltera.bluetoothlibrary.model.TimingHeartRate_Table;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class DB_Helper {

    /**
     * The field initializer runs before the constructor body, so FinalDb.create always sees this
     * name; assigning a new value afterwards does not reopen or switch the database.
     */
    public String DB_NAME = "dominobluetooth.db";
    /**
     * Stays null when FinalDb.create throws, because the constructor only prints the exception;
     * later calls on it then throw NullPointerException, which is caught only where the call sits
     * inside a try block.
     */
    public FinalDb finalDb;
    public Context context;

    public DB_Helper(Context context) {
        this.context = context;
        try {
            // Opens the database named by DB_NAME; all tables below are reached through this one
            // handle.
            this.finalDb = FinalDb.create(context, DB_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escapeSql(String value) {
        // A quote is doubled so it cannot end the literal, e.g. AB'CD becomes AB''CD; null is
        // returned as null, and string concatenation then writes the text null into the clause,
        // giving mac='null'.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The upsert key is MAC plus calendar day, so at most one daily total per device is matched; a
     * second save for the same day overwrites the first instead of adding a row.
     */
    public void saveStep(Steps_Table model) {
        List<Steps_Table> List = new ArrayList<Steps_Table>();
        // The day-only pattern drops the time of day, so two Dates at different hours of the same
        // day produce the same key; a new formatter per call avoids sharing SimpleDateFormat,
        // which is not thread-safe, and it uses the default time zone.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        List.clear();
        try {
            // If the lookup throws, List keeps its empty value and the method falls through to an
            // insert.
            List = this.finalDb.findAllByWhere(Steps_Table.class, " mac='" + escapeSql(model.getMac()) + "' AND datetime(date) = datetime('" + format.format(model.getDate()) + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No match means insert; otherwise update writes the model's fields into every row
        // matching the same clause, so existing duplicates are all overwritten together.
        if (List.size() == 0) {
            finalDb.save(model);
        } else {
            finalDb.update(model, " mac='" + escapeSql(model.getMac()) + "' AND datetime(date) = datetime('" + format.format(model.getDate()) + "')");
        }
        Log.i("DB_Helper", "保存当日计步,date=" + model.getDate());
    }

    /**
     * Both bounds are cut to the day and included, so passing the same day as start and end
     * selects that day's row; there is no try block here, so a query failure reaches the caller
     * instead of yielding an empty list.
     */
    public List<Steps_Table> getStep(Date startTime, Date endTime, String mac) {
        List<Steps_Table> stepModelList = new ArrayList<>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        stepModelList = this.finalDb.findAllByWhere(Steps_Table.class, " mac='" + escapeSql(mac) + "' AND datetime(date) >= datetime('" + format.format(startTime) + "') AND datetime(date) <= datetime('" + format.format(endTime) + "')");
        Log.i("DB_Helper", "获取当日计步,startDate=" + format.format(startTime) + ",endDate=" + format.format(endTime) + "stepModelList.size()=" + stepModelList.size());
        return stepModelList;
    }

    /**
     * Unlike saveStep, the key keeps the time to the second, so each distinct second for a MAC is
     * its own row and only a repeat of the exact same second is updated.
     */
    public void saveStepHistory(StepHistory_Table model) {
        List<StepHistory_Table> List = new ArrayList<StepHistory_Table>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List.clear();
        try {
            List = this.finalDb.findAllByWhere(StepHistory_Table.class, " mac='" + escapeSql(model.getMac()) + "' AND datetime(date) = datetime('" + format.format(model.getDate()) + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (List.size() == 0) {
            finalDb.save(model);
        } else {
            finalDb.update(model, " mac='" + escapeSql(model.getMac()) + "' AND datetime(date) = datetime('" + format.format(model.getDate()) + "')");
        }
        Log.i("DB_Helper", "保存历史计步,Date=" + model.getDate() + ",Step=" + model.getStep());
    }


    /**
     * Range bounds keep seconds and are inclusive; any exception from the query propagates to the
     * caller.
     */
    public List<StepHistory_Table> getStepHistory(Date startTime, Date endTime, String mac) {
        List<StepHistory_Table> stepHistoryList = new ArrayList<>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        stepHistoryList = this.finalDb.findAllByWhere(StepHistory_Table.class, " mac='" + escapeSql(mac) + "' AND datetime(date) >= datetime('" + format.format(startTime) + "') AND datetime(date) <= datetime('" + format.format(endTime) + "')");
        Log.i("DB_Helper", "获取历史计步,startDate=" + format.format(startTime) + ",endDate=" + format.format(endTime) + ",stepHistory_TableList.size()=" + stepHistoryList.size());
        return stepHistoryList;
    }

    /**
     * The key adds userid, so the same MAC and second can hold separate rows for different users.
     */
    public void saveTimingHeartRate(TimingHeartRate_Table model) {
        List<TimingHeartRate_Table> List = new ArrayList<TimingHeartRate_Table>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List.clear();
        try {
            // userid is appended as a number without quotes, so only the MAC needs escaping.
            List = this.finalDb.findAllByWhere(TimingHeartRate_Table.class, " mac='" + escapeSql(model.getMac()) + "' AND userid = " + model.getUserid() + " AND datetime(date) = datetime('" + format.format(model.getDate()) + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (List.size() == 0) {
            finalDb.save(model);
        } else {
            finalDb.update(model, " mac='" + escapeSql(model.getMac()) + "' AND userid = " + model.getUserid() + " AND datetime(date) = datetime('" + format.format(model.getDate()) + "')");
        }
        Log.i("DB_Helper", "保存定时心率数据,Date=" + model.getDate() + ",Heartrate=" + model.getHeartrate());
    }

    /**
     * Returns rows for one MAC and user whose date falls within the inclusive second-precision
     * range; a query exception propagates.
     */
    public List<TimingHeartRate_Table> getTimingHeartRate(Date startTime, Date endTime, String mac, int userid) {
        List<TimingHeartRate_Table> timingHeartRateList = new ArrayList<>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timingHeartRateList = this.finalDb.findAllByWhere(TimingHeartRate_Table.class, " mac='" + escapeSql(mac) + "' AND userid = " + userid + " AND datetime(date) >= datetime('" + format.format(startTime) + "') AND datetime(date) <= datetime('" + format.format(endTime) + "')");
        Log.i("DB_Helper", "获取定时心率数据,startDate=" + format.format(startTime) + ",endDate=" + format.format(endTime) + ",timingHeartRate_TableList.size()=" + timingHeartRateList.size());
        return timingHeartRateList;
    }

    /**
     * Same upsert as saveTimingHeartRate with the key MAC, userid and date to the second; a second
     * fix recorded in the same second replaces the first.
     */
    public void saveGpsData(GpsData_Table model) {
        List<GpsData_Table> List = new ArrayList<GpsData_Table>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List.clear();
        try {
            List = this.finalDb.findAllByWhere(GpsData_Table.class, " mac='" + escapeSql(model.getMac()) + "' AND userid = " + model.getUserid() + " AND datetime(date) = datetime('" + format.format(model.getDate()) + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (List.size() == 0) {
            finalDb.save(model);
        } else {
            finalDb.update(model, " mac='" + escapeSql(model.getMac()) + "' AND userid = " + model.getUserid() + " AND datetime(date) = datetime('" + format.format(model.getDate()) + "')");
        }
        Log.i("DB_Helper", "保存gps数据,Date=" + model.getDate() + ",Latitude=" + model.getLatitude() + ",Longitude=" + model.getLongitude());
    }

    /**
     * Same inclusive range query as the other readings, plus one log line per returned point with
     * its latitude and longitude.
     */
    public List<GpsData_Table> getGpsData(Date startTime, Date endTime, String mac, int userid) {
        List<GpsData_Table> gpsDataList = new ArrayList<>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        gpsDataList = this.finalDb.findAllByWhere(GpsData_Table.class, " mac='" + escapeSql(mac) + "' AND userid = " + userid + " AND datetime(date) >= datetime('" + format.format(startTime) + "') AND datetime(date) <= datetime('" + format.format(endTime) + "')");
        Log.i("DB_Helper", "获取gps数据,startDate=" + format.format(startTime) + ",endDate=" + format.format(endTime) + ",gpsData_TableList.size()=" + gpsDataList.size());
        if (gpsDataList.size() > 0) {
            // Runs once per result, so a long range writes one log entry per stored point.
            for (int i = 0; i < gpsDataList.size(); i++) {
                Log.i("DB_Helper", "获取gps数据,getLatitude=" + gpsDataList.get(i).getLatitude() + ",getLongitude=" + gpsDataList.get(i).getLongitude());
            }
        }
        return gpsDataList;
    }

    /**
     * Upsert keyed by MAC, userid and second-precision date; a repeat of the same second updates
     * instead of adding a row.
     */
    public void saveSportHeartRate(SportHeartRate_Table model) {
        List<SportHeartRate_Table> List = new ArrayList<SportHeartRate_Table>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List.clear();
        try {
            List = this.finalDb.findAllByWhere(SportHeartRate_Table.class, " mac='" + escapeSql(model.getMac()) + "' AND userid = " + model.getUserid() + " AND datetime(date) = datetime('" + format.format(model.getDate()) + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (List.size() == 0) {
            finalDb.save(model);
        } else {
            finalDb.update(model, " mac='" + escapeSql(model.getMac()) + "' AND userid = " + model.getUserid() + " AND datetime(date) = datetime('" + format.format(model.getDate()) + "')");
        }
        Log.i("DB_Helper", "保存运动心率数据,Date=" + model.getDate() + ",Heartrate=" + model.getHeartrate());
    }

    /**
     * Inclusive second-precision range for one MAC and user; exceptions are not caught here.
     */
    public List<SportHeartRate_Table> getSportHeartRate(Date startTime, Date endTime, String mac, int userid) {
        List<SportHeartRate_Table> sportHeartRateList = new ArrayList<>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sportHeartRateList = this.finalDb.findAllByWhere(SportHeartRate_Table.class, " mac='" + escapeSql(mac) + "' AND userid = " + userid + " AND datetime(date) >= datetime('" + format.format(startTime) + "') AND datetime(date) <= datetime('" + format.format(endTime) + "')");
        Log.i("DB_Helper", "获取运动心率数据,startDate=" + format.format(startTime) + ",endDate=" + format.format(endTime) + ",sportHeartRate_TableList.size()=" + sportHeartRateList.size());
        return sportHeartRateList;
    }

    /**
     * Upsert keyed by MAC, userid and second-precision date, matching the heart rate and GPS
     * tables.
     */
    public void savePace(Pace_Table model) {
        List<Pace_Table> List = new ArrayList<Pace_Table>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List.clear();
        try {
            List = this.finalDb.findAllByWhere(Pace_Table.class, " mac='" + escapeSql(model.getMac()) + "' AND userid = " + model.getUserid() + " AND datetime(date) = datetime('" + format.format(model.getDate()) + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (List.size() == 0) {
            finalDb.save(model);
        } else {
            finalDb.update(model, " mac='" + escapeSql(model.getMac()) + "' AND userid = " + model.getUserid() + " AND datetime(date) = datetime('" + format.format(model.getDate()) + "')");
        }
        Log.i("DB_Helper", "保存配速,Date=" + model.getDate() + ",Pace=" + model.getPace());
    }

    /**
     * Inclusive range query for one MAC and user; a query exception propagates to the caller.
     */
    public List<Pace_Table> getPace(Date startTime, Date endTime, String mac, int userid) {
        List<Pace_Table> paceList = new ArrayList<>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        paceList = this.finalDb.findAllByWhere(Pace_Table.class, " mac='" + escapeSql(mac) + "' AND userid = " + userid + " AND datetime(date) >= datetime('" + format.format(startTime) + "') AND datetime(date) <= datetime('" + format.format(endTime) + "')");
        Log.i("DB_Helper", "获取配速,startDate=" + format.format(startTime) + ",endDate=" + format.format(endTime) + ",pace_TableList.size()=" + paceList.size());
        return paceList;
    }

    /**
     * Activities are keyed by start_DateTime instead of date, so re-saving an activity with the
     * same start second updates it even if its other fields changed.
     */
    public void saveActivityDetails(ActivityDetails_Table model) {
        List<ActivityDetails_Table> List = new ArrayList<ActivityDetails_Table>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List.clear();
        try {
            List = this.finalDb.findAllByWhere(ActivityDetails_Table.class, " mac='" + escapeSql(model.getMac()) + "' AND userid = " + model.getUserid() + " AND datetime(start_DateTime) = datetime('" + format.format(model.getStart_DateTime()) + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (List.size() == 0) {
            finalDb.save(model);
        } else {
            Log.i("DB_Helper", "更新运动");
            finalDb.update(model, " mac='" + escapeSql(model.getMac()) + "' AND userid = " + model.getUserid() + " AND datetime(start_DateTime) = datetime('" + format.format(model.getStart_DateTime()) + "')");
        }
        Log.i("DB_Helper", "保存运动,Start_DateTime=" + model.getStart_DateTime());


    }

    /**
     * Filters on start_DateTime and orders newest first; a query failure is printed and an empty
     * list is returned.
     */
    public List<ActivityDetails_Table> getActivityDetails(Date startTime, Date endTime, String mac, int userid) {
        List<ActivityDetails_Table> userDateList = new ArrayList<>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            userDateList = this.finalDb.findAllByWhere(ActivityDetails_Table.class, " mac='" + escapeSql(mac) + "' AND userid = " + userid + " AND datetime(start_DateTime) >= datetime('" + format.format(startTime) + "') AND datetime(start_DateTime) <= datetime('" + format.format(endTime) + "')", "start_DateTime desc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("DB_Helper", "获取运动,startDate=" + format.format(startTime) + ",endDate=" + format.format(endTime) + ",activityDetails_TableList.size()=" + userDateList.size());
        return userDateList;
    }

    /**
     * Adds a sporttype filter and orders by start_DateTime ascending, oldest first, which is the
     * reverse of getActivityDetails.
     */
    public List<ActivityDetails_Table> getActivityDetailsType(Date startTime, Date endTime, int type, String mac, int userid) {
        List<ActivityDetails_Table> userDateList = new ArrayList<>();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {


            // type and userid are plain numbers in the clause; only mac is quoted and escaped.
            userDateList = this.finalDb.findAllByWhere(ActivityDetails_Table.class, " mac='" + escapeSql(mac) + "' AND userid = " + userid + " AND sporttype = " + type + " AND datetime(start_DateTime) >= datetime('" + format.format(startTime) + "') AND datetime(start_DateTime) <= datetime('" + format.format(endTime) + "')", "start_DateTime");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("DB_Helper", "获取运动,startDate=" + format.format(startTime) + ",endDate=" + format.format(endTime) + ",activityDetails_TableList.size()=" + userDateList.size());
        return userDateList;
    }

    /**
     * Settings keyed by MAC alone, so each device keeps one sedentary-reminder record and every
     * save replaces the fields of all rows for that MAC.
     */
    public void saveSedentaryRemind(SedentaryRemind_Table model) {
        List<SedentaryRemind_Table> List = new ArrayList<SedentaryRemind_Table>();
        List.clear();
        try {
            List = this.finalDb.findAllByWhere(SedentaryRemind_Table.class, " mac='" + escapeSql(model.getMac()) + "'");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (List.size() == 0) {
            finalDb.save(model);
        } else {
            finalDb.update(model, " mac='" + escapeSql(model.getMac()) + "'");
        }
        Log.i("DB_Helper", "保存久坐提醒");


    }

    /**
     * Returns every row for the MAC; normally one, given the MAC-only upsert key; failures give an
     * empty list.
     */
    public List<SedentaryRemind_Table> getSedentaryRemind(String mac) {
        List<SedentaryRemind_Table> userDateList = new ArrayList<>();
        try {
            userDateList = this.finalDb.findAllByWhere(SedentaryRemind_Table.class, " mac='" + escapeSql(mac) + "'");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("DB_Helper", "获取久坐提醒");
        return userDateList;
    }

    /**
     * Removes all rows for the MAC; a failure is printed and the log line is still written.
     */
    public void deleteSedentaryRemind(String mac) {
        try {
            this.finalDb.deleteByWhere(SedentaryRemind_Table.class, " mac='" + escapeSql(mac) + "'");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("DB_Helper", "删除久坐提醒");
    }

    /**
     * Same MAC-only upsert as saveSedentaryRemind, giving one rest-mode record per device.
     */
    public void saveRestMode(RestMode_Table model) {
        List<RestMode_Table> List = new ArrayList<RestMode_Table>();
        List.clear();
        try {
            List = this.finalDb.findAllByWhere(RestMode_Table.class, " mac='" + escapeSql(model.getMac()) + "'");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (List.size() == 0) {
            finalDb.save(model);
        } else {
            finalDb.update(model, " mac='" + escapeSql(model.getMac()) + "'");
        }
        Log.i("DB_Helper", "保存勿扰模式");


    }

    /**
     * Returns all rest-mode rows for the MAC, or an empty list if the query throws.
     */
    public List<RestMode_Table> getRestMode(String mac) {
        List<RestMode_Table> userDateList = new ArrayList<>();
        try {
            userDateList = this.finalDb.findAllByWhere(RestMode_Table.class, " mac='" + escapeSql(mac) + "'");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("DB_Helper", "获取勿扰模式");
        return userDateList;
    }

    /**
     * Deletes every rest-mode row for the MAC; exceptions are printed, not rethrown.
     */
    public void deleteRestMode(String mac) {
        try {
            this.finalDb.deleteByWhere(RestMode_Table.class, " mac='" + escapeSql(mac) + "'");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("DB_Helper", "删除勿扰模式");
    }

    /**
     * One goals record per MAC; the second save for a device updates rather than inserts.
     */
    public void saveGoals(Goals_Table model) {
        List<Goals_Table> List = new ArrayList<Goals_Table>();
        List.clear();
        try {
            List = this.finalDb.findAllByWhere(Goals_Table.class, " mac='" + escapeSql(model.getMac()) + "'");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (List.size() == 0) {
            finalDb.save(model);
        } else {
            finalDb.update(model, " mac='" + escapeSql(model.getMac()) + "'");
        }
        Log.i("DB_Helper", "保存目标");


    }

    /**
     * Returns the MAC's goals rows, or an empty list on a query failure.
     */
    public List<Goals_Table> getGoals(String mac) {
        List<Goals_Table> userDateList = new ArrayList<>();
        try {
            userDateList = this.finalDb.findAllByWhere(Goals_Table.class, " mac='" + escapeSql(mac) + "'");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("DB_Helper", "获取目标");
        return userDateList;
    }

    /**
     * Removes all goals rows for the MAC; the log line is written even when the delete fails.
     */
    public void deleteGoals(String mac) {
        try {
            this.finalDb.deleteByWhere(Goals_Table.class, " mac='" + escapeSql(mac) + "'");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("DB_Helper", "删除目标");
    }

    /**
     * The key is MAC plus remind_id, so one device can hold many reminders and only the one with
     * the same id is updated.
     */
    public void saveReminders(Reminders_Table model) {
        List<Reminders_Table> List = new ArrayList<Reminders_Table>();
        List.clear();
        try {
            List = this.finalDb.findAllByWhere(Reminders_Table.class, " mac='" + escapeSql(model.getMac()) + "' AND remind_id = " + model.getRemind_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (List.size() == 0) {
            finalDb.save(model);
        } else {
            finalDb.update(model, " mac='" + escapeSql(model.getMac()) + "' AND remind_id = " + model.getRemind_id());
        }
        Log.i("DB_Helper", "保存提醒功能");


    }

    /**
     * Returns every reminder for the MAC regardless of remind_id and logs how many were found.
     */
    public List<Reminders_Table> getReminders(String mac) {
        List<Reminders_Table> userDateList = new ArrayList<>();
        try {
            userDateList = this.finalDb.findAllByWhere(Reminders_Table.class, " mac='" + escapeSql(mac) + "'");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("DB_Helper", "获取提醒功能---size=" + userDateList.size());
        return userDateList;
    }

    /**
     * Narrows to one remind_id; normally zero or one row, given the saveReminders key.
     */
    public List<Reminders_Table> getReminders_Id(String mac, int remind_id) {
        List<Reminders_Table> userDateList = new ArrayList<>();
        try {
            userDateList = this.finalDb.findAllByWhere(Reminders_Table.class, " mac='" + escapeSql(mac) + "' AND remind_id = " + remind_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("DB_Helper", "获取提醒功能");
        return userDateList;
    }

    /**
     * Returns true when any reminder for the MAC has remind_date exactly equal to time as text; an
     * empty time returns false without a query, and a null time throws NullPointerException at
     * equals.
     */
    public boolean checkRemindTime(String mac, String time) {
        List<Reminders_Table> userDateList = new ArrayList<>();
        if (!time.equals("")) {
            try {
                // The match is string equality on remind_date, so the caller's time text must have
                // the exact same format as the stored value.
                userDateList = this.finalDb.findAllByWhere(Reminders_Table.class, " mac='" + escapeSql(mac) + "' AND remind_date='" + escapeSql(time) + "'");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A query exception leaves the list empty, so a failure reads as false.
            if (userDateList.size() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Deletes the single reminder matching the model's MAC and remind_id; any exception is
     * discarded without printing, and the log line is written anyway.
     */
    public void deleteReminders(Reminders_Table model) {
        try {
            this.finalDb.deleteByWhere(Reminders_Table.class, " mac='" + escapeSql(model.getMac()) + "' AND remind_id = " + model.getRemind_id());
        } catch (Exception e) {
        }
        Log.i("DB_Helper", "删除提醒功能");
    }

    /**
     * Removes every reminder for the MAC; as in deleteReminders, exceptions are dropped silently.
     */
    public void deleteRemindersMac(String mac) {
        try {
            this.finalDb.deleteByWhere(Reminders_Table.class, " mac='" + escapeSql(mac) + "'");
        } catch (Exception e) {
        }
        Log.i("DB_Helper", "删除所有提醒功能");
        // The returned list is not used; the call only logs how many reminders remain for the MAC
        // after the delete.
        getReminders(mac);
    }
}

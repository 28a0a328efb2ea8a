/*
 * Shows one activity metric as a bar chart for a day, a week or a month, with its total and the
 * percentage of a stored goal. The metric comes from the "TrendsMark" preference, and the goals,
 * unit choice and device address also come from shared preferences and DB_Helper in onCreate. Each
 * range change goes through setTitleTabView, onClick, the date picker, pull-to-refresh or the
 * history callback into RefreshUI. RefreshUI sets the bucket count and starts AsyncGetData. That
 * task queries step rows off the main thread, resets the running totals and calls setData to fill
 * XY_Coordinate, then calls setView on the main thread to draw the bars and summary. The range
 * fields, position, XY_Coordinate and the Current* totals are shared between those steps, and the
 * selected day is kept on MainTabActivity.todaySelectDate so other screens follow it.
 */
package com.Galvavia.Dwear.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.activity.MainTabActivity;
import com.Galvavia.Dwear.util.MyMarkerView;
import com.Galvavia.Dwear.util.Constant;
import com.Galvavia.Dwear.util.ToolsClass;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;
import com.peltera.bluetoothlibrary.model.Goals_Table;
import com.peltera.bluetoothlibrary.model.StepHistoryModel;
import com.peltera.bluetoothlibrary.model.StepHistory_Table;
import com.peltera.bluetoothlibrary.model.Steps_Table;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TrendsFragment extends Fragment implements View.OnClickListener
{
    private final static String TAG = "TrendsFragment";

    /**
     * Source of the step, step-history and goal rows; created in onCreate, so any load needs
     * onCreate to have run first.
     */
    private DB_Helper dB_Helper;
    private Context context;

    /**
     * The "globalvariable" preferences. Keys read here are DeviceAddress (filters every query, ""
     * when absent), UnitSwitch (0 means kilometres, anything else miles) and TrendsMark.
     */
    private SharedPreferences globalVariablesp;
    private SwipeRefreshLayout swipeRefreshLayout;

    private View view;
    private ImageView main_title_image_left;
    private ImageView main_title_image_right;
    private Parser parser;
    /**
     * The most recent load; RefreshUI cancels it before starting a new one, so a cancelled load
     * never reaches setView.
     */
    private AsyncGetData asyncGetData;

    /**
     * Rows for the range from DB_Helper.getStep. Only element 0 is read: its step count is taken
     * as the day's running total when the range starts today.
     */
    private List<Steps_Table> steps_TableList = new ArrayList<Steps_Table>();
    /**
     * Time-stamped step records for the range; each one adds its value to a single bar.
     */
    private List<StepHistory_Table> stepHistory_TableList = new ArrayList<StepHistory_Table>();
    private Goals_Table goals_Table;
    /**
     * Bounds of the range being shown, passed to both queries; RefreshUI stores them and the
     * navigation code moves them.
     */
    private Date startDate,endDate;

    private RadioGroup Center_RadioGroup;
    private RadioButton radiobtn_today;
    private RadioButton radiobtn_week;
    private RadioButton radiobtn_month;
    private ImageView DateSelect_ImageView,Back_Image,Next_Image;
    private TextView Date_TextView,Current_TextView,CurrentUnit_TextView,Percent_TextView;
    private TextView Goal_TextView,GoalUnit_TextView;

    private BarChart Day_BarChart;

    /**
     * Values of position and of the argument to setTitleTabView.
     */
    public static final int TAB_TODAY = 0;  // 今天
    public static final int TAB_WEEK = 1;  // 本周
    public static final int TAB_MONTH = 2;  // 本月

    private BarData mBarData;
    private LinearLayout CenterBar_RelativeLayout;
    /**
     * One value per bar, rebuilt to dayBetween zeros by setData. Day view: index hour+1. Week
     * view: index DayOfWeek-1. Month view: index day-of-month minus 1.
     */
    private ArrayList<Float> XY_Coordinate=new ArrayList<Float>();
    /**
     * Labels paired by index with yValues when BarData is built; cleared and refilled by setView.
     */
    private ArrayList<String> xValues = new ArrayList<String>();//x轴方向显示值
    private ArrayList<BarEntry> yValues = new ArrayList<BarEntry> ();//y轴方向显示值
    private ImageView Current_ImageView;
    /**
     * Initial selection of the date picker; Month is zero-based like Calendar.MONTH and is turned
     * into a two-digit month in DatePopupWindow.
     */
    private int Year=1995,Month=0,Day=1;
    /**
     * Moment onCreate ran; compared by calendar day with startDate to decide whether the live
     * counter is added to the day chart.
     */
    private Date currendDate;
    /**
     * Day-only format used to compare days and to build strings for the ToolsClass date helpers.
     */
    private SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Full timestamp format; for four-digit years its output is exactly 19 characters, which
     * setData uses as a guard before splitting.
     */
    private DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
    /**
     * Year-month pattern; parsing a "yyyy-MM-dd" string with it reads only year and month, giving
     * the first instant of that month.
     */
    private SimpleDateFormat mWSimpleDateFormat = new SimpleDateFormat("yyyy-MM",Locale.US);

    /**
     * GoalSteps starts at 10000 and is replaced in onCreate. CurrentSteps is rebuilt on each load
     * from the rounded bar values.
     */
    private int GoalSteps=10000,CurrentSteps=0;
    DecimalFormat stepsDecimalFormat=new DecimalFormat("0");
    DecimalFormatSymbols dfs = new DecimalFormatSymbols();

    /**
     * Goal and total in the unit chosen by UnitSwitch; in miles the goal is converted in onCreate,
     * and the bars are converted in setData.
     */
    private Float GoalDistance=100f,CurrentDistance=0f;
    DecimalFormat distanceDecimalFormat=new DecimalFormat("0.00");

    /**
     * Kept beside the other goals; the active-minute case of setData adds nothing, so
     * CurrentminuteTime stays at the 0 set before each load.
     */
    private Float GoalActivityMinutes=100f,CurrentminuteTime=0f;
    DecimalFormat minutesDecimalFormat=new DecimalFormat("0");

    private Float GoalCalories=100f,CurrentCalories=0f;
    DecimalFormat caloriesDecimalFormat=new DecimalFormat("0.0");

    /**
     * Reset before each load; the sleep case of setData adds nothing.
     */
    private Float GoalSleep=100f,CurrentSleep=0f;
    DecimalFormat sleepDecimalFormat=new DecimalFormat("0.0");

    /**
     * 0 steps, 1 distance, 2 active minutes, 3 calories, 4 sleep, following the case labels in
     * setData, setView and showBarChart.
     */
    private int TrendsMark;//趋势类别标记位
    /**
     * position is the active TAB_* value. Total sums raw step counts in the week and month
     * branches of setData and is reset at the start of each load.
     */
    private int position=0,Total=0;
    /**
     * Bucket count set by RefreshUI: 25 for the day tab, otherwise the inclusive number of days in
     * the range.
     */
    private int dayBetween=0;
    /**
     * Upper-case name of the metric picked in onCreate; left "" for TrendsMark 4 or any value not
     * listed.
     */
    private String activityStr="";

    //设置数据，展示
    public void setData() {

        // The list is rebuilt to exactly dayBetween zeros because every later step uses
        // set(index), which throws unless the slot already exists.
        XY_Coordinate.clear();

        for (int i=0;i<dayBetween;i++) {
            XY_Coordinate.add(0f);
        }

        // Each metric bins the same history records; only the value per record differs: raw steps,
        // kilometres or miles from get_sport_km, or get_sport_calories.
        switch (TrendsMark) {
            case 0://steps
                // Day view puts each history record into the bucket of its hour, then adds
                // whatever the live counter holds beyond the synced history into the current hour.
                if (position == TAB_TODAY) {
                    int historyStep = 0;
                    if (stepHistory_TableList.size() > 0) {
                        for (int i = 0; i < stepHistory_TableList.size(); i++) {
                            Log.i(TAG,"Date="+stepHistory_TableList.get(i).getDate()+",Step="+stepHistory_TableList.get(i).getStep());
                            // Records whose timestamp does not format to the full 19 characters
                            // are skipped, so the split below always finds a date part and an
                            // "HH:mm:ss" part.
                            if (dateFormat.format(stepHistory_TableList.get(i).getDate()).length()==19) {
                                // The hour is the text before the first colon of the time part; a
                                // stamp ending in "14:30:00" gives hour 14, and min 30 is only
                                // logged.
                                int hour=Integer.valueOf(dateFormat.format(stepHistory_TableList.get(i).getDate()).split(" ")[1].split(":")[0]);
                                int min=Integer.valueOf(dateFormat.format(stepHistory_TableList.get(i).getDate()).split(" ")[1].split(":")[1]);

                                Log.i(TAG,"date="+dateFormat.format(stepHistory_TableList.get(i).getDate())+",hour="+hour+",min="+min);
                                // Sum of the synced history for the day, subtracted from the live
                                // counter below so that the same steps are not counted twice.
                                historyStep = historyStep + stepHistory_TableList.get(i).getStep();
                                // hour+1 spreads hours 0..23 over indexes 1..24, which is why the
                                // day tab needs 25 slots; index 0 gets no history.
                                XY_Coordinate.set(hour+1, XY_Coordinate.get(hour+1) + stepHistory_TableList.get(i).getStep());
                            }
                        }
                    }
                    // Only when the range starts on the day onCreate ran and a live row exists.
                    // Example: live total 5000 and history 4200, so 800 goes into the current-hour
                    // bucket.
                    if (sDateFormat.format(currendDate).equals(sDateFormat.format(startDate)) && steps_TableList.size() > 0) {
                        Calendar c = Calendar.getInstance();
                        int currenHour=c.get(Calendar.HOUR_OF_DAY);
                        if (steps_TableList.get(0).getStep() - historyStep > 0) {
                            XY_Coordinate.set(currenHour+1, XY_Coordinate.get(currenHour+1) + (steps_TableList.get(0).getStep() - historyStep));
                        } else {
                            // When the live total is not above the history sum, the bucket is
                            // written back unchanged, so nothing is added.
                            XY_Coordinate.set(currenHour+1,XY_Coordinate.get(currenHour+1));
                        }
                    }
                } else {
                    // Week and month views add one value per record to the bucket of its day.
                    if (stepHistory_TableList.size() > 0) {
                        for (int i = 0; i < stepHistory_TableList.size(); i++) {
                            if (dateFormat.format(stepHistory_TableList.get(i).getDate()).length()==19) {
                                // Total counts raw steps whatever the metric, and only here in the
                                // week and month branches.
                                Total = Total + Integer.valueOf(stepHistory_TableList.get(i).getStep());
                                if (position == TAB_WEEK) {
                                    // The index week-1 lines up with the seven labels MON..SUN
                                    // that setView adds; a value outside 1..7 throws
                                    // IndexOutOfBoundsException, which is caught, so only that
                                    // record is lost.
                                    int week=ToolsClass.DayOfWeek(stepHistory_TableList.get(i).getDate());
                                    Log.i(TAG,"week="+week);
                                    try {
                                        XY_Coordinate.set(week-1, XY_Coordinate.get(week-1) + Float.valueOf(stepHistory_TableList.get(i).getStep()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (position == TAB_MONTH) {
                                    // The day of month is the third dash-separated field of the
                                    // date part; "-07" gives 7, stored at index 6.
                                    int day=Integer.valueOf(dateFormat.format(stepHistory_TableList.get(i).getDate()).split(" ")[0].split("-")[2]);
                                    Log.i(TAG,"day="+day);
                                    try {
                                        XY_Coordinate.set(day-1, XY_Coordinate.get(day-1) + Float.valueOf(stepHistory_TableList.get(i).getStep()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                // CurrentSteps was set to 0 in doInBackground just before this, so the sum covers
                // only this load; each bucket is rounded on its own.
                for (int i=0;i<XY_Coordinate.size();i++) {
                    try {
                        CurrentSteps=CurrentSteps+Math.round(XY_Coordinate.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            // Same binning as steps, but each record becomes kilometres, and then miles when
            // UnitSwitch is not 0.
            case 1://distance
                if (position == TAB_TODAY) {
                    // Kept in kilometres even in mile mode, because it is compared with the live
                    // total in kilometres below.
                    double historyDistance = 0f;
                    if (stepHistory_TableList.size() > 0) {
                        for (int i = 0; i < stepHistory_TableList.size(); i++) {
                            Log.i(TAG,"Date="+stepHistory_TableList.get(i).getDate()+",Step="+stepHistory_TableList.get(i).getStep());
                            if (dateFormat.format(stepHistory_TableList.get(i).getDate()).length()==19) {
                                int hour=Integer.valueOf(dateFormat.format(stepHistory_TableList.get(i).getDate()).split(" ")[1].split(":")[0]);
                                int min=Integer.valueOf(dateFormat.format(stepHistory_TableList.get(i).getDate()).split(" ")[1].split(":")[1]);

                                Log.i(TAG,"date="+dateFormat.format(stepHistory_TableList.get(i).getDate())+",hour="+hour+",min="+min);
                                historyDistance = historyDistance + new ToolsClass(context).get_sport_km(stepHistory_TableList.get(i).getStep());
                                if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                                    // Kilometre mode adds the double from get_sport_km, narrowed
                                    // to float.
                                    XY_Coordinate.set(hour+1, (float) (XY_Coordinate.get(hour+1) + new ToolsClass(context).get_sport_km(stepHistory_TableList.get(i).getStep())));
                                } else {
                                    // Mile mode multiplies by 0.6213712 and rounds to two decimals
                                    // by formatting and parsing. Example: 1.5 km gives 0.9320568,
                                    // then "0.93", then 0.93. Locale.US keeps the decimal point so
                                    // parseFloat accepts it.
                                    XY_Coordinate.set(hour+1, XY_Coordinate.get(hour+1) + Float.parseFloat(String.format(Locale.US, "%.2f", (new ToolsClass(context).get_sport_km(stepHistory_TableList.get(i).getStep()) * 0.6213712))));
                                }
                            }

                        }
                    }
                    if (sDateFormat.format(currendDate).equals(sDateFormat.format(startDate)) && steps_TableList.size() > 0) {
                        Calendar c = Calendar.getInstance();
                        int currenHour=c.get(Calendar.HOUR_OF_DAY);
                        // The unsynced remainder is worked out in kilometres from the live step
                        // count and converted only when it is added.
                        if (new ToolsClass(context).get_sport_km(steps_TableList.get(0).getStep()) - historyDistance > 0) {
                            if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                                XY_Coordinate.set(currenHour+1, (float) (XY_Coordinate.get(currenHour+1) + (new ToolsClass(context).get_sport_km(steps_TableList.get(0).getStep()) - historyDistance)));
                            } else {
                                XY_Coordinate.set(currenHour+1, XY_Coordinate.get(currenHour+1) + Float.parseFloat(String.format(Locale.US, "%.2f", ((new ToolsClass(context).get_sport_km(steps_TableList.get(0).getStep()) - historyDistance) * 0.6213712))));
                            }
                        } else {
                            // Both unit branches write the bucket back unchanged when the live
                            // distance is not above the history.
                            if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                                XY_Coordinate.set(currenHour+1,XY_Coordinate.get(currenHour+1));
                            } else {
                                XY_Coordinate.set(currenHour+1,XY_Coordinate.get(currenHour+1));
                            }
                        }
                    }
                } else {
                    // Week and month distance binning, converted per record exactly as in the day
                    // view.
                    if (stepHistory_TableList.size() > 0) {
                        for (int i = 0; i < stepHistory_TableList.size(); i++) {
                            if (dateFormat.format(stepHistory_TableList.get(i).getDate()).length()==19) {
                                // Raw steps are still added to Total here, not distance.
                                Total = Total + Integer.valueOf(stepHistory_TableList.get(i).getStep());

                                if (position == TAB_WEEK) {
                                    int week=ToolsClass.DayOfWeek(stepHistory_TableList.get(i).getDate());
                                    Log.i(TAG,"week="+week);
                                    try {
                                        if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                                            XY_Coordinate.set(week-1, (float)(XY_Coordinate.get(week-1) + new ToolsClass(context).get_sport_km(stepHistory_TableList.get(i).getStep())));
                                        } else {
                                            XY_Coordinate.set(week-1, XY_Coordinate.get(week-1) + Float.parseFloat(String.format(Locale.US, "%.2f", (new ToolsClass(context).get_sport_km(stepHistory_TableList.get(i).getStep()) * 0.6213712))));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (position == TAB_MONTH) {
                                    int day=Integer.valueOf(dateFormat.format(stepHistory_TableList.get(i).getDate()).split(" ")[0].split("-")[2]);
                                    Log.i(TAG,"day="+day);
                                    try {
                                        if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                                            XY_Coordinate.set(day-1, (float) (XY_Coordinate.get(day-1) + new ToolsClass(context).get_sport_km(stepHistory_TableList.get(i).getStep())));
                                        } else {
                                            XY_Coordinate.set(day-1, XY_Coordinate.get(day-1) + Float.parseFloat(String.format(Locale.US, "%.2f", (new ToolsClass(context).get_sport_km(stepHistory_TableList.get(i).getStep()) * 0.6213712))));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                // The buckets already hold the display unit, so CurrentDistance is in kilometres
                // or miles as UnitSwitch says; it was reset to 0 before setData.
                for (int i=0;i<XY_Coordinate.size();i++) {
                    try {
                        CurrentDistance = CurrentDistance + XY_Coordinate.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            // No data is gathered for active minutes, so every bar stays 0 while setView draws the
            // chart.
            case 2://active minute
                break;
            case 3://Calories
                // Calories follow the steps layout, with get_sport_calories per record and no unit
                // switch.
                if (position == TAB_TODAY) {
                    double historyCalorie = 0f;
                    if (stepHistory_TableList.size() > 0) {
                        for (int i = 0; i < stepHistory_TableList.size(); i++) {
                            Log.i(TAG,"Date="+stepHistory_TableList.get(i).getDate()+",Step="+stepHistory_TableList.get(i).getStep());
                            if (dateFormat.format(stepHistory_TableList.get(i).getDate()).length()==19) {
                                int hour=Integer.valueOf(dateFormat.format(stepHistory_TableList.get(i).getDate()).split(" ")[1].split(":")[0]);
                                int min=Integer.valueOf(dateFormat.format(stepHistory_TableList.get(i).getDate()).split(" ")[1].split(":")[1]);

                                Log.i(TAG,"date="+dateFormat.format(stepHistory_TableList.get(i).getDate())+",hour="+hour+",min="+min);
                                // Sum of synced history calories, used to find the calories from
                                // the unsynced remainder of the live counter.
                                historyCalorie = historyCalorie + new ToolsClass(context).get_sport_calories(stepHistory_TableList.get(i).getStep());
                                XY_Coordinate.set(hour+1, (float) (XY_Coordinate.get(hour+1)+new ToolsClass(context).get_sport_calories(stepHistory_TableList.get(i).getStep())));

                            }

                        }
                    }
                    if (sDateFormat.format(currendDate).equals(sDateFormat.format(startDate)) && steps_TableList.size() > 0) {
                        Calendar c = Calendar.getInstance();
                        int currenHour=c.get(Calendar.HOUR_OF_DAY);

                        // Both sides are calorie values from the same converter, so only the part
                        // above the synced history is added to the current hour.
                        if (new ToolsClass(context).get_sport_calories(steps_TableList.get(0).getStep()) - historyCalorie > 0) {
                            XY_Coordinate.set(currenHour+1, (float) (XY_Coordinate.get(currenHour+1)+(new ToolsClass(context).get_sport_calories(steps_TableList.get(0).getStep()) - historyCalorie)));
                        } else {
                            XY_Coordinate.set(currenHour+1,XY_Coordinate.get(currenHour+1));
                        }
                    }
                } else {
                    if (stepHistory_TableList.size() > 0) {
                        for (int i = 0; i < stepHistory_TableList.size(); i++) {
                            if (dateFormat.format(stepHistory_TableList.get(i).getDate()).length()==19) {
                                // As with the other metrics, Total adds steps rather than
                                // calories.
                                Total = Total + Integer.valueOf(stepHistory_TableList.get(i).getStep());

                                if (position == TAB_WEEK) {
                                    int week=ToolsClass.DayOfWeek(stepHistory_TableList.get(i).getDate());
                                    Log.i(TAG,"week="+week);
                                    try {
                                        XY_Coordinate.set(week-1, (float)(XY_Coordinate.get(week-1) + new ToolsClass(context).get_sport_calories(stepHistory_TableList.get(i).getStep())));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (position == TAB_MONTH) {
                                    int day=Integer.valueOf(dateFormat.format(stepHistory_TableList.get(i).getDate()).split(" ")[0].split("-")[2]);
                                    Log.i(TAG,"day="+day);
                                    try {
                                        XY_Coordinate.set(day-1, (float)(XY_Coordinate.get(day-1) + new ToolsClass(context).get_sport_calories(stepHistory_TableList.get(i).getStep())));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                // CurrentCalories was reset before setData, so this is the total for the current
                // range only; setView shows it with one decimal.
                for (int i=0;i<XY_Coordinate.size();i++) {
                    try {
                        CurrentCalories = CurrentCalories + XY_Coordinate.get(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            // No data is gathered for sleep, and setView leaves the summary views unchanged for
            // this case.
            case 4://sleep

                break;
        }
    }

    //自定义后台任务，根据条件获取数据
    class AsyncGetData extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... urls) {
            // Total is reset before setData adds to it again.
            Total=0;
            try {
                // The old list is cleared first; if the query below throws, the cleared list stays
                // in place and this load shows no live total.
                steps_TableList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The query uses the stored device address, so each device only sees its own rows.
                steps_TableList = dB_Helper.getStep(startDate, endDate, globalVariablesp.getString("DeviceAddress",""));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // As above: a failed history query leaves an empty list, and every bar becomes 0.
                stepHistory_TableList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                stepHistory_TableList=dB_Helper.getStepHistory(startDate, endDate,globalVariablesp.getString("DeviceAddress",""));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // setData only adds to these totals, so they must be zeroed before each run or one
            // range would carry into the next.
            CurrentSteps = 0;
            CurrentDistance = 0f;
            CurrentminuteTime = 0f;
            CurrentCalories = 0f;
            CurrentSleep = 0f;

            // Bucket filling runs here on the worker thread; it touches only lists and numbers,
            // not views.
            setData();

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // 更新数据UI
            try {
                // setView changes views, so it runs here on the main thread after setData has
                // finished filling XY_Coordinate.
                setView();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Stops the spinner started by a pull-to-refresh; this is harmless when no refresh
                // was in progress.
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //设置UI界面
    public void setView() {
        try {
            // Both lists are reused across loads and handed to the chart by getBarData, so they
            // are emptied before being rebuilt.
            xValues.clear();
            yValues.clear();
            // The week view always has seven labels, Monday first, matching the week-1 indexes in
            // setData.
            if (position==TAB_WEEK) {
                xValues.add(context.getResources().getString(R.string.MON));
                xValues.add(context.getResources().getString(R.string.TUE));
                xValues.add(context.getResources().getString(R.string.WED));
                xValues.add(context.getResources().getString(R.string.THU));
                xValues.add(context.getResources().getString(R.string.FRI));
                xValues.add(context.getResources().getString(R.string.SAT));
                xValues.add(context.getResources().getString(R.string.SUN));
            } else if (position==TAB_TODAY) {
                // Day labels run "0".."24" over the 25 slots, so records from hour h sit on the
                // bar labelled h+1.
                for (int i=0;i<XY_Coordinate.size();i++) {
                    xValues.add(""+i);
                }
            } else {
                // Month labels start at 1 so that index d-1 shows day d.
                for (int i=0;i<XY_Coordinate.size();i++) {
                    xValues.add(""+(i+1));
                }
            }


            for (int i=0;i<XY_Coordinate.size();i++) {
                // Each entry takes its x position from the list index, which keeps the bars in
                // step with xValues.
                yValues.add(new BarEntry(XY_Coordinate.get(i), i));
            }

            // getBarData reads the freshly built xValues and yValues; it must come after both
            // loops.
            mBarData = getBarData();
            try {
                showBarChart(Day_BarChart, mBarData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The summary row shows the total, its unit, the percentage of the goal and the goal for
        // the chosen metric.
        switch (TrendsMark) {
            case 0:
                Current_ImageView.setImageResource(R.drawable.report_cadence);
                Current_TextView.setText(""+CurrentSteps);
                CurrentUnit_TextView.setText(R.string.Today_Step);

                // Integer percentage, truncated. Example: 7450 steps against 10000 gives 74.
                Percent_TextView.setText(""+(CurrentSteps*100/GoalSteps));
                Goal_TextView.setText(""+GoalSteps);
                GoalUnit_TextView.setText(R.string.Today_Step);

                break;
            case 1:
                Current_ImageView.setImageResource(R.drawable.report_distance);

                if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                    // Uses the default locale, so the decimal separator follows the device.
                    // CurrentDistance is already in miles in mile mode, so both branches format
                    // the same number.
                    Current_TextView.setText(String.format("%.2f", CurrentDistance));
                    Log.i(TAG,"CurrentDistance="+CurrentDistance);
                    CurrentUnit_TextView.setText(R.string.app_Unit_km);
                } else {
                    Current_TextView.setText(String.format("%.2f", (CurrentDistance)));
                    CurrentUnit_TextView.setText(R.string.app_mi);
                }

                // Float percentage cut to int by the cast. Example: 3.4 against a goal of 5 gives
                // 68.
                Percent_TextView.setText(""+(int)(CurrentDistance*100/GoalDistance));

                if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                    // GoalDistance was converted to miles in onCreate when needed, so only the
                    // unit label differs between the branches.
                    Goal_TextView.setText(""+GoalDistance);
                    GoalUnit_TextView.setText(R.string.app_Unit_km);
                } else {
                    Goal_TextView.setText(""+GoalDistance);
                    GoalUnit_TextView.setText(R.string.app_mi);
                }
                break;
            case 2://active minute
                break;
            case 3://Calories
                Current_ImageView.setImageResource(R.drawable.report_cal);
                // caloriesDecimalFormat shows one decimal, matching the marker format set in
                // showBarChart.
                Current_TextView.setText(""+caloriesDecimalFormat.format(CurrentCalories));
                CurrentUnit_TextView.setText(R.string.app_Unit_kcal);

                Percent_TextView.setText(""+(int)(CurrentCalories*100/GoalCalories));
                // Removes the ".0" that Float.toString adds to whole numbers, so a goal of 300.0
                // shows as "300".
                Goal_TextView.setText(GoalCalories.toString().replace(".0",""));
                GoalUnit_TextView.setText(R.string.app_Unit_kcal);

                break;
            case 4://sleep

                break;
        }
    }

    //初始化BarChart图表
    private void showBarChart(BarChart barChart, BarData barData)
    {
        // Blank description and no-data texts keep the chart empty of text when nothing is drawn.
        barChart.setDescription("");
        barChart.setNoDataText("");
        barChart.setNoDataTextDescription("");
        barChart.setDrawGridBackground(false);
        barChart.setExtraBottomOffset(5f);

        String xUnit="";

        // Only the day view gets an hour unit on the marker; week and month markers get an empty x
        // unit.
        if (position==TAB_TODAY) {
            xUnit=context.getString(R.string.app_Unit_h);
        }

        String Unit;

        MyMarkerView mv;

        // The marker is given the unit, the current labels and the number format of the metric;
        // for sleep no marker is set here.
        switch (TrendsMark) {
            case 0:
                Unit=context.getString(R.string.app_Unit_steps);
                mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view, Unit,xUnit,xValues,stepsDecimalFormat,0);
                barChart.setMarkerView(mv);
                break;
            case 1:
                if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                    Unit = context.getString(R.string.app_Unit_km);
                } else {
                    Unit = context.getString(R.string.app_mi);
                }
                // Distance markers use two decimals, the same precision as the mile rounding in
                // setData.
                mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view, Unit,xUnit,xValues,distanceDecimalFormat,2);
                barChart.setMarkerView(mv);
                break;
            case 2://active minute
                Unit=context.getString(R.string.app_Unit_min);
                mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view, Unit,xUnit,xValues,minutesDecimalFormat,0);
                barChart.setMarkerView(mv);

                break;
            case 3:
                Unit=context.getString(R.string.app_Unit_kcal);
                mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view, Unit,xUnit,xValues,caloriesDecimalFormat,1);
                barChart.setMarkerView(mv);

                break;
            case 4://sleep

                break;
        }


        // Dragging and touch are on while scaling is off.
        barChart.setTouchEnabled(true);
        barChart.setClickable(true);
        barChart.setDragEnabled(true);
        barChart.setScaleEnabled(false);
        barChart.setDrawBarShadow(true);

        // The chart is filled with the data from getBarData before highlighting is turned off
        // below.
        barChart.setData(barData);

        // getData() returns the data just set, so this line has to follow setData.
        barChart.getData().setHighlightEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        barChart.getXAxis().setDrawGridLines(false);//设置x轴上每个点对应的线

        barChart.getAxisRight().setEnabled(true);//右边Y轴
        // The right axis is enabled but its line and labels are drawn with zero alpha, so they are
        // invisible.
        barChart.getAxisRight().setAxisLineColor(Color.parseColor("#00000000"));
        barChart.getAxisRight().setTextColor(Color.parseColor("#00000000"));
        barChart.getLegend().setEnabled(false);//图例
        barChart.getAxisLeft().setDrawGridLines(true);//绘制y轴上的线条
        // Animation with a duration of 0.
        barChart.animateX(0);//柱状图动画
    }

    //设置BarData数据
    private BarData getBarData()
    {
        // A single data set with an empty label; the legend is turned off in showBarChart.
        BarDataSet barDataSet = new BarDataSet(yValues,"");

        // Bar colour by metric; TrendsMark 4 keeps the library's default colour.
        if (TrendsMark==0) {
            barDataSet.setColor(getResources().getColor(R.color.yellow));
        } else if (TrendsMark==1) {
            barDataSet.setColor(getResources().getColor(R.color.green));
        } else if (TrendsMark==2) {
            barDataSet.setColor(getResources().getColor(R.color.blue_text));
        } else if (TrendsMark==3) {
            barDataSet.setColor(getResources().getColor(R.color.red));
        }

        // Value labels above the bars get zero alpha, and the bar shadow gets an alpha of 1 out of
        // 255, so neither is visible.
        barDataSet.setValueTextColor(Color.parseColor("#00000000"));
        barDataSet.setBarShadowColor(Color.parseColor("#01000000"));

        ArrayList<BarDataSet> barDataSets = new ArrayList<BarDataSet>();
        barDataSets.add(barDataSet);

        // Labels and entries are paired by index in this constructor, so xValues and yValues must
        // have the same length.
        BarData barData = new BarData(xValues,barDataSets);
        return barData;
    }


    //日期选择弹出框
    public void DatePopupWindow() {
        // The dialog opens on Year, Month and Day, which were seeded in onCreate and updated by
        // each pick.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picked date is kept so the next dialog opens on it.
                Year = year;
                Month = monthOfYear;
                Day = dayOfMonth;

                String month;
                String day;

                // Month is zero-based, so values 0..8 (months 1..9) get a leading zero. Example:
                // Month 8 gives "09", and Month 9 gives "10".
                if (Month<9) {
                    month="0"+(Month+1);
                } else {
                    month=""+(Month+1);
                }

                if (Day<10) {
                    day="0"+Day;
                } else {
                    day=""+Day;
                }

                try {
                    // Builds the start and end of the picked day and stores the start on the host
                    // activity as todaySelectDate. On a ParseException the old range stays.
                    startDate = dateFormat.parse(Year + "-" + month + "-" + day + " 00:00:00");
                    endDate = dateFormat.parse(Year + "-" + month + "-" + day + " 23:59:59");

                    ((MainTabActivity)getActivity()).todaySelectDate=startDate;

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Re-runs the current tab so week and month ranges are recomputed around the new
                // todaySelectDate; this already starts a load.
                if (position == TAB_TODAY) {
                    setTitleTabView(TAB_TODAY);
                } else if (position == TAB_WEEK) {
                    setTitleTabView(TAB_WEEK);
                } else if (position == TAB_MONTH) {
                    setTitleTabView(TAB_MONTH);
                }

                // Starts a second load for the range the tab code left in the fields; RefreshUI
                // cancels the load started just before.
                RefreshUI(startDate,endDate);
            }
        }, Year, Month, Day);

        // The latest date the dialog offers is today.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Context, preferences and DB_Helper are set up here, before onCreateView, because getView
        // triggers the first load.
        context = getActivity();
        globalVariablesp = getActivity().getSharedPreferences("globalvariable", context.MODE_PRIVATE);
        dB_Helper=new DB_Helper(context);


        Calendar calendar=Calendar.getInstance();

        // Seeds the date picker from the day selected on the host activity.
        calendar.setTime(((MainTabActivity) getActivity()).todaySelectDate);
        Year=calendar.get(Calendar.YEAR);
        Month=calendar.get(Calendar.MONTH);
        Day = calendar.get(Calendar.DATE);

        // Captured once, so the live-counter test in setData compares against the day the fragment
        // was created.
        currendDate=new Date(System.currentTimeMillis());

        // position is still at its initial 0 in a fresh fragment, so this normally takes the day
        // branch. The same branch below, after the metric is chosen, repeats it.
        if (position == TAB_TODAY) {
            // Start and end are the same instant here; setTitleTabView later moves endDate to
            // 23:59:59 of that day.
            startDate=((MainTabActivity) getActivity()).todaySelectDate;
            endDate=((MainTabActivity) getActivity()).todaySelectDate;
            Log.i(TAG,"Today startDate="+dateFormat.format(startDate)+",endDate="+dateFormat.format(endDate));
        } else if (position == TAB_WEEK) {
            try {
                startDate = ToolsClass.getFirstDayOfWeek(sDateFormat.format(new Date()));
                endDate = ToolsClass.getLastDayOfWeek(sDateFormat.format(new Date()));

                Log.i(TAG, "Week tartDate=" + dateFormat.format(startDate) + ",endDate=" + dateFormat.format(endDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (position == TAB_MONTH) {
            try {
                startDate = ToolsClass.getFirstDayOfMonth(sDateFormat.format(new Date()));
                endDate = ToolsClass.getLastDayOfMonth(sDateFormat.format(new Date()));
                Log.i(TAG, "Month tartDate=" + dateFormat.format(startDate) + ",endDate=" + dateFormat.format(endDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



        // Empty default, replaced below only when DB_Helper has goals for the device.
        goals_Table = new Goals_Table();

        // When rows exist, only the first one is used.
        if (dB_Helper.getGoals(globalVariablesp.getString("DeviceAddress","")).size() > 0) {
            goals_Table = dB_Helper.getGoals(globalVariablesp.getString("DeviceAddress","")).get(0);

            if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                // Kilometre goal as stored.
                GoalDistance=Float.valueOf(""+goals_Table.getDistance());
            } else {
                // The mile goal is rounded to two decimals. Example: 10 km gives 6.213712, then
                // "6.21", then 6.21.
                GoalDistance=Float.valueOf(String.format(Locale.US, "%.2f",(goals_Table.getDistance()*0.6213712)));
            }

            // A failure here leaves the default step and calorie goals in place.
            try {
                GoalSteps = goals_Table.getSteps();
                GoalCalories=Float.valueOf(""+goals_Table.getCalories());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Falls back to the Constant values, which must parse as integers.
            GoalSteps = Integer.parseInt(Constant.GoalSteps);

            if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                GoalDistance=Float.valueOf(""+Integer.parseInt(Constant.GoalDistance));
            } else {
                GoalDistance=Float.valueOf(String.format(Locale.US, "%.2f",(Integer.parseInt(Constant.GoalDistance)*0.6213712)));
            }
            GoalCalories=Float.valueOf(""+Integer.parseInt(Constant.GoalCalories));
        }

        // Metric to chart; defaults to 0 (steps) when the key is missing.
        TrendsMark=globalVariablesp.getInt("TrendsMark", 0);

        switch (TrendsMark) {
            case 0:
                activityStr="STEPS";
                break;
            case 1:
                activityStr="DISTANCE";
                break;
            case 2:
                activityStr="DURATION";
                break;
            case 3:
                activityStr="CAL";
                break;
        }

        if (position == TAB_TODAY) {
            startDate=((MainTabActivity) getActivity()).todaySelectDate;
            endDate=((MainTabActivity) getActivity()).todaySelectDate;
            Log.i(TAG, "Today startDate=" + dateFormat.format(startDate) + ",endDate=" + dateFormat.format(endDate));
        } else if (position == TAB_WEEK) {
            try {
                startDate = ToolsClass.getFirstDayOfWeek(sDateFormat.format(new Date()));
                endDate = ToolsClass.getLastDayOfWeek(sDateFormat.format(new Date()));

                Log.i(TAG, "Week tartDate=" + dateFormat.format(startDate) + ",endDate=" + dateFormat.format(endDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (position == TAB_MONTH) {
            try {
                startDate = ToolsClass.getFirstDayOfMonth(sDateFormat.format(new Date()));
                endDate = ToolsClass.getLastDayOfMonth(sDateFormat.format(new Date()));
                Log.i(TAG, "Month tartDate=" + dateFormat.format(startDate) + ",endDate=" + dateFormat.format(endDate));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with no parent, so the layout is not attached here.
        view = inflater.inflate(R.layout.trends_view, null);
        // Finds and wires the views and starts the first load on the day tab.
        getView(view);

        return view;
    }

    private void getView(View view)
    {
        // The left title icon leads back to the today screen in onClick; the right icon is hidden
        // but still gets a click listener.
        main_title_image_left = (ImageView) view.findViewById(R.id.main_title_image_left);
        main_title_image_left.setImageResource(R.drawable.title_left);
        main_title_image_left.setVisibility(View.VISIBLE);
        main_title_image_right = (ImageView) view.findViewById(R.id.main_title_image_right);
        main_title_image_right.setImageResource(R.drawable.icon_history);
        main_title_image_right.setVisibility(View.GONE);

        // The day, week and month radio buttons inside this group drive setTitleTabView through
        // onClick.
        Center_RadioGroup=(RadioGroup)view.findViewById(R.id.Center_RadioGroup);
        Center_RadioGroup.setVisibility(View.VISIBLE);


        radiobtn_today=(RadioButton)view.findViewById(R.id.radiobtn_today);
        radiobtn_week=(RadioButton)view.findViewById(R.id.radiobtn_week);
        radiobtn_month=(RadioButton)view.findViewById(R.id.radiobtn_month);

        // Date picker, previous and next controls handled in onClick.
        DateSelect_ImageView=(ImageView)view.findViewById(R.id.DateSelect_ImageView);
        Back_Image=(ImageView)view.findViewById(R.id.Back_Image);
        Next_Image=(ImageView)view.findViewById(R.id.Next_Image);
        Date_TextView=(TextView)view.findViewById(R.id.Date_TextView);
        // Visible only on the day tab; setTitleTabView hides it for week and month.
        CenterBar_RelativeLayout=(LinearLayout)view.findViewById(R.id.CenterBar_RelativeLayout);

        Current_ImageView=(ImageView)view.findViewById(R.id.Current_ImageView);
        Current_TextView =(TextView)view.findViewById(R.id.Current_TextView);
        CurrentUnit_TextView =(TextView)view.findViewById(R.id.CurrentUnit_TextView);
        Percent_TextView=(TextView)view.findViewById(R.id.Percent_TextView);

        Goal_TextView=(TextView)view.findViewById(R.id.Goal_TextView);
        GoalUnit_TextView=(TextView)view.findViewById(R.id.GoalUnit_TextView);

        Day_BarChart=(BarChart)view.findViewById(R.id.Day_BarChart);


        // A pull reloads the range currently in startDate and endDate.
        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.pull_refresh_scrollview);
        swipeRefreshLayout.setColorScheme(R.color.colorPrimary,R.color.colorAuxiliary,R.color.yellow,R.color.red);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh() {
                RefreshUI(startDate,endDate);
            }
        });

        // Listeners go on first; then the day tab is selected, which sets the range and starts the
        // first load.
        setListener();
        setTitleTabView(TAB_TODAY);
    }

    private void setListener()
    {
        // The fragment handles every click itself and dispatches on the view id in onClick.
        main_title_image_left.setOnClickListener(this);
        main_title_image_right.setOnClickListener(this);

        radiobtn_today.setOnClickListener(this);
        radiobtn_week.setOnClickListener(this);
        radiobtn_month.setOnClickListener(this);
        DateSelect_ImageView.setOnClickListener(this);
        Back_Image.setOnClickListener(this);
        Next_Image.setOnClickListener(this);
    }

    /**
     * The parameter shadows the field, so the field is written as this.position before RefreshUI
     * reads it for dayBetween.
     */
    public void setTitleTabView(int position) {

        switch (position)
        {
            case TAB_TODAY:
                // Day tab: starts from the stored todaySelectDate and ends at 23:59:59 of the same
                // calendar day.
                CenterBar_RelativeLayout.setVisibility(View.VISIBLE);
                this.position = TAB_TODAY;

                try {
                    // Takes the stored date as it is, so any time of day on it becomes the start
                    // of the range.
                    startDate=((MainTabActivity) getActivity()).todaySelectDate;

                    endDate=dateFormat.parse(sDateFormat.format(((MainTabActivity) getActivity()).todaySelectDate)+ " 23:59:59");

                    // Chinese locales get a year-month-day label and the others a month-day-year
                    // label.
                    if (ToolsClass.isZhLanguage()) {
                        Date_TextView.setText(ToolsClass.YearMonthDayStr(startDate,context));
                    } else {
                        Date_TextView.setText(ToolsClass.MonthDayYearStr(startDate,context));
                    }
                    Log.i(TAG, "Tab0 startDate=" + dateFormat.format(startDate) + ",endDate=" + dateFormat.format(endDate));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Refresh runs even if the parse failed, in which case the range from before is
                // reloaded.
                RefreshUI(startDate, endDate);
                break;

            case TAB_WEEK:
                // Week tab: the range is the week containing todaySelectDate, as bounded by
                // ToolsClass.
                CenterBar_RelativeLayout.setVisibility(View.INVISIBLE);
                this.position = TAB_WEEK;
                try {
                    startDate = ToolsClass.getFirstDayOfWeek(sDateFormat.format(((MainTabActivity) getActivity()).todaySelectDate));
                    endDate = ToolsClass.getLastDayOfWeek(sDateFormat.format(((MainTabActivity) getActivity()).todaySelectDate));

                    if (ToolsClass.isZhLanguage()) {
                        Date_TextView.setText(ToolsClass.getWeekZh(startDate,endDate,context));
                    } else {
                        Date_TextView.setText(ToolsClass.getWeekIntervalStr(startDate,endDate,context));
                    }
                    Log.i(TAG, "Tab1 tartDate=" + dateFormat.format(startDate) + ",endDate=" + dateFormat.format(endDate));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                RefreshUI(startDate, endDate);
                break;
            // Month tab: the range is the first to the last day of the month containing
            // todaySelectDate.
            case TAB_MONTH:
                CenterBar_RelativeLayout.setVisibility(View.INVISIBLE);
                this.position = TAB_MONTH;
                try {
                    startDate = ToolsClass.getFirstDayOfMonth(sDateFormat.format(((MainTabActivity) getActivity()).todaySelectDate));
                    endDate = ToolsClass.getLastDayOfMonth(sDateFormat.format(((MainTabActivity) getActivity()).todaySelectDate));

                    if (ToolsClass.isZhLanguage()) {
                        // Chinese label: year, then the app_Year string, then the month name;
                        // other languages put the month name before the year.
                        Date_TextView.setText(sDateFormat.format(startDate).split("-")[0]+context.getResources().getString(R.string.app_Year)+ToolsClass.getMonthStr(startDate,context));
                    } else {
                        Date_TextView.setText(ToolsClass.getMonthStr(startDate,context)+" "+sDateFormat.format(startDate).split("-")[0]);
                    }
                    Log.i(TAG, "Tab2 tartDate=" + dateFormat.format(startDate) + ",endDate=" + dateFormat.format(endDate));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                RefreshUI(startDate, endDate);
                break;
        }
    }





    /**
     * Stores the range, sizes the buckets for the current tab and starts a fresh load, replacing
     * any that is still running.
     */
    public void RefreshUI(Date startDate,Date endDate)
    {
        // The fields are written first because AsyncGetData reads startDate and endDate from the
        // fragment, not from these arguments.
        this.startDate=startDate;
        this.endDate=endDate;

        if (position==TAB_TODAY) {
            // 25 slots: index 0 and hours 0..23 moved up by one.
            dayBetween=25;
        } else {
            // One more than ToolsClass.DayBetween, so both end days of the range get a bucket.
            dayBetween=ToolsClass.DayBetween(this.startDate, this.endDate)+1;
        }

        try {
            // On the first call there is no earlier task, and the NullPointerException is caught.
            // A cancelled task gets onCancelled instead of onPostExecute, so its results are not
            // drawn.
            asyncGetData.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            asyncGetData = new AsyncGetData();
            // Runs on the default serial executor, so one load finishes before the next starts.
            asyncGetData.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            // Previous range. Day tab: moves one day back via the ToolsClass string helpers and
            // stores the new start on the host.
            case R.id.Back_Image:
                if (position == TAB_TODAY) {
                    try {
                        startDate = dateFormat.parse((ToolsClass.getSpecifiedDayBefore(sDateFormat.format(startDate))) + " 00:00:00");
                        endDate = dateFormat.parse((ToolsClass.getSpecifiedDayBefore(sDateFormat.format(endDate))) + " 23:59:59");

                        ((MainTabActivity)getActivity()).todaySelectDate=startDate;

                        if (ToolsClass.isZhLanguage()) {
                            Date_TextView.setText(ToolsClass.YearMonthDayStr(startDate,context));
                        } else {
                            Date_TextView.setText(ToolsClass.MonthDayYearStr(startDate,context));
                        }
                        Log.i(TAG, "Today tartDate=" + dateFormat.format(startDate) + ",endDate=" + dateFormat.format(endDate));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (position == TAB_WEEK) {
                    // Week tab: moves todaySelectDate back 7 days and takes the week around it, so
                    // the selection stays on the same weekday.
                    try {
                        Calendar calendar= Calendar.getInstance();
                        calendar.setTime(((MainTabActivity) getActivity()).todaySelectDate);
                        calendar.add(Calendar.DAY_OF_MONTH, -7);

                        startDate = ToolsClass.getFirstDayOfWeek(sDateFormat.format(calendar.getTime()));
                        endDate = ToolsClass.getLastDayOfWeek(sDateFormat.format(calendar.getTime()));

                        ((MainTabActivity)getActivity()).todaySelectDate=calendar.getTime();

                        if (ToolsClass.isZhLanguage()) {
                            Date_TextView.setText(ToolsClass.getWeekZh(startDate,endDate,context));
                        } else {
                            Date_TextView.setText(ToolsClass.getWeekIntervalStr(startDate,endDate,context));
                        }
                        Log.i(TAG, "Week tartDate=" + dateFormat.format(startDate) + ",endDate=" + dateFormat.format(endDate));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (position == TAB_MONTH) {
                    // Month tab: Calendar.add moves back one month and clamps the day to that
                    // month's length before the month bounds are taken.
                    try {
                        Calendar calendar= Calendar.getInstance();
                        calendar.setTime(((MainTabActivity) getActivity()).todaySelectDate);
                        calendar.add(Calendar.MONTH, -1);
                        //一个月的第一天
                        startDate = ToolsClass.getFirstDayOfMonth(sDateFormat.format(calendar.getTime()));
                        //一个月的最后一天
                        endDate = ToolsClass.getLastDayOfMonth(sDateFormat.format(calendar.getTime()));

                        ((MainTabActivity)getActivity()).todaySelectDate=calendar.getTime();

                        if (ToolsClass.isZhLanguage()) {
                            Date_TextView.setText(sDateFormat.format(startDate).split("-")[0]+context.getResources().getString(R.string.app_Year)+ToolsClass.getMonthStr(startDate,context));
                        } else {
                            Date_TextView.setText(ToolsClass.getMonthStr(startDate,context)+" "+sDateFormat.format(startDate).split("-")[0]);
                        }
                        Log.i(TAG, "Month startDate=" + dateFormat.format(startDate) + ",endDate=" + dateFormat.format(endDate));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Runs after every branch, so a failed step reloads the unchanged range.
                RefreshUI(startDate,endDate);
                break;
            // Opens the date picker; the range changes only when a date is set.
            case R.id.DateSelect_ImageView:
                DatePopupWindow();
                break;
            case R.id.Next_Image:
                // Next day is refused with a toast when DateCompare returns true for the following
                // day against the current time; otherwise the same shift as Back is done forwards.
                if (position == TAB_TODAY) {
                    try {
                        if (new ToolsClass().DateCompare((ToolsClass.getSpecifiedDayAfter(sDateFormat.format(startDate))), ToolsClass.getCurrentTime())) {
                            Toast.makeText(context, getResources().getString(R.string.app_max_today), Toast.LENGTH_SHORT).show();
                        } else {
                            startDate = dateFormat.parse((ToolsClass.getSpecifiedDayAfter(sDateFormat.format(startDate))) + " 00:00:00");
                            endDate = dateFormat.parse((ToolsClass.getSpecifiedDayAfter(sDateFormat.format(endDate))) + " 23:59:59");

                            ((MainTabActivity)getActivity()).todaySelectDate=startDate;

                            if (ToolsClass.isZhLanguage()) {
                                Date_TextView.setText(ToolsClass.YearMonthDayStr(startDate,context));
                            } else {
                                Date_TextView.setText(ToolsClass.MonthDayYearStr(startDate,context));
                            }
                            Log.i(TAG, "Today startDate=" + dateFormat.format(startDate) + ",endDate=" + dateFormat.format(endDate));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (position == TAB_WEEK) {
                    try {

                        // For weeks, the check is made on the current week's endDate against the
                        // current time.
                        if (new ToolsClass().DateCompare(sDateFormat.format(endDate), ToolsClass.getCurrentTime())) {
                            Toast.makeText(context, getResources().getString(R.string.app_max_today), Toast.LENGTH_SHORT).show();
                        } else {
                            Calendar calendar= Calendar.getInstance();
                            calendar.setTime(((MainTabActivity) getActivity()).todaySelectDate);
                            calendar.add(Calendar.DAY_OF_MONTH, 7);

                            startDate = ToolsClass.getFirstDayOfWeek(sDateFormat.format(calendar.getTime()));
                            endDate = ToolsClass.getLastDayOfWeek(sDateFormat.format(calendar.getTime()));

                            ((MainTabActivity)getActivity()).todaySelectDate=calendar.getTime();

                            if (ToolsClass.isZhLanguage()) {
                                Date_TextView.setText(ToolsClass.getWeekZh(startDate,endDate,context));
                            } else {
                                Date_TextView.setText(ToolsClass.getWeekIntervalStr(startDate,endDate,context));
                            }
                            Log.i(TAG, "Week tartDate=" + dateFormat.format(startDate) + ",endDate=" + dateFormat.format(endDate));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (position == TAB_MONTH) {
                    try {
                        // Current time for the month check.
                        Date currntTime = new Date();

                        Calendar calendar= Calendar.getInstance();
                        calendar.setTime(((MainTabActivity) getActivity()).todaySelectDate);
                        // The month is advanced before the check but only used when moving forward
                        // is allowed.
                        calendar.add(Calendar.MONTH, 1);


                        // Compares year and month only, using mWSimpleDateFormat. Moving forward
                        // is refused when endDate's month is the current month or after it.
                        if (mWSimpleDateFormat.parse(sDateFormat.format(currntTime)).getTime() -
                                mWSimpleDateFormat.parse(sDateFormat.format(endDate)).getTime() <= 0) {
                            Toast.makeText(context, getResources().getString(R.string.app_max_today), Toast.LENGTH_SHORT).show();
                        } else {
                            startDate = ToolsClass.getFirstDayOfMonth(sDateFormat.format(calendar.getTime()));
                            endDate = ToolsClass.getLastDayOfMonth(sDateFormat.format(calendar.getTime()));

                            ((MainTabActivity)getActivity()).todaySelectDate=calendar.getTime();

                            if (ToolsClass.isZhLanguage()) {
                                Date_TextView.setText(sDateFormat.format(startDate).split("-")[0]+context.getResources().getString(R.string.app_Year)+ToolsClass.getMonthStr(startDate,context));
                            } else {
                                Date_TextView.setText(ToolsClass.getMonthStr(startDate,context)+" "+sDateFormat.format(startDate).split("-")[0]);
                            }
                            Log.i(TAG, "Month startDate=" + dateFormat.format(startDate) + ",endDate=" + dateFormat.format(endDate));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Runs even when a move was refused, so a refused step reloads the same range.
                RefreshUI(startDate,endDate);
                break;
            // Clears the host's FragmentMark, installs a new TodayFragment as fragment1 and
            // switches the host to tab 1.
            case R.id.main_title_image_left:
                ((MainTabActivity) getActivity()).FragmentMark = "";
                ((MainTabActivity) getActivity()).fragment1 = new TodayFragment();
                ((MainTabActivity) getActivity()).setTab(1);
                break;
            // Each radio button selects its tab, which recomputes the range and reloads.
            case R.id.radiobtn_month:
                setTitleTabView(TAB_MONTH);
                break;
            case R.id.radiobtn_today:
                setTitleTabView(TAB_TODAY);
                break;
            case R.id.radiobtn_week:
                setTitleTabView(TAB_WEEK);
                break;
        }
    }

    @Override
    public void onResume()
    {
        ((MainTabActivity) getActivity()).FragmentMark = "TrendsFragment";
        // Each resume marks this screen as current on the host, builds a new Parser with the
        // callback below and asks it to read history data.
        parser = new Parser(context, bleOptionCallBack);
        parser.readHistoryData();

        super.onResume();
    }

    /**
     * When step history arrives, the spinner is stopped and the current range is reloaded from the
     * database.
     */
    BleOptionCallBack bleOptionCallBack=new BleOptionCallBack() {
        @Override
        public void receiveStepHistoryCall(StepHistoryModel stepHistoryModel)
        {
            try
            {
                swipeRefreshLayout.setRefreshing(false);
            }
            catch (Exception e)
            {
                // Returns early only if printing the first exception itself throws; otherwise the
                // refresh below still runs.
                try
                {
                    e.printStackTrace();
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                    return;
                }
            }

            try
            {
                // Reloads whatever range is current when the callback fires.
                RefreshUI(startDate, endDate);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
}

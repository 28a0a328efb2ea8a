/*
 * Shows week, month or year totals of one activity type as three bar charts (steps or swing
 * counts, distance, calories) plus summary numbers. A tab choice in setTitleTabView or a
 * swipe-to-refresh sets the date range and calls RefreshUI, which sets the slot count and starts
 * AsyncGetData. Its background step queries DB_Helper for records of the type stored under
 * TodayStatisticsMark and runs setData to add each record into per-day or per-month slots;
 * onPostExecute then runs setView on the UI thread to turn those slots into chart entries and
 * header text. The range, tab position, slot count, record list and slot lists are instance fields
 * shared by all these steps, so they must be set in that order.
 */
package com.Galvavia.Dwear.fragment;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.activity.MainTabActivity;
import com.Galvavia.Dwear.util.MyMarkerView;
import com.Galvavia.Dwear.util.ToolsClass;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.peltera.bluetoothlibrary.model.ActivityDetails_Table;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * “活动-统计视图”
 */

public class TodayStatisticsFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag for range, slot and total tracing.
     */
    private final static String TAG ="TodayStatisticsFragment";
    /**
     * Title bar images: tapping the left one opens TodayFragment in the host activity, and the
     * right one is set to the history icon but kept hidden.
     */
    private ImageView main_title_image_left, main_title_image_right;


    private RadioGroup Center_RadioGroup;
    /**
     * Despite their ids, these three buttons are labelled and wired as week, month and year in
     * getView and onClick.
     */
    private RadioButton radiobtn_today, radiobtn_week, radiobtn_month;

    /**
     * Hidden when StatisticsMark is 5 and visible otherwise; set only once, in getView.
     */
    private LinearLayout Step_LinearLayout;
    private ImageView ActivityType_ImageView;
    private TextView ActivityType_TextView;
    /**
     * Header totals written by setView; Step_TextView shows swing counts instead of steps when
     * StatisticsMark is 4.
     */
    private TextView Step_TextView, Distance_TextView, Calories_TextView;
    private TextView Step_Unit_TextView, Distance_Unit_TextView;
    /**
     * One chart per measure; each gets fresh BarData from getBarData and its styling from
     * showBarChart on every load.
     */
    private BarChart Step_BarChart, Distance_BarChart, Calories_BarChart;


    /**
     * Rebuilt on each setView pass; mBarData holds the calories set.
     */
    private BarData stepBarData;
    private BarData distanceBarData;
    private BarData mBarData;




    /**
     * Activity type code read from preferences in onCreate; it selects the database filter, the
     * step-or-swing source, the header icon and label, and whether the step row shows.
     */
    private int StatisticsMark;
    private Context context;
    private View view;
    /**
     * Current query range, reset by setTitleTabView and read by AsyncGetData; a swipe refresh
     * reuses it unchanged.
     */
    private Date startDate, endDate;// 日期开始时间，结束时间
    private DB_Helper dB_Helper;
    /**
     * Replaced by each background query; setData reads it right after, on the same background
     * thread.
     */
    private List<ActivityDetails_Table> activityDetails_TableList = new ArrayList<>();
    private SharedPreferences globalVariablesp;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Per-slot calorie sums, one slot per day, or per month on the year tab; index i stands for
     * slot i+1.
     */
    private ArrayList<Float> XY_Coordinate = new ArrayList<>();
    /**
     * Axis labels and bar entries for the calories chart, rebuilt from XY_Coordinate in setView.
     */
    private ArrayList<String> xValues = new ArrayList<>();
    private ArrayList<BarEntry> yValues = new ArrayList<>();

    /**
     * Per-slot step sums, or swing sums when StatisticsMark is 4.
     */
    private ArrayList<Float> XY_Step = new ArrayList<>();
    private ArrayList<String> xStep = new ArrayList<>();
    private ArrayList<BarEntry> yStep = new ArrayList<>();

    /**
     * Per-slot distance sums in km or miles, each record rounded to two decimals before it is
     * added.
     */
    private ArrayList<Float> XY_Distance = new ArrayList<>();
    private ArrayList<String> xDistance = new ArrayList<>();
    private ArrayList<BarEntry> yDistance = new ArrayList<>();

    /**
     * sDateFormat gives today's date string for the ToolsClass range helpers; dateFormat adds the
     * time and is used for logging, reading record times and building the year range.
     */
    private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private SimpleDateFormat mWSimpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.US);
    /**
     * Number formats handed to MyMarkerView for the step, distance and calories charts.
     */
    DecimalFormat stepsDecimalFormat = new DecimalFormat("0");
    DecimalFormat distanceDecimalFormat = new DecimalFormat("0.00");
    DecimalFormat caloriesDecimalFormat = new DecimalFormat("0.00");
    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
    /**
     * Current tab, one of the TAB_ constants; starts at TAB_WEEK.
     */
    private int position = 0;

    /**
     * Tab codes read by setTitleTabView, RefreshUI, setData and setView.
     */
    public static final int TAB_WEEK = 0;
    public static final int TAB_MONTH = 1;
    public static final int TAB_YEAR = 2;
    /**
     * Sums over all slots, recomputed from zero by each setData call.
     */
    private float TotalStep = 0;
    private float TotalDistance = 0;
    private float TotalCalories = 0;
    /**
     * Slot count for the current range: 12 on the year tab, otherwise the day count including both
     * ends.
     */
    private int dayBetween = 0;


    /**
     * Prepares preferences, the database helper, an initial current-week range and the activity
     * type before any view exists; getView later sets the week range again through
     * setTitleTabView(TAB_WEEK).
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        globalVariablesp = getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        dB_Helper = new DB_Helper(context);

        // A failure in the ToolsClass helpers is only logged, leaving the dates null until a tab
        // sets them.
        try {
            startDate = ToolsClass.getFirstDayOfWeek(sDateFormat.format(new Date()));
            endDate = ToolsClass.getLastDayOfWeek(sDateFormat.format(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults to 1 when no type was stored; read only here, so a later change in preferences
        // is seen only by a new fragment instance.
        StatisticsMark = globalVariablesp.getInt("TodayStatisticsMark", 1);

    }

    /**
     * Inflates the layout, wires it in getView and returns it; getView also starts the first data
     * load.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.statistics_view, null);
        getView(view);
        return view;
    }

    /**
     * Private overload separate from Fragment.getView(): finds and sets up every widget, then
     * installs listeners and selects the week tab, which starts the first load. It must run after
     * onCreate because it reads context and StatisticsMark.
     */
    private void getView(View view) {
        main_title_image_left = (ImageView) view.findViewById(R.id.main_title_image_left);
        main_title_image_left.setImageResource(R.drawable.title_left);
        main_title_image_left.setVisibility(View.VISIBLE);
        main_title_image_right = (ImageView) view.findViewById(R.id.main_title_image_right);
        main_title_image_right.setImageResource(R.drawable.icon_history);
        main_title_image_right.setVisibility(View.GONE);

        Center_RadioGroup = (RadioGroup) view.findViewById(R.id.Center_RadioGroup);
        Center_RadioGroup.setVisibility(View.VISIBLE);
        radiobtn_today = (RadioButton) view.findViewById(R.id.radiobtn_today);
        // Labels come from the Trends strings, so radiobtn_today reads as week, radiobtn_week as
        // month and radiobtn_month as year.
        radiobtn_today.setText(context.getResources().getString(R.string.Trends_Week));
        radiobtn_week = (RadioButton) view.findViewById(R.id.radiobtn_week);
        radiobtn_week.setText(context.getResources().getString(R.string.Trends_Month));
        radiobtn_month = (RadioButton) view.findViewById(R.id.radiobtn_month);
        radiobtn_month.setText(context.getResources().getString(R.string.Trends_Year));

        ActivityType_ImageView = (ImageView) view.findViewById(R.id.ActivityType_ImageView);
        ActivityType_TextView = (TextView) view.findViewById(R.id.ActivityType_TextView);
        Step_LinearLayout = (LinearLayout) view.findViewById(R.id.Step_LinearLayout);
        Step_TextView = (TextView) view.findViewById(R.id.Step_TextView);
        Distance_TextView = (TextView) view.findViewById(R.id.Distance_TextView);
        Calories_TextView = (TextView) view.findViewById(R.id.Calories_TextView);

        Step_Unit_TextView = (TextView) view.findViewById(R.id.Step_Unit_TextView);
        Distance_Unit_TextView = (TextView) view.findViewById(R.id.Distance_Unit_TextView);

        Step_BarChart = (BarChart) view.findViewById(R.id.Step_BarChart);
        Distance_BarChart = (BarChart) view.findViewById(R.id.Distance_BarChart);
        Calories_BarChart = (BarChart) view.findViewById(R.id.Calories_BarChart);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pull_refresh_scrollview);
        swipeRefreshLayout.setColorScheme(R.color.colorPrimary, R.color.colorAuxiliary, R.color.yellow, R.color.red);
        // Pull-to-refresh reloads the range already held in startDate and endDate without
        // recomputing it from today; onPostExecute calls setRefreshing(false) to stop the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshUI(startDate, endDate);
            }
        });

        // Type 5 has no step row, so its step chart and total are hidden.
        if (StatisticsMark == 5) {
            Step_LinearLayout.setVisibility(View.GONE);
        } else {
            Step_LinearLayout.setVisibility(View.VISIBLE);
        }


        setListener();
        // Starting on the week tab loads data at once, so the charts fill without any user action.
        setTitleTabView(TAB_WEEK);
    }

    private void setListener() {
        main_title_image_left.setOnClickListener(this);
        main_title_image_right.setOnClickListener(this);

        radiobtn_today.setOnClickListener(this);
        radiobtn_week.setOnClickListener(this);
        radiobtn_month.setOnClickListener(this);
    }

    /**
     * Recomputes the range from today's date for the chosen tab, records the tab in position and
     * reloads. An unknown position changes nothing and loads nothing. If a ToolsClass helper or
     * the parse throws, the log call is skipped and the dates keep whatever was last assigned
     * before the reload.
     */
    public void setTitleTabView(int position) {
        switch (position) {
            case TAB_WEEK:
                // position must be set before RefreshUI, since RefreshUI and setData choose the
                // slot count and slot index from it.
                this.position = TAB_WEEK;
                try {
                    startDate = ToolsClass.getFirstDayOfWeek(sDateFormat.format(new Date()));
                    endDate = ToolsClass.getLastDayOfWeek(sDateFormat.format(new Date()));
                    Log.i(TAG, "Tab0 startDate=" + dateFormat.format(startDate) + ",endDate=" + dateFormat.format(endDate));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RefreshUI(startDate, endDate);
                break;
            case TAB_MONTH:
                this.position = TAB_MONTH;
                try {
                    startDate = ToolsClass.getFirstDayOfMonth(sDateFormat.format(new Date()));
                    endDate = ToolsClass.getLastDayOfMonth(sDateFormat.format(new Date()));
                    Log.i(TAG, "Tab1 startDate=" + dateFormat.format(startDate) + ",endDate=" + dateFormat.format(endDate));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RefreshUI(startDate, endDate);
                break;
            case TAB_YEAR:
                this.position = TAB_YEAR;
                try {
                    // Takes the year part of today's yyyy-MM-dd string and spans from the first
                    // second of that year to its last, so records from every day of the year fall
                    // in range.
                    startDate = dateFormat.parse(sDateFormat.format(new Date()).split("-")[0] + "-01-01 00:00:00");
                    endDate = dateFormat.parse(sDateFormat.format(new Date()).split("-")[0] + "-12-31 23:59:59");
                    Log.i(TAG, "Tab2 startDate=" + dateFormat.format(startDate) + ",endDate=" + dateFormat.format(endDate));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RefreshUI(startDate, endDate);
                break;

        }

    }

    /**
     * Loads records off the UI thread, folds them into slots there, then draws on the UI thread.
     */
    class AsyncGetData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                // Empties the old list first, so if the query below throws, setData sees no
                // records and every slot and total comes out zero.
                activityDetails_TableList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Filters by the current range, the activity type, and the device address and user
                // id stored in preferences.
                activityDetails_TableList = dB_Helper.getActivityDetailsType(startDate, endDate, StatisticsMark, globalVariablesp.getString("DeviceAddress", ""), globalVariablesp.getInt("UserId", 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // setData runs here, before onPostExecute, so setView always reads slots and totals
            // filled by this load.
            setData();
            return "";
        }

        /**
         * Each step has its own catch, so a failure while drawing still stops the refresh spinner.
         */
        @Override
        protected void onPostExecute(String s) {
            try {
                setView();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Last started loader; null until the first RefreshUI call.
     */
    private AsyncGetData asyncGetData;

    /**
     * Stores the range, sets the slot count, cancels any earlier loader and starts a new one. Year
     * tab gives 12; if DayBetween returns 6 for a week's first and last day, the +1 yields 7
     * slots, and a 30-day month likewise yields 30.
     */
    public void RefreshUI(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        // The year tab counts months, not days, so the range dates are not measured.
        if (position == TAB_YEAR) {
            dayBetween = 12;
        } else {
            dayBetween = ToolsClass.DayBetween(this.startDate, this.endDate) + 1;
        }

        try {
            // On the first call asyncGetData is still null; the exception is caught and logged,
            // and a new loader is started anyway.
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


    /**
     * Resets the totals, builds dayBetween zero slots in each of the three lists, adds each
     * record's steps or swings, distance and calories into the slot for its weekday, day of month
     * or month, then sums each list into its total. It reads position, StatisticsMark and
     * UnitSwitch, so these must match the range that produced activityDetails_TableList.
     */
    public void setData() {
        TotalCalories = 0;
        TotalStep = 0;
        TotalDistance = 0;
        XY_Coordinate.clear();
        XY_Step.clear();
        XY_Distance.clear();


        // Slots must exist before any set call and are never added later, so a record whose slot
        // index falls outside 0 to dayBetween-1 throws inside its try and is left out of that sum.
        for (int i = 0; i < dayBetween; i++) {
            XY_Coordinate.add(0f);// 坐标初始值为0
            XY_Step.add(0f);// 坐标初始值为0
            XY_Distance.add(0f);// 坐标初始值为0
        }

        if (activityDetails_TableList.size() > 0) {
            for (int j = 0; j < activityDetails_TableList.size(); j++) {
                // The yyyy-MM-dd HH:mm:ss pattern gives 19 characters for a four-digit year; any
                // other length skips the record entirely.
                if (dateFormat.format(activityDetails_TableList.get(j).getStart_DateTime()).length() == 19) {
                    if (position == TAB_WEEK) {
                        // DayOfWeek's result is used as a 1-based slot: 1 goes to index 0, which
                        // setView labels MON, up to 7 at index 6, labelled SUN.
                        int week = ToolsClass.DayOfWeek(activityDetails_TableList.get(j).getStart_DateTime());
                        Log.i(TAG, "week=" + week+",Step="+activityDetails_TableList.get(j).getStep());
                        // Type 4 adds swing counts into the step slots instead of steps.
                        if (StatisticsMark == 4) {
                            try {
                                XY_Step.set(week - 1, XY_Step.get(week - 1) + activityDetails_TableList.get(j).getSwingarm());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                XY_Step.set(week - 1, XY_Step.get(week - 1) + activityDetails_TableList.get(j).getStep());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // UnitSwitch 0 means kilometres; any other value converts to miles.
                        if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                            try {
                                // Each record is divided by 1000, rounded to two decimals with
                                // Locale.US so parseFloat gets a dot separator, then added.
                                // Example: 1234 becomes 1.234, formatted as 1.23.
                                XY_Distance.set(week - 1, XY_Distance.get(week - 1) + Float.parseFloat(String.format(Locale.US, "%.2f", activityDetails_TableList.get(j).getDistance() / 1000f)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // Miles: 1234 gives 1.234 times 0.6213712, about 0.7668, which is
                                // rounded and added as 0.77.
                                XY_Distance.set(week - 1, XY_Distance.get(week - 1) + Float.parseFloat(String.format(Locale.US, "%.2f", (activityDetails_TableList.get(j).getDistance() / 1000f) * 0.6213712)));

                                Log.i(TAG,"原来的值="+(activityDetails_TableList.get(j).getDistance() / 1000f) * 0.6213712+",格式化="+String.format("%.2f",(activityDetails_TableList.get(j).getDistance() / 1000f) * 0.6213712));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            XY_Coordinate.set(week - 1, XY_Coordinate.get(week - 1) + activityDetails_TableList.get(j).getCalories());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (position == TAB_MONTH) {
                        // Takes the day-of-month part of the formatted start time; a record on day
                        // 17 lands at index 16.
                        int day = Integer.valueOf(dateFormat.format(activityDetails_TableList.get(j).getStart_DateTime()).split(" ")[0].split("-")[2]);
                        Log.i(TAG, "day=" + day);

                        if (StatisticsMark == 4) {
                            try {
                                XY_Step.set(day - 1, XY_Step.get(day - 1) + activityDetails_TableList.get(j).getSwingarm());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            try {
                                XY_Step.set(day - 1, XY_Step.get(day - 1) + activityDetails_TableList.get(j).getStep());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                            try {
                                XY_Distance.set(day - 1, XY_Distance.get(day - 1) + Float.parseFloat(String.format(Locale.US, "%.2f", activityDetails_TableList.get(j).getDistance() / 1000f)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                XY_Distance.set(day - 1, XY_Distance.get(day - 1) + Float.parseFloat(String.format(Locale.US, "%.2f", (activityDetails_TableList.get(j).getDistance() / 1000f) * 0.6213712)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            XY_Coordinate.set(day - 1, XY_Coordinate.get(day - 1) + activityDetails_TableList.get(j).getCalories());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (position == TAB_YEAR) {
                        // Takes the month part, 1 to 12, so month 3 lands at index 2 of the 12
                        // year slots.
                        int month = Integer.valueOf(dateFormat.format(activityDetails_TableList.get(j).getStart_DateTime()).split(" ")[0].split("-")[1]);
                        Log.i(TAG, "month=" + month+"Step="+activityDetails_TableList.get(j).getStep());

                        if (StatisticsMark == 4) {
                            try {
                                XY_Step.set(month - 1, XY_Step.get(month - 1) + activityDetails_TableList.get(j).getSwingarm());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            try {
                                XY_Step.set(month - 1, XY_Step.get(month - 1) + activityDetails_TableList.get(j).getStep());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                            try {
                                XY_Distance.set(month - 1, XY_Distance.get(month - 1) + Float.parseFloat(String.format(Locale.US, "%.2f", activityDetails_TableList.get(j).getDistance() / 1000f)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                XY_Distance.set(month - 1, XY_Distance.get(month - 1) + Float.parseFloat(String.format(Locale.US, "%.2f", (activityDetails_TableList.get(j).getDistance() / 1000f) * 0.6213712)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            XY_Coordinate.set(month - 1, XY_Coordinate.get(month - 1) + activityDetails_TableList.get(j).getCalories());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


            }
        }

        // Totals are summed from the slots, so any record skipped above is also missing from the
        // totals.
        for (int i = 0; i < XY_Step.size(); i++) {
            try {
                TotalStep += XY_Step.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The distance total adds slot values that were already rounded per record, so it can
        // differ slightly from rounding the raw sum once.
        for (int i = 0; i < XY_Distance.size(); i++) {
            try {
                TotalDistance += XY_Distance.get(i);
                Log.i(TAG,"TotalDistance="+TotalDistance+"XY_Distance="+String.valueOf(XY_Distance.get(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < XY_Coordinate.size(); i++) {
            try {
                TotalCalories += XY_Coordinate.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the UI thread after setData: rebuilds axis labels and bar entries from the slot
     * lists, hands them to the three charts, then writes the header icon, label and totals for
     * StatisticsMark. Chart errors are caught per chart, and an error before the charts skips all
     * three while the header still updates.
     */
    public void setView() {
        try {
            xValues.clear();
            xStep.clear();
            xDistance.clear();
            yValues.clear();
            yStep.clear();
            yDistance.clear();

            // Week uses seven fixed day labels whatever the slot count; month and year number the
            // slots from 1, so 12 slots get labels 1 to 12.
            if (position == TAB_WEEK) {
                xValues.add(context.getResources().getString(R.string.MON));
                xValues.add(context.getResources().getString(R.string.TUE));
                xValues.add(context.getResources().getString(R.string.WED));
                xValues.add(context.getResources().getString(R.string.THU));
                xValues.add(context.getResources().getString(R.string.FRI));
                xValues.add(context.getResources().getString(R.string.SAT));
                xValues.add(context.getResources().getString(R.string.SUN));

                xStep.add(context.getResources().getString(R.string.MON));
                xStep.add(context.getResources().getString(R.string.TUE));
                xStep.add(context.getResources().getString(R.string.WED));
                xStep.add(context.getResources().getString(R.string.THU));
                xStep.add(context.getResources().getString(R.string.FRI));
                xStep.add(context.getResources().getString(R.string.SAT));
                xStep.add(context.getResources().getString(R.string.SUN));

                xDistance.add(context.getResources().getString(R.string.MON));
                xDistance.add(context.getResources().getString(R.string.TUE));
                xDistance.add(context.getResources().getString(R.string.WED));
                xDistance.add(context.getResources().getString(R.string.THU));
                xDistance.add(context.getResources().getString(R.string.FRI));
                xDistance.add(context.getResources().getString(R.string.SAT));
                xDistance.add(context.getResources().getString(R.string.SUN));
            } else {
                for (int i = 0; i < XY_Coordinate.size(); i++) {
                    xValues.add((i + 1) + "");
                }
                for (int i = 0; i < XY_Step.size(); i++) {
                    xStep.add((i + 1) + "");
                }

                for (int i = 0; i < XY_Distance.size(); i++) {
                    xDistance.add((i + 1) + "");
                }
            }

            // Each BarEntry takes the slot value and its x index, so bar i lines up with label i.
            for (int i = 0; i < XY_Coordinate.size(); i++) {
                yValues.add(new BarEntry(XY_Coordinate.get(i), i));
            }
            for (int i = 0; i < XY_Step.size(); i++) {
                yStep.add(new BarEntry(XY_Step.get(i), i));
            }
            for (int i = 0; i < XY_Distance.size(); i++) {
                yDistance.add(new BarEntry(XY_Distance.get(i), i));
            }



            // getBarData reads the label and entry lists filled above, so it must come after them.
            stepBarData = getBarData(1);
            try {
                showBarChart(Step_BarChart, stepBarData, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            distanceBarData = getBarData(2);
            try {
                showBarChart(Distance_BarChart, distanceBarData, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mBarData = getBarData(3);
            try {
                showBarChart(Calories_BarChart, mBarData, 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Cases differ only in icon, label and, for type 4, the rounds unit; an unlisted type
        // leaves the header as it was.
        switch (StatisticsMark) {
            case 1:
                ActivityType_ImageView.setImageResource(R.drawable.act_walk);
                ActivityType_TextView.setText(context.getResources().getString(R.string.Activity_Sporttype1));
                Calories_TextView.setText("" + TotalCalories);
                Step_TextView.setText("" + TotalStep);
                Step_Unit_TextView.setText(context.getResources().getString(R.string.app_Unit_steps));
                if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                    // This %.2f uses the device's default locale, unlike the Locale.US formatting
                    // in setData.
                    Distance_TextView.setText(String.format("%.2f", TotalDistance));
                    Distance_Unit_TextView.setText(R.string.app_Unit_km);
                } else {
                    Distance_TextView.setText(String.format("%.2f", TotalDistance));
                    Distance_Unit_TextView.setText(R.string.app_mi);
                }
                break;

            case 3:
                ActivityType_ImageView.setImageResource(R.drawable.act_run);
                ActivityType_TextView.setText(context.getResources().getString(R.string.Activity_Sporttype3));
                Calories_TextView.setText("" + TotalCalories);
                Step_TextView.setText("" + TotalStep);
                Step_Unit_TextView.setText(context.getResources().getString(R.string.app_Unit_steps));
                if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                    Distance_TextView.setText(String.format("%.2f", TotalDistance));
                    Distance_Unit_TextView.setText(R.string.app_Unit_km);
                } else {
                    Distance_TextView.setText(String.format("%.2f", TotalDistance));
                    Distance_Unit_TextView.setText(R.string.app_mi);
                }
                break;

            case 2:
                ActivityType_ImageView.setImageResource(R.drawable.act_indoor);
                ActivityType_TextView.setText(context.getResources().getString(R.string.Activity_Sporttype2));
                Calories_TextView.setText("" + TotalCalories);
                Step_TextView.setText("" + TotalStep);
                Step_Unit_TextView.setText(context.getResources().getString(R.string.app_Unit_steps));
                if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                    Distance_TextView.setText(String.format("%.2f", TotalDistance));
                    Distance_Unit_TextView.setText(R.string.app_Unit_km);
                } else {
                    Distance_TextView.setText(String.format("%.2f", TotalDistance));
                    Distance_Unit_TextView.setText(R.string.app_mi);
                }
                break;

            case 5:
                ActivityType_ImageView.setImageResource(R.drawable.act_bike);
                ActivityType_TextView.setText(context.getResources().getString(R.string.Activity_Sporttype5));
                Calories_TextView.setText("" + TotalCalories);
                Step_TextView.setText("" + TotalStep);
                Step_Unit_TextView.setText(context.getResources().getString(R.string.app_Unit_steps));
                if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                    Distance_TextView.setText(String.format("%.2f", TotalDistance));
                    Distance_Unit_TextView.setText(R.string.app_Unit_km);
                } else {
                    Distance_TextView.setText(String.format("%.2f", TotalDistance));
                    Distance_Unit_TextView.setText(R.string.app_mi);
                }
                break;

            case 6:
                ActivityType_ImageView.setImageResource(R.drawable.act_climbing);
                ActivityType_TextView.setText(context.getResources().getString(R.string.Activity_Sporttype6));
                Calories_TextView.setText("" + TotalCalories);
                Step_TextView.setText("" + TotalStep);
                Step_Unit_TextView.setText(context.getResources().getString(R.string.app_Unit_steps));
                if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                    Distance_TextView.setText(String.format("%.2f", TotalDistance));
                    Distance_Unit_TextView.setText(R.string.app_Unit_km);
                } else {
                    Distance_TextView.setText(String.format("%.2f", TotalDistance));
                    Distance_Unit_TextView.setText(R.string.app_mi);
                }
                break;
            case 4:
                ActivityType_ImageView.setImageResource(R.drawable.act_swim);
                ActivityType_TextView.setText(context.getResources().getString(R.string.Activity_Sporttype4));
                Calories_TextView.setText("" + TotalCalories);
                Step_TextView.setText("" + TotalStep);
                // Type 4 shows its swing total with the rounds unit, matching the source chosen in
                // setData.
                Step_Unit_TextView.setText(context.getResources().getString(R.string.app_rounds));
                if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                    Distance_TextView.setText(String.format("%.2f", TotalDistance));
                    Distance_Unit_TextView.setText(R.string.app_Unit_km);
                } else {
                    Distance_TextView.setText(String.format("%.2f", TotalDistance));
                    Distance_Unit_TextView.setText(R.string.app_mi);
                }
                break;
        }

    }

    /**
     * Pairs one coloured data set with its label list: 1 is steps in yellow, 2 is distance in
     * green, 3 is calories in red. Only these marks are handled; any other leaves barDataSet null
     * and the next call on it throws.
     */
    private BarData getBarData(int mark) {
        BarDataSet barDataSet = null;
        BarData barData = null;

        if (mark == 1) {
            barDataSet = new BarDataSet(yStep, "");
            barDataSet.setColor(getResources().getColor(R.color.yellow));
        } else if (mark == 2) {
            barDataSet = new BarDataSet(yDistance, "");
            barDataSet.setColor(getResources().getColor(R.color.green));
        } else if (mark == 3) {
            barDataSet = new BarDataSet(yValues, "");
            barDataSet.setColor(getResources().getColor(R.color.red));
        }

        //设置显示值得颜色
        barDataSet.setValueTextColor(Color.parseColor("#00000000"));
        //设置柱状阴影颜色
        barDataSet.setBarShadowColor(Color.parseColor("#01000000"));

        ArrayList<BarDataSet> barDataSets = new ArrayList<>();
        barDataSets.add(barDataSet);

        if (mark == 1) {
            barData = new BarData(xStep, barDataSets);
        } else if (mark == 2) {
            barData = new BarData(xDistance, barDataSets);
        } else if (mark == 3) {
            barData = new BarData(xValues, barDataSets);
        }
        return barData;

    }

    /**
     * Styles one chart and attaches its data and a tap marker. The marker gets a unit, the chart's
     * label list and a number format: for mark 1 rounds under type 4 and steps otherwise, for mark
     * 2 km or miles by UnitSwitch, for mark 3 kcal. setData must come before the getData() call
     * below.
     */
    private void showBarChart(BarChart barChart, BarData barData, int mark) {
        barChart.setDescription("");// 数据描述
        barChart.setNoDataText("");// 没有数据时显示的文字
        barChart.setNoDataTextDescription("");// 没有数据时显示文字的描述
        // 设置背景色和边框
        barChart.setDrawGridBackground(false);

        //设置Bottom补空值
        barChart.setExtraBottomOffset(5f);

        // 点击某点时显示的标记

        String Unit = "";
        // Empty, so the marker adds no unit after the x label.
        String xUnit = "";

        // Only marks 1 to 3 create a marker; any other mark passes null to setMarkerView.
        MyMarkerView mv = null;
        if (mark == 1) {
            if (StatisticsMark == 4) {
                Unit = context.getString(R.string.app_rounds);
            } else {
                Unit = context.getString(R.string.app_Unit_steps);
            }
            mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view, Unit, xUnit, xStep, stepsDecimalFormat, 0);
        } else if (mark == 2) {
            if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                Unit = context.getString(R.string.app_Unit_km);
            } else {
                Unit = context.getString(R.string.app_mi);
            }
            mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view, Unit, xUnit, xDistance, distanceDecimalFormat, 0);
        } else if (mark == 3) {
            Unit = context.getString(R.string.app_kcal);
            mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view, Unit, xUnit, xValues, caloriesDecimalFormat, 0);
        }
        barChart.setMarkerView(mv);

        //设置触摸
        barChart.setTouchEnabled(true);
        //设置可点击
        barChart.setClickable(true);
        //设置是否可以拖拽
        barChart.setDragEnabled(true);
        //设置不可缩放
        barChart.setScaleEnabled(false);
        //绘制柱状阴影
        barChart.setDrawBarShadow(true);
        //加入数据
        barChart.setData(barData);

        //关闭点击高亮
        barChart.getData().setHighlightEnabled(false);

        //设置x轴的刻度在下方
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        //隐藏x轴垂直刻度
        barChart.getXAxis().setDrawGridLines(false);
        // 显示y轴右的边框
        barChart.getAxisRight().setEnabled(true);
        //隐藏右栏边线
        barChart.getAxisRight().setAxisLineColor(Color.parseColor("#00000000"));
        //隐藏右栏坐标值
        barChart.getAxisRight().setTextColor(Color.parseColor("#00000000"));
        //隐藏底部标签
        barChart.getLegend().setEnabled(false);

        // Only horizontal grid lines from the left axis are drawn, since the x axis grid lines are
        // turned off above.
        barChart.getAxisLeft().setDrawGridLines(true);

        barChart.animateX(0);
    }

    /**
     * The left title image sets MainTabActivity's fragment1 to a new TodayFragment and shows tab
     * 1; the radio buttons switch the range tab. It casts getActivity() to MainTabActivity, so the
     * fragment must be hosted there.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_image_left:
                ((MainTabActivity) getActivity()).fragment1 = (new TodayFragment());
                ((MainTabActivity) getActivity()).setTab(1);
                break;

            case R.id.radiobtn_today:
                setTitleTabView(TAB_WEEK);
                break;
            case R.id.radiobtn_week:
                setTitleTabView(TAB_MONTH);
                break;
            case R.id.radiobtn_month:
                setTitleTabView(TAB_YEAR);
                break;
        }
    }

    /**
     * Records this fragment's name in MainTabActivity.FragmentMark before the normal resume, which
     * also requires a MainTabActivity host.
     */
    @Override
    public void onResume() {
        ((MainTabActivity) getActivity()).FragmentMark = "TodayStatisticsFragment";
        super.onResume();
    }
}

/*
 * Shows activity totals and three bar charts (steps or rounds, distance, calories) for the current
 * week, month or year, for one activity type taken from preferences. A tab click or
 * pull-to-refresh goes through setTitleTabView or RefreshUI. These set startDate, endDate and the
 * slot count dayBetween, then start AsyncGetData. Its background step queries DB_Helper for
 * matching records and calls setData, which sums records into per-day or per-month slot lists and
 * grand totals held in fields. onPostExecute then calls setView, which turns those slots into
 * labels and BarEntry lists, builds BarData through getBarData and styles each chart in
 * showBarChart; setData must finish before setView reads the shared fields.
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
 * Acts as the click listener for the back title image and the three range radio buttons; onClick
 * routes them by view id.
 */
public class StatisticsFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "StatisticsFragment";
    private View view;
    private Context context;
    /**
     * Created in onCreate; its query is only called from AsyncGetData's background step.
     */
    private DB_Helper dB_Helper;
    /**
     * Holds every preference key this class reads: StatisticsMark, UnitSwitch, TurnFragment,
     * DeviceAddress and UserId.
     */
    private SharedPreferences globalVariablesp;

    private ImageView main_title_image_left;
    private ImageView main_title_image_right;

    /**
     * Range of the current query, set by setTitleTabView or RefreshUI and read by the background
     * query, so a pull-to-refresh reuses whatever range was last chosen.
     */
    private Date startDate, endDate;

    /**
     * Records from the last query; doInBackground clears it and then replaces the reference, and
     * setData reads it.
     */
    private List<ActivityDetails_Table> activityDetails_TableList = new ArrayList<>();
    /**
     * Per-slot calorie sums filled by setData, one slot per day of the week or month or per month
     * of the year; it feeds the calories chart through xValues and yValues.
     */
    private ArrayList<Float> XY_Coordinate = new ArrayList<>();
    private ArrayList<String> xValues = new ArrayList<String>();
    private ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();

    /**
     * Per-slot step sums, or swing-arm sums when StatisticsMark is 4, charted through xStep and
     * yStep.
     */
    private ArrayList<Float> XY_Step = new ArrayList<>();
    private ArrayList<String> xStep = new ArrayList<String>();
    private ArrayList<BarEntry> yStep = new ArrayList<BarEntry>();
    /**
     * Per-slot distance sums in km or miles depending on UnitSwitch, each record already rounded
     * to two decimals; charted through xDistance and yDistance.
     */
    private ArrayList<Float> XY_Distance = new ArrayList<>();
    private ArrayList<String> xDistance = new ArrayList<String>();
    private ArrayList<BarEntry> yDistance = new ArrayList<BarEntry>();


    /**
     * Date-only format whose output is passed to the ToolsClass range helpers and split on '-' to
     * get the current year.
     */
    private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Full timestamp format used for logging, for parsing the year bounds and for splitting a
     * record's start time into month and day; its 19-character output is also the length test in
     * setData.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private SimpleDateFormat mWSimpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.US);

    /**
     * Number formats handed to MyMarkerView per chart: whole numbers for steps, two decimals for
     * distance and calories.
     */
    DecimalFormat stepsDecimalFormat = new DecimalFormat("0");
    DecimalFormat distanceDecimalFormat = new DecimalFormat("0.00");
    DecimalFormat caloriesDecimalFormat = new DecimalFormat("0.00");
    DecimalFormatSymbols dfs = new DecimalFormatSymbols();

    private ImageView ActivityType_ImageView;
    private TextView ActivityType_TextView;
    private LinearLayout Step_LinearLayout;

    private TextView Step_TextView, Distance_TextView, Calories_TextView;
    private TextView Step_Unit_TextView, Distance_Unit_TextView;
    private BarChart Step_BarChart, Distance_BarChart, Calories_BarChart;

    /**
     * Chart data built on each setView and handed to the matching chart; a new object replaces
     * each one on every load.
     */
    private BarData stepBarData, distanceBarData, mBarData;

    private RadioGroup Center_RadioGroup;
    private RadioButton radiobtn_today;
    private RadioButton radiobtn_week;
    private RadioButton radiobtn_month;

    /**
     * Active tab, one of TAB_WEEK, TAB_MONTH or TAB_YEAR; it decides the slot count in RefreshUI,
     * the bucketing key in setData and the x labels in setView.
     */
    private int position = 0;
    /**
     * Activity type, read once in onCreate. It filters the query, picks the icon and title in
     * setView, swaps steps for swing-arm counts when 4 and hides the step block when 5.
     */
    private int StatisticsMark;
    /**
     * Grand totals recomputed from the slot lists at the end of each setData and written to the
     * text views by setView.
     */
    private float TotalStep = 0, TotalDistance = 0, TotalCalories = 0;
    /**
     * Number of zero-filled slots setData creates per list: 12 on the year tab, otherwise the
     * ToolsClass.DayBetween result plus one.
     */
    private int dayBetween = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last started loader, kept only so the next RefreshUI can cancel it.
     */
    private AsyncGetData asyncGetData;

    /**
     * Tab ids: onClick maps the radio buttons to them, and position stores the active one.
     */
    public static final int TAB_WEEK = 0;
    public static final int TAB_MONTH = 1;
    public static final int TAB_YEAR = 2;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context and preferences are taken here, once the activity is attached; later steps use
        // them for resources, the query and the unit setting.
        context = getActivity();
        globalVariablesp = getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        dB_Helper = new DB_Helper(context);

        // Seeds a week range before any tab is chosen; setTitleTabView(TAB_WEEK) in getView
        // computes the same range again. A failure only prints a trace and leaves the dates null.
        try {
            startDate = ToolsClass.getFirstDayOfWeek(sDateFormat.format(new Date()));
            endDate = ToolsClass.getLastDayOfWeek(sDateFormat.format(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults to 1, which setView shows with the walking icon and the first activity title,
        // when the preference was never written.
        StatisticsMark = globalVariablesp.getInt("StatisticsMark", 1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; getView then binds the views and ends by starting the first
        // load for the week tab.
        view = inflater.inflate(R.layout.statistics_view, null);
        getView(view);
        return view;
    }

    /**
     * Binds every view, sets the title images and tab labels, and hooks up refresh and clicks. It
     * reads StatisticsMark and context, so it must run after onCreate has set them.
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
        // The buttons keep ids named today, week and month but are labelled week, month and year;
        // onClick maps them in that order to TAB_WEEK, TAB_MONTH and TAB_YEAR.
        radiobtn_today = (RadioButton) view.findViewById(R.id.radiobtn_today);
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
        swipeRefreshLayout.setColorScheme(R.color.colorPrimary,
                R.color.colorAuxiliary, R.color.yellow, R.color.red);
        // Pull-to-refresh reloads the current range and tab without recomputing dates;
        // onPostExecute stops the spinner when the load ends.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshUI(startDate, endDate);
            }
        });

        // Type 5 hides the whole step block, though setData still fills the step slots and chart.
        if (StatisticsMark == 5) {
            Step_LinearLayout.setVisibility(View.GONE);
        } else {
            Step_LinearLayout.setVisibility(View.VISIBLE);
        }

        setListener();
        // Selecting the week tab here starts the first background load as soon as the views exist.
        setTitleTabView(StatisticsFragment.TAB_WEEK);
    }

    private void setListener() {
        main_title_image_left.setOnClickListener(this);
        main_title_image_right.setOnClickListener(this);

        radiobtn_today.setOnClickListener(this);
        radiobtn_week.setOnClickListener(this);
        radiobtn_month.setOnClickListener(this);
    }

    /**
     * Sets position, computes the chosen tab's range from today's date, then reloads. An unknown
     * position changes nothing. If a date helper throws, the previous range is kept and reloaded
     * anyway.
     */
    public void setTitleTabView(int position) {
        switch (position) {
            case TAB_WEEK:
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
                    // The year is the text before the first '-' of today's date; the range runs
                    // from the first second of that year's first day to the last second of its
                    // last day, parsed with dateFormat.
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
     * Stores the range, sizes the slots and starts a fresh AsyncGetData. position must already be
     * set, because it decides dayBetween here and the bucketing key in setData.
     */
    public void RefreshUI(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        if (this.position == TAB_YEAR) {
            dayBetween = 12;
        } else {
            // Other tabs get the ToolsClass.DayBetween result plus one; if it returns 6 for a week
            // range, 7 slots are made, matching the seven weekday labels in setView.
            dayBetween = ToolsClass.DayBetween(this.startDate, this.endDate) + 1;
        }
        try {
            // Cancels the previous load before starting another. On the first call the field is
            // still null, so the exception is caught and printed and the new task still starts.
            asyncGetData.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            asyncGetData = new AsyncGetData();
            // The query and bucketing run in doInBackground. setView then runs in onPostExecute on
            // the main thread, so views are only touched there. The default serial executor
            // finishes one load before the next starts.
            asyncGetData.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the background thread from doInBackground. It zeroes the totals, fills each list
     * with dayBetween zero slots and adds each qualifying record into the slot for its weekday,
     * day of month or month. It then sums the slots into the totals.
     */
    public void setData() {
        TotalCalories = 0;
        TotalStep = 0;
        TotalDistance = 0;
        XY_Coordinate.clear();
        XY_Step.clear();
        XY_Distance.clear();

        // Slots must exist before set() is used below; an index outside them throws, and the catch
        // around that call skips only that one contribution.
        for (int i = 0; i < dayBetween; i++) {
            XY_Coordinate.add(0.0f);
            XY_Step.add(0.0f);
            XY_Distance.add(0.0f);
        }
        if (activityDetails_TableList.size() > 0) {
            for (int i = 0; i < activityDetails_TableList.size(); i++) {
                // Records whose formatted start time is not 19 characters long are skipped
                // entirely and add nothing to any slot or total.
                if (dateFormat.format(activityDetails_TableList.get(i).getStart_DateTime()).length() == 19) {
                    if (this.position == TAB_WEEK) {
                        // Slot is the ToolsClass.DayOfWeek value minus one: a value of 1 lands in
                        // slot 0, which setView labels MON, and 7 in slot 6, labelled SUN.
                        int week = ToolsClass.DayOfWeek(activityDetails_TableList.get(i).getStart_DateTime());
                        Log.i(TAG, "week=" + week + ",Step=" + activityDetails_TableList.get(i).getStep());
                        // Type 4 adds swing-arm values to the step slots instead of steps;
                        // showBarChart gives that chart the rounds unit to match.
                        if (StatisticsMark == 4) {
                            try {
                                XY_Step.set(week - 1, XY_Step.get(week - 1) + activityDetails_TableList.get(i).getSwingarm());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                XY_Step.set(week - 1, XY_Step.get(week - 1) + activityDetails_TableList.get(i).getStep());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // UnitSwitch 0 stores kilometres and any other value miles; it is read per
                        // record here, and again in setView and showBarChart for the unit label.
                        if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                            try {
                                // Each distance is divided by 1000, rounded to two decimals
                                // through a US-locale string and parsed back before it is added.
                                // For example, 1234 becomes 1.234, then "1.23", then 1.23f.
                                XY_Distance.set(week - 1, XY_Distance.get(week - 1) + Float.parseFloat(String.format(Locale.US, "%.2f", activityDetails_TableList.get(i).getDistance() / (float) 1000)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // Miles multiply the kilometre value by 0.6213712 before the same
                                // rounding: 1234 gives 1.234 km, about 0.7668 mi, stored as 0.77f.
                                XY_Distance.set(week - 1, XY_Distance.get(week - 1) + Float.parseFloat(String.format(Locale.US, "%.2f", (activityDetails_TableList.get(i).getDistance() / (float) 1000) * 0.6213712)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            XY_Coordinate.set(week - 1, XY_Coordinate.get(week - 1) + activityDetails_TableList.get(i).getCalories());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (this.position == TAB_MONTH) {
                        // The day is the third '-' field of the formatted start time's date part;
                        // a day field of 09 becomes 9 and lands in slot 8. A day beyond the slot
                        // count throws and is dropped by the catch.
                        int day = Integer.valueOf(dateFormat.format(activityDetails_TableList.get(i).getStart_DateTime()).split(" ")[0].split("-")[2]);
                        Log.i(TAG, "day=" + day);
                        if (StatisticsMark == 4) {
                            try {
                                XY_Step.set(day - 1, XY_Step.get(day - 1) + activityDetails_TableList.get(i).getSwingarm());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                XY_Step.set(day - 1, XY_Step.get(day - 1) + activityDetails_TableList.get(i).getStep());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                            try {
                                XY_Distance.set(day - 1, XY_Distance.get(day - 1) + Float.parseFloat(String.format(Locale.US, "%.2f", activityDetails_TableList.get(i).getDistance() / (float) 1000)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                XY_Distance.set(day - 1, XY_Distance.get(day - 1) + Float.parseFloat(String.format(Locale.US, "%.2f", (activityDetails_TableList.get(i).getDistance() / (float) 1000) * 0.6213712)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            XY_Coordinate.set(day - 1, XY_Coordinate.get(day - 1) + activityDetails_TableList.get(i).getCalories());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (this.position == TAB_YEAR) {
                        // The month is the second '-' field of the date part, so month 3 fills
                        // slot 2 of the 12 year slots.
                        int month = Integer.valueOf(dateFormat.format(activityDetails_TableList.get(i).getStart_DateTime()).split(" ")[0].split("-")[1]);
                        Log.i(TAG, "month=" + month + "Step=" + activityDetails_TableList.get(i).getStep());
                        if (StatisticsMark == 4) {
                            try {
                                XY_Step.set(month - 1, XY_Step.get(month - 1) + activityDetails_TableList.get(i).getSwingarm());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                XY_Step.set(month - 1, XY_Step.get(month - 1) + activityDetails_TableList.get(i).getStep());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                            try {
                                XY_Distance.set(month - 1, XY_Distance.get(month - 1) + Float.parseFloat(String.format(Locale.US, "%.2f", activityDetails_TableList.get(i).getDistance() / (float) 1000)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                XY_Distance.set(month - 1, XY_Distance.get(month - 1) + Float.parseFloat(String.format(Locale.US, "%.2f", (activityDetails_TableList.get(i).getDistance() / (float) 1000) * 0.6213712)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            XY_Coordinate.set(month - 1, XY_Coordinate.get(month - 1) + activityDetails_TableList.get(i).getCalories());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }


        // Totals are summed from the slots, not the records, so a contribution dropped by a failed
        // set is also missing from the totals; the distance total adds already rounded per-record
        // values.
        for (int i = 0; i < XY_Step.size(); i++) {
            try {
                TotalStep += XY_Step.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < XY_Distance.size(); i++) {
            try {
                TotalDistance += XY_Distance.get(i);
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
     * Runs on the main thread from onPostExecute. It clears and rebuilds the label and BarEntry
     * lists from the slots, draws the three charts, then writes the totals, icon and title for the
     * activity type.
     */
    public void setView() {
        try {
            xValues.clear();
            xStep.clear();
            xDistance.clear();
            yValues.clear();
            yStep.clear();
            yDistance.clear();
            // The week tab uses seven fixed weekday labels per chart; the month and year tabs
            // number the slots from 1, so slot 0 reads "1".
            if (this.position == TAB_WEEK) {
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
                    xValues.add("" + (i + 1));
                }
                for (int i = 0; i < XY_Step.size(); i++) {
                    xStep.add("" + (i + 1));
                }
                for (int i = 0; i < XY_Distance.size(); i++) {
                    xDistance.add("" + (i + 1));
                }
            }

            // Each BarEntry takes the slot value and the slot index as its x position, so it lines
            // up with the label at the same index.
            for (int i = 0; i < (XY_Coordinate.size()); i++) {
                yValues.add(new BarEntry(XY_Coordinate.get(i), i));
            }
            for (int i = 0; i < (XY_Step.size()); i++) {
                yStep.add(new BarEntry(XY_Step.get(i), i));
            }
            for (int i = 0; i < (XY_Distance.size()); i++) {
                yDistance.add(new BarEntry(XY_Distance.get(i), i));
            }

            // getBarData must run after the entry and label lists above are filled, since it
            // builds the data sets from them; each chart is drawn in its own try, so one failure
            // leaves the others drawn.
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

        // Each of types 1 to 6 sets its own icon and title with the same totals, and only type 4
        // uses the rounds unit. Any other value leaves the header and totals as they were.
        switch (StatisticsMark) {
            case 1:
                ActivityType_ImageView.setImageResource(R.drawable.act_walk);
                ActivityType_TextView.setText(context.getResources().getString(R.string.Activity_Sporttype1));
                // Calories and steps are shown as plain float text, so 1500 steps reads "1500.0",
                // while distance is formatted to two decimals in the default locale.
                Calories_TextView.setText("" + this.TotalCalories);

                Step_TextView.setText("" + this.TotalStep);
                Step_Unit_TextView.setText(context.getResources().getString(R.string.app_Unit_steps));

                if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                    Distance_TextView.setText(String.format("%.2f", this.TotalDistance));
                    Distance_Unit_TextView.setText(R.string.app_Unit_km);
                } else {
                    Distance_TextView.setText(String.format("%.2f", this.TotalDistance));
                    Distance_Unit_TextView.setText(R.string.app_mi);
                }


                break;
            case 2:
                ActivityType_ImageView.setImageResource(R.drawable.act_indoor);
                ActivityType_TextView.setText(context.getResources().getString(R.string.Activity_Sporttype2));
                Calories_TextView.setText("" + this.TotalCalories);

                Step_TextView.setText("" + this.TotalStep);
                Step_Unit_TextView.setText(context.getResources().getString(R.string.app_Unit_steps));


                if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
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
                Calories_TextView.setText("" + this.TotalCalories);

                Step_TextView.setText("" + this.TotalStep);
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
                Calories_TextView.setText("" + this.TotalCalories);

                Step_TextView.setText("" + this.TotalStep);
                Step_Unit_TextView.setText(context.getResources().getString(R.string.app_rounds));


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
                Calories_TextView.setText("" + this.TotalCalories);

                Step_TextView.setText("" + this.TotalStep);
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
                Calories_TextView.setText("" + this.TotalCalories);

                Step_TextView.setText("" + this.TotalStep);
                Step_Unit_TextView.setText(context.getResources().getString(R.string.app_Unit_steps));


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

    /***
     * @param type 1:步数 2:距离 3:消耗
     */
    private BarData getBarData(int type) {
        // Builds one single-set BarData from the matching entries and labels, coloured yellow for
        // type 1, green for 2 and red for 3.
        BarDataSet barDataSet = null;
        if (type == 1) {
            barDataSet = new BarDataSet(yStep, "");
            barDataSet.setColor(getResources().getColor(R.color.yellow));
        } else if (type == 2) {
            barDataSet = new BarDataSet(yDistance, "");
            barDataSet.setColor(getResources().getColor(R.color.green));
        } else if (type == 3) {
            barDataSet = new BarDataSet(yValues, "");
            barDataSet.setColor(getResources().getColor(R.color.red));
        }
        // A zero-alpha text colour hides the value drawn above each bar, and an alpha of one keeps
        // the drawn bar shadow barely visible.
        barDataSet.setValueTextColor(Color.parseColor("#00000000"));//文字颜色
        barDataSet.setBarShadowColor(Color.parseColor("#01000000"));//阴影颜色 底色

        ArrayList<BarDataSet> barDataSets = new ArrayList<BarDataSet>();
        barDataSets.add(barDataSet);

        BarData barData = null;
        if (type == 1) {
            barData = new BarData(xStep, barDataSets);
        } else if (type == 2) {
            barData = new BarData(xDistance, barDataSets);
        } else if (type == 3) {
            barData = new BarData(xValues, barDataSets);
        }
        return barData;
    }

    /**
     * Applies the shared chart style, attaches a MyMarkerView built with the type's unit, the
     * chart's label list and number format, and sets the data.
     */
    private void showBarChart(BarChart barChart, BarData barData, int type) {
        barChart.setDescription("");
        barChart.setNoDataText("");
        barChart.setNoDataTextDescription("");
        barChart.setDrawGridBackground(false);

        barChart.setExtraBottomOffset(5f);

        String Unit, xUnit = "";
        MyMarkerView mv = null;
        // Type 1 uses the rounds unit for activity type 4 and steps otherwise; type 2 follows
        // UnitSwitch; type 3 uses kcal.
        if (type == 1) {
            if (StatisticsMark == 4) {
                Unit = context.getString(R.string.app_rounds);
            } else {
                Unit = context.getString(R.string.app_Unit_steps);
            }
            mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view, Unit, xUnit, xStep, stepsDecimalFormat, 0);
        } else if (type == 2) {
            if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                Unit = context.getString(R.string.app_Unit_km);
            } else {
                Unit = context.getString(R.string.app_mi);
            }
            mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view, Unit, xUnit, xDistance, distanceDecimalFormat, 0);
        } else if (type == 3) {
            Unit = context.getString(R.string.app_kcal);
            mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view, Unit, xUnit, xValues, caloriesDecimalFormat, 0);
        }

        // The marker gets the same label list as the chart's BarData, so both index the same bars.
        barChart.setMarkerView(mv);

        // enable touch gestures
        barChart.setTouchEnabled(true);
        barChart.setClickable(true);

        // enable dragging, disable scaling
        barChart.setDragEnabled(true);
        barChart.setScaleEnabled(false);

        // Shadows are drawn behind each bar in the near-transparent colour set in getBarData.
        barChart.setDrawBarShadow(true);
        barChart.setData(barData);
        // Highlighting is turned off on the data just set, so this line must follow setData; each
        // later setData brings a new BarData.
        barChart.getBarData().setHighlightEnabled(false);

        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);//X轴在底部显示
        barChart.getXAxis().setDrawGridLines(false);//柱子区域外的横线不显示
        // The right axis stays enabled, but its line and labels use a zero-alpha colour.
        barChart.getAxisRight().setEnabled(true);//右侧坐标显示
        //右侧坐标颜色
        barChart.getAxisRight().setAxisLineColor(Color.parseColor("#00000000"));
        //右侧坐标字体颜色
        barChart.getAxisRight().setTextColor(Color.parseColor("#00000000"));


        barChart.getLegend().setEnabled(false);//图例不显示

        barChart.getAxisLeft().setDrawGridLines(true);//左侧坐标轴的横线显示

        // A zero-duration animation draws the bars at once.
        barChart.animateX(0);
    }


    @Override
    public void onClick(View view) {
        // Routes by view id; the radio ids map in order to TAB_WEEK, TAB_MONTH and TAB_YEAR.
        switch (view.getId()) {
            case R.id.main_title_image_left:
                ((MainTabActivity) getActivity()).FragmentMark = "";
                // The back image clears FragmentMark, then goes to the tab named by TurnFragment,
                // building a fresh TodayFragment for tab 1 or ActivityListFragment for tab 2; any
                // other value only clears the mark.
                if (globalVariablesp.getString("TurnFragment", "").equals("TodayFragment")) {
                    ((MainTabActivity) getActivity()).fragment1 = new TodayFragment();
                    ((MainTabActivity) getActivity()).setTab(1);
                } else if (globalVariablesp.getString("TurnFragment", "").equals("ActivityListFragment")) {
                    ((MainTabActivity) getActivity()).fragment2 = new ActivityListFragment();
                    ((MainTabActivity) getActivity()).setTab(2);
                }
                break;
            case R.id.radiobtn_today:
                setTitleTabView(StatisticsFragment.TAB_WEEK);
                break;
            case R.id.radiobtn_week:
                setTitleTabView(StatisticsFragment.TAB_MONTH);
                break;
            case R.id.radiobtn_month:
                setTitleTabView(StatisticsFragment.TAB_YEAR);
                break;
            default:
                break;
        }
    }

    /**
     * Loads records off the main thread and draws them on it: doInBackground fills the shared
     * list, slots and totals, and onPostExecute renders them.
     */
    class AsyncGetData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The old list is cleared before the query, so if the query throws, setData sees
                // an empty list and every slot stays zero.
                activityDetails_TableList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Records are filtered by the current range, the activity type, the DeviceAddress
                // preference and the UserId preference.
                activityDetails_TableList = dB_Helper.getActivityDetailsType(startDate, endDate, StatisticsMark, globalVariablesp.getString("DeviceAddress", ""), globalVariablesp.getInt("UserId", 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Bucketing runs here in the background; onPostExecute only reads the finished slots
            // and totals.
            setData();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // Drawing and stopping the spinner are guarded separately, so the refresh indicator
            // stops even when setView throws.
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
     * Marks this fragment as current in MainTabActivity before the framework resume; the back
     * image clears the mark again.
     */
    @Override
    public void onResume() {
        ((MainTabActivity) getActivity()).FragmentMark = "StatisticsFragment";
        super.onResume();
    }
}

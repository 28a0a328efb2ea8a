/*
 * Shows one day's activity summary for a connected wearable: step count, distance and calories
 * against stored or default goals, time spent in six sport types, and the average, highest and
 * lowest timed heart rate. onCreate fixes the day from MainTabActivity.todaySelectDate, and
 * onCreateView builds and wires the widgets through GetView. onResume and a swipe-down both ask
 * the device for fresh data through Parser and reload the database through RefreshUI. RefreshUI
 * starts an AsyncGetData task: its background half fills the heart-rate fields and reads activity
 * rows, and its main-thread half folds those rows into per-sport totals before setView writes
 * every widget. The Back and Next arrows move the day, and the tiles hand off to other tabs or
 * activities through MainTabActivity and the shared preferences file.
 */
package com.Galvavia.Dwear.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.activity.MainTabActivity;
import com.Galvavia.Dwear.activity.TimingHeartRateActivity;
import com.Galvavia.Dwear.activity.UserInfoActivity;
import com.Galvavia.Dwear.util.Constant;
import com.Galvavia.Dwear.util.ToolsClass;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;
import com.peltera.bluetoothlibrary.model.ActivityDetails_Table;
import com.peltera.bluetoothlibrary.model.GPSDataModel;
import com.peltera.bluetoothlibrary.model.Goals_Table;
import com.peltera.bluetoothlibrary.model.PaceModel;
import com.peltera.bluetoothlibrary.model.SportDetailsModel;
import com.peltera.bluetoothlibrary.model.SportHeartRateModel;
import com.peltera.bluetoothlibrary.model.StepHistoryModel;
import com.peltera.bluetoothlibrary.model.StepHistory_Table;
import com.peltera.bluetoothlibrary.model.Steps_Table;
import com.peltera.bluetoothlibrary.model.TimingHeartRateModel;
import com.peltera.bluetoothlibrary.model.TimingHeartRate_Table;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener so that every widget registered in setListener reaches the
 * single switch in onClick, where the widget id selects the action.
 */
public class TodayFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "TodayFragment";

    private TextView today_Date;
    private ImageView today_title_Left_Img, today_title_Right_Img, today_Walk_Img,
            today_Swim_Img, today_IndoorRun_Img, today_Climbing_Img, today_Cycling_Img;
    private TextView today_Walk_Tv, today_Run_Tv, today_Swim_Tv,
            today_IndoorRun_Tv, today_Climbing_Tv, today_Cycling_Tv;
    private RelativeLayout today_OutdoorRun, circle_layout;
    private LinearLayout today_Walk, today_Swim, today_IndoorRun, today_Climbing, today_Cycling;
    private ImageView Back_Image, Next_Image;

    /**
     * Set from getActivity() in onCreate and used for resources, the database helper and
     * ToolsClass. GetView relies on it, and that works because onCreate runs before onCreateView.
     */
    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Database access object built once in onCreate; setView and AsyncGetData both query it with
     * the stored device address.
     */
    private DB_Helper dB_Helper;
    private ProgressDialog mProgressDialog;
    /**
     * startDate and endDate bound the displayed day, from its start to 23:59:59, and AsyncGetData
     * reads them when it runs. currendDate is taken once in onCreate, and setView compares the
     * shown day with it to choose between live steps and step history.
     */
    private Date startDate, endDate, currendDate;
    private StepHistory_Table stepHistory_Table;
    private Steps_Table steps_Table;
    /**
     * Step history rows for a past day; setView clears this list and then replaces it with the
     * query result, so a failed query leaves it empty and the totals at zero.
     */
    private List<StepHistory_Table> stepHistory_TableList = new ArrayList<>();
    private TextView today_Step, today_Distance, today_ActivityMinutes,
            today_Calories, today_Sleep;
    private TextView goal_Step, goal_Distance, goal_ActivityMinutes, goal_Calories, goal_Sleep;
    private RelativeLayout steps_RelativeLayout, distance_RelativeLayout, activityMinutes_RelativeLayout,
            calories_RelativeLayout, sleep_RelativeLayout;
    /**
     * Holds only the most recent load task; RefreshUI cancels it before putting a new one here.
     */
    private AsyncGetData asyncGetData;
    private RelativeLayout TimingHeartRate_RelativeLayout;
    private TextView Average_Tv, Max_Tv, Min_Tv;
    /**
     * Private preferences file read for DeviceAddress, UserId and UnitSwitch, and written with
     * TodayStatisticsMark and TrendsMark before a tab switch.
     */
    private SharedPreferences globalVariablesp;
    /**
     * setView reads this list for the sport tiles. After a successful load it holds the six rows
     * built in activityDetails_StatisticsList, and after a failed one it is empty.
     */
    private ArrayList<ActivityDetails_Table> activityDetails_TableList = new ArrayList<>();
    /**
     * Accumulator of six rows, one per sport type, that getData rebuilds with zeros and
     * onPostExecute fills before copying it into the list above.
     */
    private ArrayList<ActivityDetails_Table> activityDetails_StatisticsList = new ArrayList<>();
    /**
     * Filled and read only inside AsyncGetData.doInBackground to compute the three heart-rate
     * figures.
     */
    private List<TimingHeartRate_Table> timingHeartRate_TableList = new ArrayList<>();
    /**
     * Written by doInBackground on a worker thread and read by setView on the main thread after
     * onPostExecute. 200 is the starting lowest value, so any reading below it replaces it;
     * setView treats an unchanged 200, like a zero average or maximum, as no data.
     */
    private int averageHeartRate = 0,
            maxHeartRate = 0, minHeartRate = 200;//分别表示平均心率，最大心率，最小心率

    /**
     * Updated from Calendar whenever the shown day changes; Month is Calendar's zero-based month,
     * so January is stored as 0.
     */
    private int Year = 1995, Month = 0, Day = 1;
    /**
     * sDateFormat gives the day-only string used for day arithmetic and the is-today test.
     * dateFormat parses that string back with a time appended, which is how the start and end of a
     * day are built.
     */
    private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    //ProgressBar
    private ProgressBar step_ProgressBar, distance_ProgressBar, activityMinutes_ProgressBar,
            calories_ProgressBar, sleep_ProgressBar;
    /**
     * Created again in onResume and on each swipe, each time bound to bleOptionCallBack so that
     * replies from the device reach this fragment.
     */
    private Parser parser;

    /**
     * The real-time step, sport detail and timed heart-rate callbacks each trigger a full reload
     * of the current day from the database, ignoring the model passed in. The other four callbacks
     * do nothing here.
     */
    BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {
        @Override
        public void receiveRealTimeStepCall(int step) {
            try {
                RefreshUI(startDate, endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void receiveSportDetailsCall(SportDetailsModel sportDetailsModel) {
            try {
                RefreshUI(startDate, endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void receiveSportHeartRateCall(SportHeartRateModel sportHeartRateModel) {

        }

        @Override
        public void receivePaceCall(PaceModel paceModel) {

        }

        @Override
        public void receiveTimingHeartRateCall(TimingHeartRateModel timingHeartRateModel) {
            try {
                RefreshUI(startDate, endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void receiveGPSDataCall(GPSDataModel gPSDataModel) {

        }

        @Override
        public void receiveStepHistoryCall(StepHistoryModel stepHistoryModel) {

        }
    };

    /**
     * Inflates with no parent, so layout attributes on the root that need a parent are not
     * applied. A failure in GetView is only logged, and the view is returned even if it is only
     * partly wired.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.today_view, null);
        try {
            GetView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before onCreateView, so the context, preferences, database helper and dates exist
        // by the time GetView and setView use them.
        super.onCreate(savedInstanceState);

        context = getActivity();
        globalVariablesp = getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

        dB_Helper = new DB_Helper(context);
        steps_Table = new Steps_Table();
        stepHistory_Table = new StepHistory_Table();
        // Gives goals_Table an empty instance; setView replaces it when the device has stored
        // goals.
        goals_Table = new Goals_Table();

        asyncGetData = new AsyncGetData();
        // The day comes from the host activity, and the arrows write it back there, so a fragment
        // created again shows the last chosen day. The cast requires the host to be
        // MainTabActivity.
        startDate = ((MainTabActivity) getActivity()).todaySelectDate;

        try {
            // Formats the chosen day as yyyy-MM-dd and appends 23:59:59, so a selection at 14:30
            // yields the last second of that same day. If parsing fails, endDate stays null.
            endDate = dateFormat.parse(sDateFormat.format(((MainTabActivity) getActivity()).todaySelectDate) + " 23:59:59");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Splits the shown day into calendar fields; a day in January gives Month 0.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        Year = calendar.get(calendar.YEAR);
        Month = calendar.get(calendar.MONTH);
        Day = calendar.get(calendar.DAY_OF_MONTH);

        // Captured once per creation, so a fragment kept alive past midnight still treats the
        // earlier day as today.
        currendDate = new Date(System.currentTimeMillis());

        Log.i(TAG, "397=" + new ToolsClass(context).get_sport_calories(397D));
        Log.i(TAG, "543=" + new ToolsClass(context).get_sport_calories(543D));
        Log.i(TAG, "140=" + new ToolsClass(context).get_sport_calories(140D));
        Log.i(TAG, "180=" + new ToolsClass(context).get_sport_calories(180D));
        Log.i(TAG, "26=" + new ToolsClass(context).get_sport_calories(26D));
        Log.i(TAG, "1286=" + new ToolsClass(context).get_sport_calories(1286D));
    }

    /**
     * Looks up every widget, sets default goals and progress maxima, shows the date, wires the
     * swipe refresh and registers clicks. It must finish before setListener and setView, which use
     * these fields without null checks.
     */
    public void GetView(View view) {

        // Created and given a message here, with no show or dismiss call in this class.
        mProgressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setMessage(context.getString(R.string.app_loading));

        today_title_Left_Img = (ImageView) view.findViewById(R.id.today_title_Left_Img);
        today_title_Right_Img = (ImageView) view.findViewById(R.id.today_title_Right_Img);

        circle_layout = (RelativeLayout) view.findViewById(R.id.circle_layout);
        today_OutdoorRun = (RelativeLayout) view.findViewById(R.id.today_OutdoorRun);


        // The circular placement needs real widths and heights, which stay zero until the view has
        // been laid out, so the work is posted to the main thread to run 500 ms later.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // By the time this runs, the five tile fields below have been assigned, because
                // the findViewById calls after postDelayed execute first. The tiles are made
                // visible only after they have been moved, so they never appear at their layout
                // positions.
                List<View> views = getChildView(circle_layout, view);
                createCircleLayout(today_OutdoorRun, views);
                today_Walk.setVisibility(View.VISIBLE);
                today_Swim.setVisibility(View.VISIBLE);
                today_IndoorRun.setVisibility(View.VISIBLE);
                today_Climbing.setVisibility(View.VISIBLE);
                today_Cycling.setVisibility(View.VISIBLE);
            }
        }, 500);
        today_Walk = (LinearLayout) view.findViewById(R.id.today_Walk);
        today_Swim = (LinearLayout) view.findViewById(R.id.today_Swim);
        today_IndoorRun = (LinearLayout) view.findViewById(R.id.today_IndoorRun);
        today_Climbing = (LinearLayout) view.findViewById(R.id.today_Climbing);
        today_Cycling = (LinearLayout) view.findViewById(R.id.today_Cycling);

        today_Run_Tv = (TextView) view.findViewById(R.id.today_Run_Tv);
        today_Walk_Tv = (TextView) view.findViewById(R.id.today_Walk_Tv);
        today_Swim_Tv = (TextView) view.findViewById(R.id.today_Swim_Tv);
        today_IndoorRun_Tv = (TextView) view.findViewById(R.id.today_IndoorRun_Tv);
        today_Climbing_Tv = (TextView) view.findViewById(R.id.today_Climbing_Tv);
        today_Cycling_Tv = (TextView) view.findViewById(R.id.today_Cycling_Tv);

        today_Walk_Img = (ImageView) view.findViewById(R.id.today_Walk_Img);
        today_Swim_Img = (ImageView) view.findViewById(R.id.today_Swim_Img);
        today_IndoorRun_Img = (ImageView) view.findViewById(R.id.today_IndoorRun_Img);
        today_Climbing_Img = (ImageView) view.findViewById(R.id.today_Climbing_Img);
        today_Cycling_Img = (ImageView) view.findViewById(R.id.today_Cycling_Img);

        today_Date = (TextView) view.findViewById(R.id.today_Date);

        // Chinese locales get year-month-day plus the weekday, others a weekday-month-day string.
        // A formatting error is only logged and leaves the previous text.
        try {
            if (ToolsClass.isZhLanguage()) {
                today_Date.setText(ToolsClass.YearMonthDayStr(startDate, context) + " " + ToolsClass.getWeek(startDate, context));
            } else {
                today_Date.setText(ToolsClass.WeekMonthDayStr(startDate, context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Back_Image = (ImageView) view.findViewById(R.id.Back_Image);
        Next_Image = (ImageView) view.findViewById(R.id.Next_Image);

        steps_RelativeLayout = (RelativeLayout) view.findViewById(R.id.steps_RelativeLayout);
        today_Step = (TextView) view.findViewById(R.id.today_Step);
        goal_Step = (TextView) view.findViewById(R.id.goal_Step);
        step_ProgressBar = (ProgressBar) view.findViewById(R.id.step_ProgressBar);
        // Progress maxima start from Constant defaults, and setView later replaces the step,
        // distance and calorie maxima with stored goals when the device has any.
        step_ProgressBar.setMax(Integer.parseInt(Constant.GoalSteps));
        goal_Step.setText("10000");

        distance_RelativeLayout = (RelativeLayout) view.findViewById(R.id.distance_RelativeLayout);
        today_Distance = (TextView) view.findViewById(R.id.today_Distance);
        goal_Distance = (TextView) view.findViewById(R.id.goal_Distance);
        distance_ProgressBar = (ProgressBar) view.findViewById(R.id.distance_ProgressBar);
        // Distance progress is scaled by 1000: the maximum is the goal times 1000, and setView
        // sets progress from the integer part of get_sport_km(step * 1000), so the bar compares
        // like units.
        distance_ProgressBar.setMax(Integer.parseInt(Constant.GoalDistance) * 1000);

        // UnitSwitch 0 means kilometres. Any other value converts at 0.6213712 miles per
        // kilometre, so a 5 km goal shows as 3.11 mi.
        if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
            goal_Distance.setText("100" + context.getResources().getString(R.string.app_km));
        } else {
            goal_Distance.setText(String.format("%.2f", Integer.parseInt(Constant.GoalDistance) * 0.6213712) + context.getResources().getString(R.string.app_mi));
        }

        activityMinutes_RelativeLayout = (RelativeLayout) view.findViewById(R.id.activityMinutes_RelativeLayout);
        today_ActivityMinutes = (TextView) view.findViewById(R.id.today_ActivityMinutes);
        goal_ActivityMinutes = (TextView) view.findViewById(R.id.goal_ActivityMinutes);
        activityMinutes_ProgressBar = (ProgressBar) view.findViewById(R.id.activityMinutes_ProgressBar);
        activityMinutes_ProgressBar.setMax(Integer.parseInt(Constant.GoalActivityMinutes));
        goal_ActivityMinutes.setText("30" + context.getResources().getString(R.string.app_Unit_min));

        calories_RelativeLayout = (RelativeLayout) view.findViewById(R.id.calories_RelativeLayout);
        today_Calories = (TextView) view.findViewById(R.id.today_Calories);
        goal_Calories = (TextView) view.findViewById(R.id.goal_Calories);
        calories_ProgressBar = (ProgressBar) view.findViewById(R.id.calories_ProgressBar);
        calories_ProgressBar.setMax(Integer.parseInt(Constant.GoalCalories));
        goal_Calories.setText("1000" + context.getResources().getString(R.string.app_Unit_kcal));

        sleep_RelativeLayout = (RelativeLayout) view.findViewById(R.id.sleep_RelativeLayout);
        today_Sleep = (TextView) view.findViewById(R.id.today_Sleep);
        goal_Sleep = (TextView) view.findViewById(R.id.goal_Sleep);
        sleep_ProgressBar = (ProgressBar) view.findViewById(R.id.sleep_ProgressBar);
        // The sleep bar maximum and text are fixed at 8 here, and setView never changes them.
        sleep_ProgressBar.setMax(Integer.parseInt("8"));
        goal_Sleep.setText("8");

        TimingHeartRate_RelativeLayout = (RelativeLayout) view.findViewById(R.id.TimingHeartRate_RelativeLayout);
        Average_Tv = (TextView) view.findViewById(R.id.Average_Tv);
        Max_Tv = (TextView) view.findViewById(R.id.Max_Tv);
        Min_Tv = (TextView) view.findViewById(R.id.Min_Tv);

        // setColorScheme takes color resource ids, which the bar cycles through while refreshing.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pull_refresh_scrollview);
        swipeRefreshLayout.setColorScheme(R.color.colorPrimary, R.color.colorAuxiliary,
                R.color.yellow, R.color.red);
        // A pull reloads the database at once and then queries the device again; the spinner is
        // stopped in AsyncGetData.onPostExecute.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshUI(startDate, endDate);
                parser = new Parser(context, bleOptionCallBack);
                // The device is asked for the real-time step now, sport records 500 ms later, and
                // history 500 ms after that. Each Timer runs its task on its own background
                // thread, and ends with that task.
                parser.readTimeStep();
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        parser.readSportRecord();
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                parser.readHistoryData();
                            }
                        }, 500);
                    }
                }, 500);
            }
        });

        // Called last because every listener target has to be assigned first.
        setListener();
    }

    /**
     * Each widget registered here must be non-null, or this throws. onClick tells the widgets
     * apart by view id.
     */
    private void setListener() {

        today_title_Left_Img.setOnClickListener(this);
        today_title_Right_Img.setOnClickListener(this);

        today_OutdoorRun.setOnClickListener(this);
        today_Walk.setOnClickListener(this);
        today_Swim.setOnClickListener(this);
        today_IndoorRun.setOnClickListener(this);
        today_Climbing.setOnClickListener(this);
        today_Cycling.setOnClickListener(this);

        Back_Image.setOnClickListener(this);
        Next_Image.setOnClickListener(this);

        steps_RelativeLayout.setOnClickListener(this);
        distance_RelativeLayout.setOnClickListener(this);
        activityMinutes_RelativeLayout.setOnClickListener(this);
        calories_RelativeLayout.setOnClickListener(this);
        sleep_RelativeLayout.setOnClickListener(this);

        TimingHeartRate_RelativeLayout.setOnClickListener(this);
    }

    private Goals_Table goals_Table;

    /**
     * Writes every data widget from the current fields. It runs on the main thread from
     * onPostExecute, after the task has updated the heart-rate fields and the sport list.
     */
    private void setView() {
        try {
            // Goals belong to the device whose address is stored as DeviceAddress, and only the
            // first stored row is used; an empty result falls back to the Constant defaults.
            if (dB_Helper.getGoals(globalVariablesp.getString("DeviceAddress", "")).size() > 0) {
                goals_Table = dB_Helper.getGoals(globalVariablesp.getString("DeviceAddress", "")).get(0);
                goal_Step.setText(goals_Table.getSteps() + "");
                // The step bar's maximum becomes the stored goal, so progress is a fraction of the
                // user's own target.
                step_ProgressBar.setMax(goals_Table.getSteps());

                if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                    goal_Distance.setText(goals_Table.getDistance() + context.getResources().getString(R.string.app_km));
                } else {
                    goal_Distance.setText(String.format("%.2f", goals_Table.getDistance() * 0.6213712) + context.getResources().getString(R.string.app_mi));
                }
                // Multiplied by 1000 to match the scaled distance progress set below.
                distance_ProgressBar.setMax(goals_Table.getDistance() * 1000);

                goal_Calories.setText(goals_Table.getCalories() + "");
                calories_ProgressBar.setMax(goals_Table.getCalories());
            } else {
                goal_Step.setText("10000");
                step_ProgressBar.setMax(Integer.parseInt(Constant.GoalSteps));

                if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                    goal_Distance.setText("100" + context.getResources().getString(R.string.app_km));
                } else {
                    goal_Distance.setText(String.format("%.2f", Integer.parseInt(Constant.GoalDistance) * 0.6213712) + context.getResources().getString(R.string.app_mi));
                }

                distance_ProgressBar.setMax(Integer.parseInt(Constant.GoalDistance) * 1000);
                goal_Calories.setText("1000" + context.getResources().getString(R.string.app_Unit_kcal));
                calories_ProgressBar.setMax(Integer.parseInt(Constant.GoalCalories));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Compares day strings, so the time of day is ignored. Today reads the live step total,
        // and any other day sums the stored step history.
        if (sDateFormat.format(currendDate).equals(sDateFormat.format(startDate))) {
            try {
                // get(0) throws on an empty result, and the catch below turns that into zeros on
                // the step, distance and calorie tiles.
                steps_Table = dB_Helper.getStep(startDate, endDate, globalVariablesp.getString("DeviceAddress", "")).get(0);
                today_Step.setText(steps_Table.getStep() + "");
                step_ProgressBar.setProgress(steps_Table.getStep());

                if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                    today_Distance.setText(String.format("%.2f", new ToolsClass(context).get_sport_km(steps_Table.getStep())) + context.getResources().getString(R.string.app_km));
                } else {
                    today_Distance.setText(String.format("%.2f", new ToolsClass(context).get_sport_km(steps_Table.getStep()) * 0.6213712) + context.getResources().getString(R.string.app_mi));
                }
                // Takes the integer part of the number's string form, so a result of 1234.56
                // becomes 1234.
                distance_ProgressBar.setProgress(Integer.parseInt((new ToolsClass(context).get_sport_km(steps_Table.getStep() * 1000) + "").split("\\.")[0]));

                // Calories are shown to one decimal and come from the step count through
                // ToolsClass, not from a stored value.
                today_Calories.setText(String.format("%.1f", new ToolsClass(context).get_sport_calories(steps_Table.getStep())) + context.getResources().getString(R.string.app_Unit_kcal));
                calories_ProgressBar.setProgress(Integer.parseInt((new ToolsClass(context).get_sport_calories(steps_Table.getStep()) + "").split("\\.")[0]));

            } catch (Exception e) {
                e.printStackTrace();
                today_Step.setText("0");
                step_ProgressBar.setProgress(0);

                if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                    today_Distance.setText("0" + context.getResources().getString(R.string.app_km));
                } else {
                    today_Distance.setText("0" + context.getResources().getString(R.string.app_mi));
                }
                distance_ProgressBar.setProgress(0);

                today_Calories.setText("0" + context.getResources().getString(R.string.app_Unit_kcal));
                calories_ProgressBar.setProgress(0);
            }
        } else {
            try {
                // Clearing before the query means that, if the query throws, the loop below sees
                // an empty list and the tiles show zeros.
                stepHistory_TableList.clear();
                stepHistory_TableList = dB_Helper.getStepHistory(startDate, endDate, globalVariablesp.getString("DeviceAddress", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            int step = 0;
            double distance = 0, calories = 0;

            // Adds steps, distance and calorie over every row of the day. The distance and
            // calories shown below are derived from the summed step count through ToolsClass.
            for (int i = 0; i < stepHistory_TableList.size(); i++) {
                step += stepHistory_TableList.get(i).getStep();
                distance += stepHistory_TableList.get(i).getDistance();
                calories += stepHistory_TableList.get(i).getCalorie();
            }

            // A total of zero, or less, shows zeros everywhere instead of calling the conversions.
            if (step > 0) {
                today_Step.setText(step + "");
                step_ProgressBar.setProgress(step);

                if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                    today_Distance.setText(String.format("%.2f", new ToolsClass(context).get_sport_km(step)) + context.getResources().getString(R.string.app_km));
                    Log.i(TAG, "step=" + step + ",get_sport_km=" + new ToolsClass(context).get_sport_km(step));
                } else {
                    today_Distance.setText(String.format("%.2f", new ToolsClass(context).get_sport_km(step) * 0.6213712) + context.getResources().getString(R.string.app_mi));
                }
                // Same scaling as the distance maximum: the integer part of get_sport_km(step *
                // 1000).
                distance_ProgressBar.setProgress(Integer.parseInt((new ToolsClass(context).get_sport_km(step * 1000) + "").split("\\.")[0]));

                today_Calories.setText(String.format("%.1f", new ToolsClass(context).get_sport_calories(step)) + context.getResources().getString(R.string.app_Unit_kcal));
                calories_ProgressBar.setProgress(Integer.parseInt((new ToolsClass(context).get_sport_calories(step) + "").split("\\.")[0]));


            } else {
                today_Step.setText("0");
                step_ProgressBar.setProgress(0);

                if (globalVariablesp.getInt("UnitSwitch", 0) == 0) {
                    today_Distance.setText("0" + context.getResources().getString(R.string.app_km));
                } else {
                    today_Distance.setText("0" + context.getResources().getString(R.string.app_mi));
                }
                distance_ProgressBar.setProgress(0);

                today_Calories.setText("0" + context.getResources().getString(R.string.app_Unit_kcal));
                calories_ProgressBar.setProgress(0);
            }
        }


        try {
            // After a successful load this list always has six rows, one per type 1 to 6, so every
            // tile is rewritten each time, and a type with no time returns to "00:00:00" and its
            // plain image. After a failed load the list is empty and the tiles keep their previous
            // content.
            if (activityDetails_TableList.size() > 0) {
                for (int i = 0; i < activityDetails_TableList.size(); i++) {
                    // Type 1 drives the walk tile, 2 indoor run, 3 outdoor run, 4 swim, 5 cycling
                    // and 6 climbing. These are the same numbers that onClick stores as
                    // TodayStatisticsMark for each tile.
                    if (activityDetails_TableList.get(i).getSporttype() == 1) {
                        if (activityDetails_TableList.get(i).getTimes() > 0) {
                            today_Walk_Tv.setText(ToolsClass.getHourMinuteSecondStr(activityDetails_TableList.get(i).getTimes()));
                            today_Walk_Img.setImageResource(R.drawable.home_sel_walk);
                        } else {
                            today_Walk_Tv.setText("00:00:00");
                            today_Walk_Img.setImageResource(R.drawable.home_nor_walk);
                        }
                    } else if (activityDetails_TableList.get(i).getSporttype() == 2) {
                        if (activityDetails_TableList.get(i).getTimes() > 0) {
                            today_IndoorRun_Tv.setText(ToolsClass.getHourMinuteSecondStr(activityDetails_TableList.get(i).getTimes()));
                            today_IndoorRun_Img.setImageResource(R.drawable.home_sel_indoor);
                        } else {
                            today_IndoorRun_Tv.setText("00:00:00");
                            today_IndoorRun_Img.setImageResource(R.drawable.home_nor_indoor);
                        }
                    } else if (activityDetails_TableList.get(i).getSporttype() == 3) {
                        // Type 3 changes only the text, because the outdoor-run tile has no image
                        // field here.
                        if (activityDetails_TableList.get(i).getTimes() > 0) {
                            today_Run_Tv.setText(ToolsClass.getHourMinuteSecondStr(activityDetails_TableList.get(i).getTimes()));
                        } else {
                            today_Run_Tv.setText("00:00:00");
                        }
                    } else if (activityDetails_TableList.get(i).getSporttype() == 4) {
                        if (activityDetails_TableList.get(i).getTimes() > 0) {
                            today_Swim_Tv.setText(ToolsClass.getHourMinuteSecondStr(activityDetails_TableList.get(i).getTimes()));
                            today_Swim_Img.setImageResource(R.drawable.home_sel_swim);
                        } else {
                            today_Swim_Tv.setText("00:00:00");
                            today_Swim_Img.setImageResource(R.drawable.home_nor_swim);
                        }
                    } else if (activityDetails_TableList.get(i).getSporttype() == 5) {
                        if (activityDetails_TableList.get(i).getTimes() > 0) {
                            today_Cycling_Tv.setText(ToolsClass.getHourMinuteSecondStr(activityDetails_TableList.get(i).getTimes()));
                            today_Cycling_Img.setImageResource(R.drawable.home_sel_cycling);
                        } else {
                            today_Cycling_Tv.setText("00:00:00");
                            today_Cycling_Img.setImageResource(R.drawable.home_nor_cycling);
                        }
                    } else if (activityDetails_TableList.get(i).getSporttype() == 6) {
                        if (activityDetails_TableList.get(i).getTimes() > 0) {
                            today_Climbing_Tv.setText(ToolsClass.getHourMinuteSecondStr(activityDetails_TableList.get(i).getTimes()));
                            today_Climbing_Img.setImageResource(R.drawable.home_sel_climbing);
                        } else {
                            today_Climbing_Tv.setText("00:00:00");
                            today_Climbing_Img.setImageResource(R.drawable.home_nor_climbing);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // A zero average or maximum, or a minimum still at 200, means there were no readings
            // for the day, and the field shows "--".
            if (averageHeartRate != 0) {
                Average_Tv.setText(averageHeartRate + context.getResources().getString(R.string.app_bpm));
            } else {
                Average_Tv.setText("--");
            }

            if (maxHeartRate != 0) {
                Max_Tv.setText(maxHeartRate + context.getResources().getString(R.string.app_bpm));
            } else {
                Max_Tv.setText("--");
            }

            if (minHeartRate != 200) {
                Min_Tv.setText(minHeartRate + context.getResources().getString(R.string.app_bpm));
            } else {
                Min_Tv.setText("--");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new bounds in the fields the task reads, cancels any running load and starts
     * another. Widgets change only later, in onPostExecute, so callers must not expect them to be
     * updated when this returns.
     */
    public void RefreshUI(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;

        try {
            // cancel(true) has no effect on a task that has already finished. On a running task it
            // stops onPostExecute from being called, so the newer task alone updates the widgets.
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
     * Rebuilds six zeroed rows with sport types 1 to 6 in that order, so each row's index equals
     * its type minus one, which the accumulation in onPostExecute depends on.
     */
    public void getData() {
        activityDetails_StatisticsList.clear();
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                ActivityDetails_Table table = new ActivityDetails_Table();
                table.setSporttype(1);
                table.setStep(0);
                table.setDistance(0);
                table.setCalories(0);
                table.setHeight(0);
                table.setFrequency(0);
                table.setLen(0);
                table.setSwingarm(0);
                table.setTimes(0);
                activityDetails_StatisticsList.add(table);
            } else if (i == 1) {
                ActivityDetails_Table table = new ActivityDetails_Table();
                table.setSporttype(2);
                table.setStep(0);
                table.setDistance(0);
                table.setCalories(0);
                table.setHeight(0);
                table.setFrequency(0);
                table.setLen(0);
                table.setSwingarm(0);
                table.setTimes(0);
                activityDetails_StatisticsList.add(table);
            } else if (i == 2) {
                ActivityDetails_Table table = new ActivityDetails_Table();
                table.setSporttype(3);
                table.setStep(0);
                table.setDistance(0);
                table.setCalories(0);
                table.setHeight(0);
                table.setFrequency(0);
                table.setLen(0);
                table.setSwingarm(0);
                table.setTimes(0);
                activityDetails_StatisticsList.add(table);
            } else if (i == 3) {
                ActivityDetails_Table table = new ActivityDetails_Table();
                table.setSporttype(4);
                table.setStep(0);
                table.setDistance(0);
                table.setCalories(0);
                table.setHeight(0);
                table.setFrequency(0);
                table.setLen(0);
                table.setSwingarm(0);
                table.setTimes(0);
                activityDetails_StatisticsList.add(table);
            } else if (i == 4) {
                ActivityDetails_Table table = new ActivityDetails_Table();
                table.setSporttype(5);
                table.setStep(0);
                table.setDistance(0);
                table.setCalories(0);
                table.setHeight(0);
                table.setFrequency(0);
                table.setLen(0);
                table.setSwingarm(0);
                table.setTimes(0);
                activityDetails_StatisticsList.add(table);
            } else if (i == 5) {
                ActivityDetails_Table table = new ActivityDetails_Table();
                table.setSporttype(6);
                table.setStep(0);
                table.setDistance(0);
                table.setCalories(0);
                table.setHeight(0);
                table.setFrequency(0);
                table.setLen(0);
                table.setSwingarm(0);
                table.setTimes(0);
                activityDetails_StatisticsList.add(table);
            }
        }
    }

    //按id名称获取五个运动项目的view并加入view列表
    private List<View> getChildView(ViewGroup parent_view, View vw) {
        // Resolves the five tile ids by name at run time through getIdentifier and looks them up
        // under vw.
        List<View> views = new ArrayList<View>();
        try {
            String packageName = getActivity().getPackageName();
            String stringname_Walk = "today_Walk";
            String stringname_Climbing = "today_Climbing";
            String stringname_IndoorRun = "today_IndoorRun";
            String stringname_Cycling = "today_Cycling";
            String stringname_Swim = "today_Swim";
            Integer resource_Walk = this.getResources().getIdentifier(stringname_Walk, "id", packageName);
            Integer resource_Climbing = this.getResources().getIdentifier(stringname_Climbing, "id", packageName);
            Integer resource_IndoorRun = this.getResources().getIdentifier(stringname_IndoorRun, "id", packageName);
            Integer resource_Cycling = this.getResources().getIdentifier(stringname_Cycling, "id", packageName);
            Integer resource_Swim = this.getResources().getIdentifier(stringname_Swim, "id", packageName);

            // The list order (walk, climbing, indoor run, cycling, swim) fixes each tile's angle
            // in createCircleLayout: 0, 45, 90, 135 and 180 degrees.
            View chile1 = vw.findViewById(resource_Walk);
            View chile2 = vw.findViewById(resource_Climbing);
            View chile3 = vw.findViewById(resource_IndoorRun);
            View chile4 = vw.findViewById(resource_Cycling);
            View chile5 = vw.findViewById(resource_Swim);

            views.add(chile1);
            views.add(chile2);
            views.add(chile3);
            views.add(chile4);
            views.add(chile5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return views;
    }

    /**
     * Places each child on a half circle around the centre of client_view, stepping 45 degrees per
     * child from the left side, through straight below, to the right side.
     */
    private void createCircleLayout(View client_view, List<View> child_view_list) {

        //得到中心view的位置
        int location[] = new int[]{(int) client_view.getX(), (int) client_view.getY()};
        // getX and getY are relative to the parent, so the centre is computed in the parent's
        // coordinates; the width and height halves use integer division.
        Double start_x = (double) location[0];
        start_x += client_view.getWidth() / 2;

        Double start_y = (double) location[1];
        start_y += client_view.getHeight() / 2;

        //计算半径
        View client_view_parent = (View) client_view.getParent();
        // The radius is half the smaller side of client_view's parent, so a parent of 600 by 500
        // gives 250.
        Integer radius = Math.min(client_view_parent.getWidth(), client_view_parent.getHeight()) / 2;

        // Five children at 45-degree steps exactly cover 0 to 180 degrees; a sixth would be placed
        // past 180, above the centre.
        int count = child_view_list.size();
        int angle_delay = 45;

        for (int i = 0; i < count; i++) {
            //获取子view
            View child_view = child_view_list.get(i);

            //获得子view的半径
            Integer child_radius = Math.max(child_view.getWidth(), child_view.getHeight()) / 2;

            //算得线条长度也是圆心到圆点的长度
            Integer line_lenght = radius - child_radius;

            // Converts the angle to radians. The child centre sits at the radius minus the child's
            // own half size, so the child stays inside the circle. With a radius of 250 and a 100
            // by 80 child the length is 200; at i = 2 (90 degrees) cos is 0 and sin is 1, so the
            // centre lands 200 pixels straight below, because screen y grows downward, and the
            // corner is then moved left 50 and up 40.
            Double hudu = (Math.PI / 180) * angle_delay * i;
            Double child_x = start_x - line_lenght * Math.cos(hudu);
            Double child_y = start_y + line_lenght * Math.sin(hudu);

            //获得view的中心点，偏移中心点到x和y坐标
            child_x -= child_view.getWidth() / 2;//校正中心点
            child_y -= child_view.getHeight() / 2;
            child_view.setX(child_x.intValue());
            child_view.setY(child_y.intValue());
        }
    }

    //截屏
    private void saveCurrentImage() {
        // Captures the whole window root, including views outside this fragment.
        int w_title = getActivity().getWindow().getDecorView().getRootView().getWidth();
        int h_title = getActivity().getWindow().getDecorView().getRootView().getHeight();

        View TestView = getActivity().getWindow().getDecorView().getRootView();
        // Dropping and then rebuilding the drawing cache makes the capture reflect what is on
        // screen now rather than an earlier frame.
        TestView.destroyDrawingCache();
        TestView.setDrawingCacheEnabled(true);
        TestView.buildDrawingCache();

        Rect frame = new Rect();
        TestView.getWindowVisibleDisplayFrame(frame);
        // frame.top is the status bar height; the crop starts there, so the bitmap is the root's
        // height minus that strip.
        int statusBarHeight = frame.top;
        getActivity().getWindowManager().getDefaultDisplay();

        Bitmap temBitmap = Bitmap.createBitmap(TestView.getDrawingCache(), 0,
                statusBarHeight, w_title, h_title - statusBarHeight);

        // Saving goes straight on to sharing inside saveMyBitmap.
        saveMyBitmap("TodayShareImage", temBitmap);
    }

    //保存Bitmap到File目录下
    public void saveMyBitmap(String bitName, Bitmap mBitmap) {

        // The file name is fixed, so each capture replaces the previous one, which is deleted
        // first.
        File f = new File(Environment.getExternalStorageDirectory() + "/Dwear/" + File.separator + bitName + ".png");

        if (f.exists()) {
            f.delete();
        }

        try {
            File parentFile = f.getParentFile();
            // If the folder cannot be made, opening the stream below fails and the method returns
            // without sharing.
            parentFile.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Without the file there is nothing to write or share.
            return;
        }
        // PNG is lossless; for PNG Android ignores the quality argument.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shares the same path that was just written; the title, subject and text arguments are
        // passed as these literal strings.
        shareMsg("activityTitle", "msgTitle", "msgText", Environment.getExternalStorageDirectory() + "/Dwear/" + File.separator + bitName + ".png");
    }

    //分享
    public void shareMsg(String activityTitle, String msgTitle, String msgText, String imgPath) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
            if (f != null && f.exists() && f.isFile()) {
                intent.setType("image/png");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Wraps the intent in the system chooser, so the user picks the target app.
        startActivity(Intent.createChooser(intent, activityTitle));
    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.today_title_Left_Img:
                Intent intent = new Intent(context, UserInfoActivity.class);
                context.startActivity(intent);
                break;
            case R.id.today_title_Right_Img:
                saveCurrentImage();
                break;
            case R.id.today_OutdoorRun:
                // commit writes to preferences synchronously, so the mark is stored before the tab
                // switch below.
                globalVariablesp.edit().putInt("TodayStatisticsMark", 3).commit();
                ((MainTabActivity) getActivity()).fragment1 = new TodayStatisticsFragment();
                ((MainTabActivity) getActivity()).setTab(1);
                break;
            case R.id.today_Walk:
                globalVariablesp.edit().putInt("TodayStatisticsMark", 1).commit();
                ((MainTabActivity) getActivity()).fragment1 = new TodayStatisticsFragment();
                ((MainTabActivity) getActivity()).setTab(1);
                break;
            case R.id.today_Swim:
                globalVariablesp.edit().putInt("TodayStatisticsMark", 4).commit();
                ((MainTabActivity) getActivity()).fragment1 = new TodayStatisticsFragment();
                ((MainTabActivity) getActivity()).setTab(1);
                break;
            case R.id.today_IndoorRun:
                globalVariablesp.edit().putInt("TodayStatisticsMark", 2).commit();
                ((MainTabActivity) getActivity()).fragment1 = new TodayStatisticsFragment();
                ((MainTabActivity) getActivity()).setTab(1);
                break;
            case R.id.today_Climbing:
                globalVariablesp.edit().putInt("TodayStatisticsMark", 6).commit();
                ((MainTabActivity) getActivity()).fragment1 = new TodayStatisticsFragment();
                ((MainTabActivity) getActivity()).setTab(1);
                break;
            case R.id.today_Cycling:
                globalVariablesp.edit().putInt("TodayStatisticsMark", 5).commit();
                ((MainTabActivity) getActivity()).fragment1 = new TodayStatisticsFragment();
                ((MainTabActivity) getActivity()).setTab(1);
                break;
            // Moves both bounds back one day by string arithmetic, with the start set to 00:00:00
            // and the end to 23:59:59, stores the new day in the activity, updates the header and
            // reloads.
            case R.id.Back_Image:

                try {
                    // If parsing fails here, the catch leaves the dates only partly moved, and the
                    // reload below still runs.
                    startDate = dateFormat.parse(ToolsClass.getSpecifiedDayBefore(sDateFormat.format(startDate)) + " 00:00:00");
                    endDate = dateFormat.parse(ToolsClass.getSpecifiedDayBefore(sDateFormat.format(endDate)) + " 23:59:59");
                    ((MainTabActivity) getActivity()).todaySelectDate = startDate;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(startDate);
                    Year = calendar.get(calendar.YEAR);
                    Month = calendar.get(calendar.MONTH);
                    Day = calendar.get(calendar.DAY_OF_MONTH);
                    if (ToolsClass.isZhLanguage()) {
                        today_Date.setText(ToolsClass.YearMonthDayStr(startDate, context) + " " + ToolsClass.getWeek(startDate, context));
                    } else {
                        today_Date.setText(ToolsClass.WeekMonthDayStr(startDate, context));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                RefreshUI(startDate, endDate);
                break;
            case R.id.Next_Image:

                try {
                    // When ToolsClass.DateCompare returns true for the following day against the
                    // current time, a toast is shown and the day stays put. The reload below runs
                    // in both cases.
                    if (new ToolsClass().DateCompare(ToolsClass.getSpecifiedDayAfter(sDateFormat.format(startDate)), new ToolsClass().getCurrentTime())) {
                        Toast.makeText(context, getResources().getString(R.string.app_max_today), Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            startDate = dateFormat.parse(ToolsClass.getSpecifiedDayAfter(sDateFormat.format(startDate)) + " 00:00:00");
                            endDate = dateFormat.parse(ToolsClass.getSpecifiedDayAfter(sDateFormat.format(endDate)) + " 23:59:59");
                            ((MainTabActivity) getActivity()).todaySelectDate = startDate;
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(startDate);
                            Year = calendar.get(calendar.YEAR);
                            Month = calendar.get(calendar.MONTH);
                            Day = calendar.get(calendar.DAY_OF_MONTH);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (ToolsClass.isZhLanguage()) {
                            today_Date.setText(ToolsClass.YearMonthDayStr(startDate, context) + " " + ToolsClass.getWeek(startDate, context));
                        } else {
                            today_Date.setText(ToolsClass.WeekMonthDayStr(startDate, context));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                RefreshUI(startDate, endDate);
                break;
            // The metric tiles store TrendsMark 0 for steps, 1 for distance, 2 for activity
            // minutes and 3 for calories before switching to a new TrendsFragment on tab 1; the
            // sleep tile has no case here.
            case R.id.steps_RelativeLayout:
                globalVariablesp.edit().putInt("TrendsMark", 0).commit();
                ((MainTabActivity) getActivity()).fragment1 = new TrendsFragment();
                ((MainTabActivity) getActivity()).setTab(1);
                break;
            case R.id.distance_RelativeLayout:
                globalVariablesp.edit().putInt("TrendsMark", 1).commit();
                ((MainTabActivity) getActivity()).fragment1 = new TrendsFragment();
                ((MainTabActivity) getActivity()).setTab(1);
                break;
            case R.id.activityMinutes_RelativeLayout:
                globalVariablesp.edit().putInt("TrendsMark", 2).commit();
                ((MainTabActivity) getActivity()).fragment1 = new TrendsFragment();
                ((MainTabActivity) getActivity()).setTab(1);
                break;
            case R.id.calories_RelativeLayout:
                globalVariablesp.edit().putInt("TrendsMark", 3).commit();
                ((MainTabActivity) getActivity()).fragment1 = new TrendsFragment();
                ((MainTabActivity) getActivity()).setTab(1);
                break;
            case R.id.TimingHeartRate_RelativeLayout:
                // Opens the timed heart-rate screen as a separate activity instead of switching
                // tabs.
                Intent intent1 = new Intent(context, TimingHeartRateActivity.class);
                startActivity(intent1);
                break;
        }

    }

    @Override
    public void onResume() {
        ((MainTabActivity) getActivity()).FragmentMark = "";

        // A new Parser is made each time, bound to this fragment's callback, so the device's
        // replies trigger RefreshUI here.
        parser = new Parser(context, bleOptionCallBack);
        parser.readTimeStep();

        RefreshUI(startDate, endDate);
        // Each timer runs its one task and then ends, so its thread ends too.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                parser.readSportRecord();
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        parser.readHistoryData();
                    }
                }, 500);
            }
        }, 500);

        super.onResume();
    }

    /**
     * doInBackground queries on a worker thread and writes the heart-rate fields directly.
     * onPostExecute, on the main thread, turns the activity rows into per-sport totals and calls
     * setView.
     */
    class AsyncGetData extends AsyncTask<String, String, ArrayList<ActivityDetails_Table>> {

        @Override
        protected ArrayList<ActivityDetails_Table> doInBackground(String... strings) {
            // Reset first, so values from a previous day never survive a load that finds no
            // readings.
            averageHeartRate = 0;
            maxHeartRate = 0;
            minHeartRate = 200;
            timingHeartRate_TableList.clear();
            try {
                // Readings are filtered by the stored device address and user id; a failed query
                // leaves the list empty and the figures at their no-data values.
                timingHeartRate_TableList.addAll(dB_Helper.getTimingHeartRate(startDate, endDate, globalVariablesp.getString("DeviceAddress", ""), globalVariablesp.getInt("UserId", 0)));
            } catch (Exception e) {
                timingHeartRate_TableList.clear();

                e.printStackTrace();
            }
            // Tracks the maximum, the minimum and the sum in one pass, then divides by the count.
            // For 60, 80 and 70 the result is a maximum of 80, a minimum of 60 and an average of
            // 210 / 3 = 70. Integer division truncates, so 61 and 62 average to 61.
            if (timingHeartRate_TableList.size() > 0) {
                for (int m = 0; m < timingHeartRate_TableList.size(); m++) {
                    if (maxHeartRate < timingHeartRate_TableList.get(m).getHeartrate()) {
                        maxHeartRate = timingHeartRate_TableList.get(m).getHeartrate();
                    }

                    if (minHeartRate > timingHeartRate_TableList.get(m).getHeartrate()) {
                        minHeartRate = timingHeartRate_TableList.get(m).getHeartrate();
                    }

                    averageHeartRate += timingHeartRate_TableList.get(m).getHeartrate();
                }
                averageHeartRate = averageHeartRate / timingHeartRate_TableList.size();
            } else {
                averageHeartRate = 0;
                maxHeartRate = 0;
                minHeartRate = 200;
            }

            ArrayList<ActivityDetails_Table> result = new ArrayList<>();
            // Activity rows are filtered by the same device and user as the heart-rate query and
            // handed to onPostExecute.
            result.addAll(dB_Helper.getActivityDetails(startDate, endDate,
                    globalVariablesp.getString("DeviceAddress", ""), globalVariablesp.getInt("UserId", 0)));

            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<ActivityDetails_Table> result) {

            try {
                // Stops the pull spinner whether this load came from a pull, an arrow, a device
                // callback or onResume.
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Cleared before rebuilding, so if anything below throws, setView sees an empty
                // list and leaves the sport tiles as they were.
                activityDetails_TableList.clear();
                getData();
                //计算
                for (int i = 0; i < result.size(); i++) {
                    // A record of type n is added into row n - 1 of the accumulator, and records
                    // of any other type are skipped. Steps, distance, calories, height, swing arm,
                    // length and frequency are summed field by field.
                    if (result.get(i).getSporttype() == 1) {
                        activityDetails_StatisticsList.get(0).setStep(activityDetails_StatisticsList.get(0).getStep() + result.get(i).getStep());
                        activityDetails_StatisticsList.get(0).setDistance(activityDetails_StatisticsList.get(0).getDistance() + result.get(i).getDistance());
                        activityDetails_StatisticsList.get(0).setCalories(activityDetails_StatisticsList.get(0).getCalories() + result.get(i).getCalories());
                        activityDetails_StatisticsList.get(0).setHeight(activityDetails_StatisticsList.get(0).getHeight() + result.get(i).getHeight());
                        activityDetails_StatisticsList.get(0).setSwingarm(activityDetails_StatisticsList.get(0).getSwingarm() + result.get(i).getSwingarm());
                        activityDetails_StatisticsList.get(0).setLen(activityDetails_StatisticsList.get(0).getLen() + result.get(i).getLen());
                        activityDetails_StatisticsList.get(0).setFrequency(activityDetails_StatisticsList.get(0).getFrequency() + result.get(i).getFrequency());
                        // Duration is end_time minus start_time, in those fields' units, and is
                        // summed per type, so two walks of 600 and 300 give 900.
                        int times = result.get(i).getEnd_time() - result.get(i).getStart_time();
                        activityDetails_StatisticsList.get(0).setTimes(activityDetails_StatisticsList.get(0).getTimes() + times);
                    } else if (result.get(i).getSporttype() == 2) {
                        activityDetails_StatisticsList.get(1).setStep(activityDetails_StatisticsList.get(1).getStep() + result.get(i).getStep());
                        activityDetails_StatisticsList.get(1).setDistance(activityDetails_StatisticsList.get(1).getDistance() + result.get(i).getDistance());
                        activityDetails_StatisticsList.get(1).setCalories(activityDetails_StatisticsList.get(1).getCalories() + result.get(i).getCalories());
                        activityDetails_StatisticsList.get(1).setHeight(activityDetails_StatisticsList.get(1).getHeight() + result.get(i).getHeight());
                        activityDetails_StatisticsList.get(1).setSwingarm(activityDetails_StatisticsList.get(1).getSwingarm() + result.get(i).getSwingarm());
                        activityDetails_StatisticsList.get(1).setLen(activityDetails_StatisticsList.get(1).getLen() + result.get(i).getLen());
                        activityDetails_StatisticsList.get(1).setFrequency(activityDetails_StatisticsList.get(1).getFrequency() + result.get(i).getFrequency());
                        int times = result.get(i).getEnd_time() - result.get(i).getStart_time();
                        activityDetails_StatisticsList.get(1).setTimes(activityDetails_StatisticsList.get(1).getTimes() + times);
                    } else if (result.get(i).getSporttype() == 3) {
                        activityDetails_StatisticsList.get(2).setStep(activityDetails_StatisticsList.get(2).getStep() + result.get(i).getStep());
                        activityDetails_StatisticsList.get(2).setDistance(activityDetails_StatisticsList.get(2).getDistance() + result.get(i).getDistance());
                        activityDetails_StatisticsList.get(2).setCalories(activityDetails_StatisticsList.get(2).getCalories() + result.get(i).getCalories());
                        activityDetails_StatisticsList.get(2).setHeight(activityDetails_StatisticsList.get(2).getHeight() + result.get(i).getHeight());
                        activityDetails_StatisticsList.get(2).setSwingarm(activityDetails_StatisticsList.get(2).getSwingarm() + result.get(i).getSwingarm());
                        activityDetails_StatisticsList.get(2).setLen(activityDetails_StatisticsList.get(2).getLen() + result.get(i).getLen());
                        activityDetails_StatisticsList.get(2).setFrequency(activityDetails_StatisticsList.get(2).getFrequency() + result.get(i).getFrequency());
                        int times = result.get(i).getEnd_time() - result.get(i).getStart_time();
                        activityDetails_StatisticsList.get(2).setTimes(activityDetails_StatisticsList.get(2).getTimes() + times);
                    } else if (result.get(i).getSporttype() == 4) {
                        activityDetails_StatisticsList.get(3).setStep(activityDetails_StatisticsList.get(3).getStep() + result.get(i).getStep());
                        activityDetails_StatisticsList.get(3).setDistance(activityDetails_StatisticsList.get(3).getDistance() + result.get(i).getDistance());
                        activityDetails_StatisticsList.get(3).setCalories(activityDetails_StatisticsList.get(3).getCalories() + result.get(i).getCalories());
                        activityDetails_StatisticsList.get(3).setHeight(activityDetails_StatisticsList.get(3).getHeight() + result.get(i).getHeight());
                        activityDetails_StatisticsList.get(3).setSwingarm(activityDetails_StatisticsList.get(3).getSwingarm() + result.get(i).getSwingarm());
                        activityDetails_StatisticsList.get(3).setLen(activityDetails_StatisticsList.get(3).getLen() + result.get(i).getLen());
                        activityDetails_StatisticsList.get(3).setFrequency(activityDetails_StatisticsList.get(3).getFrequency() + result.get(i).getFrequency());
                        int times = result.get(i).getEnd_time() - result.get(i).getStart_time();
                        activityDetails_StatisticsList.get(3).setTimes(activityDetails_StatisticsList.get(3).getTimes() + times);
                    } else if (result.get(i).getSporttype() == 5) {
                        activityDetails_StatisticsList.get(4).setStep(activityDetails_StatisticsList.get(4).getStep() + result.get(i).getStep());
                        activityDetails_StatisticsList.get(4).setDistance(activityDetails_StatisticsList.get(4).getDistance() + result.get(i).getDistance());
                        activityDetails_StatisticsList.get(4).setCalories(activityDetails_StatisticsList.get(4).getCalories() + result.get(i).getCalories());
                        activityDetails_StatisticsList.get(4).setHeight(activityDetails_StatisticsList.get(4).getHeight() + result.get(i).getHeight());
                        activityDetails_StatisticsList.get(4).setSwingarm(activityDetails_StatisticsList.get(4).getSwingarm() + result.get(i).getSwingarm());
                        activityDetails_StatisticsList.get(4).setLen(activityDetails_StatisticsList.get(4).getLen() + result.get(i).getLen());
                        activityDetails_StatisticsList.get(4).setFrequency(activityDetails_StatisticsList.get(4).getFrequency() + result.get(i).getFrequency());
                        int times = result.get(i).getEnd_time() - result.get(i).getStart_time();
                        activityDetails_StatisticsList.get(4).setTimes(activityDetails_StatisticsList.get(4).getTimes() + times);
                    } else if (result.get(i).getSporttype() == 6) {
                        activityDetails_StatisticsList.get(5).setStep(activityDetails_StatisticsList.get(5).getStep() + result.get(i).getStep());
                        activityDetails_StatisticsList.get(5).setDistance(activityDetails_StatisticsList.get(5).getDistance() + result.get(i).getDistance());
                        activityDetails_StatisticsList.get(5).setCalories(activityDetails_StatisticsList.get(5).getCalories() + result.get(i).getCalories());
                        activityDetails_StatisticsList.get(5).setHeight(activityDetails_StatisticsList.get(5).getHeight() + result.get(i).getHeight());
                        activityDetails_StatisticsList.get(5).setSwingarm(activityDetails_StatisticsList.get(5).getSwingarm() + result.get(i).getSwingarm());
                        activityDetails_StatisticsList.get(5).setLen(activityDetails_StatisticsList.get(5).getLen() + result.get(i).getLen());
                        activityDetails_StatisticsList.get(5).setFrequency(activityDetails_StatisticsList.get(5).getFrequency() + result.get(i).getFrequency());
                        int times = result.get(i).getEnd_time() - result.get(i).getStart_time();
                        activityDetails_StatisticsList.get(5).setTimes(activityDetails_StatisticsList.get(5).getTimes() + times);
                    }
                }
                // Moves the six filled rows into the list that setView reads.
                activityDetails_TableList.addAll(activityDetails_StatisticsList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after a failure above, so the step, goal and heart-rate widgets still
            // refresh.
            setView();
        }
    }
}

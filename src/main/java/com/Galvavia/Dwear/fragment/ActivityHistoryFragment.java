/*
 * Shows the activity records for one chosen day and offers a month calendar that can be opened to
 * pick that day. The selected day lives in currentDate as a "yyyy-MM-dd" string. The header
 * arrows, horizontal flings and calendar taps all change it, copy it into
 * MainTabActivity.activitySelectDate and the "ActivityHistoryDate" preference, then call
 * refulData. refulData turns it into a whole-day start and end range, and RefreshUI runs an
 * AsyncGetData query that refills the list adapter. While isOpen is true, the arrows and flings
 * move the calendar by month and load nothing; while it is false they step one day and reload.
 */
package com.Galvavia.Dwear.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.activity.MainTabActivity;
import com.Galvavia.Dwear.adapter.ActivityModelHistoryAdapter;
import com.Galvavia.Dwear.adapter.CalendarAdapter;
import com.Galvavia.Dwear.util.MonthPaurse;
import com.Galvavia.Dwear.util.ToolsClass;
import com.Galvavia.Dwear.util.UserApplication;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;
import com.peltera.bluetoothlibrary.model.ActivityDetails_Table;
import com.peltera.bluetoothlibrary.model.GPSDataModel;
import com.peltera.bluetoothlibrary.model.PaceModel;
import com.peltera.bluetoothlibrary.model.SportDetailsModel;
import com.peltera.bluetoothlibrary.model.SportHeartRateModel;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

public class ActivityHistoryFragment extends Fragment implements View.OnClickListener, GestureDetector.OnGestureListener {

    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout Calendar_LinearLayout;
    private ImageView Back_Image, Next_Image, Calendar_ImageView;
    private RelativeLayout HistoryTime_RelativeLayout;
    private TextView Date_TextView;
    private TextView main_title_center;
    private ImageView main_title_image_left;
    private ListView History_ListView;
    /**
     * Bounds of the loaded day, from 00:00:00 to 23:59:59. AsyncGetData reads these fields on its
     * worker thread when it runs, not when it is started.
     */
    private Date startDate, endDate;
    /**
     * The adapter keeps this exact list, so it is only emptied and refilled in place, in
     * onPostExecute on the UI thread.
     */
    private ArrayList<ActivityDetails_Table> activityDetails_TableList = new ArrayList<>();
    /**
     * Locale.US keeps the digits ASCII. Parsing also accepts one-digit fields such as "yyyy-3-5",
     * which the month arrows produce.
     */
    private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private DB_Helper dB_Helper;
    private ActivityModelHistoryAdapter activityModelAdapter;
    /**
     * The load currently in flight; RefreshUI cancels it before starting a new one, so a cancelled
     * task's onPostExecute does not run and its older result is dropped.
     */
    private AsyncGetData asyncGetData;
    private SharedPreferences globalVariablesp;
    private MonthPaurse monthPaurse;
    private GestureDetector gestureDetector = null;
    private CalendarAdapter calV = null;
    /**
     * Month offset from year_c and month_c. Per fragment: year_c and month_c already follow the
     * moved activitySelectDate, so a recreated fragment starts again at 0.
     */
    private int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）
    /**
     * Nothing in this class assigns it, so every CalendarAdapter built from it gets 0.
     */
    private int jumpYear = 0; // 滑动跨越一年，则增加或者减去一年,默认为0(即当前年)
    private ViewFlipper flipper = null;
    private GridView gridView = null;
    private Parser parser;
    /**
     * year_c, month_c and day_c are the base date taken from activitySelectDate in onCreate; the
     * offset-style CalendarAdapter counts jumpMonth from this base.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    /**
     * Split on "-" in many places, so it must always keep three dash-separated fields.
     */
    private String currentDate = "";
    /**
     * Never changed here, so each new grid is added at index 1, after the single existing child.
     */
    private int gvFlag = 0;//每次添加gridview到viewflipper中时给的标记
    private MainTabActivity.MyOnTouchListener myOnTouchListener;

    /**
     * True while the month grid is visible; it decides whether the arrows and flings move by month
     * or by day.
     */
    private boolean isOpen = false;     //检测当前日历模型的状态

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        globalVariablesp = getActivity().getSharedPreferences("globalvariable", Activity.MODE_PRIVATE);
        dB_Helper = new DB_Helper(context);
        asyncGetData = new AsyncGetData();
        activityModelAdapter = new ActivityModelHistoryAdapter(context, activityDetails_TableList);
        // The fragment opens on the day the activity last stored, for example after coming back
        // from the detail screen.
        currentDate = sDateFormat.format(((MainTabActivity) getActivity()).activitySelectDate);
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);

        monthPaurse = new MonthPaurse();
        try {
            // If parsing fails, startDate and endDate stay null and the first query runs with null
            // bounds.
            startDate = dateFormat.parse(currentDate + " 00:00:00");
            endDate = dateFormat.parse(currentDate + " 23:59:59");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_history_view, null);
        // Calls the private overload below that finds and wires the views, not Fragment.getView();
        // it must run before RefreshUI because onPostExecute uses swipeRefreshLayout.
        getView(view);
        RefreshUI(startDate, endDate);
        return view;
    }

    private void getView(View view) {
        HistoryTime_RelativeLayout = (RelativeLayout) view.findViewById(R.id.HistoryTime_RelativeLayout);
        Date_TextView = (TextView) view.findViewById(R.id.Date_TextView);
        Back_Image = (ImageView) view.findViewById(R.id.Back_Image);
        Next_Image = (ImageView) view.findViewById(R.id.Next_Image);
        Calendar_ImageView = (ImageView) view.findViewById(R.id.Calendar_ImageView);
        Calendar_LinearLayout = (LinearLayout) view.findViewById(R.id.Calendar_LinearLayout);

        flipper = (ViewFlipper) view.findViewById(R.id.flipper);
        flipper.setEnabled(true);
        flipper.setPressed(true);
        // Starts the flipper with exactly one child, the grid at index 0, which the month-flip
        // code relies on.
        flipper.removeAllViews();
        calV = new CalendarAdapter(context, this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);
        addGridView();// 添加一个gridView
        gridView.setAdapter(calV);
        flipper.addView(gridView, 0);
        // This month title is replaced by the day title at the end of this method when the
        // calendar starts closed.
        setMonthText();

        main_title_center = (TextView) view.findViewById(R.id.main_title_center);
        main_title_center.setText(context.getResources().getString(R.string.ActivityHistory_Title));
        main_title_center.setVisibility(View.VISIBLE);
        main_title_image_left = (ImageView) view.findViewById(R.id.main_title_image_left);
        main_title_image_left.setImageResource(R.drawable.title_left);
        main_title_image_left.setVisibility(View.VISIBLE);

        History_ListView = (ListView) view.findViewById(R.id.History_ListView);
        History_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the source fragment name, puts the tapped row on the application object
                // and switches tab 2 to a new ActivityDetailFragment. The position maps straight
                // into activityDetails_TableList because the adapter was built on that list.
                globalVariablesp.edit().putString("TurnDetailFragment", "ActivityHistoryFragment").commit();
                ((UserApplication) getActivity().getApplicationContext()).activityDetails_Table = activityDetails_TableList.get(i);
                ((MainTabActivity) getActivity()).fragment2 = new ActivityDetailFragment();
                ((MainTabActivity) getActivity()).setTab(2);
            }
        });
        History_ListView.setAdapter(activityModelAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.History_SwipeRefreshLayout);
        swipeRefreshLayout.setColorScheme(R.color.colorPrimary, R.color.colorAuxiliary, R.color.yellow, R.color.red);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // parser is created in onResume, which runs before the user can pull to refresh;
                // the reload uses the current day's range.
                parser.readSportRecord();
                RefreshUI(startDate, endDate);
            }
        });
        setListener();
        // Runs last because the open branch needs calV and gridView and both branches need
        // Date_TextView, all set above.
        changeDetailDesHeight(isOpen);
    }

    /**
     * 选择日期的gridview
     */
    private void addGridView() {
        // Each call makes a new seven-column grid and stores it in gridView; callers then give it
        // an adapter and put it in the flipper.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView = new GridView(context);
        gridView.setNumColumns(7);
        gridView.setColumnWidth(40);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去除gridView点击背景
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setClickable(true);
        gridView.setEnabled(true);
        gridView.setPressed(true);
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // gestureDetector is created in onActivityCreated, which comes before any touch.
                // onDown returns false, so plain taps still reach the item click listener.
                return gestureDetector.onTouchEvent(event);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                //点击任何一个item，得到这个item的日期(排除点击的是周日到周六(点击不响应))
                int startPosition = calV.getStartPositon();
                int endPosition = calV.getEndPosition();
                // Only taps inside a window shifted by seven cells are taken; for example, with
                // startPosition 10 and endPosition 40, positions 3 through 33 are accepted.
                if (startPosition <= position + 7 && position <= endPosition - 7) {
                    // The day number is the part of the cell text before the first ".".
                    String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0];  //这一天的阳历
                    String scheduleYear = calV.getShowYear();
                    String scheduleMonth = calV.getShowMonth();
                    // Pads the month and day to two digits so currentDate matches "yyyy-MM-dd".
                    if (monthPaurse.getIntMonth(scheduleMonth) < 10) {
                        scheduleMonth = "0" + monthPaurse.getIntMonth(scheduleMonth);
                    } else {
                        scheduleMonth = "" + monthPaurse.getIntMonth(scheduleMonth);
                    }
                    if (Integer.parseInt(scheduleDay) < 10) {
                        scheduleDay = "0" + scheduleDay;
                    }
                    try {
                        // Builds the day before the tapped one and steps forward one day, then
                        // rejects the tap with a toast when DateCompare returns true against the
                        // current time. If this throws, the exception is only logged and the tap
                        // goes through.
                        if (new ToolsClass().DateCompare(ToolsClass.getSpecifiedDayAfter(scheduleYear + "-" + scheduleMonth + "-" + (Integer.parseInt(scheduleDay) - 1)), ToolsClass.getCurrentTime())) {
                            Toast.makeText(context, getResources().getString(R.string.app_max_today), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    currentDate = scheduleYear + "-" + scheduleMonth + "-" + scheduleDay;
                    try {
                        ((MainTabActivity) getActivity()).activitySelectDate = sDateFormat.parse(currentDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    globalVariablesp.edit().putString("ActivityHistoryDate", currentDate).commit();
                    System.out.println("str=" + currentDate);
                    // Closes the calendar so that refulData hides the grid, shows the day title
                    // and loads the tapped day.
                    isOpen = false;
                    refulData();
                }
            }
        });
        gridView.setLayoutParams(params);
    }

    /**
     * 设置显示日历的日期
     */
    public void setMonthText() {
        // Chinese text puts the year first with the app_Year suffix, other languages put the month
        // first; if parsing fails the old text stays.
        try {
            if (ToolsClass.isZhLanguage()) {
                Date_TextView.setText(currentDate.split("-")[0] + context.getResources().getString(R.string.app_Year) + ToolsClass.getMonthStr(sDateFormat.parse(currentDate), context));
            } else {
                Date_TextView.setText(ToolsClass.getMonthStr(sDateFormat.parse(currentDate), context) + " " + currentDate.split("-")[0]);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置显示日历的日期
     */
    public void setDayText() {
        try {
            if (ToolsClass.isZhLanguage()) {
                Date_TextView.setText(currentDate.split("-")[0] + context.getResources().getString(R.string.app_Year) + ToolsClass.getMonthStr(sDateFormat.parse(currentDate), context)
                        + currentDate.split("-")[2] + context.getResources().getString(R.string.app_Day));
            } else {
                // Non-Chinese order is day, month name, then year.
                Date_TextView.setText(currentDate.split("-")[2] + " " + ToolsClass.getMonthStr(sDateFormat.parse(currentDate), context) + " " + currentDate.split("-")[0]);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void refulData() {
        changeDetailDesHeight(isOpen);
        // The stored preference wins when it is set. Every caller in this class writes currentDate
        // there first, so both branches load the same day.
        if (globalVariablesp.getString("ActivityHistoryDate", "").equals("")) {
            try {
                startDate = dateFormat.parse(currentDate + " 00:00:00");
                endDate = dateFormat.parse(currentDate + " 23:59:59");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            try {
                startDate = dateFormat.parse(globalVariablesp.getString("ActivityHistoryDate", currentDate) + " 00:00:00");
                endDate = dateFormat.parse(globalVariablesp.getString("ActivityHistoryDate", currentDate) + " 23:59:59");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        RefreshUI(startDate, endDate);
    }

    private void setListener() {
        main_title_image_left.setOnClickListener(this);
        Back_Image.setOnClickListener(this);
        Next_Image.setOnClickListener(this);
        Calendar_ImageView.setOnClickListener(this);
    }

    /**
     * When the calendar is open it flips to the next month and keeps the day, clamped to that
     * month's length, without loading data. When it is closed it steps one day forward, no later
     * than today, reloads, and moves the calendar along when the new day falls past the shown
     * month.
     */
    private void enterNextMonth(int gvFlag) {
        if (isOpen) {
            addGridView();// 添加一个gridView
            jumpMonth++;// 下一个月
            calV = new CalendarAdapter(context, this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);
            gridView.setAdapter(calV);
            // With gvFlag 0 the new grid goes in at index 1; showNext animates to it and
            // removeViewAt(0) drops the old grid, leaving one child.
            flipper.addView(gridView, gvFlag + 1);
            flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
            flipper.showNext();
            flipper.removeViewAt(0);
            int day = Integer.valueOf(currentDate.split("-")[2]);
            // The month length comes from the adapter's first and last day cells; for example,
            // start 3 and end 32 give 30, so a current day of 31 becomes 30.
            int lastDay = calV.getEndPosition() - calV.getStartPositon() + 1;
            if (lastDay < day) {
                day = lastDay;
            }
            // Rebuilt with the absolute year, month and day so the clamped day is the one marked.
            calV = new CalendarAdapter(context, this.getResources(), Integer.valueOf(calV.getShowYear()), monthPaurse.getIntMonth(calV.getShowMonth()), day);
            gridView.setAdapter(calV);
            // Month and day are not padded here, for example "yyyy-3-5", which sDateFormat still
            // parses.
            currentDate = Integer.valueOf(calV.getShowYear()) + "-" + monthPaurse.getIntMonth(calV.getShowMonth()) + "-" + day;
            try {
                ((MainTabActivity) getActivity()).activitySelectDate = sDateFormat.parse(currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            setMonthText();
        } else {
            try {
                // Returns without any change when DateCompare returns true for the next day
                // against the current time.
                if (new ToolsClass().DateCompare(ToolsClass.getSpecifiedDayAfter(currentDate), ToolsClass.getCurrentTime())) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentDate = ToolsClass.getSpecifiedDayAfter(currentDate);
            try {
                ((MainTabActivity) getActivity()).activitySelectDate = sDateFormat.parse(currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            globalVariablesp.edit().putString("ActivityHistoryDate", currentDate).commit();
            refulData();
            int showMonth = monthPaurse.getIntMonth(calV.getShowMonth());
            int month = Integer.valueOf(currentDate.split("-")[1]);
            int showYear = Integer.parseInt(calV.getShowYear());
            int year = Integer.valueOf(currentDate.split("-")[0]);
            // For example, going from the last day of month 1 to the first of month 2 gives
            // showMonth 1 < 2, and going from December to January gives showYear < year; either
            // way the hidden grid moves forward one month.
            if (showMonth < month || showYear < year) {
                jumpMonth++;// 下一个月
                calV = new CalendarAdapter(context, this.getResources(), jumpMonth, jumpYear, year_c, month_c, Integer.valueOf(currentDate.split("-")[2]));
                gridView.setAdapter(calV);
            }
        }
    }

    /**
     * Mirrors enterNextMonth, except that stepping back by day has no lower limit.
     */
    private void enterPrevMonth(int gvFlag) {
        if (isOpen) {
            addGridView();// 添加一个gridView
            jumpMonth--; // 上一个月
            calV = new CalendarAdapter(context, this.getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);
            gridView.setAdapter(calV);
            flipper.addView(gridView, gvFlag + 1);
            flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
            flipper.showPrevious();
            flipper.removeViewAt(0);
            int day = Integer.valueOf(currentDate.split("-")[2]);
            int lastDay = calV.getEndPosition() - calV.getStartPositon() + 1;
            if (lastDay < day) {
                day = lastDay;
            }
            calV = new CalendarAdapter(context, this.getResources(), Integer.valueOf(calV.getShowYear()), monthPaurse.getIntMonth(calV.getShowMonth()), day);
            gridView.setAdapter(calV);
            currentDate = Integer.valueOf(calV.getShowYear()) + "-" + monthPaurse.getIntMonth(calV.getShowMonth()) + "-" + day;
            try {
                ((MainTabActivity) getActivity()).activitySelectDate = sDateFormat.parse(currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            setMonthText();
        } else {
            currentDate = ToolsClass.getSpecifiedDayBefore(currentDate);
            try {
                ((MainTabActivity) getActivity()).activitySelectDate = sDateFormat.parse(currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            globalVariablesp.edit().putString("ActivityHistoryDate", currentDate).commit();
            refulData();
            int showMonth = monthPaurse.getIntMonth(calV.getShowMonth());
            int month = Integer.valueOf(currentDate.split("-")[1]);
            int showYear = Integer.parseInt(calV.getShowYear());
            int year = Integer.valueOf(currentDate.split("-")[0]);
            // Moves the hidden grid back one month when the day crosses into an earlier month or
            // year.
            if (showMonth > month || showYear > year) {
                jumpMonth--; // 上一个月
                calV = new CalendarAdapter(context, this.getResources(), jumpMonth, jumpYear, year_c, month_c, Integer.valueOf(currentDate.split("-")[2]));
                gridView.setAdapter(calV);
            }
        }
    }

    //显示或隐藏日历模型
    private void changeDetailDesHeight(boolean isOpen) {
        // The parameter shadows the field. Opening disables pull-to-refresh and rebuilds the
        // adapter on the month calV already shows, with currentDate's day marked; closing
        // re-enables refresh and shows the day title.
        if (isOpen) {
            Calendar_LinearLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setClickable(false);
            swipeRefreshLayout.setEnabled(false);
            // Reads the shown year and month from the existing calV, so calV must be set before
            // the first call.
            calV = new CalendarAdapter(context, this.getResources(), Integer.parseInt(calV.getShowYear()), monthPaurse.getIntMonth(calV.getShowMonth()), Integer.valueOf(currentDate.split("-")[2]));
            gridView.setAdapter(calV);
            setMonthText();
        } else {
            Calendar_LinearLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setClickable(true);
            swipeRefreshLayout.setEnabled(true);
            setDayText();
        }
    }

    public void RefreshUI(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        try {
            // On the first call this cancels the unstarted task from onCreate, which only marks it
            // cancelled.
            asyncGetData.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An AsyncTask can run only once, so each refresh needs a new instance; each call also
            // starts it on a new cached thread pool.
            asyncGetData = new AsyncGetData();
            asyncGetData.executeOnExecutor(Executors.newCachedThreadPool());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Back_Image:
                enterPrevMonth(gvFlag);
                break;
            case R.id.Calendar_ImageView:
                // Opening only shows the grid; closing also saves and loads the day the calendar
                // now holds.
                isOpen = !isOpen;
                if (isOpen) {
                    changeDetailDesHeight(isOpen);
                } else {
                    // The month arrows move currentDate while the calendar is open, so closing it
                    // stores and loads the day it now shows.
                    globalVariablesp.edit().putString("ActivityHistoryDate", currentDate).commit();
                    refulData();
                }
                break;
            case R.id.Next_Image:
                enterNextMonth(gvFlag);
                break;
            case R.id.main_title_image_left:
                ((MainTabActivity) getActivity()).FragmentMark = "";
                ((MainTabActivity) getActivity()).fragment2 = new ActivityListFragment();
                ((MainTabActivity) getActivity()).setTab(2);
                break;
            default:
                break;
        }
    }

    /**
     * Of these callbacks only sport details trigger work: a reload of the current day's range.
     * GPS, heart-rate and pace data are ignored.
     */
    BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {
        @Override
        public void receiveGPSDataCall(GPSDataModel gPSDataModel) {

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
    };

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning false keeps this listener from claiming the down event, so grid item clicks
        // still work.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    /**
     * A horizontal movement of more than 120 pixels counts as a fling. For example, e1.x 400 and
     * e2.x 200 give 200, a left swipe, which goes to the next month or day; the reverse goes back,
     * and anything smaller returns false.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = true;
        if (e1.getX() - e2.getX() > 120) {
            // 像左滑动
            enterNextMonth(gvFlag);
        } else if (e1.getX() - e2.getX() < -120) {
            // 向右滑动
            enterPrevMonth(gvFlag);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // One detector serves both the grid's touch listener and the listener registered with the
        // activity below.
        gestureDetector = new GestureDetector(getActivity(), this);
        myOnTouchListener = new MainTabActivity.MyOnTouchListener() {
            @Override
            public boolean onTouch(MotionEvent ev) {
                return gestureDetector.onTouchEvent(ev);
            }
        };
        ((MainTabActivity) context).registerMyOnTouchListener(myOnTouchListener);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        ((MainTabActivity) getActivity()).FragmentMark = "ActivityHistoryFragment";
        // A new Parser is made on each resume with this fragment's callback, and readSportRecord
        // is called on it; a sport-details callback then reloads the list.
        parser = new Parser(context, bleOptionCallBack);
        parser.readSportRecord();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        ((MainTabActivity) context).unregisterMyOnTouchListener(myOnTouchListener);
        super.onDestroy();
    }

    /**
     * Queries DB_Helper for the range, the stored "DeviceAddress" and "UserId" (defaults "" and 0)
     * off the UI thread, and applies the result on it.
     */
    class AsyncGetData extends AsyncTask<String, String, ArrayList<ActivityDetails_Table>> {

        @Override
        protected ArrayList<ActivityDetails_Table> doInBackground(String... strings) {
            // A local list, so the adapter's list is never touched off the UI thread.
            ArrayList<ActivityDetails_Table> activityDetails_TableList = new ArrayList<>();

            activityDetails_TableList.addAll(dB_Helper.getActivityDetails(startDate, endDate, globalVariablesp.getString("DeviceAddress", ""), globalVariablesp.getInt("UserId", 0)));
            return activityDetails_TableList;
        }

        @Override
        protected void onPostExecute(ArrayList<ActivityDetails_Table> activityDetails_tables) {
            try {
                // Stops the refresh spinner whether or not this load came from a pull.
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Refilled in place so the adapter keeps the same list reference before
                // notifyDataSetChanged.
                activityDetails_TableList.clear();
                activityDetails_TableList.addAll(activityDetails_tables);
                activityModelAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

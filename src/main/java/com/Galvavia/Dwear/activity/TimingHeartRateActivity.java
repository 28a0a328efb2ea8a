/*
 * Shows one day of timed heart-rate readings as a filled line chart, with average, maximum and
 * minimum beside it. The day is held in startDate and endDate. It starts from
 * MainTabActivity.todaySelectDate and is changed by the back and next arrows or the date picker.
 * Every change goes through RefreshUI, which starts a new AsyncGetData. That task queries
 * DB_Helper in the background and fills the shared lists and statistic fields, then onPostExecute
 * clears the chart and calls setView to draw them. A Parser built with bleOptionCallBack is told
 * to readHistoryData, and each timing heart-rate record it reports triggers another RefreshUI for
 * the same day.
 */
package com.Galvavia.Dwear.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.util.ToolsClass;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;
import com.peltera.bluetoothlibrary.model.TimingHeartRateModel;
import com.peltera.bluetoothlibrary.model.TimingHeartRate_Table;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimingHeartRateActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "TimingHeartRateActivity";
    //通用变量
    private Context context;
    /**
     * Preferences named "globalvariable"; their DeviceAddress and UserId entries filter every
     * database query.
     */
    private SharedPreferences globalVariablesp;
    private DB_Helper dB_Helper;
    private Parser parser;
    //对象获取
    private ImageView Back_Image, Next_Image, Calendar_ImageView;
    private ImageView main_title_image_left;
    private TextView main_title_center;
    private TextView Date_TextView;
    private TextView TimingHeartRateAverage_TextView, TimingHeartRateMax_TextView, TimingHeartRateMin_TextView;
    private LineChart TimingHeartRate_LineChart;
    private LineData TimingHeartRate_LineData;
    private SwipeRefreshLayout swipeRefreshLayout;
    //参数
    private MainTabActivity.MyOnTouchListener myOnTouchListener;
    /**
     * Axis labels in HH:mm, kept parallel by index to HeartRate_yValues; both are cleared and
     * refilled on each AsyncGetData run.
     */
    private ArrayList<String> HeartRate_xValues = new ArrayList<>();
    private ArrayList<Entry> HeartRate_yValues = new ArrayList<>();

    /**
     * Day-only format, used to take the date part of startDate and endDate before a new time of
     * day is appended.
     */
    private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Full timestamp format that turns "yyyy-MM-dd" plus a fixed time into the range bounds.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

    /**
     * Rows for the current range; each run empties and refills it, so it never mixes two days.
     */
    private List<TimingHeartRate_Table> timingHeartRate_TableList = new ArrayList<>();

    private boolean isOpen = false;

    private Date startDate,endDate;
    private int averageHeartRate = 0;
    private int maxHeartRate = 0;
    /**
     * 200 is the "no data" marker for the minimum; any reading below 200 lowers it, and setView
     * shows an empty text while it stays 200.
     */
    private int minHeartRate = 200;

    /**
     * Starting values for the date picker, Month zero-based as in Calendar; onCreate replaces them
     * with today and each pick overwrites them.
     */
    private int Year = 1995, Month = 0, Day = 1;

    //异步变量
    private AsyncGetData asyncGetData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timingheartrate_view);
        context = this;
        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
        dB_Helper = new DB_Helper(context);

        asyncGetData = new AsyncGetData();

        Calendar c1 = Calendar.getInstance(); //当前日期
        c1.setTime(new Date());

        Year = c1.get(Calendar.YEAR);  //获取年
        Month = c1.get(Calendar.MONTH);            //获取月份，0表示1月份
        Day = c1.get(Calendar.DAY_OF_MONTH);              //获取当前天数

        // Date part of the selected day, used to build the 23:59:59 end bound.
        String StartLastDay = sDateFormat.format(MainTabActivity.todaySelectDate);

        try {
            // The start bound keeps whatever time of day todaySelectDate carries; only the end
            // bound is forced to 23:59:59.
            startDate = MainTabActivity.todaySelectDate;
            endDate = dateFormat.parse(StartLastDay+ " 23:59:59");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Views must be looked up before listeners are attached and before Date_TextView is set,
        // since those fields are null until getView runs.
        getView();
        setListener();
        if(ToolsClass.isZhLanguage()){
            Date_TextView.setText(ToolsClass.YearMonthDayStr(startDate, context));
        }else{
            Date_TextView.setText(ToolsClass.MonthDayYearStr(startDate, context));
        }
        // Stored rows are drawn first; the Parser below is started after, and its callbacks
        // refresh the same range again.
        RefreshUI(startDate, endDate);
        parser = new Parser(context, bleOptionCallBack);
        parser.readHistoryData();

    }


    private void getView() {
        //标题
        main_title_center = (TextView) findViewById(R.id.main_title_center);
        main_title_center.setText(context.getResources().getString(R.string.TimingHeartRate_Title));
        main_title_center.setVisibility(View.VISIBLE);
        main_title_image_left = (ImageView) findViewById(R.id.main_title_image_left);
        main_title_image_left.setImageResource(R.drawable.title_left);
        main_title_image_left.setVisibility(View.VISIBLE);
        //刷新
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.TimingHeartRate_SwipeRefreshLayout);
        swipeRefreshLayout.setColorScheme(R.color.colorPrimary, R.color.colorAuxiliary, R.color.yellow,  R.color.red);
        // A pull-to-refresh reloads the current range without changing startDate or endDate.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RefreshUI(startDate, endDate);
            }
        });

        Calendar_ImageView = (ImageView) findViewById(R.id.Calendar_ImageView);
        Back_Image = (ImageView) findViewById(R.id.Back_Image);
        Next_Image = (ImageView) findViewById(R.id.Next_Image);
        Date_TextView = (TextView) findViewById(R.id.Date_TextView);
        TimingHeartRate_LineChart = (LineChart) findViewById(R.id.TimingHeartRate_LineChart);
        // This text appears whenever the chart has been cleared and setView has no rows to give
        // it.
        TimingHeartRate_LineChart.setNoDataText(context.getResources().getString(R.string.app_No_Chart_Data));
        TimingHeartRateAverage_TextView = (TextView) findViewById(R.id.TimingHeartRateAverage_TextView);
        TimingHeartRateMax_TextView = (TextView) findViewById(R.id.TimingHeartRateMax_TextView);
        TimingHeartRateMin_TextView = (TextView) findViewById(R.id.TimingHeartRateMin_TextView);


    }

    private void setListener() {
        main_title_image_left.setOnClickListener(this);
        Back_Image.setOnClickListener(this);
        Next_Image.setOnClickListener(this);
        Calendar_ImageView.setOnClickListener(this);
    }

    public void setView() {
        Log.i(TAG, "setView,size=" + timingHeartRate_TableList.size());
        // With no rows the chart is not rebuilt, so it stays cleared from onPostExecute and shows
        // the no-data text.
        if(timingHeartRate_TableList.size() > 0){
            TimingHeartRate_LineData = getLineData();
            showChart(TimingHeartRate_LineChart, TimingHeartRate_LineData);
        }
        // An average of 0 only arises when the range had no rows, so the text is blanked then.
        if(averageHeartRate!=0){
            TimingHeartRateAverage_TextView.setText(averageHeartRate + context.getResources().getString(R.string.app_bpm));
        }else {
            TimingHeartRateAverage_TextView.setText("");
        }
        if(maxHeartRate!=0){
            TimingHeartRateMax_TextView.setText(maxHeartRate + context.getResources().getString(R.string.app_bpm));
        }else {
            TimingHeartRateMax_TextView.setText("");
        }
        if(minHeartRate!=200){
            TimingHeartRateMin_TextView.setText(minHeartRate + context.getResources().getString(R.string.app_bpm));
        }else {
            TimingHeartRateMin_TextView.setText("");
        }
    }

    /**
     *设置数据
     */
    private LineData getLineData() {
        // Wraps HeartRate_yValues directly, so it must run only after AsyncGetData has filled that
        // list, as setView ensures.
        LineDataSet lineDataSet = new LineDataSet(HeartRate_yValues, "");
        lineDataSet.setLineWidth(0f);//线条宽度
        lineDataSet.setDrawCubic(true);
        lineDataSet.setColor(Color.rgb(250, 209, 95));  // 折线颜色
        lineDataSet.setDrawCircles(false);  //不画圆点
        lineDataSet.setDrawFilled(true);    //填充
        lineDataSet.setFillColor(Color.rgb(254, 107, 91));//填充色
        lineDataSet.setFillAlpha(255);        //填充色透明度
        lineDataSet.setHighLightColor(Color.WHITE);
        lineDataSet.setDrawValues(false);//不显示数值

        ArrayList<LineDataSet> sets = new ArrayList<>();
        sets.add(lineDataSet);
        // In this chart API the x labels are matched to entries by the index each Entry was given.
        LineData lineData = new LineData(HeartRate_xValues, sets);
        return lineData;
    }

    /**
     * 設置初始化Chart
     */
    private void showChart(LineChart lineChart, LineData lineData) {
        try{
            lineChart.setDescription("");//設置描述
        }catch (Exception e){}
        lineChart.setDrawGridBackground(false);
        lineChart.setGridBackgroundColor(0x70FFFFFF);//設置格网背景颜色
        lineChart.setTouchEnabled(false);//設置是否可以触摸
        lineChart.setDragEnabled(true);  //設置是否可以拖拽
        lineChart.setScaleEnabled(false);//是否可以缩放 x和y轴, 默认是true
        lineChart.setPinchZoom(false);   //设置x轴和y轴能否同时缩放。默认是否
        // Data is set before the axes are styled; getData on the next line returns this same
        // LineData.
        lineChart.setData(lineData);     //向图表中插入数据


        LineData mLineData = lineChart.getData();
        mLineData.setHighlightEnabled(true);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setDrawGridLines(false);//不画X轴网格线
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisRight().setAxisLineColor(Color.parseColor("#00000000"));
        lineChart.getAxisRight().setTextColor(Color.parseColor("#00000000"));


        lineChart.getLegend().setEnabled(false);
        lineChart.getAxisLeft().setDrawGridLines(true);
        lineChart.getAxisLeft().setInverted(false);//y轴不反转
        // A zero-length X animation draws the chart at once.
        lineChart.animateX(0);  //立即执行的动画,x轴
    }

    /**
     * 請求異步任務執行
     */
    public void RefreshUI(Date startDate, Date endDate) {
        // The new range is stored on the fields that AsyncGetData reads when it queries.
        this.startDate = startDate;
        this.endDate = endDate;
        try {
            // A task that has already finished just ignores cancel; a cancelled one skips
            // onPostExecute, so an older query cannot redraw over a newer one.
            asyncGetData.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An AsyncTask can run only once, so each refresh needs a fresh instance.
            asyncGetData = new AsyncGetData();
            asyncGetData.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void DatePopupWindow() {
        //弹出日期时间选择框
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Year = year;
                Month = monthOfYear;
                Day = dayOfMonth;//选择的日期
                String StartMonth = "", StartDay = "";
                // Month is zero-based, so it is padded while below 9: monthOfYear 8 gives "09",
                // monthOfYear 9 gives "10".
                if ((Month) < 9) {
                    StartMonth = "0" + (Month + 1);
                } else {
                    StartMonth = (Month + 1) + "";
                }
                // Days below 10 get a leading zero, so day 5 gives "05" and the string matches
                // yyyy-MM-dd.
                if ((Day) < 10) {
                    StartDay = "0" + (Day);
                } else {
                    StartDay = (Day) + "";
                }
                try {
                    // Both bounds cover the whole chosen day, from 00:00:00 to 23:59:59.
                    startDate = dateFormat.parse(Year + "-" + StartMonth + "-" + StartDay + " 00:00:00");
                    endDate = dateFormat.parse(Year + "-" + StartMonth + "-" + StartDay + " 23:59:59");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if(ToolsClass.isZhLanguage()){
                    Date_TextView.setText(ToolsClass.YearMonthDayStr(startDate, context));
                }else{
                    Date_TextView.setText(ToolsClass.MonthDayYearStr(startDate, context));
                }
                RefreshUI(startDate, endDate);
            }
        };
        DatePickerDialog dialog = new DatePickerDialog(context, onDateSetListener, Year, Month, Day);
        // Days after today cannot be picked.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_title_image_left:
                finish();
                break;
            case R.id.Back_Image:
                try {
                    // Each bound is rebuilt from the day string that
                    // ToolsClass.getSpecifiedDayBefore returns for its date part, so start stays
                    // at 00:00:00 and end at 23:59:59.
                    startDate = dateFormat.parse(ToolsClass.getSpecifiedDayBefore(sDateFormat.format(startDate)) + " 00:00:00");//前一天
                    endDate = dateFormat.parse(ToolsClass.getSpecifiedDayBefore(sDateFormat.format(endDate)) + " 23:59:59");//前一天
                    if(ToolsClass.isZhLanguage()){
                        Date_TextView.setText(ToolsClass.YearMonthDayStr(startDate, context));
                    }else{
                        Date_TextView.setText(ToolsClass.MonthDayYearStr(startDate, context));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when the date parsing above failed, reloading whatever range the
                // fields still hold.
                RefreshUI(startDate, endDate);
                break;
            case R.id.Next_Image:
                try {
                    ToolsClass toolsclass = new ToolsClass();
                    // When DateCompare returns true for the following day against the current
                    // time, a toast is shown and the range is left as it is.
                    if (toolsclass.DateCompare(ToolsClass.getSpecifiedDayAfter(sDateFormat.format(startDate)), ToolsClass.getCurrentTime())) {
                        Toast.makeText(context, getResources().getString(R.string.app_max_today), Toast.LENGTH_SHORT).show();
                    } else {
                        startDate = dateFormat.parse(ToolsClass.getSpecifiedDayAfter(sDateFormat.format(startDate)) + " 00:00:00");//后一天
                        endDate = dateFormat.parse(ToolsClass.getSpecifiedDayAfter(sDateFormat.format(endDate)) + " 23:59:59");//后一天
                        if(ToolsClass.isZhLanguage()){
                            Date_TextView.setText(ToolsClass.YearMonthDayStr(startDate, context));
                        }else{
                            Date_TextView.setText(ToolsClass.MonthDayYearStr(startDate, context));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The reload happens in both branches, so a refused step still refreshes the
                // current day.
                RefreshUI(startDate, endDate);
                break;
            case R.id.Calendar_ImageView:
                DatePopupWindow();
                break;
        }
    }

    /**
     * Each timing heart-rate record received restarts the query for the shown day, so the chart
     * grows as records arrive.
     */
    BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {
        @Override
        public void receiveTimingHeartRateCall(TimingHeartRateModel timingHeartRateModel) {
            try {
                 //下载一条更新一次
                RefreshUI(startDate, endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads the activity's startDate, endDate and preferences directly and writes the shared lists
     * and statistic fields, which onPostExecute then hands to setView.
     */
    class AsyncGetData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            //初始化
            averageHeartRate = 0;
            // Statistics go back to their empty markers before the query, so a failed query leaves
            // them showing nothing.
            maxHeartRate = 0;
            minHeartRate = 200;
            timingHeartRate_TableList.clear();
            try {
                // Rows are fetched for the range together with the stored DeviceAddress (empty
                // string if unset) and UserId (0 if unset).
                timingHeartRate_TableList.addAll(dB_Helper.getTimingHeartRate(startDate, endDate, globalVariablesp.getString("DeviceAddress", ""), globalVariablesp.getInt("UserId", 0)));
            } catch (Exception e) {
                // Any query error leaves the list empty, which leads to blank statistics and a
                // cleared chart.
                timingHeartRate_TableList.clear();
                e.printStackTrace();
            }
            try {
                HeartRate_xValues.clear();
                HeartRate_yValues.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, "size=" + timingHeartRate_TableList.size());
            if (timingHeartRate_TableList.size() > 0) {
                for (int i = 0; i < timingHeartRate_TableList.size(); i++) {
                    if (maxHeartRate < timingHeartRate_TableList.get(i).getHeartrate()) {
                        maxHeartRate = timingHeartRate_TableList.get(i).getHeartrate();
                    }
                    if (minHeartRate > timingHeartRate_TableList.get(i).getHeartrate()) {
                        minHeartRate = timingHeartRate_TableList.get(i).getHeartrate();
                    }
                    averageHeartRate = averageHeartRate + timingHeartRate_TableList.get(i).getHeartrate();
                    // Label and entry share index i, so the i-th row's time lines up with its
                    // heart rate.
                    HeartRate_xValues.add(timeFormat.format(timingHeartRate_TableList.get(i).getDate()));
                    HeartRate_yValues.add(new Entry(timingHeartRate_TableList.get(i).getHeartrate(), i));
                }
                // Integer division truncates: readings 70, 75 and 81 sum to 226, and 226 / 3 gives
                // 75.
                averageHeartRate = averageHeartRate / timingHeartRate_TableList.size();
            }else {
                // Restates the empty markers so setView blanks all three texts.
                averageHeartRate = 0;
                maxHeartRate = 0;
                minHeartRate = 200;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The spinner is stopped for every finished run, whether it was started by a swipe
                // or not.
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The old chart is cleared first so an empty range does not leave the previous
                // day's line on screen.
                TimingHeartRate_LineChart.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

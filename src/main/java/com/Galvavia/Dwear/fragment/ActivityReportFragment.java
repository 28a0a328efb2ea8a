/*
 * Builds a report for one activity, whose start and end times come from the shared
 * UserApplication. The report has two filled line charts, one for pace and one for sport heart
 * rate, plus pace and heart-rate summary figures. RefreshUI starts an AsyncGetData task, which
 * reads pace and heart-rate rows from DB_Helper for that time range, device address and user ID.
 * The task fills the shared x/y lists and summary fields off the main thread, then setView builds
 * chart data from them on the main thread. Meanwhile getSportHeartList fetches heart-rate samples
 * for the same range from the server, saves them to the database and calls RefreshUI again. The
 * back button and onResume coordinate with MainTabActivity through its FragmentMark field.
 */
package com.Galvavia.Dwear.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.activity.MainTabActivity;
import com.Galvavia.Dwear.model.HeartListRequestModel;
import com.Galvavia.Dwear.model.HeartListReturnModel;
import com.Galvavia.Dwear.net.JsonCallback;
import com.Galvavia.Dwear.net.NetApi;
import com.Galvavia.Dwear.util.ToolsClass;
import com.Galvavia.Dwear.util.UserApplication;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.peltera.bluetoothlibrary.model.ActivityDetails_Table;
import com.peltera.bluetoothlibrary.model.Pace_Table;
import com.peltera.bluetoothlibrary.model.SportHeartRate_Table;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import okhttp3.Call;

/**
 * 活动报表
 */
public class ActivityReportFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "ActivityReportFragment";

	private View view;
	private Context context;
	private SharedPreferences globalVariablesp;    //在应用内部存贮数据
	private ImageView main_title_image_left;    //Title左侧按钮
	private TextView main_title_center;    //Title内容

	//TextView
	private TextView PaceMax_TextView, PaceAverage_TextView, HeartRateMax_TextView
			, HeartRateAverage_TextView;


	private LineChart Pace_LineChart, HeartRate_LineChart;
	private LineData Pace_LineData, HeartRate_LineData;
	/**
	 * Each x-label list is kept in step with its entry list: the entry whose x index is n is drawn
	 * under label n.
	 */
	private ArrayList<String> Pace_xValues = new ArrayList<String>();
	private ArrayList<Entry> Pace_yValues = new ArrayList<Entry>();
	/**
	 * Sentinel start value: if no nonzero pace is read, it stays 99999999 and setView leaves the
	 * pace figure blank.
	 */
	private int minPace = 99999999;
	private int averagePace = 0;
	private ArrayList<String> HeartRate_xValues = new ArrayList<String>();
	private ArrayList<Entry> HeartRate_yValues = new ArrayList<Entry>();
	private int maxHeartRate = 0;
	private int averageHeartRate = 0;


	/**
	 * Replaced in onCreate by the application's table; its start and end dates bound both the
	 * database queries and the server request.
	 */
	private ActivityDetails_Table activityDetails_Table = new ActivityDetails_Table();
	private List<Pace_Table> pace_TableList = new ArrayList<Pace_Table>();    //配速表
	private List<SportHeartRate_Table> sportHeartRate_TableList = new ArrayList<SportHeartRate_Table>();    //运动心率表

	private HeartListRequestModel heartListRequestModel;    //心率列表请求模型

	private DB_Helper dB_Helper;

	/**
	 * sDateFormat gives the time-of-day chart labels; dateFormat formats the request times and
	 * parses the times converted from server replies.
	 */
	private SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);


	//异步加载数据
	private AsyncGetData asyncGetData;
	UserApplication userApplication;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getActivity();
		globalVariablesp = this.getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		userApplication = UserApplication.getInstance();
		// The application must already hold the activity to report; the next lines read its start
		// and end dates at once.
		activityDetails_Table = userApplication.activityDetails_Table;

		heartListRequestModel = new HeartListRequestModel();
		// The same preference keys and defaults (empty address, user 0) are read again in
		// doInBackground, so the request and the database queries cover the same device and user.
		heartListRequestModel.setMac(globalVariablesp.getString("DeviceAddress", ""));
		heartListRequestModel.setUserID(globalVariablesp.getInt("UserId", 0));
		heartListRequestModel.setType(0);
		// The local start and end times are sent through getStringToUTC, and server times are
		// converted back with getStringToCal in getSportHeartList.
		heartListRequestModel.setBeginTime(new ToolsClass().getStringToUTC(dateFormat.format(activityDetails_Table.getStart_DateTime())));
		heartListRequestModel.setEndTime(new ToolsClass().getStringToUTC(dateFormat.format(activityDetails_Table.getEnd_DateTime())));

		dB_Helper = new DB_Helper(context);
		asyncGetData = new AsyncGetData();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activityreport_view, null);

		// Must run before RefreshUI, because onPostExecute calls setView, which writes to the
		// charts and text views looked up here.
		getView(view);    //获取布局中的UI组件

		// Stored rows are shown at once; when the server replies, getSportHeartList triggers a
		// second refresh that includes the downloaded rows.
		RefreshUI();
		getSportHeartList();

		return view;
	}

	//获取布局中的UI组件
	private void getView(View view) {

		main_title_center = (TextView) view.findViewById(R.id.main_title_center);
		main_title_center.setText(context.getResources().getString(R.string.Report_Title));
		main_title_center.setVisibility(View.VISIBLE);
		main_title_image_left = (ImageView) view.findViewById(R.id.main_title_image_left);
		main_title_image_left.setImageResource(R.drawable.title_left);
		main_title_image_left.setVisibility(View.VISIBLE);


		Pace_LineChart = (LineChart) view.findViewById(R.id.Pace_LineChart);    //配速折线图
		Pace_LineChart.setNoDataText(context.getResources().getString(R.string.app_No_Chart_Data));
		PaceMax_TextView = (TextView) view.findViewById(R.id.PaceMax_TextView);
		PaceAverage_TextView = (TextView) view.findViewById(R.id.PaceAverage_TextView);

		HeartRate_LineChart = (LineChart) view.findViewById(R.id.HeartRate_LineChart);    //心率折线图
		HeartRate_LineChart.setNoDataText(context.getResources().getString(R.string.app_No_Chart_Data));
		HeartRateMax_TextView = (TextView) view.findViewById(R.id.HeartRateMax_TextView);
		HeartRateAverage_TextView = (TextView) view.findViewById(R.id.HeartRateAverage_TextView);

		setListener();
	}


	/******************************** 设置监听器 Start *************************************/
	private void setListener() {
		main_title_image_left.setOnClickListener(this);
	}
	/******************************** 设置监听器 End ***************************************/


	/******************************** 刷新UI Start *************************************/
	public void RefreshUI() {
		try {
			// Cancelling the earlier task with interruption means its onPostExecute will not run,
			// so an older read cannot overwrite a newer one. On the first call this is the
			// unstarted task made in onCreate.
			asyncGetData.cancel(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// An AsyncTask instance can execute only once, so each refresh needs a new one; it
			// runs on its own cached pool rather than the default serial executor.
			asyncGetData = new AsyncGetData();
			asyncGetData.executeOnExecutor(Executors.newCachedThreadPool());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Runs on the main thread from onPostExecute and turns the lists and figures filled by
	 * doInBackground into chart data and text.
	 */
	public void setView(){
		//配速折线图数据
		Pace_LineData = getLineData(1);

		showChart(Pace_LineChart, Pace_LineData, 1);
		// The pace figure shows the smallest nonzero pace; both pace figures are blank when
		// nothing was found.
		if (minPace != 99999999) {
			PaceMax_TextView.setText(minPace + "");
		} else {
			PaceMax_TextView.setText("");
		}
		if (averagePace != 0) {
			PaceAverage_TextView.setText(averagePace + "");
		} else {
			PaceAverage_TextView.setText("");
		}

		//心率折线图数据
		HeartRate_LineData = getLineData(2);

		showChart(HeartRate_LineChart, HeartRate_LineData, 2);
		// Unlike pace, the heart-rate figures are printed even when they are 0.
		HeartRateMax_TextView.setText(maxHeartRate + "");
		HeartRateAverage_TextView.setText(averageHeartRate + "");

	}
	/******************************** 刷新UI End ***************************************/


	/********************************* 图表 Start *************************************/
	private void showChart(LineChart lineChart, LineData lineData, int mark) {
		// Any failure here is swallowed so that the remaining styling still runs.
		try {
			lineChart.setDescription("");
			lineChart.setNoDataTextDescription("");
		} catch (Exception ex) {
		}

		// 是否绘制背景颜色。
		// 如果mChart.setDrawGridBackground(false)，
		// 那么mChart.setGridBackgroundColor(Color.CYAN)就不起作用了。
		lineChart.setDrawGridBackground(false);
		lineChart.setGridBackgroundColor(0x70ffffff);

		//触摸
		lineChart.setTouchEnabled(false);

		lineChart.setDragEnabled(true);    //拖动
		lineChart.setScaleEnabled(false);    //缩放

		// 禁止轴向缩放
		lineChart.setPinchZoom(false);

		// 显示上面的ChartData
		lineChart.setData(lineData);
		// 获取数据
		LineData mLineData = lineChart.getData();

		// 默认是显示的，可以设置enable为false让其不显示
		mLineData.setHighlightEnabled(true);

		//设置x轴在底部
		lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		lineChart.getXAxis().setDrawGridLines(false);

		//设置右方y轴为不显示
		lineChart.getAxisRight().setEnabled(false);
		// The right axis is disabled above, and its line and text are also made fully transparent.
		lineChart.getAxisRight().setAxisLineColor(Color.parseColor("#00000000"));
		lineChart.getAxisRight().setTextColor(Color.parseColor("#00000000"));

		// 没有图例。
		lineChart.getLegend().setEnabled(false);

		//设置网格线显示，如果为false，则没有网格
		lineChart.getAxisLeft().setDrawGridLines(true);

		//设置左方y轴不倒序
		lineChart.getAxisLeft().setInverted(false);


		// A duration of 0 ms draws the data without a visible animation.
		lineChart.animateX(0);//数据显示动画
	}

	/**
	 * A mark of 1 selects the pace lists and a blue fill, and 2 selects the heart-rate lists and a
	 * red fill. Both share the line color, cubic smoothing, hidden circles and hidden values. The
	 * data set wraps the field lists themselves, which doInBackground refills.
	 */
	private LineData getLineData(int mark) {
		LineDataSet lineDataSet = null;    // 显示各自的曲线

		if (mark == 1) {
			lineDataSet = new LineDataSet(Pace_yValues, "");    // 显示各自的曲线
		} else if (mark == 2) {
			lineDataSet = new LineDataSet(HeartRate_yValues, "");    // 显示各自的曲线
		}


		lineDataSet.setLineWidth(0f);    //线宽

		// 平滑曲线度
		lineDataSet.setDrawCubic(true);

		lineDataSet.setColor(Color.rgb(250, 209, 95));

		lineDataSet.setDrawCircles(false);    // 设置是否画数据点，或者使数据点显示为空心

		lineDataSet.setDrawFilled(true);    // 设置曲线填充是否开启

		if (mark == 1) {

			// 设置数据曲线填充区域颜色
			lineDataSet.setFillColor(Color.rgb(23, 151, 214));    // 填充色

		} else if (mark == 2) {

			// 设置数据曲线填充区域颜色
			lineDataSet.setFillColor(Color.rgb(254, 107, 91));    // 填充色

		}

		// An alpha of 255 makes the fill fully opaque.
		lineDataSet.setFillAlpha(255);    // 设置填充的透明度

		// 设置被选中的颜色线
		lineDataSet.setHighLightColor(Color.WHITE);

		lineDataSet.setDrawValues(false);    // 设置是否显示数据点的数值

		ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();    // 该容器放的是折线图，即DataSet
		lineDataSets.add(lineDataSet);

		LineData lineData = null;
		if (mark == 1) {
			// The labels and the entries must have matching counts, since each entry's x index
			// points at a label.
			lineData = new LineData(Pace_xValues, lineDataSets);
		} else if (mark == 2) {
			lineData = new LineData(HeartRate_xValues, lineDataSets);
		}

		return lineData;
	}
	/********************************* 图表 End *************************************/


	//异步获取数据
	class AsyncGetData extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... strings) {
			// The table lists and the four figures start afresh before re-reading, so each refresh
			// reflects only the database rows for this activity's time range, device and user.
			minPace = 99999999;
			averagePace = 0;
			maxHeartRate = 0;
			averageHeartRate = 0;
			try {
				pace_TableList.clear();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				// A failing query is only logged, which leaves the list empty because it was
				// cleared just above.
				pace_TableList.addAll(dB_Helper.getPace(activityDetails_Table.getStart_DateTime()
						, activityDetails_Table.getEnd_DateTime(), globalVariablesp.getString("DeviceAddress", "")
						, globalVariablesp.getInt("UserId", 0)));
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				sportHeartRate_TableList.clear();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				sportHeartRate_TableList.addAll(dB_Helper.getSportHeartRate(activityDetails_Table.getStart_DateTime()
						, activityDetails_Table.getEnd_DateTime(), globalVariablesp.getString("DeviceAddress", "")
						, globalVariablesp.getInt("UserId", 0)));
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			//配速检测
			Pace_xValues.clear();
			Pace_yValues.clear();
			HeartRate_xValues.clear();
			HeartRate_yValues.clear();
			// Min, average and chart skip rows whose pace is 0. Example: paces 300, 0, 360 give
			// min 300, average 660 / 2 = 330, and two plotted points.
			if (pace_TableList.size() > 0) {
				// j counts the nonzero paces; it gives the next entry's x index and is the divisor
				// for the average.
				int j = 0;
				for (int i = 0; i < pace_TableList.size(); i++) {
					if (minPace > pace_TableList.get(i).getPace() && pace_TableList.get(i).getPace() != 0) {
						minPace = pace_TableList.get(i).getPace();
					}
					// Zero paces are added too, but they do not change the sum, so the average
					// still reflects only the nonzero rows.
					averagePace = averagePace + pace_TableList.get(i).getPace();

					if (pace_TableList.get(i).getPace() != 0) {
						Pace_xValues.add(sDateFormat.format(pace_TableList.get(i).getDate()));
						// The pace becomes the float y value; x index j keeps the plotted points
						// contiguous after skipped zeros.
						Pace_yValues.add(new Entry(Double.valueOf("" + pace_TableList.get(i).getPace()).floatValue(), j));
						j++;
					}
				}
				// Integer division truncates; all-zero rows leave the average 0.
				averagePace = averagePace / Math.max(j, 1);
			}
			//运动心率检测
			if (sportHeartRate_TableList.size() > 0) {
				for (int i = 0; i < sportHeartRate_TableList.size(); i++) {
					// Heart rates of 0 are kept, unlike paces. Example: 120, 0 and 150 give a max
					// of 150 and an average of 270 / 3 = 90, with three plotted points.
					if (maxHeartRate < sportHeartRate_TableList.get(i).getHeartrate()) {
						maxHeartRate = sportHeartRate_TableList.get(i).getHeartrate();
					}
					averageHeartRate = averageHeartRate + sportHeartRate_TableList.get(i).getHeartrate();

					HeartRate_xValues.add(sDateFormat.format(sportHeartRate_TableList.get(i).getDate()));
					// Every row is plotted, so the loop index i serves directly as the x index.
					HeartRate_yValues.add(new Entry(Double.valueOf(sportHeartRate_TableList.get(i).getHeartrate() / 1.0).floatValue(), i));
				}
				// The enclosing size check guarantees a nonzero divisor; integer division
				// truncates.
				averageHeartRate = averageHeartRate / sportHeartRate_TableList.size();
			}

			// The result string is not used by onPostExecute.
			return "";
		}

		@Override
		protected void onPostExecute(String s) {
			try {
				// The charts are cleared before setView hands them the freshly built data.
				Pace_LineChart.clear();
				HeartRate_LineChart.clear();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			setView();

			// Logs every row that was read, for pace and then for heart rate.
			if(pace_TableList.size()>0){
				for(int i=0;i<pace_TableList.size();i++){
					Log.i(TAG,"Date="+pace_TableList.get(i).getDate()+",Pace="+pace_TableList.get(i).getPace());
				}
			}
			if(sportHeartRate_TableList.size()>0){
				for(int i=0;i<sportHeartRate_TableList.size();i++){
					Log.i(TAG,"Date="+sportHeartRate_TableList.get(i).getDate()+",Heartrate="+sportHeartRate_TableList.get(i).getHeartrate());
				}
			}
		}
	}


	/******************************** 请求心率列表 Start *************************************/
	private void getSportHeartList() {
		// Uses the request built in onCreate, covering the activity's time range for this device
		// and user.
		NetApi.getHeartList(heartListRequestModel, new JsonCallback<HeartListReturnModel>() {

			@Override
			public void onFail(Call call, Exception e, int id) {
			}

			@Override
			public void onResponse(HeartListReturnModel response, int id) {

				// Only state 0 is handled; any other state, like onFail, leaves the database and
				// the charts as they are.
				switch (response.getState()) {
					case 0:

						if (response.getItems().size() > 0) {

							for (int i = 0; i < response.getItems().size(); i++) {
								// Each item has its own try, so a bad timestamp or a failed save
								// skips only that sample.
								try {

									SportHeartRate_Table sportHeartRate_Table = new SportHeartRate_Table();
									sportHeartRate_Table.setMac(response.getItems().get(i).get_Mac());

									sportHeartRate_Table.setUserid(response.getItems().get(i).get_UserID());

									//将服务器时间转换成系统时间
									Date date = dateFormat.parse(new ToolsClass().getStringToCal(response.getItems().get(i).get_UtcDateTime()));
									sportHeartRate_Table.setDate(date);

									sportHeartRate_Table.setHeartrate(response.getItems().get(i).get_HeartValue());

									// Saved rows fall within the activity's range, so the
									// getSportHeartRate query in the next refresh returns them.
									dB_Helper.saveSportHeartRate(sportHeartRate_Table);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
						// RefreshUI is called even when the reply holds no items.
						RefreshUI();
						break;
				}
			}
		});
	}

	/******************************** 请求心率列表 End *************************************/

	//Title监听
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Going back clears FragmentMark, gives MainTabActivity a fresh ActivityDetailFragment
			// as fragment2 and switches to tab 2.
			case R.id.main_title_image_left:
				((MainTabActivity) getActivity()).FragmentMark = "";
				((MainTabActivity) getActivity()).fragment2 = new ActivityDetailFragment();
				((MainTabActivity) getActivity()).setTab(2);
				break;
		}
	}

	@Override
	public void onResume() {
		((MainTabActivity) getActivity()).FragmentMark = "ActivityReportFragment";
		super.onResume();
	}
}

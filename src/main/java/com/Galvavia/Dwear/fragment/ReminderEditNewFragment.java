/*
 * Adds or edits one reminder for the device whose address is stored under DeviceAddress. It loads
 * that device's reminders through DB_Helper and picks the row at ReminderPosition, or appends a
 * new one. The user's changes to time, repeat days and advance minutes are written straight into
 * that row. Saving checks dB_Helper.checkRemindTime, then sends the row with Parser.setReminder
 * behind a progress dialog. The device's answer reaches bleOptionCallBack, which on acceptance
 * stores the row, posts it with NetApi.saveClock and switches MainTabActivity back to the reminder
 * list tab.
 */
package com.Galvavia.Dwear.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.activity.MainTabActivity;
import com.Galvavia.Dwear.model.SaveClockModel;
import com.Galvavia.Dwear.model.SaveClockReturnModel;
import com.Galvavia.Dwear.net.JsonCallback;
import com.Galvavia.Dwear.net.NetApi;
import com.Galvavia.Dwear.util.ToolsClass;
import com.Galvavia.Dwear.view.DataSelection_PopView;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;
import com.peltera.bluetoothlibrary.model.Reminders_Table;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

/** 闹钟 **/
public class ReminderEditNewFragment extends Fragment implements OnClickListener{

	private static final String TAG = "ReminderEditNewFragment";
	private Context context;
	/**
	 * Static and built with the no-argument constructor, so it is bound to the Looper of the
	 * thread that first loads this class; the BLE callback posts all its UI work through it.
	 */
	private static Handler handler = new Handler();
	private SharedPreferences globalVariablesp;
	// 自定义Repeat 0 = clear 1= set
	private int[] customRepeat = new int[]{0,0,0,0,0,0,0};
	//标题
	private ImageView main_title_image_left;
	private TextView main_title_center,main_title_textView_right;
	//闹钟类型
	private ImageView ReminderEdit_Type_Img;
	private TextView ReminderEdit_Type_Tv;
	//重复时间
	private ImageView Sun_ImageView,Mon_ImageView,Tue_ImageView,Wed_ImageView,Thu_ImageView,Fri_ImageView,Sat_ImageView;
	private TextView Sun_Tv,Mon_Tv,Tue_Tv,Wed_Tv,Thu_Tv,Fri_Tv,Sat_Tv;
	//时间
	private RelativeLayout Reminder_Time_RelativeLayout;
	private TextView Reminder_Time_Tv;
	//提前提醒时间
	private RelativeLayout Reminder_Delay_RelativeLayout;
	private TextView Reminder_Delay_Tv;
	//闹钟列表
	private int ReminderPosition = -1;
	/**
	 * Either "Add" or "Edit", set once in onCreate; it picks the save path in onClick and decides
	 * whether the stored row's own time is excused in the duplicate check.
	 */
	private String operating = "";
	/**
	 * Holds every stored reminder for the device, plus the appended new row in Add mode;
	 * ReminderPosition indexes the single row this screen edits, and every later method reads and
	 * writes that row.
	 */
	private ArrayList<Reminders_Table> reminders_TableList = new ArrayList<Reminders_Table>();
	//连接蓝牙
	private Parser parser;
	private ProgressDialog mProgressDialog;
	private DB_Helper dB_Helper;
	/**
	 * Hour and Minute seed the time picker; they start from the row's "HH:mm" text and are updated
	 * on each pick, so reopening the picker starts at the last chosen time.
	 */
	private int Hour = 0;
	private int Minute = 0;

	// 提醒重复
	private String repeatStr = "";

	/**
	 * Only the MAC is set in onCreate; the other fields are copied from the edited row after the
	 * device accepts it.
	 */
	private SaveClockModel saveClockModel;
	/**
	 * Null until the delay row is first tapped; onClick dismisses the previous instance before
	 * building a new one.
	 */
	private DataSelection_PopView dataSelection_PopView;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		globalVariablesp = getActivity().getSharedPreferences("globalvariable", Activity.MODE_PRIVATE);
		dB_Helper = new DB_Helper(context);
		// bleOptionCallBack is a field initializer, so it is already assigned when onCreate runs
		// and the Parser gets a non-null callback.
		parser = new Parser(context, bleOptionCallBack);
		// -1 (also the default when the key is missing) means a new reminder; any other value must
		// be a valid index into the list loaded next, or the get calls below throw.
		ReminderPosition = globalVariablesp.getInt("ReminderPosition", -1);
		reminders_TableList.addAll(dB_Helper.getReminders(globalVariablesp.getString("DeviceAddress", "")));
		Log.i(TAG, "ReminderPosition=" + ReminderPosition+",size=" + reminders_TableList.size());
		if(ReminderPosition == -1){//添加
			operating = "Add";
			// Taken before the add, so it equals the index the new row will occupy, e.g. 3 stored
			// rows give position 3.
			ReminderPosition = reminders_TableList.size();
			Reminders_Table reminders_Table = new Reminders_Table();
			// The current wall-clock time becomes the default, e.g. 7:05 in the evening gives
			// "19:05", the same zero-padded form the picker writes.
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			String msStr = formatter.format(new Date());
			reminders_Table.setMac(globalVariablesp.getString("DeviceAddress", ""));
			reminders_Table.setRemind_status(1);
			reminders_Table.setRemind_date(msStr);// 时间
			reminders_Table.setRemind_repeat(0);// 重复,0x01(星期天):0..0000001;0x02(星期一):0..0000010;0x04(星期二):0..0000100;0x08(星期三):0..0001000;0x10(星期四):0..0010000;0x20(星期五):0..0100000;0x40(星期六):0..1000000;0x7f(每天):0..1111111;
			reminders_Table.setDelay_time(1);// 提前多长时间提醒(分钟)
			// A missing ReminderType gives -1, which setReminderType matches to no case, so the
			// type icon and label stay as the layout leaves them.
			reminders_Table.setRemind_type(globalVariablesp.getInt("ReminderType", -1));
			reminders_TableList.add(reminders_Table);
		}else{//修改
			operating = "Edit";
		}
		// A remind_date without a colon or with non-digits lands in the catch, leaving Hour and
		// Minute at their previous values, initially 0.
		try {
			Hour = Integer.valueOf(reminders_TableList.get(ReminderPosition).getRemind_date().split(":")[0]);
			Minute = Integer.valueOf(reminders_TableList.get(ReminderPosition).getRemind_date().split(":")[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Turns the stored repeat mask into a binary digit string; the loop below reads its first
		// seven characters, one per customRepeat slot.
		repeatStr=ToolsClass.intTo2BinStr(reminders_TableList.get(ReminderPosition).getRemind_repeat(), 7);
		Log.i(TAG, "repeatStr="+repeatStr);
		// Character i becomes customRepeat[i], so the leftmost character (highest bit) fills index
		// 0, which setRemindRepeat treats as Saturday.
		for (int i = 0; i < customRepeat.length; i++) {
			customRepeat[i] = Integer.valueOf(repeatStr.substring(i, i+1));
		}
		saveClockModel = new SaveClockModel();
		saveClockModel.setMac(globalVariablesp.getString("DeviceAddress",""));
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.remindereditnew_view, null);
		// getView has to run first because setReminderType and setRemindRepeat draw into the views
		// it looks up.
		getView(view);
		setReminderType(reminders_TableList.get(ReminderPosition).getRemind_type());
		// Besides drawing the day circles, this re-encodes customRepeat and writes the mask back
		// into the row.
		setRemindRepeat(customRepeat);
		setView();
		return view;
	}
	
	private void getView(View view){
		// 等待提示
		mProgressDialog = new ProgressDialog(context,ProgressDialog.THEME_HOLO_LIGHT);
		mProgressDialog.setTitle(getString(R.string.ReminderEdit_Title));
		//标题
		main_title_center = (TextView) view.findViewById(R.id.main_title_center);
		main_title_center.setText(context.getResources().getString(R.string.ReminderEdit_Title));
		main_title_center.setVisibility(View.VISIBLE);
		main_title_image_left = (ImageView) view.findViewById(R.id.main_title_image_left);
		main_title_image_left.setImageResource(R.drawable.title_left);
		main_title_image_left.setVisibility(View.VISIBLE);
		main_title_textView_right = (TextView) view.findViewById(R.id.main_title_textView_right);
		main_title_textView_right.setText(context.getResources().getString(R.string.app_Save));
		main_title_textView_right.setVisibility(View.VISIBLE);
		//闹钟类型
		ReminderEdit_Type_Img = (ImageView) view.findViewById(R.id.ReminderEdit_Type_Img);
		ReminderEdit_Type_Tv = (TextView) view.findViewById(R.id.ReminderEdit_Type_Tv);
		//重复时间
		Sun_ImageView = (ImageView) view.findViewById(R.id.Sun_ImageView);
		Sun_Tv = (TextView) view.findViewById(R.id.Sun_Tv);
		Mon_ImageView = (ImageView) view.findViewById(R.id.Mon_ImageView);
		Mon_Tv = (TextView) view.findViewById(R.id.Mon_Tv);
		Tue_ImageView = (ImageView) view.findViewById(R.id.Tue_ImageView);
		Tue_Tv = (TextView) view.findViewById(R.id.Tue_Tv);
		Wed_ImageView = (ImageView) view.findViewById(R.id.Wed_ImageView);
		Wed_Tv = (TextView) view.findViewById(R.id.Wed_Tv);
		Thu_ImageView = (ImageView) view.findViewById(R.id.Thu_ImageView);
		Thu_Tv = (TextView) view.findViewById(R.id.Thu_Tv);
		Fri_ImageView = (ImageView) view.findViewById(R.id.Fri_ImageView);
		Fri_Tv = (TextView) view.findViewById(R.id.Fri_Tv);
		Sat_ImageView = (ImageView) view.findViewById(R.id.Sat_ImageView);
		Sat_Tv = (TextView) view.findViewById(R.id.Sat_Tv);
		//时间
		Reminder_Time_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Reminder_Time_RelativeLayout);
		Reminder_Time_Tv = (TextView) view.findViewById(R.id.Reminder_Time_Tv);
		//提前提醒时间
		Reminder_Delay_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Reminder_Delay_RelativeLayout);
		Reminder_Delay_Tv = (TextView) view.findViewById(R.id.Reminder_Delay_Tv);
		setListener();
	}
	
	/**
	 * Only the day circle images get the click listener; taps on the day labels do nothing.
	 */
	private void setListener(){
		main_title_image_left.setOnClickListener(this);
		main_title_textView_right.setOnClickListener(this);
		Reminder_Time_RelativeLayout.setOnClickListener(this);
		Reminder_Delay_RelativeLayout.setOnClickListener(this);
		Sun_ImageView.setOnClickListener(this);
		Mon_ImageView.setOnClickListener(this);
		Tue_ImageView.setOnClickListener(this);
		Wed_ImageView.setOnClickListener(this);
		Thu_ImageView.setOnClickListener(this);
		Fri_ImageView.setOnClickListener(this);
		Sat_ImageView.setOnClickListener(this);
	}
	
	/**
	 * The delay is shown as bare minutes, e.g. 1 shows "1"; the label is refreshed later from the
	 * popup's dismiss listener.
	 */
	private void setView(){
		Reminder_Time_Tv.setText(reminders_TableList.get(ReminderPosition).getRemind_date());
		Reminder_Delay_Tv.setText(reminders_TableList.get(ReminderPosition).getDelay_time()+"");
	}
	
	/**
	 * Maps types 1 to 7 to an icon and a localized label; any other value changes nothing.
	 */
	public void setReminderType(int reminderType){
		switch (reminderType) {
		case 1:
			ReminderEdit_Type_Img.setImageResource(R.drawable.remind_clock);
			ReminderEdit_Type_Tv.setText(context.getResources().getString(R.string.RemindersListNew_Get_Up));
			break;
		case 2:
			ReminderEdit_Type_Img.setImageResource(R.drawable.remind_eat);
			ReminderEdit_Type_Tv.setText(context.getResources().getString(R.string.RemindersListNew_Eat));
			break;
		case 3:
			ReminderEdit_Type_Img.setImageResource(R.drawable.remind_medicine);
			ReminderEdit_Type_Tv.setText(context.getResources().getString(R.string.RemindersListNew_Taking_Medicine));
			break;
		case 4:
			ReminderEdit_Type_Img.setImageResource(R.drawable.remind_sport);
			ReminderEdit_Type_Tv.setText(context.getResources().getString(R.string.RemindersListNew_Sport));
			break;
		case 5:
			ReminderEdit_Type_Img.setImageResource(R.drawable.remind_water);
			ReminderEdit_Type_Tv.setText(context.getResources().getString(R.string.RemindersListNew_Drink_Water));
			break;
		case 6:
			ReminderEdit_Type_Img.setImageResource(R.drawable.remind_meeting);
			ReminderEdit_Type_Tv.setText(context.getResources().getString(R.string.RemindersListNew_Meeting));
			break;
		case 7:
			ReminderEdit_Type_Img.setImageResource(R.drawable.remind_bill);
			ReminderEdit_Type_Tv.setText(context.getResources().getString(R.string.RemindersListNew_Bill));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rebuilds repeatStr from scratch, one character per day from Saturday down to Sunday, while
	 * recoloring each circle blue with white text for set and white with dark text for clear.
	 */
	public void setRemindRepeat(int[] repeat){
		repeatStr = "";
		//sat
		if(repeat[0] == 0){
			Sat_ImageView.setImageResource(R.drawable.circle_white);
			Sat_Tv.setTextColor(context.getResources().getColor(R.color.black_text));
			repeatStr = "0";
		}else if(repeat[0] == 1){
			Sat_ImageView.setImageResource(R.drawable.circle_blue);
			Sat_Tv.setTextColor(context.getResources().getColor(R.color.white));
			repeatStr = "1";
		}
		//fri
		if(repeat[1] == 0){
			Fri_ImageView.setImageResource(R.drawable.circle_white);
			Fri_Tv.setTextColor(context.getResources().getColor(R.color.black_text));
			repeatStr = repeatStr + "0";
		}else if(repeat[1] == 1){
			Fri_ImageView.setImageResource(R.drawable.circle_blue);
			Fri_Tv.setTextColor(context.getResources().getColor(R.color.white));
			repeatStr = repeatStr + "1";
		}
		//thu
		if(repeat[2] == 0){
			Thu_ImageView.setImageResource(R.drawable.circle_white);
			Thu_Tv.setTextColor(context.getResources().getColor(R.color.black_text));
			repeatStr = repeatStr + "0";
		}else if(repeat[2] == 1){
			Thu_ImageView.setImageResource(R.drawable.circle_blue);
			Thu_Tv.setTextColor(context.getResources().getColor(R.color.white));
			repeatStr = repeatStr + "1";
		}
		//wed
		if(repeat[3] == 0){
			Wed_ImageView.setImageResource(R.drawable.circle_white);
			Wed_Tv.setTextColor(context.getResources().getColor(R.color.black_text));
			repeatStr = repeatStr + "0";
		}else if(repeat[3] == 1){
			Wed_ImageView.setImageResource(R.drawable.circle_blue);
			Wed_Tv.setTextColor(context.getResources().getColor(R.color.white));
			repeatStr = repeatStr + "1";
		}
		//tue
		if(repeat[4] == 0){
			Tue_ImageView.setImageResource(R.drawable.circle_white);
			Tue_Tv.setTextColor(context.getResources().getColor(R.color.black_text));
			repeatStr = repeatStr + "0";
		}else if(repeat[4] == 1){
			Tue_ImageView.setImageResource(R.drawable.circle_blue);
			Tue_Tv.setTextColor(context.getResources().getColor(R.color.white));
			repeatStr = repeatStr + "1";
		}
		//mon
		if(repeat[5] == 0){
			Mon_ImageView.setImageResource(R.drawable.circle_white);
			Mon_Tv.setTextColor(context.getResources().getColor(R.color.black_text));
			repeatStr = repeatStr + "0";
		}else if(repeat[5] == 1){
			Mon_ImageView.setImageResource(R.drawable.circle_blue);
			Mon_Tv.setTextColor(context.getResources().getColor(R.color.white));
			repeatStr = repeatStr + "1";
		}
		//sun
		if(repeat[6] == 0){
			Sun_ImageView.setImageResource(R.drawable.circle_white);
			Sun_Tv.setTextColor(context.getResources().getColor(R.color.black_text));
			repeatStr = repeatStr + "0";
		}else if(repeat[6] == 1){
			Sun_ImageView.setImageResource(R.drawable.circle_blue);
			Sun_Tv.setTextColor(context.getResources().getColor(R.color.white));
			repeatStr = repeatStr + "1";
		}
		// Example: Saturday and Sunday set gives customRepeat {1,0,0,0,0,0,1}, repeatStr
		// "1000001", and a mask of 65 (0x41), i.e. 0x40 Saturday plus 0x01 Sunday.
		reminders_TableList.get(ReminderPosition).setRemind_repeat(Integer.parseInt(repeatStr, 2));
		Log.i(TAG, "setRemindRepeat------repeatStr="+repeatStr +",repeat="+Integer.parseInt(repeatStr, 2));
	}
	
	//时间设置
	public void DatePopupWindow() { 
		// Opens a 24-hour picker at Hour:Minute; only a confirmed choice reaches onTimeSet, so
		// cancelling leaves the row unchanged.
		TimePickerDialog timePickerDialog=new TimePickerDialog(context,TimePickerDialog.THEME_HOLO_LIGHT, new OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker v, int hourOfDay, int minuteOfHour) { 
				Hour = hourOfDay;
				Minute = minuteOfHour;
				String Hourstr = "";
				// Pads both parts to two digits, e.g. 7 and 5 become "07:05", keeping the fixed
				// "HH:mm" form that onCreate splits and that becomes "0705" once the colon is
				// stripped for the device.
				if(hourOfDay < 10){
					Hourstr = "0"+hourOfDay;
				}else {
					Hourstr = hourOfDay+"";
				}
				String Minutestr = "";
				if(minuteOfHour < 10){
					Minutestr = "0"+minuteOfHour;
				}else {
					Minutestr = minuteOfHour+"";
				}
				Reminder_Time_Tv.setText(Hourstr+":"+Minutestr);
				reminders_TableList.get(ReminderPosition).setRemind_date(Hourstr+":"+Minutestr);
			}
		}, Hour, Minute, true);
		timePickerDialog.show();
	} 


	//设置新的闹钟
	public void addRemind(){
		// Stays 0 if all twenty ids from 0 to 19 already have a stored row for this device.
		int reminderId = 0;
		// 取第一个未被占用的闹钟编号
		for( int i = 0; i < 20; i ++ ) {
			// This local list shadows the field of the same name only inside the loop; the lines
			// after the loop use the field again.
			ArrayList<Reminders_Table> reminders_TableList = new ArrayList<Reminders_Table>();
			reminders_TableList.addAll(dB_Helper.getReminders_Id(globalVariablesp.getString("DeviceAddress", ""), i));
			if (reminders_TableList.size() <= 0) {
				reminderId = i;
				break;
			}
		}
		reminders_TableList.get(ReminderPosition).setRemind_id(reminderId);
		// Wrapped in try because dismiss may run when the dialog is not showing; it is then
		// re-shown with the saving message.
		try {
			mProgressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mProgressDialog.setMessage(context.getString(R.string.app_Save_Loading));
		mProgressDialog.show();
		// The colon is stripped from the time, so "07:05" is sent as "0705"; the device's answer
		// arrives later in bleOptionCallBack.receiveReminderCall.
		parser.setReminder(reminders_TableList.get(ReminderPosition).getRemind_id(), 
				reminders_TableList.get(ReminderPosition).getRemind_status(), 
				reminders_TableList.get(ReminderPosition).getRemind_date().replaceAll(":", ""), 
				reminders_TableList.get(ReminderPosition).getRemind_repeat(), 
				reminders_TableList.get(ReminderPosition).getDelay_time(), 
				reminders_TableList.get(ReminderPosition).getRemind_type());
		Log.i(TAG, 
				"Remind_id="+reminders_TableList.get(ReminderPosition).getRemind_id()
				+",status="+ reminders_TableList.get(ReminderPosition).getRemind_status()
				+",date="+ reminders_TableList.get(ReminderPosition).getRemind_date().replaceAll(":", "")
				+",repeat="+ reminders_TableList.get(ReminderPosition).getRemind_repeat()
				+",time="+ reminders_TableList.get(ReminderPosition).getDelay_time()
				+",type="+ reminders_TableList.get(ReminderPosition).getRemind_type());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clears FragmentMark and rebuilds the tab-3 fragment named by TurnReminderEdit; if that
		// value matches neither name, nothing is rebuilt and no tab switch happens.
		case R.id.main_title_image_left://返回
			((MainTabActivity)getActivity()).FragmentMark = "";
			if(globalVariablesp.getString("TurnReminderEdit", "").equals("RemindersListNewFragment")){
				((MainTabActivity)getActivity()).fragment3 = new RemindersListNewFragment();
				((MainTabActivity) getActivity()).setTab(3);
			}else if(globalVariablesp.getString("TurnReminderEdit", "").equals("ReminderTypeFragment")){
				((MainTabActivity)getActivity()).fragment3 = new ReminderTypeFragment();
				((MainTabActivity) getActivity()).setTab(3);
			}
			break;
		// A conflict needs checkRemindTime to report the time as taken and, in Edit mode, the
		// stored row with this id to have a different time; an unchanged time on an edited row is
		// therefore allowed.
		case R.id.main_title_textView_right://保存
			//检测该时间是否已有闹钟
			// An edited reminder that keeps its own stored time does not count as taken.
			boolean isNotNull = dB_Helper.checkRemindTime(globalVariablesp.getString("DeviceAddress", ""), reminders_TableList.get(ReminderPosition).getRemind_date())
					&& !("Edit".equals(operating) && dB_Helper.getReminders_Id(globalVariablesp.getString("DeviceAddress", ""), reminders_TableList.get(ReminderPosition).getRemind_id()).get(0).getRemind_date().equals(reminders_TableList.get(ReminderPosition).getRemind_date()));
			// On a conflict only a toast with the chosen time is shown; nothing is sent and the
			// dialog is not opened.
			if (isNotNull) {
				Toast.makeText(context, String.format(context.getResources().getString(R.string.ReminderEdit_NotNull), reminders_TableList.get(ReminderPosition).getRemind_date()), Toast.LENGTH_SHORT).show();
			} else {
				// Add mode first looks up a free id in addRemind; Edit mode resends the row under
				// its existing id.
				if("Add".equals(operating)){
					addRemind();
				}else if("Edit".equals(operating)){
					try {
						mProgressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					mProgressDialog.setMessage(context.getString(R.string.app_Save_Loading));
					mProgressDialog.show();
					// Same call and argument order as in addRemind, with the colon removed from
					// the time.
					parser.setReminder(reminders_TableList.get(ReminderPosition).getRemind_id(), 
							reminders_TableList.get(ReminderPosition).getRemind_status(), 
							reminders_TableList.get(ReminderPosition).getRemind_date().replaceAll(":", ""), 
							reminders_TableList.get(ReminderPosition).getRemind_repeat(), 
							reminders_TableList.get(ReminderPosition).getDelay_time(), 
							reminders_TableList.get(ReminderPosition).getRemind_type());
				}
			}
			break;
		case R.id.Reminder_Time_RelativeLayout://时间
			DatePopupWindow();
			break;
		case R.id.Reminder_Delay_RelativeLayout://提前提醒时间
			// The first tap finds the popup null, and the resulting exception is caught, so a
			// popup is built either way.
			try {
				dataSelection_PopView .dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The row's current delay is passed as text so the popup can show it.
			dataSelection_PopView = new DataSelection_PopView(getActivity() ,"ReminderDelay",reminders_TableList.get(ReminderPosition).getDelay_time()+"");
			dataSelection_PopView.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			dataSelection_PopView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			//显示窗口
			dataSelection_PopView.showAtLocation(main_title_center, Gravity.BOTTOM, 0, 0);
			dataSelection_PopView.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// The row's delay and label change only when ReminderDelay_Pv holds a
					// non-empty string; that string must be a plain integer for parseInt.
					if(!("".equals(globalVariablesp.getString("ReminderDelay_Pv", "")))){
						Reminder_Delay_Tv.setText(globalVariablesp.getString("ReminderDelay_Pv", ""));
						reminders_TableList.get(ReminderPosition).setDelay_time(Integer.parseInt(globalVariablesp.getString("ReminderDelay_Pv", "")));
					}
				}
			});
			break;
		case R.id.Sat_ImageView://sat
			// Each day circle flips its slot between 0 and 1, then setRemindRepeat redraws the
			// days and re-encodes the mask into the row.
			if(customRepeat[0] == 0){
				customRepeat[0] = 1;
			}else if(customRepeat[0] == 1){
				customRepeat[0] = 0;
			}
			setRemindRepeat(customRepeat);
			break;
		case R.id.Fri_ImageView://fri
			if(customRepeat[1] == 0){
				customRepeat[1] = 1;
			}else if(customRepeat[1] == 1){
				customRepeat[1] = 0;
			}
			setRemindRepeat(customRepeat);
			break;
		case R.id.Thu_ImageView://thu
			if(customRepeat[2] == 0){
				customRepeat[2] = 1;
			}else if(customRepeat[2] == 1){
				customRepeat[2] = 0;
			}
			setRemindRepeat(customRepeat);
			break;
		case R.id.Wed_ImageView://wed
			if(customRepeat[3] == 0){
				customRepeat[3] = 1;
			}else if(customRepeat[3] == 1){
				customRepeat[3] = 0;
			}
			setRemindRepeat(customRepeat);
			break;
		case R.id.Tue_ImageView://tue
			if(customRepeat[4] == 0){
				customRepeat[4] = 1;
			}else if(customRepeat[4] == 1){
				customRepeat[4] = 0;
			}
			setRemindRepeat(customRepeat);
			break;
		case R.id.Mon_ImageView://mon
			if(customRepeat[5] == 0){
				customRepeat[5] = 1;
			}else if(customRepeat[5] == 1){
				customRepeat[5] = 0;
			}
			setRemindRepeat(customRepeat);
			break;
		case R.id.Sun_ImageView://sun
			if(customRepeat[6] == 0){
				customRepeat[6] = 1;
			}else if(customRepeat[6] == 1){
				customRepeat[6] = 0;
			}
			setRemindRepeat(customRepeat);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		((MainTabActivity)getActivity()).FragmentMark = TAG;
		// Replaces the Parser built in onCreate with a new one wired to this fragment's callback
		// each time the fragment resumes.
		parser = new Parser(context, bleOptionCallBack);
		super.onResume();
	}

	/**
	 * The single receiver for the device's reply to setReminder, shared by the Add and Edit save
	 * paths.
	 */
	BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {

		@Override
		public void receiveReminderCall(int index) {
			// An index of 1 means the device accepted the reminder. Only then is the row saved
			// locally and sent to the server in saveClockModel. Any other value shows the failure
			// toast and saves nothing.
			if(index == 1){
				// The locally saved row already carries the id chosen in addRemind, or its
				// original id in Edit mode.
				dB_Helper.saveReminders(reminders_TableList.get(ReminderPosition));
				saveClockModel.setNo(reminders_TableList.get(ReminderPosition).getRemind_id());
				saveClockModel.setSwitch(reminders_TableList.get(ReminderPosition).getRemind_status());
				saveClockModel.setTime(reminders_TableList.get(ReminderPosition).getRemind_date());
				saveClockModel.setDelay(reminders_TableList.get(ReminderPosition).getDelay_time());
				saveClockModel.setRepeat(reminders_TableList.get(ReminderPosition).getRemind_repeat());
				saveClockModel.setType(reminders_TableList.get(ReminderPosition).getRemind_type());
				// The worker thread only forwards the work to the static handler, so the dialog,
				// toast, network call and tab switch run on that handler's looper thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								try{
									mProgressDialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(context,R.string.app_Success,Toast.LENGTH_SHORT).show();
								// Both callbacks are empty, so the server result is ignored and
								// the screen leaves for the list whether or not the upload
								// succeeds.
								NetApi.saveClock(saveClockModel, new JsonCallback<SaveClockReturnModel>() {
									@Override
									public void onFail(Call call, Exception e, int id) {
									}

									@Override
									public void onResponse(SaveClockReturnModel response, int id) {
									}
								});
								//返回RemindersListNewFragment
								((MainTabActivity)getActivity()).FragmentMark = "";
								((MainTabActivity)getActivity()).fragment3 = new RemindersListNewFragment();
								((MainTabActivity) getActivity()).setTab(3);
							}
						});
					}
				}).start();
			}else {
				
				// Failure only closes the dialog and shows a toast; the row's edits stay in
				// memory, so pressing save again resends them.
				new Thread(new Runnable() {
					@Override
					public void run() {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								try {
									mProgressDialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(context,context.getResources().getString(R.string.app_Fail),Toast.LENGTH_SHORT).show();
							}
						});
					}
				}).start();
			}
		}


	};
}

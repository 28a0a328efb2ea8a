/*
 * Provides a screen for adding or editing one reminder for the device whose address is kept in
 * shared preferences, and writes the result to the device and then to a server. onCreate loads
 * that device's reminders from the local database and either edits the entry at the stored
 * position or appends a default entry. The taps in onClick change the type, time, delay and repeat
 * days of that entry in place. Save sends the entry to the device through Parser, and
 * bleOptionCallBack saves it locally and then calls saveClock. A server success returns the user
 * to the reminder list tab.
 */
package com.Galvavia.Dwear.fragment;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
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

/**
 * Every edit made on screen goes straight into reminders_TableList.get(ReminderPosition). No
 * separate draft object exists, so that list element is the single source for the device write,
 * the database save and the server model.
 */
public class ReminderEditFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ReminderEditFragment";
    private TextView main_title_center;
    private ImageView main_title_image_left;
    private TextView main_title_textView_right;

    private Context context;
    private SharedPreferences globalVariablesp;
    private Parser parser;
    private DB_Helper dB_Helper;
    private ProgressDialog mProgressDialog;

    private ImageView Reminder_Clock_Img, Reminder_Dining_Img, Reminder_Medicine_Img, Reminder_Person_Img, Reminder_Drink_Img;
    private RelativeLayout Reminder_Time_RelativeLayout;
    private TextView Reminder_Time_Tv;
    private RelativeLayout Reminder_Delay_RelativeLayout;
    private TextView Reminder_Delay_Tv;
    private ImageView Mon_ImageView, Tue_ImageView, Wed_ImageView, Thu_ImageView, Fri_ImageView, Sat_ImageView, Sun_ImageView;
    private TextView Mon_Tv, Tue_Tv, Wed_Tv, Thu_Tv, Fri_Tv, Sat_Tv, Sun_Tv;
    /**
     * One 0/1 flag per weekday. Index 0 is Saturday, then Friday and so on down to index 6, which
     * is Sunday. setRemindRepeat reads the array in this order to build the repeat bitmask.
     */
    private int[] customRepeat = new int[]{0, 0, 0, 0, 0, 0, 0};
    private DataSelection_PopView dataSelection_PopView;
    /**
     * Index into reminders_TableList of the entry being edited. In Add mode it is the index of the
     * appended default entry.
     */
    private int ReminderPosition = -1;
    /**
     * Either "Add" or "Edit", set once in onCreate. It selects the save path in onClick and
     * whether the duplicate-time check may skip the entry's own stored time.
     */
    private String operating = "";
    private ArrayList<Reminders_Table> reminders_TableList = new ArrayList<>();
    /**
     * Hour and minute used to open the time picker. The picker's callback updates them, so
     * reopening the picker starts from the last chosen time.
     */
    private int Hour = 0, Minute = 0;
    /**
     * Seven-character binary form of the repeat mask. The first character is the most significant
     * bit and belongs to Saturday.
     */
    private String repeatStr = "";
    /**
     * Request body for the server call. The MAC is set in onCreate, and the other fields are
     * copied from the entry only after the device confirms the write.
     */
    private SaveClockModel saveClockModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Everything below runs before onCreateView, because that method and the view setup index
        // reminders_TableList at ReminderPosition and read customRepeat.
        super.onCreate(savedInstanceState);
        context = getActivity();
        globalVariablesp = getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        dB_Helper = new DB_Helper(context);
        // bleOptionCallBack is a field initializer, so it already exists when the Parser is built
        // here. Device write results reach this fragment through it.
        parser = new Parser(context, bleOptionCallBack);

        ReminderPosition = globalVariablesp.getInt("ReminderPosition", -1);
        reminders_TableList.addAll(dB_Helper.getReminders(globalVariablesp.getString("DeviceAddress", "")));
        Log.i(TAG, "ReminderPosition=" + ReminderPosition + ",size=" + reminders_TableList.size());
        // A stored position of -1 means a new reminder. The default entry is appended, so its
        // index equals the list size before the append. For example, with 3 stored reminders the
        // new entry sits at index 3.
        if (ReminderPosition == -1) {
            operating = "Add";
            ReminderPosition = reminders_TableList.size();
            Reminders_Table reminders_Table = new Reminders_Table();
            // The default time is the current wall-clock time as 24-hour "HH:mm". The other
            // defaults are status 1, no repeat days, delay 1 and type 1, which is the clock type.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String timeStr = sdf.format(new Date());
            reminders_Table.setMac(globalVariablesp.getString("DeviceAddress", ""));
            reminders_Table.setRemind_status(1);
            reminders_Table.setRemind_date(timeStr);
            reminders_Table.setRemind_repeat(0);
            reminders_Table.setDelay_time(1);
            reminders_Table.setRemind_type(1);
            reminders_TableList.add(reminders_Table);
        } else {
            operating = "Edit";
        }
        try {
            // Splits "HH:mm" into the picker's start values, so "07:30" gives Hour 7 and Minute
            // 30. If the string cannot be parsed, the exception is printed and the fields keep
            // their earlier values, which are 0 on first creation.
            Hour = Integer.valueOf(reminders_TableList.get(ReminderPosition).getRemind_date().split(":")[0]);
            Minute = Integer.valueOf(reminders_TableList.get(ReminderPosition).getRemind_date().split(":")[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stored repeat integer becomes a 7-character string, and each character then fills
        // one slot of customRepeat. For example, "0000011" gives slots 5 and 6 set, which are
        // Monday and Sunday.
        repeatStr = ToolsClass.intTo2BinStr(reminders_TableList.get(ReminderPosition).getRemind_repeat(), 7);
        Log.i(TAG, "repeatStr=" + repeatStr);
        for (int i = 0; i < customRepeat.length; i++) {
            customRepeat[i] = Integer.valueOf(repeatStr.substring(i, i + 1));
        }
        saveClockModel = new SaveClockModel();
        saveClockModel.setMac(globalVariablesp.getString("DeviceAddress", ""));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getView must run first because the next three calls write into the views it looks up.
        // setReminderType and setRemindRepeat also write the same type and repeat back into the
        // entry, so the screen and the data start in step.
        View view = inflater.inflate(R.layout.reminderedit_view, null);
        getView(view);
        setReminderType(reminders_TableList.get(ReminderPosition).getRemind_type());
        setRemindRepeat(customRepeat);
        setView();
        return view;
    }

    /**
     * Overloads Fragment.getView with a parameter. It finds every view, builds the progress dialog
     * used during saving, and ends by wiring all click listeners to onClick.
     */
    private void getView(View view) {
        mProgressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setTitle(getString(R.string.ReminderEdit_Title));
        main_title_center = (TextView) view.findViewById(R.id.main_title_center);
        main_title_center.setText(context.getResources().getString(R.string.ReminderEdit_Title));
        main_title_center.setVisibility(View.VISIBLE);
        main_title_image_left = (ImageView) view.findViewById(R.id.main_title_image_left);
        main_title_image_left.setImageResource(R.drawable.title_left);
        main_title_image_left.setVisibility(View.VISIBLE);
        main_title_textView_right = (TextView) view.findViewById(R.id.main_title_textView_right);
        main_title_textView_right.setText(context.getResources().getString(R.string.app_Save));
        main_title_textView_right.setVisibility(View.VISIBLE);

        Reminder_Clock_Img = (ImageView) view.findViewById(R.id.Reminder_Clock_Img);
        Reminder_Dining_Img = (ImageView) view.findViewById(R.id.Reminder_Dining_Img);
        Reminder_Medicine_Img = (ImageView) view.findViewById(R.id.Reminder_Medicine_Img);
        Reminder_Person_Img = (ImageView) view.findViewById(R.id.Reminder_Person_Img);
        Reminder_Drink_Img = (ImageView) view.findViewById(R.id.Reminder_Drink_Img);
        Reminder_Time_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Reminder_Time_RelativeLayout);
        Reminder_Time_Tv = (TextView) view.findViewById(R.id.Reminder_Time_Tv);
        Reminder_Delay_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Reminder_Delay_RelativeLayout);
        Reminder_Delay_Tv = (TextView) view.findViewById(R.id.Reminder_Delay_Tv);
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
        setListener();
    }

    private void setListener() {
        main_title_image_left.setOnClickListener(this);
        main_title_textView_right.setOnClickListener(this);
        Reminder_Clock_Img.setOnClickListener(this);
        Reminder_Dining_Img.setOnClickListener(this);
        Reminder_Medicine_Img.setOnClickListener(this);
        Reminder_Person_Img.setOnClickListener(this);
        Reminder_Drink_Img.setOnClickListener(this);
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

    private void setView() {
        // Shows the entry's time string as stored and its delay as a plain number.
        Reminder_Time_Tv.setText(reminders_TableList.get(ReminderPosition).getRemind_date());
        Reminder_Delay_Tv.setText(reminders_TableList.get(ReminderPosition).getDelay_time() + "");
    }

    /**
     * Stores the type on the current entry, resets all five icons to their normal images, and then
     * highlights only the one that matches. Types 1 to 5 are clock, dining, medicine, person and
     * drink. Any other value leaves every icon unselected but still stores the value.
     */
    public void setReminderType(int reminderType) {
        reminders_TableList.get(ReminderPosition).setRemind_type(reminderType);
        Reminder_Clock_Img.setImageResource(R.drawable.nor_clock);
        Reminder_Dining_Img.setImageResource(R.drawable.nor_dining);
        Reminder_Medicine_Img.setImageResource(R.drawable.nor_medicine);
        Reminder_Person_Img.setImageResource(R.drawable.nor_person);
        Reminder_Drink_Img.setImageResource(R.drawable.nor_drink);
        switch (reminderType) {
            case 1:
                Reminder_Clock_Img.setImageResource(R.drawable.sel_clock);
                break;
            case 2:
                Reminder_Dining_Img.setImageResource(R.drawable.sel_dining);
                break;
            case 3:
                Reminder_Medicine_Img.setImageResource(R.drawable.sel_medicine);
                break;
            case 4:
                Reminder_Person_Img.setImageResource(R.drawable.sel_person);
                break;
            case 5:
                Reminder_Drink_Img.setImageResource(R.drawable.sel_drink);
                break;
        }
    }

    /**
     * Rebuilds repeatStr from slot 0 to slot 6 while updating each day's circle and text colour.
     * The string is then parsed as base 2 into the entry's repeat value. For example,
     * {1,0,0,0,0,0,1}, which is Saturday and Sunday, gives "1000001", which is 65.
     */
    public void setRemindRepeat(int[] repeat) {
        repeatStr = "";
        if (repeat[0] == 0) {
            Sat_ImageView.setImageResource(R.drawable.circle_white);
            Sat_Tv.setTextColor(context.getResources().getColor(R.color.black_text));
            repeatStr = "0";
        } else if (repeat[0] == 1) {
            Sat_ImageView.setImageResource(R.drawable.circle_blue);
            Sat_Tv.setTextColor(context.getResources().getColor(R.color.white));
            repeatStr = "1";
        }
        if (repeat[1] == 0) {
            Fri_ImageView.setImageResource(R.drawable.circle_white);
            Fri_Tv.setTextColor(context.getResources().getColor(R.color.black_text));
            repeatStr += "0";
        } else if (repeat[1] == 1) {
            Fri_ImageView.setImageResource(R.drawable.circle_blue);
            Fri_Tv.setTextColor(context.getResources().getColor(R.color.white));
            repeatStr += "1";
        }
        if (repeat[2] == 0) {
            Thu_ImageView.setImageResource(R.drawable.circle_white);
            Thu_Tv.setTextColor(context.getResources().getColor(R.color.black_text));
            repeatStr += "0";
        } else if (repeat[2] == 1) {
            Thu_ImageView.setImageResource(R.drawable.circle_blue);
            Thu_Tv.setTextColor(context.getResources().getColor(R.color.white));
            repeatStr += "1";
        }
        if (repeat[3] == 0) {
            Wed_ImageView.setImageResource(R.drawable.circle_white);
            Wed_Tv.setTextColor(context.getResources().getColor(R.color.black_text));
            repeatStr += "0";
        } else if (repeat[3] == 1) {
            Wed_ImageView.setImageResource(R.drawable.circle_blue);
            Wed_Tv.setTextColor(context.getResources().getColor(R.color.white));
            repeatStr += "1";
        }
        if (repeat[4] == 0) {
            Tue_ImageView.setImageResource(R.drawable.circle_white);
            Tue_Tv.setTextColor(context.getResources().getColor(R.color.black_text));
            repeatStr += "0";
        } else if (repeat[4] == 1) {
            Tue_ImageView.setImageResource(R.drawable.circle_blue);
            Tue_Tv.setTextColor(context.getResources().getColor(R.color.white));
            repeatStr += "1";
        }
        if (repeat[5] == 0) {
            Mon_ImageView.setImageResource(R.drawable.circle_white);
            Mon_Tv.setTextColor(context.getResources().getColor(R.color.black_text));
            repeatStr += "0";
        } else if (repeat[5] == 1) {
            Mon_ImageView.setImageResource(R.drawable.circle_blue);
            Mon_Tv.setTextColor(context.getResources().getColor(R.color.white));
            repeatStr += "1";
        }
        if (repeat[6] == 0) {
            Sun_ImageView.setImageResource(R.drawable.circle_white);
            Sun_Tv.setTextColor(context.getResources().getColor(R.color.black_text));
            repeatStr += "0";
        } else if (repeat[6] == 1) {
            Sun_ImageView.setImageResource(R.drawable.circle_blue);
            Sun_Tv.setTextColor(context.getResources().getColor(R.color.white));
            repeatStr += "1";
        }
        // The device write and the server model take this integer, so every toggle in onClick must
        // go through this method to keep the entry in step with the circles.
        reminders_TableList.get(ReminderPosition).setRemind_repeat(Integer.parseInt(repeatStr, 2));
        Log.i(TAG, "setRemindRepeat------repeatStr=" + repeatStr + ",repeat=" + Integer.parseInt(repeatStr, 2));
    }

    /**
     * Opens a 24-hour time picker that starts at Hour and Minute.
     */
    public void DatePopupWindow() {
        //时间选择器
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            //实现OnTimeSetListener接口，重写onTimeSet方法
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteInt) {
                Hour = hourOfDay;
                Minute = minuteInt;
                String hour = "", minute = "";
                // Pads each part to two digits so the stored time keeps the "HH:mm" form that
                // onCreate splits and the device write strips to "HHmm". For example, 7 and 5
                // become "07:05".
                if (hourOfDay < 10) {
                    hour = "0" + hourOfDay;
                } else {
                    hour = "" + hourOfDay;
                }
                if (minuteInt < 10) {
                    minute = "0" + minuteInt;
                } else {
                    minute = "" + minuteInt;
                }
                Reminder_Time_Tv.setText(hour + ":" + minute);
                reminders_TableList.get(ReminderPosition).setRemind_date(hour + ":" + minute);
            }
        }, Hour, Minute, true);
        timePickerDialog.show();

    }

    /**
     * Used only for new reminders. It picks the id the device slot will use, then starts the
     * device write, and the result arrives later in bleOptionCallBack.receiveReminderCall.
     */
    public void addRemind() {
        /** 获取当前空位置ID */
        int index = 0;
        // Ids 0 to 19 are tried in order, and the first id with no stored row for this device is
        // taken. The list declared inside the loop hides the field only within the loop. The
        // setRemind_id call below uses the field again.
        for (int i = 0; i < 20; i++) {
            ArrayList<Reminders_Table> reminders_TableList = new ArrayList<>();
            reminders_TableList.addAll(dB_Helper.getReminders_Id(globalVariablesp.getString("DeviceAddress", ""), i));
            if (reminders_TableList.size() <= 0) {
                index = i;
                break;
            }
        }
        reminders_TableList.get(ReminderPosition).setRemind_id(index);

        try {
            // Dismissing first means a dialog that is already showing is reset before the loading
            // message is set and it is shown again. Any exception from the dismiss is printed and
            // ignored.
            mProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mProgressDialog.setMessage(context.getString(R.string.app_Save_Loading));
        mProgressDialog.show();

        // The time goes to the device without its colon, so "07:05" is sent as "0705". The other
        // values are sent exactly as held on the entry.
        parser.setReminder(reminders_TableList.get(ReminderPosition).getRemind_id(),
                reminders_TableList.get(ReminderPosition).getRemind_status(),
                reminders_TableList.get(ReminderPosition).getRemind_date().replaceAll(":", ""),
                reminders_TableList.get(ReminderPosition).getRemind_repeat(),
                reminders_TableList.get(ReminderPosition).getDelay_time(),
                reminders_TableList.get(ReminderPosition).getRemind_type());

        Log.i(TAG, "Remind_id=" + reminders_TableList.get(ReminderPosition).getRemind_id() + ",status=" + reminders_TableList.get(ReminderPosition).getRemind_status()
                + ",date=" + reminders_TableList.get(ReminderPosition).getRemind_date().replaceAll(":", "")
                + ",repeat=" + reminders_TableList.get(ReminderPosition).getRemind_repeat() + ",time=" + reminders_TableList.get(ReminderPosition).getDelay_time()
                + ",type=" + reminders_TableList.get(ReminderPosition).getRemind_type());
    }

    /**
     * This handler is bound to the looper of the thread that first loads this class. The callbacks
     * below post to it so that the dialog, the toasts and the network call start on that thread
     * and not on the thread that delivered the result.
     */
    private static Handler handler = new Handler();
    BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {
        @Override
        public void receiveReminderCall(int writeFlag) {
            // A writeFlag of 1 means the device accepted the reminder. Only then is the entry
            // saved to the local database and copied into saveClockModel, in that order, before
            // the server call. Any other flag skips both saves, closes the dialog and shows a
            // failure toast.
            if (writeFlag == 1) {
                dB_Helper.saveReminders(reminders_TableList.get(ReminderPosition));
                // The server model uses the device slot id as its number and the "HH:mm" time with
                // the colon kept, unlike the device write.
                saveClockModel.setNo(reminders_TableList.get(ReminderPosition).getRemind_id());
                saveClockModel.setSwitch(reminders_TableList.get(ReminderPosition).getRemind_status());
                saveClockModel.setTime(reminders_TableList.get(ReminderPosition).getRemind_date());
                saveClockModel.setDelay(reminders_TableList.get(ReminderPosition).getDelay_time());
                saveClockModel.setRepeat(reminders_TableList.get(ReminderPosition).getRemind_repeat());
                saveClockModel.setType(reminders_TableList.get(ReminderPosition).getRemind_type());
                // The new thread only posts the work onto the handler's looper. saveClock itself
                // runs there, not on the new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                saveClock();
                            }
                        });
                    }
                }).start();
            } else {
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
                                Toast.makeText(context, context.getResources().getString(R.string.app_Fail), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();
            }
        }
    };

    /**
     * Sends saveClockModel to the server. The progress dialog is closed on both failure and
     * response.
     */
    private void saveClock() {
        NetApi.saveClock(saveClockModel, new JsonCallback<SaveClockReturnModel>() {

            @Override
            public void onFail(Call call, Exception e, int id) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(SaveClockReturnModel response, int id) {
                // A state of 0 counts as success. The activity's mark is cleared, a new list
                // fragment is set for tab 3, and that tab is shown. Any other state shows a
                // failure toast and stays on this screen. The local database and the device
                // already hold the reminder either way.
                if (response.getState() == 0) {
                    Toast.makeText(context, R.string.app_Success, Toast.LENGTH_SHORT).show();
                    ((MainTabActivity) getActivity()).FragmentMark = "";
                    ((MainTabActivity) getActivity()).fragment3 = new RemindersListFragment();
                    ((MainTabActivity) getActivity()).setTab(3);
                } else {
                    Toast.makeText(context, R.string.app_Fail, Toast.LENGTH_SHORT).show();
                }
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back discards the unsaved edits, because only the in-memory list was changed, and it
            // rebuilds the list tab the same way a successful save does.
            case R.id.main_title_image_left:
                ((MainTabActivity) getActivity()).FragmentMark = "";
                ((MainTabActivity) getActivity()).fragment3 = new RemindersListFragment();
                ((MainTabActivity) getActivity()).setTab(3);
                break;
            case R.id.main_title_textView_right:
                // The save is refused when checkRemindTime returns true for this device and time,
                // unless an edited entry keeps its own stored time. The toast shows the time in
                // question.
                boolean isNotNull = dB_Helper.checkRemindTime(globalVariablesp.getString("DeviceAddress", ""), reminders_TableList.get(ReminderPosition).getRemind_date())
                        && !("Edit".equals(operating) && dB_Helper.getReminders_Id(globalVariablesp.getString("DeviceAddress", ""), reminders_TableList.get(ReminderPosition).getRemind_id()).get(0).getRemind_date().equals(reminders_TableList.get(ReminderPosition).getRemind_date()));
                // When the check fails, nothing is sent to the device. In Add mode the second
                // clause is always false, so checkRemindTime alone decides. For example, editing
                // id 3 whose stored time is still "07:30" passes even if checkRemindTime finds
                // "07:30".
                if (isNotNull) {
                    Toast.makeText(context, String.format(context.getResources().getString(R.string.ReminderEdit_NotNull), reminders_TableList.get(ReminderPosition).getRemind_date()), Toast.LENGTH_SHORT).show();
                } else {
                    // Add looks for a free id before writing. Edit reuses the entry's existing id,
                    // so the device slot is overwritten in place. Both paths then wait for
                    // receiveReminderCall.
                    if ("Add".equals(operating)) {
                        addRemind();
                    } else if ("Edit".equals(operating)) {
                        try {
                            mProgressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mProgressDialog.setMessage(context.getString(R.string.app_Save_Loading));
                        mProgressDialog.show();

                        parser.setReminder(reminders_TableList.get(ReminderPosition).getRemind_id(),
                                reminders_TableList.get(ReminderPosition).getRemind_status(),
                                reminders_TableList.get(ReminderPosition).getRemind_date().replaceAll(":", ""),
                                reminders_TableList.get(ReminderPosition).getRemind_repeat(),
                                reminders_TableList.get(ReminderPosition).getDelay_time(),
                                reminders_TableList.get(ReminderPosition).getRemind_type());
                    }
                }
                break;
            case R.id.Reminder_Clock_Img:
                // Type codes match the cases in setReminderType.
                setReminderType(1);
                break;
            case R.id.Reminder_Dining_Img:
                setReminderType(2);
                break;
            case R.id.Reminder_Medicine_Img:
                setReminderType(3);
                break;
            case R.id.Reminder_Person_Img:
                setReminderType(4);
                break;
            case R.id.Reminder_Drink_Img:
                setReminderType(5);
                break;
            case R.id.Reminder_Time_RelativeLayout:
                DatePopupWindow();
                break;
            case R.id.Reminder_Delay_RelativeLayout:
                // Closes a delay popup that is already open before building a new one. On the
                // first tap the field is still null, and the exception is swallowed by the empty
                // catch.
                try {
                    dataSelection_PopView.dismiss();
                } catch (Exception e) {
                }
                // The popup is built with the current delay as its starting value.
                dataSelection_PopView = new DataSelection_PopView(getActivity(), "ReminderDelay", reminders_TableList.get(ReminderPosition).getDelay_time() + "");
                dataSelection_PopView.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                dataSelection_PopView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // 显示窗口
                dataSelection_PopView.showAtLocation(main_title_center, Gravity.BOTTOM, 0, 0);
                // 窗口关闭事件
                dataSelection_PopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The delay is read back from the ReminderDelay_Pv preference when the
                        // popup closes. An absent or empty value leaves the delay as it was. A
                        // non-numeric value would make parseInt throw.
                        if (!"".equals(globalVariablesp.getString("ReminderDelay_Pv", ""))) {
                            Reminder_Delay_Tv.setText(globalVariablesp.getString("ReminderDelay_Pv", ""));
                            reminders_TableList.get(ReminderPosition).setDelay_time(Integer.parseInt(globalVariablesp.getString("ReminderDelay_Pv", "")));
                        }
                    }
                });
                break;
            case R.id.Sun_ImageView:
                // Each weekday tap flips only its own slot between 0 and 1 and then redraws all
                // seven days. Sunday is slot 6 and Saturday is slot 0, matching the order used in
                // setRemindRepeat.
                if (customRepeat[6] == 0) {
                    customRepeat[6] = 1;
                } else if (customRepeat[6] == 1) {
                    customRepeat[6] = 0;
                }
                setRemindRepeat(customRepeat);
                break;
            case R.id.Mon_ImageView:
                if (customRepeat[5] == 0) {
                    customRepeat[5] = 1;
                } else if (customRepeat[5] == 1) {
                    customRepeat[5] = 0;
                }
                setRemindRepeat(customRepeat);
                break;
            case R.id.Tue_ImageView:
                if (customRepeat[4] == 0) {
                    customRepeat[4] = 1;
                } else if (customRepeat[4] == 1) {
                    customRepeat[4] = 0;
                }
                setRemindRepeat(customRepeat);
                break;
            case R.id.Wed_ImageView:
                if (customRepeat[3] == 0) {
                    customRepeat[3] = 1;
                } else if (customRepeat[3] == 1) {
                    customRepeat[3] = 0;
                }
                setRemindRepeat(customRepeat);
                break;
            case R.id.Thu_ImageView:
                if (customRepeat[2] == 0) {
                    customRepeat[2] = 1;
                } else if (customRepeat[2] == 1) {
                    customRepeat[2] = 0;
                }
                setRemindRepeat(customRepeat);
                break;
            case R.id.Fri_ImageView:
                if (customRepeat[1] == 0) {
                    customRepeat[1] = 1;
                } else if (customRepeat[1] == 1) {
                    customRepeat[1] = 0;
                }
                setRemindRepeat(customRepeat);
                break;
            case R.id.Sat_ImageView:
                if (customRepeat[0] == 0) {
                    customRepeat[0] = 1;
                } else if (customRepeat[0] == 1) {
                    customRepeat[0] = 0;
                }
                setRemindRepeat(customRepeat);
                break;
        }
    }

    @Override
    public void onResume() {
        ((MainTabActivity) getActivity()).FragmentMark = "ReminderEditFragment";
        // The mark is set on every resume so the activity can tell this editor is the visible
        // fragment. Leaving through back or a successful save clears it.
        super.onResume();
    }

}

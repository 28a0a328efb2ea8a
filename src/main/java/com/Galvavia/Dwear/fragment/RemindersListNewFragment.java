/*
 * Shows the reminders stored in the local database for the device address held in shared
 * preferences, and lets the user add, open or delete them. Each resume builds a new Parser bound
 * to bleOptionCallBack, calls readHistoryData and reloads the list through RefreshUI. The type
 * tiles and list items write ReminderPosition, ReminderType and TurnReminderEdit to the
 * preferences and switch tab 3 of MainTabActivity to an edit fragment. A long click asks for
 * deletion; confirming sends cleared values to the device, and receiveReminderCall then deletes
 * the row, calls the server and reloads, or on failure reloads and shows a failure toast. The
 * operating field and ReminderPosition carry the pending action from the dialog to that callback.
 */
package com.Galvavia.Dwear.fragment;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.activity.MainTabActivity;
import com.Galvavia.Dwear.adapter.RemindersNewAdapter;
import com.Galvavia.Dwear.net.JsonCallback;
import com.Galvavia.Dwear.net.NetApi;
import com.Galvavia.Dwear.model.DeleteClockModel;
import com.Galvavia.Dwear.model.ReturnModel;
import com.Galvavia.Dwear.model.SaveClockModel;
import com.Galvavia.Dwear.util.ScreenUtils;
import com.Galvavia.Dwear.view.CustomDialog;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;
import com.peltera.bluetoothlibrary.model.AlarmClockModel;
import com.peltera.bluetoothlibrary.model.Reminders_Table;
import com.peltera.bluetoothlibrary.util.BleDeviceUtil;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RemindersListNewFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = "RemindersListNewFragment";
    private Context context;
    private SharedPreferences globalVariablesp;

    private LinearLayout Reminders_Type_LinearLayout;
    private RelativeLayout Reminders_List_RelativeLayout;
    private TextView main_title_center;
    private ListView Reminders_ListView;
    private RemindersNewAdapter remindersNewAdapter;
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled, never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<Reminders_Table> reminders_TableList = new ArrayList<Reminders_Table>();

    /** 運動提醒、吃饭提醒、服用药品提醒、起床提醒、開會提醒、喝水提醒、帳單提醒 */
    private RelativeLayout Sport_RelativeLayout,Eat_RelativeLayout,Medicine_RelativeLayout,GetUp_RelativeLayout;
    private RelativeLayout Meeting_RelativeLayout,Drink_Water_RelativeLayout,Bill_RelativeLayout;

    private DB_Helper dB_Helper;
    private DeleteClockModel deleteClockModel = null;
    private SaveClockModel saveClockModel = null;
    private Parser parser;
    private Button Reminders_Add_Btn;
    /**
     * Index into reminders_TableList chosen by the last long click; stays -1 until then and is
     * read by both the delete dialog and the Bluetooth callback.
     */
    private int ReminderPosition = -1;
    private CustomDialog dialog;
    /**
     * Stays empty until the delete dialog sets "Delete"; with any other value a success state from
     * the device does nothing in receiveReminderCall.
     */
    private String operating = "";

    private ProgressDialog mProgressDialog;
    /**
     * Created when the class is first loaded, so it is bound to that thread's looper; the callback
     * posts its UI work through it.
     */
    private static Handler handler = new Handler();

    private AsyncGetData asyncGetData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        globalVariablesp = getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);

        dB_Helper = new DB_Helper(context);
        saveClockModel = new SaveClockModel();
        // The MAC is read only here, so both request models keep the address that was stored when
        // the fragment was created.
        saveClockModel.setMac(globalVariablesp.getString("DeviceAddress", ""));
        deleteClockModel = new DeleteClockModel();
        deleteClockModel.setMac(globalVariablesp.getString("DeviceAddress", ""));

        // Gives RefreshUI a task to cancel on its first call.
        asyncGetData = new AsyncGetData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reminderslistnew_view,null);

        // Private overload taking a View, separate from Fragment.getView(); it must run before
        // setListener, which uses the views it finds.
        getView(view);
        setListener();
        return view;
    }

    private void getView(View view){
        // One progress dialog per view, shown when a delete is sent and dismissed by whichever
        // callback branch runs.
        mProgressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setTitle(getString(R.string.ReminderEdit_Title));
        mProgressDialog.setMessage(getString(R.string.app_loading));

        main_title_center = (TextView)view.findViewById(R.id.main_title_center);
        main_title_center.setText(context.getResources().getString(R.string.RemindersListNew_Title));
        main_title_center.setVisibility(View.VISIBLE);

        Reminders_Type_LinearLayout = (LinearLayout)view.findViewById(R.id.Reminders_Type_LinearLayout);

        Sport_RelativeLayout = (RelativeLayout)view.findViewById(R.id.Sport_RelativeLayout);
        Eat_RelativeLayout = (RelativeLayout)view.findViewById(R.id.Eat_RelativeLayout);
        Medicine_RelativeLayout = (RelativeLayout)view.findViewById(R.id.Medicine_RelativeLayout);
        GetUp_RelativeLayout = (RelativeLayout)view.findViewById(R.id.GetUp_RelativeLayout);
        Meeting_RelativeLayout = (RelativeLayout)view.findViewById(R.id.Meeting_RelativeLayout);
        Drink_Water_RelativeLayout = (RelativeLayout)view.findViewById(R.id.Drink_Water_RelativeLayout);
        Bill_RelativeLayout = (RelativeLayout)view.findViewById(R.id.Bill_RelativeLayout);
        Reminders_List_RelativeLayout = (RelativeLayout)view.findViewById(R.id.Reminders_List_RelativeLayout);

        Reminders_Add_Btn = (Button)view.findViewById(R.id.Reminders_Add_Btn);
        Reminders_ListView = (ListView) view.findViewById(R.id.Reminders_ListView);

        remindersNewAdapter = new RemindersNewAdapter(context,reminders_TableList);
        Reminders_ListView.setAdapter(remindersNewAdapter);

        Reminders_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Editing is only allowed while connected; commit writes the position and the
                // caller name synchronously before the tab switches.
                if(BleDeviceUtil.getDeviceConnectStatus() == BluetoothProfile.STATE_CONNECTED){
                    globalVariablesp.edit().putInt("ReminderPosition", position).putString("TurnReminderEdit", "RemindersListNewFragment").commit();
                    ((MainTabActivity) getActivity()).fragment3 = new ReminderEditNewFragment();
                    ((MainTabActivity) getActivity()).setTab(3);
                }else{
                    Toast.makeText(context, R.string.SettingsFragment_Disconnect, Toast.LENGTH_SHORT).show();
                }
            }
        });

        Reminders_ListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int Position, long id) {

                if(BleDeviceUtil.getDeviceConnectStatus() == BluetoothProfile.STATE_CONNECTED){
                    // Remembered so the positive button and the later device answer work on the
                    // same row.
                    ReminderPosition = Position;
                    showDialog();
                }else{
                    Toast.makeText(context, R.string.SettingsFragment_Disconnect, Toast.LENGTH_SHORT).show();
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });

    }

    private void setListener(){
        //Reminder Type
        Sport_RelativeLayout.setOnClickListener(this);
        Eat_RelativeLayout.setOnClickListener(this);
        Medicine_RelativeLayout.setOnClickListener(this);
        GetUp_RelativeLayout.setOnClickListener(this);
        Meeting_RelativeLayout.setOnClickListener(this);
        Drink_Water_RelativeLayout.setOnClickListener(this);
        Bill_RelativeLayout.setOnClickListener(this);

        Reminders_Add_Btn.setOnClickListener(this);
    }

    /**
     * Shared cancel handler that dismisses whichever dialog is current.
     */
    android.view.View.OnClickListener OnNegativeListener = new android.view.View.OnClickListener() {
        // 關閉Dialog
        @Override
        public void onClick(View v) {

            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    private void showDialog() {

        dialog = new CustomDialog(getActivity());
        dialog.setDialogTitle(getResources().getString(R.string.app_tips));
        dialog.setUnit(getResources().getString(R.string.RemindersList_DeleteTips));

        dialog.setOnPositiveListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operating = "Delete";
                // The status is cleared in memory before the device answers. If the device reports
                // failure, the list is reloaded from the database, which was left unchanged.
                reminders_TableList.get(ReminderPosition).setRemind_status(0);
                // The reminder's id is the number the server delete request will carry.
                deleteClockModel.setNo(reminders_TableList.get(ReminderPosition).getRemind_id());

                // Dismissing first inside a try means show starts from a hidden dialog; any
                // exception is only printed.
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mProgressDialog.show();
                // Sends the reminder id with zero and "0000" values to the device; its answer
                // arrives through receiveReminderCall.
                parser.setReminder(reminders_TableList.get(ReminderPosition).getRemind_id(), 0, "0000", 0, 0, 0);
                dialog.dismiss();
            }
        });
        dialog.setOnNegativeListener(OnNegativeListener);
        dialog.show();
        // Attributes are changed after show; the width is the ScreenUtils width minus 50, so 1080
        // gives 1030.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth(getActivity()) -50;
        dialog.getWindow().setAttributes(params);
    }

    BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {

        @Override
        public void receiveReminderCall(int state) {
            // State 1 counts as success; any other value takes the failure branch below.
            if (state == 1) {
                if("Delete".equals(operating)){
                    // The database row is removed on the callback's own thread, before any UI work
                    // is posted.
                    dB_Helper.deleteReminders(reminders_TableList.get(ReminderPosition));
                    // The thread only posts to the handler; the request, reload and toast all run
                    // on the handler's looper.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Both server callbacks are empty, so the local delete stands
                                    // whatever the server answers.
                                    NetApi.deleteClock(deleteClockModel, new JsonCallback<ReturnModel>() {
                                        @Override
                                        public void onFail(Call call, Exception e, int id) {
                                        }

                                        @Override
                                        public void onResponse(ReturnModel response, int id) {
                                        }
                                    });
                                    // Reloading from the database drops the deleted row; if none
                                    // remain, the type tiles come back.
                                    RefreshUI();
                                    try {
                                        mProgressDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Toast.makeText(context, R.string.app_Success, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }).start();

                }else if("Edit".equals(operating)){
                    // Saves the row at ReminderPosition, then copies its id, status, time, delay,
                    // repeat and type into saveClockModel.
                    dB_Helper.saveReminders(reminders_TableList.get(ReminderPosition));

                    saveClockModel.setNo(reminders_TableList.get(ReminderPosition).getRemind_id());//闹钟索引
                    saveClockModel.setSwitch(reminders_TableList.get(ReminderPosition).getRemind_status());//闹钟开关
                    saveClockModel.setTime(reminders_TableList.get(ReminderPosition).getRemind_date());//闹钟时间
                    saveClockModel.setDelay(reminders_TableList.get(ReminderPosition).getDelay_time());//闹钟延时
                    saveClockModel.setRepeat(reminders_TableList.get(ReminderPosition).getRemind_repeat());//闹钟重复
                    saveClockModel.setType(reminders_TableList.get(ReminderPosition).getRemind_type());//闹钟类型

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
                                    Toast.makeText(context, R.string.app_Success, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }).start();
                }

            } else {
                // Reached for every state other than 1, whatever operation was pending.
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
                                RefreshUI();
                                Toast.makeText(context, context.getResources().getString(R.string.app_Fail), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();

            }
        }

        @Override
        public void receiveAlarmClockCall(AlarmClockModel alarmClockModel) {
            // Any alarm clock data the device reports triggers a reload of the list from the
            // database.
            RefreshUI();
        }
    };

    /**
     * This cancels the running load and starts a new one on AsyncTask's serial executor, so a load
     * that is already running finishes before the next one begins. The result is applied in
     * onPostExecute, not returned to the caller.
     */
    public void RefreshUI(){
        try{
            // Cancelling a task that has already finished has no effect; the try only prints
            // failures.
            asyncGetData.cancel(true);
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            // A new task is built each time because one AsyncTask instance can be executed only
            // once.
            asyncGetData = new AsyncGetData();
            asyncGetData.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{});
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    class AsyncGetData extends AsyncTask<String,String,ArrayList<Reminders_Table>> {
        @Override
        protected ArrayList<Reminders_Table> doInBackground(String... params) {
            // The reminders are read into a new list off the main thread; the shown list is only
            // replaced in onPostExecute. If the database read throws, the result is empty and the
            // type tiles are shown.
            ArrayList<Reminders_Table> result = new ArrayList<Reminders_Table>();
            try {
                result.addAll(dB_Helper.getReminders(globalVariablesp.getString("DeviceAddress", "")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;

        }

        @Override
        protected void onPostExecute(ArrayList<Reminders_Table> result) {
            // Runs on the main thread, so the adapter's list changes only here; for example 3 rows
            // show the list and hide the tiles, 0 rows do the reverse.
            reminders_TableList.clear();
            reminders_TableList.addAll(result);
            if(reminders_TableList.size() > 0){
                Reminders_Type_LinearLayout.setVisibility(View.GONE);
                Reminders_List_RelativeLayout.setVisibility(View.VISIBLE);
            }else{
                Reminders_Type_LinearLayout.setVisibility(View.VISIBLE);
                Reminders_List_RelativeLayout.setVisibility(View.GONE);
            }
            // Tells the adapter the shared list changed so the ListView redraws.
            remindersNewAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {
        // Each tile stores ReminderPosition -1 with its own ReminderType: GetUp 1, Eat 2, Medicine
        // 3, Sport 4, Drink Water 5, Meeting 6, Bill 7. Unlike the add button and the list items,
        // the tiles do not check the connection.
        switch (view.getId()) {
            case R.id.Sport_RelativeLayout:
                globalVariablesp.edit().putInt("ReminderPosition", -1).putInt("ReminderType", 4).putString("TurnReminderEdit", "RemindersListNewFragment").commit();
                ((MainTabActivity) getActivity()).fragment3 = new ReminderEditNewFragment();
                ((MainTabActivity) getActivity()).setTab(3);

                break;
            case R.id.Eat_RelativeLayout:
                globalVariablesp.edit().putInt("ReminderPosition", -1).putInt("ReminderType", 2).putString("TurnReminderEdit", "RemindersListNewFragment").commit();
                ((MainTabActivity) getActivity()).fragment3 = new ReminderEditNewFragment();
                ((MainTabActivity) getActivity()).setTab(3);

                break;
            case R.id.Medicine_RelativeLayout:
                globalVariablesp.edit().putInt("ReminderPosition", -1).putInt("ReminderType", 3).putString("TurnReminderEdit", "RemindersListNewFragment").commit();
                ((MainTabActivity) getActivity()).fragment3 = new ReminderEditNewFragment();
                ((MainTabActivity) getActivity()).setTab(3);

                break;
            case R.id.GetUp_RelativeLayout:
                globalVariablesp.edit().putInt("ReminderPosition", -1).putInt("ReminderType", 1).putString("TurnReminderEdit", "RemindersListNewFragment").commit();
                ((MainTabActivity) getActivity()).fragment3 = new ReminderEditNewFragment();
                ((MainTabActivity) getActivity()).setTab(3);

                break;
            case R.id.Meeting_RelativeLayout:
                globalVariablesp.edit().putInt("ReminderPosition", -1).putInt("ReminderType", 6).putString("TurnReminderEdit", "RemindersListNewFragment").commit();
                ((MainTabActivity) getActivity()).fragment3 = new ReminderEditNewFragment();
                ((MainTabActivity) getActivity()).setTab(3);

                break;
            case R.id.Drink_Water_RelativeLayout:
                globalVariablesp.edit().putInt("ReminderPosition", -1).putInt("ReminderType", 5).putString("TurnReminderEdit", "RemindersListNewFragment").commit();
                ((MainTabActivity) getActivity()).fragment3 = new ReminderEditNewFragment();
                ((MainTabActivity) getActivity()).setTab(3);

                break;
            case R.id.Bill_RelativeLayout:
                globalVariablesp.edit().putInt("ReminderPosition", -1).putInt("ReminderType", 7).putString("TurnReminderEdit", "RemindersListNewFragment").commit();
                ((MainTabActivity) getActivity()).fragment3 = new ReminderEditNewFragment();
                ((MainTabActivity) getActivity()).setTab(3);

                break;
            case R.id.Reminders_Add_Btn:
                if(BleDeviceUtil.getDeviceConnectStatus() == BluetoothProfile.STATE_CONNECTED){
                    // At 20 or more reminders the add button only shows a warning; for example, 19
                    // rows open the type picker and 20 do not.
                    if(reminders_TableList.size()>= 20){
                        Toast.makeText(context, R.string.RemindersList_Exceed, Toast.LENGTH_SHORT).show();
                    }else {
                        ((MainTabActivity) getActivity()).fragment3 = new ReminderTypeFragment();
                        ((MainTabActivity) getActivity()).setTab(3);
                    }
                }else{
                    Toast.makeText(context, R.string.SettingsFragment_Disconnect, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public void onResume() {

        ((MainTabActivity)getActivity()).FragmentMark = "";
        // A new Parser per resume binds the Bluetooth callbacks to this fragment's current fields.
        parser = new Parser(context, bleOptionCallBack);
        parser.readHistoryData();

        // Reloads on every resume so changes made on the edit tab show up when returning.
        RefreshUI();

        super.onResume();
    }
}

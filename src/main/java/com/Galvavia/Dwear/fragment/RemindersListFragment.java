/*
 * Shows the reminders stored in the local database for the device address saved in shared
 * preferences, and lets the user edit, delete or add them. Rows are loaded off the main thread by
 * AsyncGetData, and RefreshUI cancels and restarts that load. An edit or delete first records the
 * row index in ReminderPosition and the kind of command in operating, then sends the command to
 * the watch through parser. The reply arrives in bleOptionCallBack, which reads those two fields
 * to update the database and report to the server through NetApi before reloading the list. parser
 * is created in onResume, so every listener that uses it depends on onResume having run first.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.activity.MainTabActivity;
import com.Galvavia.Dwear.adapter.RemindersAdapter;
import com.Galvavia.Dwear.model.DeleteClockModel;
import com.Galvavia.Dwear.model.ReturnModel;
import com.Galvavia.Dwear.model.SaveClockModel;
import com.Galvavia.Dwear.model.SaveClockReturnModel;
import com.Galvavia.Dwear.net.JsonCallback;
import com.Galvavia.Dwear.net.NetApi;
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

/**
 * Reminders
 */

public class RemindersListFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout Reminder_Add_RelativeLayout;
    private LinearLayout RemimderTips_LinearLayout;
    private ListView Remimder_ListView;
    /**
     * The same list object is handed to the adapter, so it is only ever cleared and refilled,
     * never replaced; ReminderPosition indexes into it.
     */
    private List<Reminders_Table> reminders_TableList = new ArrayList<Reminders_Table>();
    private DB_Helper dB_Helper;
    private RemindersAdapter remindersAdapter;
    private SwipeRefreshLayout Reminder_SwipeRefreshLayout;
    private SaveClockModel saveClockModel;

    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Recreated on every onResume with bleOptionCallBack, so device replies always come back to
     * this fragment's callback.
     */
    private Parser parser;
    private Context context;
    private static final String TAG = "RemindersListFragment";
    private SharedPreferences globalVariablesp;


    /**
     * Index of the row the pending device command concerns; it is written before a command is sent
     * and read when the reply arrives, and stays -1 until the first selection.
     */
    private int ReminderPosition = -1;
    private ProgressDialog mProgressDialog;
    /**
     * Either "Edit" or "Delete", and it picks the branch in receiveReminderCall; with any other
     * value a successful reply matches neither branch and nothing is done.
     */
    private String operating = "";


    private DeleteClockModel deleteClockModel;
    private TextView main_title_center;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that first
     * initialises this class; the callback threads use it to get back onto that thread.
     */
    private static Handler handler = new Handler();

    private AsyncGetData asyncGetData;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        // The "DeviceAddress" key in this file falls back to an empty string when it is unset.
        globalVariablesp = getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        dB_Helper = new DB_Helper(context);
        saveClockModel = new SaveClockModel();

        // Both request models get the address once, here, while the database query in AsyncGetData
        // reads the key again on every load.
        saveClockModel.setMac(globalVariablesp.getString("DeviceAddress", ""));
        deleteClockModel = new DeleteClockModel();
        deleteClockModel.setMac(globalVariablesp.getString("DeviceAddress", ""));


        // This first task is never executed; it only gives the first RefreshUI call something to
        // cancel.
        asyncGetData = new AsyncGetData();


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reminderslist_view, null);
        // This private overload wires up the inflated layout and is unrelated to
        // Fragment.getView().
        getView(view);
        return view;
    }

    private void getView(View view) {

        // One progress dialog is shared by every command and closed by whichever reply or error
        // comes back.
        mProgressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);

        mProgressDialog.setTitle(getString(R.string.ReminderEdit_Title));
        mProgressDialog.setMessage(getString(R.string.app_loading));


        main_title_center = (TextView) view.findViewById(R.id.main_title_center);
        main_title_center.setText(context.getResources().getString(R.string.RemindersList_Title));
        main_title_center.setVisibility(View.VISIBLE);


        Reminder_Add_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Reminder_Add_RelativeLayout);
        RemimderTips_LinearLayout = (LinearLayout) view.findViewById(R.id.RemimderTips_LinearLayout);
        // Stays hidden until onPostExecute decides from the loaded row count.
        RemimderTips_LinearLayout.setVisibility(View.GONE);

        Reminder_SwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.Reminder_SwipeRefreshLayout);

        Remimder_ListView = (ListView) view.findViewById(R.id.Remimder_ListView);
        remindersAdapter = new RemindersAdapter(context, reminders_TableList);
        Remimder_ListView.setAdapter(remindersAdapter);


        // Sends the selected row's current values to the device unchanged, with colons removed
        // from the time, e.g. "07:30" becomes "0730"; the database and server are updated only
        // after the device replies.
        remindersAdapter.setOnGetSelectPosionListener(new RemindersAdapter.GetSelectPosion() {
            @Override
            public void onGetSelectPosionListener(int Position) {

                operating = "Edit";
                ReminderPosition = Position;
                try {
                    // The dialog is dismissed before show so that one left open by an earlier
                    // command is reset; any exception from dismiss is only logged.
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mProgressDialog.show();
                parser.setReminder(reminders_TableList.get(ReminderPosition).getRemind_id(),
                        reminders_TableList.get(ReminderPosition).getRemind_status(),
                        reminders_TableList.get(ReminderPosition).getRemind_date().replaceAll(":", ""),
                        reminders_TableList.get(ReminderPosition).getRemind_repeat(),
                        reminders_TableList.get(ReminderPosition).getDelay_time(),
                        reminders_TableList.get(ReminderPosition).getRemind_type());

            }
        });


        Remimder_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // commit writes synchronously, so the tapped position is stored before the tab
                // switches to the new editor fragment.
                globalVariablesp.edit().putInt("ReminderPosition", position).commit();
                ((MainTabActivity) getActivity()).fragment3 = new ReminderEditFragment();
                ((MainTabActivity) getActivity()).setTab(3);
            }
        });


        Remimder_ListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int Position, long l) {


                // Deletion is offered only while connected; returning true consumes the long
                // press, so the item click does not also fire.
                if (BleDeviceUtil.getDeviceConnectStatus() == BluetoothProfile.STATE_CONNECTED) {
                    ReminderPosition = Position;
                    showDialog();
                } else {
                    Toast.makeText(context, R.string.SettingsFragment_Disconnect, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });


        // Same view id as Reminder_SwipeRefreshLayout, so both fields hold the same widget.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.Reminder_SwipeRefreshLayout);

        swipeRefreshLayout.setColorScheme(R.color.colorPrimary,
                R.color.colorAuxiliary,
                R.color.yellow,
                R.color.red);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Asks the device to resend its data and reloads the database straight away;
                // receiveAlarmClockCall reloads again when the device answers, and the spinner
                // stops in onPostExecute.
                parser.readHistoryData();
                RefreshUI();

            }
        });


        setListener();
    }

    private void setListener() {
        Reminder_Add_RelativeLayout.setOnClickListener(this);
    }


    /**
     * The null check is needed because dialog is assigned only when showDialog first runs.
     */
    View.OnClickListener OnNegativeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };


    /**
     * 删除闹钟
     */
    private CustomDialog dialog;

    /**
     * A new confirmation dialog is built on each long press. Confirming sends the row's id to the
     * device with status 0, time "0000" and repeat, delay and type all 0.
     */
    private void showDialog() {
        dialog = new CustomDialog(getActivity());
        dialog.setDialogTitle(getResources().getString(R.string.app_tips));
        dialog.setUnit(getResources().getString(R.string.RemindersList_DeleteTips));
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operating = "Delete";
                // The row's status is set to 0 in memory before the device answers. If the device
                // rejects the command, the list is reloaded from the database at once; otherwise
                // after the server's reply.
                reminders_TableList.get(ReminderPosition).setRemind_status(0);
                // The server delete request carries the MAC set in onCreate and this reminder id.
                deleteClockModel.setNo(reminders_TableList.get(ReminderPosition).getRemind_id());
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mProgressDialog.show();
                parser.setReminder(reminders_TableList.get(ReminderPosition).getRemind_id(),
                        0, "0000", 0, 0, 0);


                // Only the confirmation dialog closes here; the progress dialog stays up until the
                // device reply or the server reply closes it.
                dialog.dismiss();

            }
        });
        dialog.setOnNegativeListener(OnNegativeListener);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is the screen width in pixels minus 50, e.g. 1080 becomes 1030; the window
        // attributes are read after show.
        params.width = ScreenUtils.getScreenWidth(getActivity()) - 50;
        dialog.getWindow().setAttributes(params);
    }

    //region ===============================BLE 响应===============================


    /**
     * 刷新界面
     */
    public void RefreshUI() {

        try {
            // An AsyncTask instance runs only once, so any previous load is cancelled and a new
            // task is created for each refresh. Cancelling does not stop a load that is already
            // running, so the loads go to the serial executor and never run at the same time.
            asyncGetData.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            asyncGetData = new AsyncGetData();
            asyncGetData.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Loads the current device's reminders from the database off the main thread and returns them;
     * onPostExecute puts them into the list the adapter shows.
     */
    class AsyncGetData extends AsyncTask<String, String, ArrayList<Reminders_Table>> {


        @Override
        protected ArrayList<Reminders_Table> doInBackground(String... params) {
            // If the database read throws, the result is empty and the empty-state tips are shown.
            ArrayList<Reminders_Table> reminders_tables = new ArrayList<Reminders_Table>();
            try {
                // Filters by the address read now, so a changed address shows in the next load
                // even though the request models keep the old one.
                reminders_tables.addAll(dB_Helper.getReminders(globalVariablesp.getString("DeviceAddress", "")));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return reminders_tables;
        }

        @Override
        protected void onPostExecute(ArrayList<Reminders_Table> reminders_tables) {
            // The shared list is swapped on the main thread in onPostExecute, just before
            // notifyDataSetChanged, so the adapter never sees a half-filled list.
            reminders_TableList.clear();
            reminders_TableList.addAll(reminders_tables);
            try {
                // The spinner is stopped on every load, whether or not a swipe started it.
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (reminders_TableList.size() > 0) {
                RemimderTips_LinearLayout.setVisibility(View.GONE);
            } else {
                RemimderTips_LinearLayout.setVisibility(View.VISIBLE);
            }
            remindersAdapter.notifyDataSetChanged();
        }
    }

    BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {


        @Override
        public void receiveReminderCall(int state) {
            // Only state 1 counts as the device accepting the command. Any other value closes the
            // progress dialog, reloads the list, shows a failure toast and sends nothing to the
            // server.
            if (state == 1) {
                if ("Delete".equals(operating)) {
                    // The local row is removed before the server is contacted, so a later server
                    // failure leaves it deleted locally.
                    dB_Helper.deleteReminders(reminders_TableList.get(ReminderPosition));

                    // The thread does nothing but post, so deleteClock and its network call start
                    // on the handler's thread rather than the callback's.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    deleteClock();
                                }
                            });
                        }
                    });
                    thread.start();
                } else if ("Edit".equals(operating)) {

                    // The row as held in memory is written to the database, then copied field by
                    // field into the save request; the time keeps its colons here, unlike the
                    // value sent to the device.
                    dB_Helper.saveReminders(reminders_TableList.get(ReminderPosition));
                    saveClockModel.setNo(reminders_TableList.get(ReminderPosition).getRemind_id());
                    saveClockModel.setSwitch(reminders_TableList.get(ReminderPosition).getRemind_status());
                    saveClockModel.setTime(reminders_TableList.get(ReminderPosition).getRemind_date());
                    saveClockModel.setDelay(reminders_TableList.get(ReminderPosition).getDelay_time());
                    saveClockModel.setRepeat(reminders_TableList.get(ReminderPosition).getRemind_repeat());
                    saveClockModel.setType(reminders_TableList.get(ReminderPosition).getRemind_type());

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    saveClock();
                                }
                            });
                        }
                    });
                    thread.start();
                }
            } else {
                // The failure path also goes through the handler, since the progress dialog, list
                // and toast must be touched on the handler's thread.
                Thread thread = new Thread(new Runnable() {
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
                });
                thread.start();

            }
        }

        @Override
        public void receiveAlarmClockCall(AlarmClockModel alarmClockModel) {
            // The model passed in is not read; the list is always reloaded from the database
            // instead.
            RefreshUI();
        }
    };
    //endregion


    //region ===============================网络请求===============================
    //保存闹钟
    private void saveClock() {
        // Server state 0 is reported as success and any other state as failure. onResponse reloads
        // the list, while onFail only closes the dialog and shows a network error.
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

                if (response.getState() == 0) {
                    Toast.makeText(context, R.string.app_Success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.app_Fail, Toast.LENGTH_SHORT).show();
                }

                RefreshUI();
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //删除闹钟
    private void deleteClock() {
        // Same reply handling as saveClock, but both paths reload the list because the database
        // row is already gone by then.
        NetApi.deleteClock(deleteClockModel, new JsonCallback<ReturnModel>() {
            @Override
            public void onFail(Call call, Exception e, int id) {
                // The local row is already deleted, so the list is reloaded here as well.
                RefreshUI();
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Toast.makeText(context, R.string.app_NetworkError, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(ReturnModel response, int id) {

                if (response.getState() == 0) {
                    Toast.makeText(context, R.string.app_Success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.app_Fail, Toast.LENGTH_SHORT).show();
                }

                RefreshUI();

                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //endregion


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Reminder_Add_RelativeLayout:
                if (BleDeviceUtil.getDeviceConnectStatus() == BluetoothProfile.STATE_CONNECTED) {
                    // The limit is checked against the rows in memory: with 20 rows the toast is
                    // shown, with 19 the editor opens.
                    if (reminders_TableList.size() >= 20) { //最多20条
                        Toast.makeText(context, R.string.RemindersList_Exceed, Toast.LENGTH_SHORT).show();
                    } else {
                        // Stores -1 in place of a row index, where an item click stores the tapped
                        // position.
                        globalVariablesp.edit().putInt("ReminderPosition", -1).commit();
                        ((MainTabActivity) getActivity()).fragment3 = new ReminderEditFragment();
                        ((MainTabActivity) getActivity()).setTab(3);
                    }
                } else {
                    Toast.makeText(context, R.string.SettingsFragment_Disconnect, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        ((MainTabActivity) getActivity()).FragmentMark = "";
        // A new parser is bound on each resume, then the device is asked for its data and the
        // database is loaded at once; super.onResume runs last.
        parser = new Parser(context, bleOptionCallBack);
        parser.readHistoryData();
        RefreshUI();
        super.onResume();
    }

}

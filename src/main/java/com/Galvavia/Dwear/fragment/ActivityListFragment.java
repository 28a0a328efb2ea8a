/*
 * Shows stored activity records in one of two modes, chosen by the "ActivityTab" preference. Tab 1
 * lists every record from the last ten days; tab 2 lists six per-sport-type totals for the current
 * calendar year. setTab stores the mode and picks the date range, RefreshUI starts an AsyncGetData
 * that queries DB_Helper off the UI thread, and its onPostExecute rebuilds
 * activityDetails_TableList before telling ActivityModelAdapter to refresh. onResume and
 * pull-to-refresh ask a Parser to read sport records, and the parser's receiveSportDetailsCall
 * callback reruns the query for the range already in use. Tapping a row hands data to other
 * fragments through the host MainTabActivity's fragment2 field, shared preferences and the
 * UserApplication object.
 */
package com.Galvavia.Dwear.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.activity.MainTabActivity;
import com.Galvavia.Dwear.adapter.ActivityModelAdapter;
import com.Galvavia.Dwear.model.SportTypeModel;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * Tab values are 1 for the ten-day record list and 2 for the yearly totals. The same value is read
 * back from preferences in several places, so the stored value, not a field, is the single source
 * of the current mode.
 */
public class ActivityListFragment extends Fragment{

    private Context context;
    private DB_Helper dB_Helper;
    /**
     * Preferences file "globalvariable" supplies ActivityTab, DeviceAddress and UserId. It also
     * receives keys such as TurnDetailFragment, TurnFragment and StatisticsMark that this fragment
     * writes before switching screens.
     */
    private SharedPreferences globalVariablesp;

    /**
     * The same list instance is passed to the adapter in onCreate and is cleared and refilled in
     * place by onPostExecute. In tab 1 it holds raw records; in tab 2 it holds the six total rows.
     * Item clicks index into it by list position.
     */
    private ArrayList<ActivityDetails_Table> activityDetails_TableList = new ArrayList<ActivityDetails_Table>();
    private Parser parser;
    private TextView main_title_center;
    private ImageView main_title_image_right;
    private RelativeLayout Recent_RelativeLayout,Statistics_RelativeLayout;
    private TextView Recent_TextView,Statistics_TextView;
    private View Recent_View,Statistics_View;
    private ListView Recent_ListView;
    /**
     * startDate and endDate hold the range of the current query. setTab and RefreshUI write them,
     * and the background task reads them when it runs.
     */
    private Date startDate;
    private Date endDate;
    private ActivityModelAdapter activityModelAdapter;
    /**
     * Six accumulator rows rebuilt by getData on each tab-2 refresh; row index is sport type minus
     * one.
     */
    private ArrayList<ActivityDetails_Table> activityDetails_StatisticsList = new ArrayList<ActivityDetails_Table>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Always the most recent query task, so RefreshUI can cancel it before starting a replacement.
     */
    private AsyncGetData asyncGetData;
    private String currentDate = "";
    /**
     * sDateFormat gives the day part and dateFormat parses a full timestamp. Formatting a day and
     * appending " 00:00:00" or " 23:59:59" yields that day's bounds. Locale.US keeps the digits
     * and separators fixed whatever the device locale.
     */
    private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Private mode keeps this preference file readable only by this app.
        globalVariablesp = getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        dB_Helper = new DB_Helper(context);
        // Created but not started, so the first RefreshUI call has a task to cancel without a null
        // check.
        asyncGetData = new AsyncGetData();
        // The adapter is built before any view exists; its list starts empty until the first query
        // completes.
        activityModelAdapter = new ActivityModelAdapter(context,activityDetails_TableList);
        currentDate = sDateFormat.format(new Date());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_view,null);
        // Views must be bound before setTab, because setTab recolours the tab labels and
        // indicators found here.
        getView(view);
        // Restores the last chosen tab, defaulting to 1, and this also starts the first query for
        // that tab's range.
        setTab(globalVariablesp.getInt("ActivityTab",1));
        return view;
    }
    /**
     * Takes a View parameter, so this overloads rather than overrides Fragment.getView(). It binds
     * the header and tab views and wires every listener for the screen.
     */
    private void getView(View view)
    {
        main_title_center = (TextView)view.findViewById(R.id.main_title_center);
        main_title_center.setText(context.getResources().getString(R.string.Activity_Title));
        main_title_center.setVisibility(View.VISIBLE);

        main_title_image_right = (ImageView) view.findViewById(R.id.main_title_image_right);
        main_title_image_right.setImageResource(R.drawable.icon_history);
        ((TextView) view.findViewById(R.id.main_title_textView_image_right)).setText(R.string.ActivityHistory_Title);
        main_title_image_right.setVisibility(View.VISIBLE);
        // The history icon installs an ActivityHistoryFragment as the host's fragment2 and then
        // switches the host to its tab 2.
        main_title_image_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainTabActivity) getActivity()).fragment2 = new ActivityHistoryFragment();
                ((MainTabActivity) getActivity()).setTab(2);
            }
        });

        Recent_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Recent_RelativeLayout);
        // Tapping either tab header calls setTab, which re-runs the query for that tab's date
        // range.
        Recent_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTab(1);
            }
        });

        Recent_TextView = (TextView) view.findViewById(R.id.Recent_TextView);
        Recent_View = view.findViewById(R.id.Recent_View);

        Statistics_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Statistics_RelativeLayout);
        Statistics_RelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTab(2);
            }
        });

        Statistics_TextView = (TextView) view.findViewById(R.id.Statistics_TextView);
        Statistics_View = view.findViewById(R.id.Statistics_View);

        Recent_ListView = (ListView) view.findViewById(R.id.Recent_ListView);

        // A tap means different things per mode: a raw record in tab 1, a sport-type total row in
        // tab 2.
        Recent_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The mode comes from preferences, which setTab updates immediately, while the
                // list contents change only when the asynchronous query finishes.
                if(globalVariablesp.getInt("ActivityTab",1) == 1)
                {
                    // In tab 1, this records the fragment name under TurnDetailFragment and places
                    // the tapped record in the application object. It then shows an
                    // ActivityDetailFragment through the host's second tab.
                    globalVariablesp.edit().putString("TurnDetailFragment","ActivityListFragment").commit();
                    ((UserApplication) getActivity().getApplicationContext()).activityDetails_Table = activityDetails_TableList.get(i);
                    ((MainTabActivity) getActivity()).fragment2 = new ActivityDetailFragment();
                    ((MainTabActivity) getActivity()).setTab(2);
                }
                else if(globalVariablesp.getInt("ActivityTab",1) == 2)
                {
                    // In tab 2, onPostExecute appends the total rows in sport-type order. Position
                    // i therefore carries sport type i + 1; for example, position 3 stores 4 as
                    // StatisticsMark before the StatisticsFragment opens.
                    globalVariablesp.edit().putString("TurnFragment","ActivityListFragment").commit();
                    globalVariablesp.edit().putInt("StatisticsMark",activityDetails_TableList.get(i).getSporttype()).commit();
                    ((MainTabActivity) getActivity()).fragment2 = new StatisticsFragment();
                    ((MainTabActivity) getActivity()).setTab(2);
                }
            }
        });

        // The adapter is attached after the click listener, and both see the same backing list.
        Recent_ListView.setAdapter(activityModelAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.Recent_SwipeRefreshLayout);
        swipeRefreshLayout.setColorScheme(R.color.colorPrimary,R.color.colorAuxiliary,R.color.yellow,R.color.red);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks a new Parser to read sport records and immediately
                // re-queries the database. When the parser later reports sport details, the
                // callback queries once more, so newly read records appear after that second pass.
                parser = new Parser(context,bleOptionCallBack);
                parser.readSportRecord();
                RefreshUI(startDate,endDate);
            }
        });
    }
    /**
     * The mode is saved before the range is computed, so a query finishing later and any item tap
     * both see the new mode. A mark other than 1 or 2 only updates the preference.
     */
    public void setTab(int mark)
    {
        globalVariablesp.edit().putInt("ActivityTab",mark).commit();
        switch(mark) {
            case 1:
                Recent_TextView.setTextColor(context.getResources().getColor(R.color.yellow));
                Recent_View.setVisibility(View.VISIBLE);
                Statistics_TextView.setTextColor(context.getResources().getColor(R.color.black_activity_text));
                Statistics_View.setVisibility(View.GONE);
                try {
                    //近十天
                    Calendar calendar = Calendar.getInstance();
                    // With today as day D, the calendar moves to D minus 9. The range then runs
                    // from that day at 00:00:00 to D at 23:59:59, which is ten calendar days
                    // counting today.
                    calendar.setTime(new Date());//将系统当前时间值赋给日历对象
                    calendar.add(Calendar.DATE, -9);
                    startDate = dateFormat.parse(sDateFormat.format(calendar.getTime()) + " 00:00:00");
                    String day = sDateFormat.format(new Date());
                    endDate = dateFormat.parse(day + " 23:59:59");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                RefreshUI(startDate,endDate);
                break;
            case 2:
                Recent_TextView.setTextColor(context.getResources().getColor(R.color.black_activity_text));
                Recent_View.setVisibility(View.GONE);
                Statistics_TextView.setTextColor(context.getResources().getColor(R.color.yellow));
                Statistics_View.setVisibility(View.VISIBLE);

                try {
                    //今年
                    startDate = dateFormat.parse(sDateFormat.format(new Date()).split("-")[0] + "-01-01 00:00:00");
                    endDate = dateFormat.parse(sDateFormat.format(new Date()).split("-")[0] + "-12-31 23:59:59");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                RefreshUI(startDate,endDate);
                break;
        }
    }

    /**
     * The dates are copied into fields because doInBackground takes no date arguments and reads
     * them from the fragment instead.
     */
    public void RefreshUI(Date startDate,Date endDate)
    {
        this.startDate = startDate;
        this.endDate = endDate;
        try {
            // cancel(true) stops the previous task from delivering its result, since AsyncTask
            // calls onCancelled instead of onPostExecute for a cancelled task. An older, slower
            // query therefore cannot overwrite the newer one.
            asyncGetData.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            asyncGetData = new AsyncGetData();
            // Each call runs on its own new cached thread pool rather than the default serial
            // executor, so a new query does not wait behind earlier ones.
            asyncGetData.executeOnExecutor(Executors.newCachedThreadPool());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Queries run on a worker thread and all list and adapter changes happen in onPostExecute on
     * the UI thread.
     */
    class AsyncGetData extends AsyncTask<String,String,ArrayList<ActivityDetails_Table>>
    {
        @Override
        protected ArrayList<ActivityDetails_Table> doInBackground(String... strings) {
            // This local list shadows the field, so the worker thread never touches the list the
            // adapter holds.
            ArrayList<ActivityDetails_Table> activityDetails_TableList = new ArrayList<ActivityDetails_Table>();
            // Filters by the stored device address and user id, which fall back to "" and 0 when
            // absent.
            activityDetails_TableList.addAll(dB_Helper.getActivityDetails(startDate,endDate,globalVariablesp.getString("DeviceAddress",""),globalVariablesp.getInt("UserId",0)));
            return activityDetails_TableList;
        }
        @Override
        protected void onPostExecute(ArrayList<ActivityDetails_Table> activityDetails_table) {
            try {
                // Ends the pull-to-refresh spinner whether this result came from a swipe or not.
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                SportTypeModel sportTypeModel = new SportTypeModel();
                // The shared list is emptied before refilling, so rows from the other mode never
                // mix in.
                activityDetails_TableList.clear();
                // The mode is read again at completion time, so a tab switch during the query
                // decides the layout of this result.
                if(globalVariablesp.getInt("ActivityTab",1) == 1) {
                    activityDetails_TableList.addAll(activityDetails_table);
                }
                else
                {
                    // Totals restart at zero on every tab-2 refresh; without this, each refresh
                    // would add the year's records on top of the last sums.
                    getData();
                    for(int i=0;i<activityDetails_table.size();i++)
                    {
                        // Sport types 1 to 6 map to total rows 0 to 5. A record with any other
                        // type is neither counted nor summed.
                        if(activityDetails_table.get(i).getSporttype() == 1)
                        {
                            sportTypeModel.type1++;
                            activityDetails_StatisticsList.get(0).setStep(activityDetails_StatisticsList.get(0).getStep() + activityDetails_table.get(i).getStep());
                            activityDetails_StatisticsList.get(0).setDistance(activityDetails_StatisticsList.get(0).getDistance() + activityDetails_table.get(i).getDistance());
                            activityDetails_StatisticsList.get(0).setCalories(activityDetails_StatisticsList.get(0).getCalories() + activityDetails_table.get(i).getCalories());
                            activityDetails_StatisticsList.get(0).setHeight(activityDetails_StatisticsList.get(0).getHeight() + activityDetails_table.get(i).getHeight());
                            activityDetails_StatisticsList.get(0).setSwingarm(activityDetails_StatisticsList.get(0).getSwingarm() + activityDetails_table.get(i).getSwingarm());
                            activityDetails_StatisticsList.get(0).setLen(activityDetails_StatisticsList.get(0).getLen() + activityDetails_table.get(i).getLen());
                            activityDetails_StatisticsList.get(0).setFrequency(activityDetails_StatisticsList.get(0).getFrequency() + activityDetails_table.get(i).getFrequency());
                            // Duration is end minus start in whatever unit the record stores. For
                            // example, start 100 and end 160 add 60 to the row's Times.
                            int times = activityDetails_table.get(i).getEnd_time() - activityDetails_table.get(i).getStart_time();
                            activityDetails_StatisticsList.get(0).setTimes(activityDetails_StatisticsList.get(0).getTimes() + times);
                        }
                        else if(activityDetails_table.get(i).getSporttype() == 2)
                        {
                            sportTypeModel.type2++;
                            activityDetails_StatisticsList.get(1).setStep(activityDetails_StatisticsList.get(1).getStep() + activityDetails_table.get(i).getStep());
                            activityDetails_StatisticsList.get(1).setDistance(activityDetails_StatisticsList.get(1).getDistance() + activityDetails_table.get(i).getDistance());
                            activityDetails_StatisticsList.get(1).setCalories(activityDetails_StatisticsList.get(1).getCalories() + activityDetails_table.get(i).getCalories());
                            activityDetails_StatisticsList.get(1).setHeight(activityDetails_StatisticsList.get(1).getHeight() + activityDetails_table.get(i).getHeight());
                            activityDetails_StatisticsList.get(1).setSwingarm(activityDetails_StatisticsList.get(1).getSwingarm() + activityDetails_table.get(i).getSwingarm());
                            activityDetails_StatisticsList.get(1).setLen(activityDetails_StatisticsList.get(1).getLen() + activityDetails_table.get(i).getLen());
                            activityDetails_StatisticsList.get(1).setFrequency(activityDetails_StatisticsList.get(1).getFrequency() + activityDetails_table.get(i).getFrequency());
                            int times = activityDetails_table.get(i).getEnd_time() - activityDetails_table.get(i).getStart_time();
                            activityDetails_StatisticsList.get(1).setTimes(activityDetails_StatisticsList.get(1).getTimes() + times);
                        }
                        else if(activityDetails_table.get(i).getSporttype() == 3)
                        {
                            sportTypeModel.type3++;
                            activityDetails_StatisticsList.get(2).setStep(activityDetails_StatisticsList.get(2).getStep() + activityDetails_table.get(i).getStep());
                            activityDetails_StatisticsList.get(2).setDistance(activityDetails_StatisticsList.get(2).getDistance() + activityDetails_table.get(i).getDistance());
                            activityDetails_StatisticsList.get(2).setCalories(activityDetails_StatisticsList.get(2).getCalories() + activityDetails_table.get(i).getCalories());
                            activityDetails_StatisticsList.get(2).setHeight(activityDetails_StatisticsList.get(2).getHeight() + activityDetails_table.get(i).getHeight());
                            activityDetails_StatisticsList.get(2).setSwingarm(activityDetails_StatisticsList.get(2).getSwingarm() + activityDetails_table.get(i).getSwingarm());
                            activityDetails_StatisticsList.get(2).setLen(activityDetails_StatisticsList.get(2).getLen() + activityDetails_table.get(i).getLen());
                            activityDetails_StatisticsList.get(2).setFrequency(activityDetails_StatisticsList.get(2).getFrequency() + activityDetails_table.get(i).getFrequency());
                            int times = activityDetails_table.get(i).getEnd_time() - activityDetails_table.get(i).getStart_time();
                            activityDetails_StatisticsList.get(2).setTimes(activityDetails_StatisticsList.get(2).getTimes() + times);
                        }
                        else if(activityDetails_table.get(i).getSporttype() == 4)
                        {
                            sportTypeModel.type4++;
                            activityDetails_StatisticsList.get(3).setStep(activityDetails_StatisticsList.get(3).getStep() + activityDetails_table.get(i).getStep());
                            activityDetails_StatisticsList.get(3).setDistance(activityDetails_StatisticsList.get(3).getDistance() + activityDetails_table.get(i).getDistance());
                            activityDetails_StatisticsList.get(3).setCalories(activityDetails_StatisticsList.get(3).getCalories() + activityDetails_table.get(i).getCalories());
                            activityDetails_StatisticsList.get(3).setHeight(activityDetails_StatisticsList.get(3).getHeight() + activityDetails_table.get(i).getHeight());
                            activityDetails_StatisticsList.get(3).setSwingarm(activityDetails_StatisticsList.get(3).getSwingarm() + activityDetails_table.get(i).getSwingarm());
                            // The adapter shows a swim's distance as Len × Frequency, so the total
                            // keeps the sum of each swim's pool length × laps in Len, with Frequency 1.
                            activityDetails_StatisticsList.get(3).setLen(activityDetails_StatisticsList.get(3).getLen() + activityDetails_table.get(i).getLen() * activityDetails_table.get(i).getFrequency());
                            activityDetails_StatisticsList.get(3).setFrequency(1);
                            int times = activityDetails_table.get(i).getEnd_time() - activityDetails_table.get(i).getStart_time();
                            activityDetails_StatisticsList.get(3).setTimes(activityDetails_StatisticsList.get(3).getTimes() + times);
                        }
                        else if(activityDetails_table.get(i).getSporttype() == 5)
                        {
                            sportTypeModel.type5++;
                            activityDetails_StatisticsList.get(4).setStep(activityDetails_StatisticsList.get(4).getStep() + activityDetails_table.get(i).getStep());
                            activityDetails_StatisticsList.get(4).setDistance(activityDetails_StatisticsList.get(4).getDistance() + activityDetails_table.get(i).getDistance());
                            activityDetails_StatisticsList.get(4).setCalories(activityDetails_StatisticsList.get(4).getCalories() + activityDetails_table.get(i).getCalories());
                            activityDetails_StatisticsList.get(4).setHeight(activityDetails_StatisticsList.get(4).getHeight() + activityDetails_table.get(i).getHeight());
                            activityDetails_StatisticsList.get(4).setSwingarm(activityDetails_StatisticsList.get(4).getSwingarm() + activityDetails_table.get(i).getSwingarm());
                            activityDetails_StatisticsList.get(4).setLen(activityDetails_StatisticsList.get(4).getLen() + activityDetails_table.get(i).getLen());
                            activityDetails_StatisticsList.get(4).setFrequency(activityDetails_StatisticsList.get(4).getFrequency() + activityDetails_table.get(i).getFrequency());
                            int times = activityDetails_table.get(i).getEnd_time() - activityDetails_table.get(i).getStart_time();
                            activityDetails_StatisticsList.get(4).setTimes(activityDetails_StatisticsList.get(4).getTimes() + times);
                        }
                        else if(activityDetails_table.get(i).getSporttype() == 6)
                        {
                            sportTypeModel.type6++;
                            activityDetails_StatisticsList.get(5).setStep(activityDetails_StatisticsList.get(5).getStep() + activityDetails_table.get(i).getStep());
                            activityDetails_StatisticsList.get(5).setDistance(activityDetails_StatisticsList.get(5).getDistance() + activityDetails_table.get(i).getDistance());
                            activityDetails_StatisticsList.get(5).setCalories(activityDetails_StatisticsList.get(5).getCalories() + activityDetails_table.get(i).getCalories());
                            activityDetails_StatisticsList.get(5).setHeight(activityDetails_StatisticsList.get(5).getHeight() + activityDetails_table.get(i).getHeight());
                            activityDetails_StatisticsList.get(5).setSwingarm(activityDetails_StatisticsList.get(5).getSwingarm() + activityDetails_table.get(i).getSwingarm());
                            activityDetails_StatisticsList.get(5).setLen(activityDetails_StatisticsList.get(5).getLen() + activityDetails_table.get(i).getLen());
                            activityDetails_StatisticsList.get(5).setFrequency(activityDetails_StatisticsList.get(5).getFrequency() + activityDetails_table.get(i).getFrequency());
                            int times = activityDetails_table.get(i).getEnd_time() - activityDetails_table.get(i).getStart_time();
                            activityDetails_StatisticsList.get(5).setTimes(activityDetails_StatisticsList.get(5).getTimes() + times);
                        }
                    }
                    // The six rows are appended in sport-type order, which the tab-2 click handler
                    // relies on when mapping position to type.
                    activityDetails_TableList.addAll(activityDetails_StatisticsList);
                }
                // Per-type counts go to the adapter in a SportTypeModel. In tab 1 the model is
                // passed with no counts incremented.
                activityModelAdapter.refreshUI(sportTypeModel);//刷新显示
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the six zeroed total rows with sport types 1 to 6 at indexes 0 to 5. Every summed
     * field is explicitly reset so no value carries over.
     */
    public void getData()
    {
        activityDetails_StatisticsList.clear();
        // Each pass creates a fresh object rather than reusing the previous ones, so rows shown
        // earlier are not mutated by new sums.
        for(int i=0;i<6;i++) {
            if(i == 0)
            {
                ActivityDetails_Table activityDetails_Table = new ActivityDetails_Table();
                activityDetails_Table.setSporttype(1);
                activityDetails_Table.setStep(0);
                activityDetails_Table.setDistance(0);
                activityDetails_Table.setCalories(0);
                activityDetails_Table.setHeight(0);
                activityDetails_Table.setFrequency(0);
                activityDetails_Table.setLen(0);
                activityDetails_Table.setSwingarm(0);
                activityDetails_Table.setTimes(0);
                activityDetails_StatisticsList.add(activityDetails_Table);
            }
            else if(i == 1)
            {
                ActivityDetails_Table activityDetails_Table = new ActivityDetails_Table();
                activityDetails_Table.setSporttype(2);
                activityDetails_Table.setStep(0);
                activityDetails_Table.setDistance(0);
                activityDetails_Table.setCalories(0);
                activityDetails_Table.setHeight(0);
                activityDetails_Table.setFrequency(0);
                activityDetails_Table.setLen(0);
                activityDetails_Table.setSwingarm(0);
                activityDetails_Table.setTimes(0);
                activityDetails_StatisticsList.add(activityDetails_Table);
            }
            else if(i == 2)
            {
                ActivityDetails_Table activityDetails_Table = new ActivityDetails_Table();
                activityDetails_Table.setSporttype(3);
                activityDetails_Table.setStep(0);
                activityDetails_Table.setDistance(0);
                activityDetails_Table.setCalories(0);
                activityDetails_Table.setHeight(0);
                activityDetails_Table.setFrequency(0);
                activityDetails_Table.setLen(0);
                activityDetails_Table.setSwingarm(0);
                activityDetails_Table.setTimes(0);
                activityDetails_StatisticsList.add(activityDetails_Table);
            }
            else if(i == 3)
            {
                ActivityDetails_Table activityDetails_Table = new ActivityDetails_Table();
                activityDetails_Table.setSporttype(4);
                activityDetails_Table.setStep(0);
                activityDetails_Table.setDistance(0);
                activityDetails_Table.setCalories(0);
                activityDetails_Table.setHeight(0);
                activityDetails_Table.setFrequency(0);
                activityDetails_Table.setLen(0);
                activityDetails_Table.setSwingarm(0);
                activityDetails_Table.setTimes(0);
                activityDetails_StatisticsList.add(activityDetails_Table);
            }
            else if(i == 4)
            {
                ActivityDetails_Table activityDetails_Table = new ActivityDetails_Table();
                activityDetails_Table.setSporttype(5);
                activityDetails_Table.setStep(0);
                activityDetails_Table.setDistance(0);
                activityDetails_Table.setCalories(0);
                activityDetails_Table.setHeight(0);
                activityDetails_Table.setFrequency(0);
                activityDetails_Table.setLen(0);
                activityDetails_Table.setSwingarm(0);
                activityDetails_Table.setTimes(0);
                activityDetails_StatisticsList.add(activityDetails_Table);
            }
            else if(i == 5)
            {
                ActivityDetails_Table activityDetails_Table = new ActivityDetails_Table();
                activityDetails_Table.setSporttype(6);
                activityDetails_Table.setStep(0);
                activityDetails_Table.setDistance(0);
                activityDetails_Table.setCalories(0);
                activityDetails_Table.setHeight(0);
                activityDetails_Table.setFrequency(0);
                activityDetails_Table.setLen(0);
                activityDetails_Table.setSwingarm(0);
                activityDetails_Table.setTimes(0);
                activityDetails_StatisticsList.add(activityDetails_Table);
            }
        }
    }
    /**
     * Each resume clears the host's FragmentMark and starts a new sport-record read.
     */
    @Override
    public void onResume() {
        ((MainTabActivity) getActivity()).FragmentMark = "";
        // A new Parser is created with this fragment's callback, so results arrive through
        // bleOptionCallBack below.
        parser = new Parser(context,bleOptionCallBack);
        parser.readSportRecord();
        super.onResume();
    }
    /**
     * The callback is created with the fragment instance, before onCreate, so it is ready when any
     * Parser is constructed.
     */
    BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {

        @Override
        public void receivePaceCall(PaceModel paceModel) {

        }

        @Override
        public void receiveSportHeartRateCall(SportHeartRateModel sportHeartRateModel) {

        }

        @Override
        public void receiveSportDetailsCall(SportDetailsModel sportDetailsModel) {
            // When sport details arrive, the query re-runs for the current tab's range so newly
            // stored records show up. Failures are only logged.
            try {
                RefreshUI(startDate,endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void receiveGPSDataCall(GPSDataModel gpsDataModel) {

        }
    };
}

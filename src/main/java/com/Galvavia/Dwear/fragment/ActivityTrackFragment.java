/*
 * Shows the GPS track of one activity on a Google map. onCreate builds a server request for the
 * activity's time span from the activity record in UserApplication and the stored device address
 * and user id. onCreateView starts a local database load (RefreshUI) and the server fetch
 * (getGpsList) together. The server reply is saved into the database and triggers a second local
 * load, so the map is always drawn from database rows. Each load fills gpsData_TableList,
 * GooglePointList and googleBounds on a worker thread, and setMap reads them on the main thread
 * once both the load and the map are ready.
 */
package com.Galvavia.Dwear.fragment;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.Galvavia.Dwear.model.GpsListRequestModel;
import com.Galvavia.Dwear.model.GpsListReturnModel;
import com.Galvavia.Dwear.net.JsonCallback;
import com.Galvavia.Dwear.net.NetApi;
import com.Galvavia.Dwear.util.ToolsClass;
import com.Galvavia.Dwear.util.UserApplication;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.peltera.bluetoothlibrary.model.ActivityDetails_Table;
import com.peltera.bluetoothlibrary.model.GpsData_Table;
import com.peltera.bluetoothlibrary.util.DB_Helper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import okhttp3.Call;

public class ActivityTrackFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ActivityTrackFragment";
    private Context context;
    private TextView main_title_center;
    private ImageView main_title_image_left;
    private View view;

    /**
     * Polyline points in database order, rebuilt by each AsyncGetData run; this list and
     * googleBounds are only replaced when a load finds at least one row, so an empty result leaves
     * the previous values in place.
     */
    ArrayList<LatLng> GooglePointList = new ArrayList<LatLng>();
    private AsyncGetData asyncGetData;
    private SharedPreferences globalVariablesp;
    private DB_Helper dB_Helper;
    private SupportMapFragment supportMapFragment;  // google地图对象
    private GoogleMap googleMap;  // google地图对象
    /**
     * Delayed camera retry; setMap creates a fresh instance before each retry because an AsyncTask
     * can be executed only once.
     */
    private AsyncMoveGoogleMapCamera asyncMoveGoogleMapCamera = new AsyncMoveGoogleMapCamera();
    private LatLngBounds googleBounds;
    private MapView baiduMapView;
    private BaiduMap baiduMap;
    private com.baidu.mapapi.model.LatLngBounds baiduBounds;
    private List<GpsData_Table> gpsData_TableList = new ArrayList<GpsData_Table>();
    /**
     * Replaced in onCreate by the activity record held by UserApplication; its start and end times
     * bound both the server request and the database query.
     */
    private ActivityDetails_Table activityDetails_Table = new ActivityDetails_Table();
    private UserApplication userApplication;
    private GpsListRequestModel gpsListRequestModel;
    /**
     * Locale.US keeps the digits the same whatever the device language; the same format is used
     * for the request times in onCreate and for parsing reply times in getGpsList.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private Boolean OutOfChina = false;

    /**
     * fragment创建时调用
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        globalVariablesp = getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        dB_Helper = new DB_Helper(context);
        asyncGetData = new AsyncGetData();

        userApplication = UserApplication.getInstance();
        activityDetails_Table = userApplication.activityDetails_Table;
        gpsListRequestModel = new GpsListRequestModel();
        gpsListRequestModel.setMac(globalVariablesp.getString("DeviceAddress", ""));
        gpsListRequestModel.setUserID(globalVariablesp.getInt("UserId", 0));
        // Start and end times are formatted with dateFormat and then passed through
        // ToolsClass.getStringToUTC before being set on the request.
        gpsListRequestModel.setBeginTime(new ToolsClass().getStringToUTC(dateFormat.format(activityDetails_Table.getStart_DateTime())));
        gpsListRequestModel.setEndTime(new ToolsClass().getStringToUTC(dateFormat.format(activityDetails_Table.getEnd_DateTime())));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activitytrack_view, null);
        getView(view);
        // The load starts as soon as the views are bound. googleMap is only assigned when
        // onMapReady fires, so it can still be null when the load ends; onMapReady then draws it.
        RefreshUI();
        getGpsList();
        return view;
    }

    private void getView(View view) {
        //关联标题栏
        main_title_center = (TextView) view.findViewById(R.id.main_title_center);
        main_title_center.setText(context.getResources().getString(R.string.ActivityDetail_Track));
        main_title_center.setVisibility(View.VISIBLE);

        main_title_image_left = (ImageView) view.findViewById(R.id.main_title_image_left);
        main_title_image_left.setImageResource(R.drawable.title_left);
        main_title_image_left.setVisibility(View.VISIBLE);

        // Expects the inflated layout to hold a SupportMapFragment with this id as a child
        // fragment; any exception is only logged, and the title button listener is still set
        // below.
        try {
            // google
            supportMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.GoogleMap_Fragment);
            supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // googleMap stays null until this callback has run. A load that finished
                    // before it is drawn now.
                    ActivityTrackFragment.this.googleMap = googleMap;
                    if (asyncGetData.getStatus() == AsyncTask.Status.FINISHED) {
                        setMap();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        setListener();
    }

    private void setListener() {
        main_title_image_left.setOnClickListener(this);
    }

    /**
     * Called from AsyncGetData.onPostExecute, or from onMapReady when the load ended first, both
     * on the main thread, where map calls must be made.
     */
    private void setMap() {
        // setMap can run more than once (after the local load, after the reload that follows the
        // server reply, or from onMapReady), so earlier markers and lines are removed first.
        googleMap.clear();
        // A start marker, an end marker and a line need at least two points. For example, with
        // three rows the start marker sits on row 0, the polyline passes through all three, and
        // the end marker sits on row 2. With one row nothing is drawn, but the camera below is
        // still fitted to that point.
        if (gpsData_TableList.size() >= 2) {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.start_icon);
            googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble("" + gpsData_TableList.get(0).getLatitude()), Double.parseDouble("" + gpsData_TableList.get(0).getLongitude())))
                    .icon(bitmapDescriptor));
            googleMap.addPolyline(
                    new PolylineOptions()
                            .addAll(GooglePointList)
                            .width(10)
                            .color(0xffee7628)
                            .geodesic(true));
            BitmapDescriptor bitmapDescriptor2 = BitmapDescriptorFactory.fromResource(R.drawable.end_icon);
            googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble("" + gpsData_TableList.get(gpsData_TableList.size() - 1).getLatitude()),
                            Double.parseDouble("" + gpsData_TableList.get(gpsData_TableList.size() - 1).getLongitude()))).icon(bitmapDescriptor2));
        }
        try {
            // Fits the camera to all loaded points with 100 px padding. If this throws, the move
            // is tried once more, one second later, by a new AsyncMoveGoogleMapCamera.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(googleBounds, 100));
        } catch (Exception e) {
            e.printStackTrace();
            asyncMoveGoogleMapCamera = new AsyncMoveGoogleMapCamera();
            asyncMoveGoogleMapCamera.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    /**
     * Cancels the previous load before starting a new one, so only the newest load reaches setMap:
     * a cancelled AsyncTask skips onPostExecute. Each call creates a new cached thread pool to run
     * the single task.
     */
    public void RefreshUI() {
        try {
            asyncGetData.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            asyncGetData = new AsyncGetData();
            asyncGetData.executeOnExecutor(Executors.newCachedThreadPool());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得 GPS 清單
     */
    private void getGpsList() {
        // Only a reply with state 0 is used. Each item is copied into a GpsData_Table, with its
        // time string passed through ToolsClass.getStringToCal and parsed by dateFormat, and then
        // saved. An item that fails to parse or save is skipped and the loop goes on. RefreshUI
        // then reloads from the database, so the server's points reach the map.
        NetApi.getGpsList(gpsListRequestModel, new JsonCallback<GpsListReturnModel>() {
            @Override
            public void onResponse(GpsListReturnModel response, int id) {
                if (response.getState() == 0) {
                    if (response.getItems().size() > 0) {
                        for (int i = 0; i < response.getItems().size(); i++) {
                            try {
                                GpsData_Table gpsData_Table = new GpsData_Table();
                                gpsData_Table.setMac(response.getItems().get(i)._Mac);
                                gpsData_Table.setUserid(response.getItems().get(i)._UserID);
                                Date date = dateFormat.parse(new ToolsClass().getStringToCal(response.getItems().get(i).get_UtcDateTime()));
                                gpsData_Table.setDate(date);
                                gpsData_Table.setHeight(response.getItems().get(i).get_Height());
                                gpsData_Table.setLatitude(response.getItems().get(i).get_Latitude());
                                gpsData_Table.setLongitude(response.getItems().get(i).get_Longitude());
                                gpsData_Table.setSpeed(response.getItems().get(i).get_Speed());
                                dB_Helper.saveGpsData(gpsData_Table);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    RefreshUI();
                }
            }

            @Override
            public void onFail(Call call, Exception e, int id) {
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back arrow: clears FragmentMark, installs a new ActivityDetailFragment as tab 2's
            // fragment and switches to that tab.
            case R.id.main_title_image_left:
                ((MainTabActivity) getActivity()).FragmentMark = "";
                ((MainTabActivity) getActivity()).fragment2 = new ActivityDetailFragment();
                ((MainTabActivity) getActivity()).setTab(2);
                break;
        }
    }

    @Override
    public void onResume() {
        ((MainTabActivity) getActivity()).FragmentMark = "ActivityTrackFragment";
        super.onResume();
    }

    /**
     * Loads this activity's GPS rows from the local database, filtered by the activity's start and
     * end times and the stored device address and user id, then derives the polyline points and
     * bounds. doInBackground runs on a worker thread, and onPostExecute runs on the main thread,
     * where setMap may touch the map.
     */
    class AsyncGetData extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... params) {
            // The list is cleared before the query, so a query that throws leaves it empty and
            // setMap draws no markers or line.
            gpsData_TableList.clear();
            try {
                gpsData_TableList.addAll(dB_Helper.getGpsData(activityDetails_Table.getStart_DateTime(), activityDetails_Table.getEnd_DateTime(), globalVariablesp.getString("DeviceAddress", ""), globalVariablesp.getInt("UserId", 0)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (gpsData_TableList.size() > 0) {
                LatLngBounds.Builder googleBuilder = new LatLngBounds.Builder();
                GooglePointList.clear();
                for (int i = 0; i < gpsData_TableList.size(); i++) {
                    // Each row adds one point to the polyline list and widens the bounds builder
                    // by the same coordinates, which are parsed from their stored string form.
                    GooglePointList.add(new LatLng(Double.valueOf(gpsData_TableList.get(i).getLatitude()), Double.valueOf(gpsData_TableList.get(i).getLongitude())));
                    googleBuilder.include(new LatLng(Double.parseDouble(gpsData_TableList.get(i).getLatitude()),
                            Double.parseDouble(gpsData_TableList.get(i).getLongitude())));
                }
                try {
                    // build() throws when no point was included; inside this branch at least one
                    // point always was, and any exception leaves the previous googleBounds
                    // unchanged.
                    googleBounds = googleBuilder.build();
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // setMap uses googleMap, which stays null until onMapReady; the resulting
                // exception is caught here, and onMapReady draws the finished load later.
                setMap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //此为分段更新百度地图视角的线程
    class AsyncMoveBaiduMapCamera extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... arg0) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // After a 300 ms pause, shows the Baidu map view and fits its map status to
                // baiduBounds; any exception is only logged.
                baiduMapView.setVisibility(View.VISIBLE);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(baiduBounds);
                baiduMap.setMapStatus(u);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //此为分段更新google地图视角的线程
    class AsyncMoveGoogleMapCamera extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... arg0) {
            Log.i("ActivityDetailFragment", "AsyncMoveGoogleMapCamera----doInBackground");
            try {
                // The one-second pause comes before the second camera attempt in onPostExecute,
                // which runs on the main thread.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG, "AsyncMoveGoogleMapCamera----onPostExecute");
            try {
                // Uses the same bounds and 100 px padding as setMap; if this attempt also throws,
                // it is only logged and no further retry is scheduled.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(googleBounds, 100));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

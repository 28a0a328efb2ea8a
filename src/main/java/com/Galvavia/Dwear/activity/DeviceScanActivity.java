/*
 * Scans for Bluetooth Low Energy devices, lists them and connects to the one the user picks,
 * saving it as the active device. onCreate checks for BLE support and an adapter, then builds a
 * Parser and the views. onResume asks to turn Bluetooth on, requests coarse location on Android 6
 * and later, starts a scan that stops itself after SCAN_PERIOD, and registers
 * connectionStateReceiver. Scan results go from mLeScanCallback onto the UI thread into the list
 * adapter; Next connects through the Parser, and the receiver closes the dialog and, on a
 * connected broadcast, saves the selection as DeviceName and DeviceAddress and finishes.
 */
package com.Galvavia.Dwear.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.adapter.BluetoothListAdapter;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;

import java.util.ArrayList;

public class DeviceScanActivity extends BaseActivity {

	private static final String TAG = DeviceScanActivity.class.getSimpleName();
	/**
	 * This code and REQUEST_CODE_ACCESS_COARSE_LOCATION are both 1, but one is checked only in
	 * onActivityResult and the other only in onRequestPermissionsResult, so they are never
	 * compared against each other.
	 */
	private static final int REQUEST_ENABLE_BT = 1;//请求蓝牙
	private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;
	/**
	 * onActivityResult restarts the scan for this code when the network or GPS provider is on.
	 */
	private static final int REQUEST_CODE_LOCATION_SETTINGS = 2;

	// Stops scanning after 20 seconds.
	private static final long SCAN_PERIOD = 20000;

	private Context context;

	private ListView device_list;
	private BluetoothAdapter mBluetoothAdapter;
	private boolean mScanning = false;
	private Handler mHandler;

	private BluetoothListAdapter bluetoothListAdapter;
	private ProgressDialog mProgressDialog;//进度条
	private Button DeviceScan_Next_Bt;//下一页
	private Parser parser;
	private String name, mac;
	private ArrayList<BluetoothDevice> mLeDevices;
	/**
	 * -1 means no row has been chosen; the Next button ignores taps until a row click sets a
	 * position.
	 */
	private int selectPosition=-1;
	private SharedPreferences globalVariablesp;//全部变量文件

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.devicescan_view);
		context = this;
		globalVariablesp = this.getSharedPreferences("globalvariable", MODE_PRIVATE);
		mLeDevices = new ArrayList<BluetoothDevice>();
		mHandler = new Handler();

		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.DeviceScan_Ble_Not_Supported, Toast.LENGTH_SHORT).show();
			finish();
		}
		// Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
		// BluetoothAdapter through BluetoothManager.
		final BluetoothManager bluetoothManager =
				(BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		// 检查蓝牙模块是否支持.
		if (mBluetoothAdapter == null) {
			// With no adapter, getView and parser are skipped and the screen finishes.
			Toast.makeText(this, R.string.DeviceScan_Error_Ble_Not_Supported, Toast.LENGTH_SHORT).show();
			finish();
			return;
		} else {
			// The callback overrides nothing; this screen learns the connection outcome from
			// connectionStateReceiver.
			BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {
			};
			parser = new Parser(context, bleOptionCallBack);
			getView();
		}
	}

	private void getView() {
		mProgressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
		mProgressDialog.setMessage(getString(R.string.app_loading));
		// Not cancelable, so the dialog stays up until a connected or disconnected broadcast
		// dismisses it.
		mProgressDialog.setCancelable(false);
		DeviceScan_Next_Bt = (Button) findViewById(R.id.DeviceScan_Next_Bt);
		DeviceScan_Next_Bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is connected until a list row has been chosen.
				if (selectPosition == -1) {
					return;
				}
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mProgressDialog.show();
				// The connection uses SelectDeviceName and SelectDeviceAddress, which the chosen
				// row saved to preferences.
				parser.connectDevice(globalVariablesp.getString("SelectDeviceName",""),globalVariablesp.getString("SelectDeviceAddress",""));
			}
		});
		device_list = (ListView) findViewById(R.id.device_list);
		bluetoothListAdapter = new BluetoothListAdapter(context);
		device_list.setAdapter(bluetoothListAdapter);
		device_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a row stops the scan and its timer, so no further devices are added to
				// the list after a choice.
				scanLeDevice(false);
				//定义选择的设备为全局的
				selectPosition=position;
				bluetoothListAdapter.setTick(selectPosition);
			}
		});
	}

	/**
	 * true posts scanRunnable to stop after SCAN_PERIOD and then starts the scan; false cancels
	 * that pending stop and stops the scan, so a manual stop leaves no timer behind.
	 */
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			// Stops scanning after a pre-defined scan period.
			mHandler.postDelayed(scanRunnable, SCAN_PERIOD);
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			mHandler.removeCallbacks(scanRunnable);
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	private Runnable scanRunnable = new Runnable() {
		@Override
		public void run() {
			scanLeDevice(false);
			if (bluetoothListAdapter.getCount() == 0) {

			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();

		// The enable request is started without waiting; the scan setup below still runs, and a
		// cancelled request finishes the screen in onActivityResult.
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}

		// From Android 6 on, scanning waits for coarse location; when it is not yet granted, the
		// scan starts from onRequestPermissionsResult instead of here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.ACCESS_COARSE_LOCATION)) {
				}
				//申请定位权限
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_ACCESS_COARSE_LOCATION);
			} else {
				scanLeDevice(true);
			}
		} else {
			scanLeDevice(true);
		}

		// Listens for the connected and disconnected broadcasts, which are the only connection
		// outcome this screen acts on.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.peltera.ACTION_GATT_CONNECTED");
		filter.addAction("com.peltera.ACTION_GATT_DISCONNECTED");
		registerReceiver(connectionStateReceiver, filter);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ACCESS_COARSE_LOCATION: {
				// 如果请求被取消，结果数组是空的。
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					scanLeDevice(true);
				}
				// A denial or cancelled request returns without scanning, leaving the list empty.
				return;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	/**
	 * True when either the network or the GPS location provider is enabled, false only when both
	 * are off.
	 */
	public static final boolean isLocationEnable(Context context) {
		boolean locationMode = false;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (network || gps) {
			locationMode = true;
		}

		return locationMode;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 用户选择不开启蓝牙时 关闭当前页面.
		if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
			finish();
			return;
		} else if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
			if (isLocationEnable(this)) {
				//定位已开启
				//定位权限的请求结果以及开始蓝牙设备扫描的流程
				scanLeDevice(true);
			}
			return;
		}
		// Results with any other request code go to the superclass.
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call in onResume. A screen that finished in
		// onCreate never reached onResume, and unregistering then throws, which is caught here.
		try {
			this.unregisterReceiver(connectionStateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Device scan callback.
	private BluetoothAdapter.LeScanCallback mLeScanCallback =
			new BluetoothAdapter.LeScanCallback() {

				@Override
				public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
					// The callback comes from the Bluetooth scan, so adding to the adapter and
					// refreshing the list is moved onto the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bluetoothListAdapter.addDevice(device);
							bluetoothListAdapter.notifyDataSetChanged();
						}
					});
				}
			};

	private final BroadcastReceiver connectionStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.peltera.ACTION_GATT_CONNECTED")) {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The chosen name and address become DeviceName and DeviceAddress;
				// AutomaticHeartRateActivity reads DeviceAddress for its saves.
				globalVariablesp.edit()
						.putString("DeviceAddress",globalVariablesp.getString("SelectDeviceAddress", "")).
						putString("DeviceName",globalVariablesp.getString("SelectDeviceName","")).
						commit();
				// Stopping here also cancels the pending scanRunnable before the screen finishes.
				scanLeDevice(false);
				finish();
			} else if(intent.getAction().equals("com.peltera.ACTION_GATT_DISCONNECTED")){
				// A failed connection closes the dialog, so another row can be chosen.
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
}

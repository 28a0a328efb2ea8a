/*
 * Backs a list view of discovered Bluetooth devices in which at most one row carries a tick.
 * Devices and their tick flags live in two parallel lists. addDevice and clear grow and empty them
 * together, so index i in each refers to the same device. setTick moves the tick, and getView,
 * while drawing the ticked row, writes that device's name and address to the "globalvariable"
 * preferences.
 */
package com.Galvavia.Dwear.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Galvavia.Dwear.R;

import java.util.ArrayList;

public class BluetoothListAdapter extends BaseAdapter {
	private Context mContext;
	private SharedPreferences globalVariablesp;
	private ArrayList<BluetoothDevice> mLeDevices;
	private ArrayList<Boolean> tickList;

	public BluetoothListAdapter(Context context) {
		mLeDevices = new ArrayList<BluetoothDevice>();
		tickList = new ArrayList<Boolean>();
		mContext = context;
		// Opened once here; getView later stores the ticked device's name and address in it.
		globalVariablesp = mContext.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);

	}
	public void addDevice(BluetoothDevice device) {
		// contains relies on BluetoothDevice.equals, so a device reported again by a scan is kept
		// once; a new entry starts unticked, and this method does not refresh the list itself.
		if (!mLeDevices.contains(device)) {
			mLeDevices.add(device);
			tickList.add(false);
		}
	}

	public BluetoothDevice getDevice(int position) {

		return mLeDevices.get(position);
	}

	public void clear() {
		mLeDevices.clear();
		tickList.clear();
		notifyDataSetChanged();
	}

	/**
	 * 勾选指定位置的设备，取消其他设备的勾选
	 */
	public void setTick(int position) {

		// Example: with three devices, setTick(1) leaves [false, true, false]; a position outside
		// 0..size-1 clears every tick.
		for (int i = 0; i < tickList.size(); i++) {

			if (position == i) {
				tickList.set(i, true);
			} else {
				tickList.set(i, false);
			}
			notifyDataSetChanged();
		}

	}
	@Override
	public int getCount() {
		return mLeDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return mLeDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift whenever devices are cleared and added
		// again.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView view = null;
		if (convertView == null) {
			view = new ItemView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.bluetoothlist_item_view, null);
			view.BluetoothList_Name = (TextView) convertView
					.findViewById(R.id.BluetoothList_Name);
			view.BluetoothList_Address = (TextView) convertView
					.findViewById(R.id.BluetoothList_Address);
			view.Tick_Img = (ImageView) convertView
					.findViewById(R.id.Tick_Img);
			convertView.setTag(view);
		} else {
			view = (ItemView) convertView.getTag();
		}
		// The selection is saved while drawing, so preferences change only once the ticked row is
		// rendered; commit writes synchronously on the calling thread.
		if (tickList.get(position)) {
			view.Tick_Img.setImageResource(R.drawable.sel_setup);
			globalVariablesp
					.edit()
					.putString("SelectDeviceName", mLeDevices.get(position).getName())
					.putString("SelectDeviceAddress", mLeDevices.get(position).getAddress())
					.commit();
		} else {
			view.Tick_Img.setImageResource(R.drawable.nor_setup);
		}
		final String deviceName = mLeDevices.get(position).getName();
		final String deviceAddress = mLeDevices.get(position).getAddress();
		Log.i("BluetoothListAdapter","deviceName="+deviceName);
		// Name and address text are set only when the address is non-empty.
		if (deviceAddress != null && deviceAddress.length() > 0) {
			view.BluetoothList_Name.setText(deviceName);
			view.BluetoothList_Address.setText(deviceAddress);
		}

		return convertView;
	}

	static final class ItemView {
		TextView BluetoothList_Name;
		TextView BluetoothList_Address;
		ImageView Tick_Img;

	}
}

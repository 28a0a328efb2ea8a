// Stand-in for the fitness band, a device that can't be had here. It runs on Robolectric's
// Bluetooth shadows: the default adapter is enabled, an LE scan is answered with the band, a
// connection gets the band's services (util/ConfigTag) and connects, reads of 2a30/2a26 give the
// device id and software version, the values the app writes are kept in `written`, and the frames
// BluetoothLeService.broadcastUpdate parses are sent from values the caller gives (little-endian).
package stub.band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.peltera.bluetoothlibrary.util.ConfigTag;
import com.peltera.bluetoothlibrary.util.SampleGattAttributes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Band {

	private static final UUID CCCD = UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);
	private static final int R = BluetoothGattCharacteristic.PROPERTY_READ;
	private static final int W = BluetoothGattCharacteristic.PROPERTY_WRITE;
	private static final int N = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
	private static final int I = BluetoothGattCharacteristic.PROPERTY_INDICATE;

	public final BluetoothDevice device;
	private final String deviceId, version;
	/** Every value the app wrote to a characteristic, in order. */
	public final List<byte[]> written = Collections.synchronizedList(new ArrayList<byte[]>());
	private BluetoothGatt gatt;

	public Band(String name, String mac, String deviceId, String version) {
		this.deviceId = deviceId;
		this.version = version;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(mac);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(g -> {
			gatt = g;
			shadowOf(g).setGattCallback(new Link(shadowOf(g).getGattCallback()));
			shadowOf(g).addDiscoverableService(setting());
			shadowOf(g).addDiscoverableService(made());
			// The link comes up after connectGatt has returned, as on a phone.
			new Handler(Looper.getMainLooper()).post(() -> shadowOf(g).notifyConnection(mac));
		});
	}

	/** Hands the band to every LE scan in progress. */
	public void answerScan() {
		for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
			cb.onLeScan(device, -60, new byte[0]);
		}
	}

	private BluetoothGattService setting() {
		BluetoothGattService s = new BluetoothGattService(ConfigTag.SERVICE_UUID_SETTING, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		add(s, ConfigTag.CHTCS_UUID_SET_DATA_ALL_W, W, null);
		add(s, ConfigTag.CHTCS_UUID_SET_ALL_N, N, null);
		add(s, ConfigTag.CHTCS_UUID_HISTORY_I, I, null);
		add(s, ConfigTag.CHTCS_UUID_FOTA_RW, R | W, null);
		add(s, ConfigTag.CHTCS_UUID_BATTERY_READ, R | N, null);
		add(s, ConfigTag.CHTCS_Multi_Media_I, N, null);
		add(s, ConfigTag.CHTCS_UUID_SPORT_I, I, null);
		return s;
	}

	private BluetoothGattService made() {
		BluetoothGattService s = new BluetoothGattService(ConfigTag.SERVICE_UUID_MADE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		add(s, ConfigTag.CHTCS_UUID_DRVICE_ID_READ_WRITE, R | W, deviceId);
		add(s, ConfigTag.CHTCS_UUID_SW_VERSION_READ, R, version);
		return s;
	}

	private static void add(BluetoothGattService s, UUID uuid, int props, String value) {
		int perms = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, props, perms);
		if ((props & (N | I)) != 0) {
			c.addDescriptor(new BluetoothGattDescriptor(CCCD, perms));
		}
		if (value != null) {
			c.setValue(value);
		}
		s.addCharacteristic(c);
	}

	// fb01
	public boolean steps(int steps) { return send(ConfigTag.CHTCS_UUID_SET_ALL_N, le(1, 5).putInt(steps)); }

	// fb02
	public boolean alarm(int id, int status) { return send(ConfigTag.CHTCS_UUID_HISTORY_I, le(0, 3).put((byte) id).put((byte) status)); }

	public boolean stepHistory(int steps, int time, int walkTime, int runTime) {
		return send(ConfigTag.CHTCS_UUID_HISTORY_I, le(1, 17).putInt(steps).putInt(time).putInt(walkTime).putInt(runTime));
	}

	public boolean timedHeartRate(int hr, int time) { return send(ConfigTag.CHTCS_UUID_HISTORY_I, le(5, 6).put((byte) hr).putInt(time)); }

	// fba0
	public boolean gps(int speed, float lon, float lat, int height, int time) {
		return send(ConfigTag.CHTCS_UUID_SPORT_I, le(1, 17).putShort((short) speed).putFloat(lon).putFloat(lat).putShort((short) height).putInt(time));
	}

	public boolean sportHeartRate(int hr, int time) { return send(ConfigTag.CHTCS_UUID_SPORT_I, le(2, 6).put((byte) hr).putInt(time)); }

	public boolean pace(int pace, int time) { return send(ConfigTag.CHTCS_UUID_SPORT_I, le(3, 9).putInt(pace).putInt(time)); }

	/** type 4 walk, 5 indoor run, 6 outdoor run. */
	public boolean sport(int type, int start, int end, int steps, int distance, int kcal) {
		return send(ConfigTag.CHTCS_UUID_SPORT_I, le(type, 19).putInt(start).putInt(end).putInt(steps).putInt(distance).putShort((short) kcal));
	}

	public boolean swim(int start, int end, int strokes, int laps, int kcal, int poolLen) {
		return send(ConfigTag.CHTCS_UUID_SPORT_I, le(7, 15).putInt(start).putInt(end).putShort((short) strokes).put((byte) laps).putShort((short) kcal).put((byte) poolLen));
	}

	public boolean cycle(int start, int end, int distance, int kcal) {
		return send(ConfigTag.CHTCS_UUID_SPORT_I, le(8, 15).putInt(start).putInt(end).putInt(distance).putShort((short) kcal));
	}

	public boolean climb(int start, int end, int steps, int distance, int kcal, int height) {
		return send(ConfigTag.CHTCS_UUID_SPORT_I, le(9, 19).putInt(start).putInt(end).putInt(steps).putShort((short) distance).putShort((short) kcal).putShort((short) height));
	}

	// fb05: 00 firmware result, 02 call state (0 silence the ringer, 1 reject the call), 03 camera
	public boolean firmwareResult(int status) { return send(ConfigTag.CHTCS_Multi_Media_I, le(0, 5).putInt(status)); }

	public boolean callState(int state) { return send(ConfigTag.CHTCS_Multi_Media_I, le(2, 2).put((byte) state)); }

	public boolean camera() { return send(ConfigTag.CHTCS_Multi_Media_I, le(3, 1)); }

	private static ByteBuffer le(int type, int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).put((byte) type);
	}

	/** Sends a frame if the app has subscribed to the characteristic (its CCCD written non-zero). */
	private boolean send(UUID uuid, ByteBuffer frame) {
		BluetoothGattCharacteristic c = gatt == null ? null : gatt.getService(ConfigTag.SERVICE_UUID_SETTING).getCharacteristic(uuid);
		byte[] cccd = c == null ? null : c.getDescriptor(CCCD).getValue();
		if (cccd == null || cccd[0] == 0) {
			return false;
		}
		c.setValue(frame.array());
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
		return true;
	}

	/** Passes the shadow's callbacks on to the app's; keeps each written value and hands its
	 *  completion back later on the main looper, as a phone's stack does. */
	private class Link extends BluetoothGattCallback {
		private final BluetoothGattCallback app;

		Link(BluetoothGattCallback app) { this.app = app; }

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int state) { app.onConnectionStateChange(g, status, state); }

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }

		@Override
		public void onMtuChanged(BluetoothGatt g, int mtu, int status) { app.onMtuChanged(g, mtu, status); }

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) { app.onCharacteristicRead(g, c, status); }

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			written.add(c.getValue().clone());
			new Handler(Looper.getMainLooper()).post(() -> app.onCharacteristicWrite(g, c, status));
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { app.onDescriptorWrite(g, d, status); }

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) { app.onCharacteristicChanged(g, c); }
	}
}

package com.Galvavia.Dwear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

import com.Galvavia.Dwear.model.LoginReturnModel;
import com.Galvavia.Dwear.model.OtherLoginRequestModel;
import com.Galvavia.Dwear.model.UserInfoModel;
import com.Galvavia.Dwear.model.UserInfoRequestModel;
import com.Galvavia.Dwear.net.JsonCallback;
import com.Galvavia.Dwear.net.NetApi;
import com.Galvavia.Dwear.util.UserApplication;
import com.peltera.bluetoothlibrary.bluetooth.BluetoothGattSingleton;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;
import com.peltera.bluetoothlibrary.service.BluetoothLeService;
import com.peltera.bluetoothlibrary.util.BleDeviceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import okhttp3.Call;
import stub.band.Band;

/** A signed-in user and the band stand-in, joined as the app joins them, for the band jobs' tests. */
public final class Linked {

    public static final String MAC = "C0:FF:EE:12:34:56";

    private Linked() {
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", 0);
    }

    /** Signs a new user in through the server's third-party login and keeps what LoginActivity keeps. */
    public static UserInfoModel login() {
        Screens.server();
        OtherLoginRequestModel request = new OtherLoginRequestModel();
        request.setUid("u" + System.nanoTime());
        request.setName("Ann");
        Reply reply = new Reply();
        NetApi.getOtherLogin(request, reply);
        UserInfoModel user = reply.await();
        prefs().edit().putInt("UserId", user.get_UserID()).putString("NickName", user.get_UserName())
                .putString("Birthday", user.get_Birthday()).putString("Sex", "" + user.get_Gender())
                .putString("Height", "" + user.get_Height()).putString("Weight", "" + user.get_Weight())
                .putString("CityWeatherType", user.get_Bak1()).putString("CityWeatherName", user.get_Bak2())
                .putString("Token", user.get_Token()).putBoolean("LoginSuccess", true).commit();
        UserApplication.getInstance().Token = user.get_Token();
        return user;
    }

    /** The signed-in user as the server keeps it. */
    public static UserInfoModel info() {
        UserInfoRequestModel request = new UserInfoRequestModel();
        request.setUserID(prefs().getInt("UserId", 0));
        Reply reply = new Reply();
        NetApi.getUserInfo(request, reply);
        return reply.await();
    }

    private static class Reply extends JsonCallback<LoginReturnModel> {
        private LoginReturnModel response;

        @Override
        public void onFail(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(LoginReturnModel response, int id) {
            this.response = response;
        }

        UserInfoModel await() {
            for (int i = 0; i < 100 && response == null; i++) {
                Screens.idle(50);
            }
            return response.getItems();
        }
    }

    /**
     * Drags the wheel of the picker popup the screen shows by the given rows (positive: later rows),
     * lets it settle and confirms the choice.
     */
    public static void pick(int pickerId, int rows) {
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View picker = popup.findViewById(pickerId);
        float row = 2.8f * (picker.getHeight() > 0 ? picker.getHeight() / 12f : 40);
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int i = 1; i <= Math.abs(rows); i++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, -Math.signum(rows) * i * row, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, -rows * row, 0));
        Screens.idle(300);
        popup.findViewById(R.id.Ok_Btn).performClick();
    }

    /** The band, in range and not linked; the write flags and frame length a former test left are cleared. */
    public static Band band() {
        try {
            for (Field f : BluetoothGattSingleton.class.getFields()) {
                if (f.getType() == boolean.class) {
                    f.setBoolean(null, false);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        BluetoothGattSingleton.sendMaxByteLen = 16;
        BleDeviceUtil.setDeviceConnectStatus(0);
        return new Band("DW-Band", MAC, "DW0001", "V1.2");
    }

    /** Runs the BluetoothLeService the app started (Parser.connectDevice) and lets the link come up. */
    public static void serve() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!BluetoothLeService.class.getName().equals(intent.getComponent().getClassName()));
        Robolectric.buildService(BluetoothLeService.class, intent).create().startCommand(0, 1);
        Screens.idle(200);
    }

    /** A band bound as DeviceScanActivity leaves it: connected, and its name and address saved. */
    public static Band connect() {
        Band band = band();
        prefs().edit().putString("DeviceAddress", MAC).putString("DeviceName", "DW-Band").commit();
        new Parser(RuntimeEnvironment.getApplication(), new BleOptionCallBack() {
        }).connectDevice("DW-Band", MAC);
        serve();
        return band;
    }
}

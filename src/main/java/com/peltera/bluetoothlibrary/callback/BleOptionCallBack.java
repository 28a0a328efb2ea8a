/*
 * Implements every OptionCallBack method with an empty body, so a listener can be this class or a
 * subclass that overrides only the callbacks it needs. Any callback that is not overridden returns
 * at once, and its int result or model object is dropped. There are no fields, so no state is
 * shared and calls may arrive in any order.
 */
package com.peltera.bluetoothlibrary.callback;

import com.peltera.bluetoothlibrary.model.AlarmClockModel;
import com.peltera.bluetoothlibrary.model.GPSDataModel;
import com.peltera.bluetoothlibrary.model.PaceModel;
import com.peltera.bluetoothlibrary.model.SleepModel;
import com.peltera.bluetoothlibrary.model.SportDetailsModel;
import com.peltera.bluetoothlibrary.model.SportHeartRateModel;
import com.peltera.bluetoothlibrary.model.SportRecordModel;
import com.peltera.bluetoothlibrary.model.StepHistoryModel;
import com.peltera.bluetoothlibrary.model.TimingHeartRateModel;

public class BleOptionCallBack implements OptionCallBack {

    /**
     * Int-result overrides name the parameter result even where the interface says movePace,
     * electricity or progress; Java matches overrides by type only, so the names may differ.
     */
    @Override
    public void receiveTimeSettingsCall(int result) {

    }

    @Override
    public void receivePersonInfoCall(int result) {

    }

    @Override
    public void receiveUserNameCall(int result) {

    }

    @Override
    public void receiveUnitCall(int result) {

    }

    @Override
    public void receiveDateAndTimeFormatCall(int result) {

    }

    @Override
    public void receiveReminderModeCall(int result) {

    }

    @Override
    public void receiveGoalCall(int result) {

    }

    @Override
    public void receiveCityCall(int result) {

    }

    @Override
    public void receiveWeatherCall(int result) {

    }

    @Override
    public void receiveRestModeRequstCall(int result) {

    }

    @Override
    public void receiveSedentaryReminderCall(int result) {

    }

    @Override
    public void receiveReminderCall(int result) {

    }

    @Override
    public void receiveNotifyModeCall(int result) {

    }

    @Override
    public void receiveRealTimeStepCall(int result) {

    }

    @Override
    public void receiveFOTAResultCall(int result) {

    }

    /**
     * The model-taking callbacks start here; the empty bodies never touch the argument, so a null
     * passes through without error, but an override that reads its fields needs its own null
     * check.
     */
    @Override
    public void receiveAlarmClockCall(AlarmClockModel alarmModel) {

    }

    @Override
    public void receiveStepHistoryCall(StepHistoryModel stepModel) {

    }

    /**
     * Takes the same SportHeartRateModel type as receiveSportHeartRateCall, so only the method
     * that was invoked tells the two apart.
     */
    @Override
    public void receiveSportHeartRateHistoryCall(SportHeartRateModel sportHeartRateModel) {

    }

    @Override
    public void receiveSportRecordCall(SportRecordModel sportModel) {

    }

    @Override
    public void receiveSleepCall(SleepModel sleepModel) {

    }

    @Override
    public void receiveTimingHeartRateCall(TimingHeartRateModel timingHeartRateModel) {

    }

    @Override
    public void receiveElectricityCall(int result) {

    }

    @Override
    public void receiveGPSDataCall(GPSDataModel gpsDataModel) {

    }

    @Override
    public void receiveSportHeartRateCall(SportHeartRateModel sportHeartRateModel) {

    }

    @Override
    public void receivePaceCall(PaceModel paceModel) {

    }

    @Override
    public void receiveSportDetailsCall(SportDetailsModel sportDetailsModel) {

    }

    @Override
    public void receiveTimingHeartRateSwitchCall(int result) {

    }

    @Override
    public void receiveResetCall(int result) {

    }

    @Override
    public void receiveDeviceVersionCall(int result) {

    }

    /**
     * onProgress and onStatusReceived are empty too; overriding them affects nothing else in this
     * class.
     */
    @Override
    public void onProgress(int result) {

    }

    @Override
    public void onStatusReceived(int status) {

    }

}

/*
 * Declares the listener methods, each returning void, through which results arrive either as a
 * bare int or as one of the model objects. An implementer must supply every method;
 * BleOptionCallBack supplies them all with empty bodies and can be extended instead.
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

public interface OptionCallBack {
    void receiveTimeSettingsCall(int result);

    void receivePersonInfoCall(int result);

    void receiveUserNameCall(int result);

    void receiveUnitCall(int result);

    void receiveDateAndTimeFormatCall(int result);

    void receiveReminderModeCall(int result);

    void receiveGoalCall(int result);

    void receiveCityCall(int result);

    void receiveWeatherCall(int result);

    void receiveRestModeRequstCall(int result);

    void receiveSedentaryReminderCall(int result);

    void receiveReminderCall(int result);

    void receiveNotifyModeCall(int result);

    /**
     * Parameter names such as movePace are not binding; BleOptionCallBack calls this parameter
     * result.
     */
    void receiveRealTimeStepCall(int movePace);

    void receiveFOTAResultCall(int result);

    void receiveAlarmClockCall(AlarmClockModel alarmModel);

    void receiveStepHistoryCall(StepHistoryModel stepModel);

    /**
     * This method and receiveSportHeartRateCall take the same SportHeartRateModel type, so the
     * method invoked is what separates the two.
     */
    void receiveSportHeartRateHistoryCall(SportHeartRateModel sportHeartRateModel);

    void receiveSportRecordCall(SportRecordModel sportModel);

    void receiveSleepCall(SleepModel sleepModel);

    void receiveTimingHeartRateCall(TimingHeartRateModel timingHeartRateModel);

    void receiveElectricityCall(int electricity);

    void receiveGPSDataCall(GPSDataModel gpsDataModel);

    void receiveSportHeartRateCall(SportHeartRateModel sportHeartRateModel);

    void receivePaceCall(PaceModel paceModel);

    void receiveSportDetailsCall(SportDetailsModel sportDetailsModel);

    void receiveTimingHeartRateSwitchCall(int result);

    void receiveResetCall(int result);

    void receiveDeviceVersionCall(int result);

    /**
     * onProgress and onStatusReceived break the receive...Call naming pattern but are declared and
     * implemented like the rest.
     */
    void onProgress(int progress);

    void onStatusReceived(int status);
}

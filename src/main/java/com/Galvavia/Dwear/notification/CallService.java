/*
 * Watches phone call activity and turns it into broadcast intents that carry a caller label and a
 * missed-call count. A call-log ContentObserver and the telephony state callback both post
 * messages to one Handler, which looks up a contact name for the stored number and sends the
 * broadcast. The number of the last ringing call is the state shared between the state callback
 * and the handler. Construction registers the observer, and stopCallService unregisters it and
 * clears the resolver.
 */
package com.Galvavia.Dwear.notification;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.util.CommonUtils;
import com.peltera.bluetoothlibrary.callback.BleOptionCallBack;
import com.peltera.bluetoothlibrary.data.Parser;

import java.util.Timer;

public class CallService extends PhoneStateListener {
    private static final String TAG = "AppManager/CallService";
    private Context mContext = null;
    private int mLastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Written only while a call is ringing and read by both handler cases, so a missed-call
     * broadcast names the most recent ringing caller, or carries null if nothing has rung since
     * construction.
     */
    private String mIncomingNumber = null;
    private Timer mTimer = null;
    private MissedCallContentOberserver mMCOberserver = null;
    private ContentResolver mContentResolver = null;

    private Parser parser;
    public CallService(Context context) {
        Log.i(TAG, "CallService(), CallService created!");
        this.mContext = context;

        mContentResolver = context.getContentResolver();
        // mHandler is an instance field initializer, so it has already been created when the
        // constructor body runs and is not null here.
        mMCOberserver = new MissedCallContentOberserver(mHandler);

        // With notifyForDescendants false, only notifications on the calls URI itself reach the
        // observer.
        mContentResolver.registerContentObserver(CallLog.Calls.CONTENT_URI, false, mMCOberserver);
    }

    private static final int MSG_NEED_UPDATE_MISSED_CALL = 100;
    private static final int MSG_NEED_UPDATE_INCOMING_CALL = 101;

    private class MissedCallContentOberserver extends ContentObserver {
        private Handler mHandler = null;

        /**
         * Starts at 0, so the first change seen while any new missed calls exist triggers a
         * broadcast, even if those calls happened before registration.
         */
        private int mPreviousMissedCallCount = 0;

        public MissedCallContentOberserver(Handler handler) {
            super(handler);
            this.mHandler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            Log.i(TAG, "DataBase State Changed");
            int currentMissedCallCount = getMissedCallCount();
            // Only a rise in the count posts a message. For example, 2 to 3 fires, while 3 to 0
            // (calls marked seen) does not, but the baseline drops to 0 so the next missed call (0
            // to 1) fires again.
            if (mPreviousMissedCallCount < currentMissedCallCount) {
                Message msg = new Message();
                msg.what = MSG_NEED_UPDATE_MISSED_CALL;
                this.mHandler.sendMessage(msg);
            }
            mPreviousMissedCallCount = currentMissedCallCount;
        }

    }

    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so CallService must be
     * created on a thread that has one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int missedCallCount = 0;
            String phoneNum;
            String sender;
            switch (msg.what) {
                case MSG_NEED_UPDATE_MISSED_CALL:

                    phoneNum = mIncomingNumber;

                    sender = CommonUtils.getContactName(mContext, phoneNum);

                    // The count is queried again here rather than carried in the message.
                    missedCallCount = getMissedCallCount();
                    Log.i(TAG, "UPDATE_MISSED_CALL----phoneNum: " + phoneNum + " sender:" + sender
                            + "  missedCallCount:" + missedCallCount);

                    sendCallNotificationDataBroadcast(missedCallCount, sender, phoneNum);

                    break;
                // missedCallCount is never set in this branch, so incoming-call broadcasts always
                // report a count of 0.
                case MSG_NEED_UPDATE_INCOMING_CALL: {
                    phoneNum = mIncomingNumber;
                    sender = CommonUtils.getContactName(mContext, phoneNum);
                    Log.i(TAG, "UPDATE_INCOMING_CALL----phoneNum: " + phoneNum + " sender:" + sender
                            + "  missedCallCount:" + missedCallCount);
                    sendCallNotificationDataBroadcast(missedCallCount, sender, phoneNum);
                    break;
                }
            }
        }
    };
    BleOptionCallBack bleOptionCallBack = new BleOptionCallBack() {
    };
    private void sendCallNotificationDataBroadcast(int missedCallCount, String name, String phoneNum) {
        Intent intent = new Intent("com.peltera.ACTION_CALL_NOTIFICATION");
        intent.putExtra("missed_call_count", missedCallCount);
        // Label choice: a non-empty contact name, else a non-empty number, else the localized
        // unknown string. For example, name "" with number "555" gives "555".
        if(name==null && phoneNum==null){
            intent.putExtra("missed_name",mContext.getResources().getString(R.string.unknown_phone));
        }else {
            if(name!=null && name.length()>0) {
                intent.putExtra("missed_name", name);
            }else if(phoneNum!=null && phoneNum.length() > 0){
                intent.putExtra("missed_name", phoneNum);
            }else {
                intent.putExtra("missed_name",mContext.getResources().getString(R.string.unknown_phone) );
            }
        }


        mContext.sendBroadcast(intent);
    }

    public void stopCallService() {
        Log.i(TAG, "StopCallService(), CallService stoped!");

        mContentResolver.unregisterContentObserver(mMCOberserver);
        mMCOberserver = null;
        mContentResolver = null;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        Log.i(TAG, "onCallStateChanged(), incomingNumber" + incomingNumber);
        Message msg = null;
        if (state == TelephonyManager.CALL_STATE_RINGING && incomingNumber != null) {
            mIncomingNumber = incomingNumber;
            msg = new Message();
            msg.what = MSG_NEED_UPDATE_INCOMING_CALL;
            this.mHandler.sendMessage(msg);
        }else if(state == TelephonyManager.CALL_STATE_RINGING){
            mIncomingNumber = mContext.getResources().getString(R.string.unknown_phone);
            msg = new Message();
            msg.what = MSG_NEED_UPDATE_INCOMING_CALL;
            this.mHandler.sendMessage(msg);
        }

        mLastState = state;
    }

    /**
     * Builds two lines of text: the localized missed-calls label with the sender, then the count
     * from a fresh query.
     */
    private String getMessageContent(String sender) {
        StringBuilder content = new StringBuilder();
        content.append(mContext.getResources().getString(R.string.missed_calls));
        content.append(": ");
        content.append(sender);
        content.append("\r\n");
        content.append("Missed Call Count:");
        content.append(getMissedCallCount());

        Log.i(TAG, "getMessageContent(), content=" + content);
        return content.toString();
    }

    @SuppressLint("MissingPermission")
    private int getMissedCallCount() {
        StringBuilder queryStr = new StringBuilder();
        queryStr.append(CallLog.Calls.TYPE + " = ");
        queryStr.append(CallLog.Calls.MISSED_TYPE);
        queryStr.append(" AND " + CallLog.Calls.NEW + " = 1");

        Log.i(TAG, "getMissedCallCount(), query string=" + queryStr);

        int missedCallCount = 0;

        Cursor cur = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[] {
                    CallLog.Calls._ID
                }, queryStr.toString(), null, CallLog.Calls.DEFAULT_SORT_ORDER);
        if (cur != null) {
            missedCallCount = cur.getCount();
            cur.close();
        }

        Log.i(TAG, "getMissedCallCount(), missed call count=" + missedCallCount);
        return missedCallCount;


    }
}

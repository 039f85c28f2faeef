/*
 * Turns telephony broadcasts into call events. An outgoing-call intent only saves the dialled
 * number; a phone-state intent is mapped to a state constant and passed to onCallStateChanged.
 * That method compares the new state with lastState and calls one abstract hook, and the order of
 * states decides which hook runs. The state lives in static fields because each broadcast may be
 * handled by a new receiver object. The number is saved first, so when OFFHOOK follows, the
 * outgoing hooks receive it.
 */
package lanvitra.mobi.ringingflashlight2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Date;

public abstract class PhoneCallReceiver extends BroadcastReceiver {

    /**
     * Starts as idle, so the first OFFHOOK with no ringing before it counts as an outgoing call.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String savedNumber;

    public PhoneCallReceiver() {
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        //We listen to two intents.  The new outgoing call only tells us of an outgoing call.  We use it to get the number.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            savedNumber = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
        } else{
            String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // A state string that matches none of the three stays 0, the value of CALL_STATE_IDLE,
            // so it is handled as idle.
            int state = 0;
            if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                state = TelephonyManager.CALL_STATE_IDLE;
            }
            else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            }
            else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                state = TelephonyManager.CALL_STATE_RINGING;
            }
            onCallStateChanged(context, state, number);
        }
    }

    public void onCallStateChanged(Context context, int state, String number) {
        // Repeated broadcasts with the same state fire nothing, e.g. two RINGING intents give one
        // onIncomingCallReceived.
        if(lastState == state){
            //No change, debounce extras
            return;
        }
        // Traces: RINGING, OFFHOOK, IDLE gives received, answered, then incoming ended; RINGING,
        // IDLE gives missed; OFFHOOK, IDLE gives outgoing started, then outgoing ended.
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                // Replaces the saved number, so the answered, missed and ended hooks of this call
                // receive the caller's number.
                savedNumber = number;
                onIncomingCallReceived(context, number, callStartTime);
                Log.e("DEV","CALL_STATE_RINGING");
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //Offhook without ringing first is an outgoing call; after ringing it is an answered incoming call
                if(lastState != TelephonyManager.CALL_STATE_RINGING){
                    isIncoming = false;
                    callStartTime = new Date();
                    Log.e("DEV","CALL_STATE_OFFHOOK:CALL_STATE_RINGING");
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                }
                else
                {
                    Log.e("DEV","CALL_STATE_OFFHOOK: UNCALL_STATE_RINGING");
                    isIncoming = true;
                    // Resets the start time, so from here the start passed for an answered call is
                    // the time of answering, not of ringing.
                    callStartTime = new Date();
                    onIncomingCallAnswered(context, savedNumber, callStartTime);
                }

                break;
            case TelephonyManager.CALL_STATE_IDLE:
                //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                if(lastState == TelephonyManager.CALL_STATE_RINGING){
                    //Ring but no pickup-  a miss
                    Log.e("DEV","CALL_STATE_IDLE: CALL_STATE_RINGING");
                    onMissedCall(context, savedNumber, callStartTime);
                }
                else if(isIncoming){
                    Log.e("DEV","isIncoming: NCALL_STATE_RINGING");
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                else{
                    Log.e("DEV","savedNumber: NCALL_STATE_RINGING");
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                break;
        }
        // Updated after the hook runs, so the hook's branch was chosen by the state before this
        // one.
        lastState = state;
    }

    //Derived classes should override these to respond to specific events of interest
    protected abstract void onIncomingCallReceived(Context ctx, String number, Date start);

    /**
     * start is the time OFFHOOK arrived after ringing.
     */
    protected abstract void onIncomingCallAnswered(Context ctx, String number, Date start);

    /**
     * start is the answer time and end is when IDLE arrived.
     */
    protected abstract void onIncomingCallEnded(Context ctx, String number, Date start, Date end);

    /**
     * number is the one saved from the outgoing-call intent, and start is the time OFFHOOK
     * arrived.
     */
    protected abstract void onOutgoingCallStarted(Context ctx, String number, Date start);

    protected abstract void onOutgoingCallEnded(Context ctx, String number, Date start, Date end);

    /**
     * start is the time ringing began, since no answer reset it.
     */
    protected abstract void onMissedCall(Context ctx, String number, Date start);
}

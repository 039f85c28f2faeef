/*
 * Turns "CallSMS" broadcasts into flash patterns. mBroadcastReceiver reads the "event" string from
 * the "data" bundle. An incoming call starts a continuous pattern. Missed calls, texts and
 * notifications start a repeating schedule through Replay, and the level field decides whether a
 * new alert may replace the running one. A 100 ms poll checks the foreground app and cancels
 * missed-call and text alerts when the contacts or messaging app is in front, while
 * mBatInfoReceiver keeps batteryLevel current for battery mode. The fields calling, level, replay
 * and scheduler are shared between the receiver, the executor threads and the static handler.
 */
package lanvitra.mobi.ringingflashlight2.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lanvitra.mobi.ringingflashlight2.util.Common;
import lanvitra.mobi.ringingflashlight2.util.SpUtil;
import lanvitra.mobi.ringingflashlight2.util.flashlight;

public class MyService extends Service {
    private Intent intentAction;
    private boolean isMissedCall = false;
    private boolean runApp = false;
    /**
     * Set by the call events and read on the replay thread. While it is true, replay ticks do
     * nothing.
     */
    private volatile boolean calling = false;
    /**
     * -1 means no repeating alert is active; otherwise it holds the Common level of the running
     * alert. A text starts only when level is below LEVEL_SMS and a notification only when level
     * is at most LEVEL_NOTIFICATION, while a missed call starts regardless.
     */
    private volatile int level = -1;
    /**
     * Raw EXTRA_LEVEL value from the last battery broadcast. It starts at 0, so with battery mode
     * on and any non-negative safe level, flashing stays blocked until a battery broadcast
     * arrives.
     */
    private static int  batteryLevel=0;
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context ctxt, Intent intent) {

                // Falls back to 0 when the extra is absent, which blocks flashing in battery mode.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                Log.d("TAMTAM +++++++++",level+"");
                batteryLevel = level;
        }
    };
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive", "onReceive");
            // Senders must put a Bundle under "data" holding a String "event". Otherwise
            // getBundleExtra or getString yields null and the lines below fail.
            MyService.this.intentAction = intent;
            Bundle currentData = MyService.this.intentAction.getBundleExtra("data");
            String event = currentData.getString("event");
            if(event.equals("onIncomingCallReceived")) {
                // Incoming Call Ringing Start
                Log.e("event","onIncomingCallReceived");
                boolean isFlash = true;
                // In battery mode the flash needs a battery level strictly above the safe level
                // plus 10. For example, a safe level of 20 needs 31 or more, and 30 blocks it.
                if (SpUtil.getInstance().getBoolean(Common.BATTERY_MODE,false)) {
                    if (batteryLevel > SpUtil.getInstance().getInt(Common.SAFELY_LEVEL)+10) {
                        isFlash = true;
                    }
                    else {
                        isFlash = false;
                    }
                }
                // Setting calling here also pauses any running replay schedule while the phone
                // rings.
                if (isFlash && SpUtil.getInstance().getBoolean(Common.INCOMING_CALL, false)) {
                    calling = true;
                    flashlight.StartCamera();
                    int timeOn = SpUtil.getInstance().getInt(Common.ON_LENGTH_CALL);
                    int timeOff = SpUtil.getInstance().getInt(Common.OFF_LENGTH_CALL);
                    // Every stored length gets 250 ms added, so a stored 0 yields 250 ms on and
                    // 250 ms off. The Replay calls below use the same offset.
                    flashlight.OnFlash(timeOn + 250, timeOff + 250);
                }
            }
            else if (event.equals("onIncomingCallAnswered")) {
                // Incoming Call Answered
                Log.e("event","onIncomingCallAnswered");
                // calling stays true through the conversation, so pending alert ticks remain
                // suppressed.
                calling = true;
                flashlight.OffFlash();
            }
            else if (event.equals("onIncomingCallEnded")) {
                // Incoming Call Ended
                Log.e("event","onIncomingCallEnded");
                // Clearing calling lets a running replay schedule flash again on its next tick.
                calling = false;
                flashlight.OffFlash();

            } else if (event.equals("onMissedCall")) {
                // Missed Call
                calling = false;
                Log.e("event", "onMissedCall");
                // The ringing pattern is switched off before the alert starts. A missed call has
                // no level guard, so it replaces any running text or notification schedule.
                flashlight.OffFlash();
                if (SpUtil.getInstance().getBoolean(Common.MISSEDCALL, false)) {
                    level = Common.LEVEL_MISSCALL;
                    replay = 0;
                    // Stored counts are offset by one. For example, stored values 2, 1 and 4 give
                    // 3 rounds, 2 on/off pairs and 5 minutes between rounds.
                    int timeReplay = SpUtil.getInstance().getInt(Common.FLASH_TIME_MISSED) + 1;
                    int timeOn = SpUtil.getInstance().getInt(Common.ON_LENGTH_MISSED);
                    int timeOff = SpUtil.getInstance().getInt(Common.OFF_LENGTH_MISSED);
                    int numberOnOff = SpUtil.getInstance().getInt(Common.FLASH_NUMBER_MISSED) + 1;
                    int timeReplayInterval = SpUtil.getInstance().getInt(Common.ALERT_INTERVAL_MISSED) + 1;
                    Replay(timeReplay, timeOn + 250, timeOff + 250, numberOnOff, timeReplayInterval);
                }
            }
            else if (event.equals("onIncomingText")) {
                // Incoming Text

                if (SpUtil.getInstance().getBoolean(Common.INCOMING_TEXT,false) && level<Common.LEVEL_SMS) {
                    // Reached only when level is below LEVEL_SMS, so a text never replaces a
                    // running alert of equal or higher level.
                    level = Common.LEVEL_SMS;
                    replay = 0;
                    int timeReplay = SpUtil.getInstance().getInt(Common.FLASH_TIME_TEXT)+1;
                    int timeOn = SpUtil.getInstance().getInt(Common.ON_LENGTH_TEXT);
                    int timeOff = SpUtil.getInstance().getInt(Common.OFF_LENGTH_TEXT);
                    int numberOnOff = SpUtil.getInstance().getInt(Common.FLASH_NUMBER_TEXT) + 1;
                    int timeReplayInterval = SpUtil.getInstance().getInt(Common.ALERT_INTERVAL_TEXT) + 1;
                    Replay(timeReplay, timeOn + 250, timeOff + 250, numberOnOff, timeReplayInterval);
                }
            }
            else if (event.equals("onOutgoingCallStarted")) {
                // Outgoing Call Started
                calling = true;
            }
            else if (event.equals("onOutgoingCallEnded")) {
                // Outgoing Call Ended
                calling = false;
            }
            else if (event.equals("notification")) {
                // Notification Posted
                Log.e("notification","notification");
                // Because the check is <=, a new notification restarts a running notification
                // schedule and resets replay, but it cannot displace a higher level.
                if (SpUtil.getInstance().getBoolean(Common.NOTIFICATION,false) && level<=Common.LEVEL_NOTIFICATION) {
                    level = Common.LEVEL_NOTIFICATION;
                    replay = 0;
                    int timeReplay = SpUtil.getInstance().getInt(Common.FLASH_TIME_NOTIFICATION)+1;
                    int timeOn = SpUtil.getInstance().getInt(Common.ON_LENGTH_NOTIFICATION);
                    int timeOff = SpUtil.getInstance().getInt(Common.OFF_LENGTH_NOTIFICATION);
                    int numberOnOff = SpUtil.getInstance().getInt(Common.FLASH_NUMBER_NOTIFICATION) + 1;
                    int timeReplayInterval = SpUtil.getInstance().getInt(Common.ALERT_INTERVAL_NOTIFICATION) + 1;
                    Replay(timeReplay, timeOn + 250, timeOff + 250, numberOnOff, timeReplayInterval);
                }
            }
            else if (event.equals("unnotification")) {
                // Notification Removed
                Log.e("notification","unnotification");
                // Removing a notification cancels only when nothing is running or a notification
                // alert is running. Missed-call and text schedules keep going.
                if(level < 0 || level == Common.LEVEL_NOTIFICATION) {
                    level = -1;
                    replay = 0;
                    flashlight.OffFlash();
                    if (scheduler != null) {
                        scheduler.shutdown();
                    }
                }
            }
        }
    };
    /**
     * Executor of the current alert. Replay replaces it, and it is shut down by its own task, by
     * the unnotification event, by the poll and by onDestroy.
     */
    volatile ScheduledExecutorService scheduler = null;
    ScheduledExecutorService pollScheduler;
    /**
     * Rounds counted for the current alert. Only the handler below increments it; every alert
     * start or stop resets it to 0.
     */
    static volatile int replay = 0;
    /**
     * Runs the task at once and then every timeReplayInterval minutes. Each tick flashes
     * numberOnOff on/off pairs until the round limit is reached.
     */
    private void Replay(int timeReplay,int actualOn,int actualOff,int numberOnOff,int timeReplayInterval){
        int onOff = (actualOn + actualOff)*numberOnOff;
        // Converts minutes to milliseconds, so 5 becomes 300000.
        int interval = timeReplayInterval*60*1000;
        Log.e("s+++++++",interval+"");
        int totalTime = onOff + interval;
        Log.e("replay"," "+totalTime);
        // Shutting down the old executor first leaves only one alert schedule running. A tick
        // already in progress may still finish.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // Captures this executor so the task shuts down its own schedule even after the field
        // points to a newer one.
        final ScheduledExecutorService finalScheduler = scheduler;
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                    @Override
                    public void run() {
                        // Ticks that fall during a call are skipped, not deferred.
                        if (!calling) {
                            boolean isFlash = true;
                            if (SpUtil.getInstance().getBoolean(Common.BATTERY_MODE, false)) {
                                if (batteryLevel > SpUtil.getInstance().getInt(Common.SAFELY_LEVEL)+10) {
                                    isFlash = true;
                                }
                                else {
                                    isFlash = false;
                                }
                            }
                            if (isFlash) {
                                // replay moves forward only through handler messages, never inside
                                // this task.
                                if (replay < timeReplay) {
                                    Log.e("replay", "vong lay bat flash : "+replay+" - "+timeReplay);
                                    flashlight.StartCamera();
                                    flashlight.OnFlash(actualOn, actualOff, numberOnOff);
                                    Log.e("replay", "Lap xong : "+replay+" - "+timeReplay);

                                }
                                // With timeReplay 1 (stored 0), the first tick flashes once and
                                // stops. With timeReplay 3, ticks keep flashing until a tick sees
                                // replay at 2, which flashes and then stops. Resetting level to -1
                                // lets any alert start again.
                                if (replay >= timeReplay - 1 || timeReplay == 1) {
                                    Log.e("replay","tat vong lay bat flash: "+replay+" - "+timeReplay);
                                    finalScheduler.shutdown();
                                    replay = 0;
                                    level = -1;

                                }
                            }
                        }
                    }
                }, 0, interval, TimeUnit.MILLISECONDS);
    }
    /**
     * Called from onCreate. Polls every 100 ms on pollScheduler until onDestroy.
     */
    private void scheduleMethod() {
        Log.e("scheduleMethod",getTopAppName(getApplicationContext()));
        pollScheduler = Executors.newSingleThreadScheduledExecutor();
        pollScheduler.scheduleAtFixedRate
                (new Runnable() {
                    @Override
                    public void run() {
                        // This branch only logs.
                        if (getTopAppName(getApplicationContext()).equals("com.android.phone") && isMissedCall) {
                            Log.e("com.android.phone", "stop flash");
                        }
                        // Only missed-call and text alerts are cancelled here; a notification
                        // schedule keeps running. getTopAppName may run up to three times per tick
                        // here, and each run queries usage events again.
                        if (getTopAppName(getApplicationContext()).equals("com.android.contacts") || getTopAppName(getApplicationContext()).equals("com.android.mms")) {

                            Log.e("contacts: ", "stop flash");
                            if(level == Common.LEVEL_MISSCALL) {
                                if (scheduler != null) {
                                    flashlight.OffFlash();
                                    scheduler.shutdown();
                                }
                                replay = 0;
                                level = -1;
                            }
                            if(level == Common.LEVEL_SMS) {
                                if (scheduler != null) {
                                    flashlight.OffFlash();
                                    scheduler.shutdown();
                                }
                                replay = 0;
                                level = -1;
                            }

                        }
                        Log.d("scheduleMethod",getTopAppName(getApplicationContext()));
                        Log.d("scheduleMethod","Tam");
                        // Each tick registers mBatInfoReceiver again with the same filter as
                        // onCreate, which keeps batteryLevel refreshed through the sticky battery
                        // broadcast.
                        IntentFilter intentFilterBattery = new IntentFilter();
                        intentFilterBattery.setPriority(9990);
                        intentFilterBattery.addAction(Intent.ACTION_BATTERY_CHANGED);
                        registerReceiver(mBatInfoReceiver, intentFilterBattery);

                    }
                }, 0, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * Below Lollipop it reads the top activity of the first running task. From Lollipop on it
     * scans usage events of the last 10 seconds. It returns "" when nothing is found, for example
     * when no app came to the foreground in that window, and then the poll cancels nothing.
     */
    public static String getTopAppName(Context mContext)
    {
        String strName = "";
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            List<ActivityManager.RunningTaskInfo> mRunningTask = mActivityManager.getRunningTasks(1);
            if (mRunningTask != null && !mRunningTask.isEmpty()) {
                strName = mRunningTask.get(0).topActivity.getPackageName();
            }
        }
        else
        {
            UsageStatsManager sUsageStatsManager = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
            long endTime = System.currentTimeMillis();
            long beginTime = endTime - 10000;
            String result = "";
            UsageEvents.Event event = new UsageEvents.Event();
            UsageEvents usageEvents = sUsageStatsManager.queryEvents(beginTime, endTime);
            // Events arrive in time order, so the last MOVE_TO_FOREGROUND match is the most recent
            // one.
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if(event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND){
                    result = event.getPackageName();

                }
            }
            if (!TextUtils.isEmpty(result)) {
                strName = result;
            }

        }
        return strName;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // The poll starts before either receiver is registered.
        scheduleMethod();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(9998);
        // This is the same custom action that NotificationServiceChange broadcasts.
        intentFilter.addAction("CallSMS");
        registerReceiver(mBroadcastReceiver, intentFilter );
        IntentFilter intentFilterBattery = new IntentFilter();
        intentFilterBattery.setPriority(9990);
        intentFilterBattery.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatInfoReceiver, intentFilterBattery);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers and stops both executors, so no tick outlives the service.
        unregisterReceiver(mBroadcastReceiver);
        pollScheduler.shutdown();
        unregisterReceiver(mBatInfoReceiver);
        if (scheduler != null) {
            scheduler.shutdown();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; clients must start it.
        return null;
    }
    /**
     * Any message, whatever its what or contents, adds one to replay. It is the only code here
     * that advances replay, so a schedule with timeReplay above 1 can reach its stop condition
     * only through it.
     */
    public static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            replay++;
        }
    };
}

/*
 * Turns each call event from PhoneCallReceiver into a broadcast with action "CallSMS" and a "data"
 * bundle whose "event" string names the handler, for example "onMissedCall". When a call starts
 * ringing, it first makes sure MyService is started, then broadcasts. All the other handlers only
 * log and broadcast, so code listening for "CallSMS" tells them apart by the "event" value.
 */
package lanvitra.mobi.ringingflashlight2.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Date;

import lanvitra.mobi.ringingflashlight2.service.MyService;

public class CallReceiver extends PhoneCallReceiver {
    @Override
    protected void onIncomingCallReceived(Context ctx, String number, Date start) {
        // Scans the running services for one whose class name equals MyService's, to find out
        // whether it is already running.
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        boolean run = false;
        for(ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)){
            if(MyService.class.getName().equals(service.service.getClassName())){
                run = true;

            }
        }
        // Logs and starts the service when the scan did not find it.
        if (run == false){
            Log.e("Dev","service stop");
            ctx.startService(new Intent(ctx,MyService.class));
        }
        // This start is sent in every case, so the service gets a start request on each ringing
        // call; startService on a service that is already running does not create a second
        // instance.
        ctx.startService(new Intent(ctx,MyService.class));
        Log.e("ABC","onIncomingCallReceived");
        // Listeners read the bundle from the "data" extra and branch on its "event" string.
        Intent i = new Intent();
        i.setAction("CallSMS");
        Bundle bundle = new Bundle();
        bundle.putString("event","onIncomingCallReceived");
        i.putExtra("data",bundle);
        ctx.sendBroadcast(i);
    }

    @Override
    protected void onIncomingCallAnswered(Context ctx, String number, Date start) {
        Log.e("ABC","onIncomingCallAnswered");
        Intent i = new Intent();
        i.setAction("CallSMS");
        Bundle bundle = new Bundle();
        bundle.putString("event","onIncomingCallAnswered");
        i.putExtra("data",bundle);
        ctx.sendBroadcast(i);
    }

    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
        Log.e("ABC","onIncomingCallEnded");
        Intent i = new Intent();
        i.setAction("CallSMS");
        Bundle bundle = new Bundle();
        bundle.putString("event","onIncomingCallEnded");
        i.putExtra("data",bundle);
        ctx.sendBroadcast(i);
    }

    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
        Log.e("ABC","onOutgoingCallStarted");
        Intent i = new Intent();
        i.setAction("CallSMS");
        Bundle bundle = new Bundle();
        bundle.putString("event","onOutgoingCallStarted");
        i.putExtra("data",bundle);
        ctx.sendBroadcast(i);
    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
        Log.e("ABC","onOutgoingCallEnded");
        Intent i = new Intent();
        i.setAction("CallSMS");
        Bundle bundle = new Bundle();
        bundle.putString("event","onOutgoingCallEnded");
        i.putExtra("data",bundle);
        ctx.sendBroadcast(i);
    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {
        Log.e("ABC","onMissedCall");
        Intent i = new Intent();
        i.setAction("CallSMS");
        Bundle bundle = new Bundle();
        bundle.putString("event","onMissedCall");
        i.putExtra("data",bundle);
        ctx.sendBroadcast(i);
    }
}

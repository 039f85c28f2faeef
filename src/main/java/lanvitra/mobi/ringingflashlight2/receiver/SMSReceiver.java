/*
 * Sends each incoming-text callback as a "CallSMS" broadcast whose "data" bundle has the event
 * "onIncomingText", the same shape CallReceiver uses for call events.
 */
package lanvitra.mobi.ringingflashlight2.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class SMSReceiver extends InComingTextReceiver {

    public SMSReceiver() {
    }
    @Override
    protected void onIncomingText(Context context) {
        Log.e("Dev","SMS");
        Intent i = new Intent();
        i.setAction("CallSMS");
        Bundle bundle = new Bundle();
        bundle.putString("event","onIncomingText");
        i.putExtra("data",bundle);
        context.sendBroadcast(i);
    }
}

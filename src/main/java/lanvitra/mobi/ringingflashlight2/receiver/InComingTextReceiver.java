package lanvitra.mobi.ringingflashlight2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the system's incoming SMS broadcast into a call of onIncomingText.
 */
public abstract class InComingTextReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action sent to this receiver is ignored, and the message itself is never read
        // from the intent.
        if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
            onIncomingText(context);
        }
    }

    protected abstract void onIncomingText(Context context);
}

/*
 * Runs MyService under Robolectric and checks, through the Flash helper, when the camera flash
 * goes on and off for calls, texts, notifications and battery levels. Triggers arrive as
 * broadcasts sent to the application, and broadcast idles the main looper so the service has
 * reacted before any assert. Settings are put in through SpUtil before each trigger, using the
 * same keys as the settings screens. The service is created before each test and destroyed after
 * it, and its scheduler field shows whether a repeating alert is still running.
 */
package lanvitra.mobi.ringingflashlight2.service;

import android.app.Application;
import android.app.Notification;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import lanvitra.mobi.ringingflashlight2.database.Table;
import lanvitra.mobi.ringingflashlight2.util.Flash;
import lanvitra.mobi.ringingflashlight2.util.SpUtil;
import lanvitra.mobi.ringingflashlight2.util.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlashServiceTest {
    private Application app;
    private ServiceController<MyService> service;
    private final SpUtil sp = SpUtil.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // What the system does after MyApplication's startService.
        service = Robolectric.buildService(MyService.class).create();
    }

    @After
    public void tearDown() {
        // The call is ended while the service is still listening, so no call alert is left running
        // when the service is destroyed; the flash is then switched off in case an alert still
        // holds the camera.
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        service.destroy();
        flashlight.OffFlash();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // The receiver's "CallSMS" broadcast reaches MyService on the next pass of the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Asserts made after only one pass would see the state before MyService reacts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void phone(String state) {
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    private void battery(int level) {
        // Only the level extra is sent, with no scale.
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
    }

    /**
     * Flash.modes records each change once, so every "torch" in the list is a separate time the
     * flash went on.
     */
    private static int torches(List<String> modes) {
        return Collections.frequency(modes, "torch");
    }

    @Test
    public void incomingCallFlashesUntilAnsweredOrEnded() throws Exception {
        sp.putBoolean("incoming_call", true);
        // An on length of 50 gives 250 + 50 = 300 ms on, and the unset off length gives 250 ms
        // off.
        sp.putInt("on_length_incomming_call", 50);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(300, Flash.lengths()[0]);
        assertEquals(250, Flash.lengths()[1]);
        assertTrue(Flash.blinks(1500));
        // Answering must release the camera. After the call ends, a second ring and hang-up checks
        // that ending a call stops the flash too.
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertNull(Flash.camera());
        phone(TelephonyManager.EXTRA_STATE_IDLE);

        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertNotNull(Flash.camera());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertNull(Flash.camera());
    }

    @Test
    public void anOutgoingCallDoesNotFlash() throws Exception {
        sp.putBoolean("incoming_call", true);
        sp.putBoolean("missed_call", true);
        // The outgoing call goes off hook and back to idle with both call triggers on, and neither
        // flashes, so this end of call is not treated as missed.
        broadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550100"));
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertTrue(Flash.modes(300).isEmpty());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(Flash.modes(300).isEmpty());
    }

    @Test
    public void missedCallFlashesStrobesPlusOneTimesInOneAlert() throws Exception {
        sp.putBoolean("missed_call", true);
        sp.putInt("flash_number_missed", 2);
        sp.putInt("on_length_missed", 30);
        // Ringing alone gives no flash when only missed_call is on; ringing then idle without
        // going off hook counts as missed.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(Flash.camera());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        List<String> modes = Flash.modes(2500);
        // A flash number of 2 gives 2 + 1 = 3 flashes, matching the "3 flashes" label on the
        // screens; at 280 ms on and 250 ms off they take 3 × 530 = 1590 ms, within the 2500 ms
        // wait.
        assertEquals(3, torches(modes));
        assertNull(Flash.camera());
        // After its single alert, the service shuts its scheduler down.
        assertTrue(service.get().scheduler.isShutdown());
        assertEquals(280, Flash.lengths()[0]);
        assertEquals(250, Flash.lengths()[1]);
    }

    /** A missed call whose alert comes twice, ten flashes each. */
    private void repeatingMissedCall() {
        sp.putBoolean("missed_call", true);
        sp.putInt("flash_time_missed", 2);
        sp.putInt("flash_number_missed", 9);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
    }

    @Test
    public void aNewAlertStopsTheOneBeforeIt() throws Exception {
        repeatingMissedCall();
        ScheduledExecutorService first = service.get().scheduler;
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        // The second missed call shuts down the first alert's scheduler and starts a new one that
        // runs.
        assertTrue(first.isShutdown());
        assertFalse(service.get().scheduler.isShutdown());
        assertTrue(Flash.blinks(1300));
    }

    private boolean batteryWatched() {
        // Scans the receivers registered on the application for one whose filter takes battery
        // changes.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(Intent.ACTION_BATTERY_CHANGED)) return true;
        }
        return false;
    }

    @Test
    public void stoppingTheServiceEndsItsAlertsAndWatches() throws Exception {
        repeatingMissedCall();
        ScheduledExecutorService alert = service.get().scheduler;
        assertTrue(batteryWatched());
        service.destroy();
        Thread.sleep(300);
        assertTrue(alert.isShutdown());
        assertFalse(batteryWatched());
        // tearDown destroys the service again, so a freshly created one is put in its place.
        service = Robolectric.buildService(MyService.class).create();
    }

    @Test
    public void incomingSmsFlashesByTheTextSettings() throws Exception {
        sp.putBoolean("incoming_text", true);
        // 100 on and 50 off give 350 ms and 300 ms. With no flash number set, one flash comes (0 +
        // 1), and the camera is released after it.
        sp.putInt("on_length_text", 100);
        sp.putInt("off_length_text", 50);
        broadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        List<String> modes = Flash.modes(1500);
        assertEquals(350, Flash.lengths()[0]);
        assertEquals(300, Flash.lengths()[1]);
        assertEquals(1, torches(modes));
        assertNull(Flash.camera());
    }

    private StatusBarNotification posted(String pkg) {
        // Package and op package are both pkg, the id is 1 and the user is the one for this
        // process's uid; the notification itself is empty.
        return new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, new Notification(),
                UserHandle.getUserHandleForUid(Process.myUid()), null, 0);
    }

    @Test
    public void notificationsOfChosenAppsFlashUntilRemoved() throws Exception {
        // Both apps are stored in the app table with different last arguments; in the steps below,
        // only mail, inserted with 1, flashes.
        new Table.TableApps().Insert("com.example.mail", "Mail", 1);
        new Table.TableApps().Insert("com.example.chat", "Chat", 2);
        sp.putInt("flash_number_notification", 9);
        NotificationServiceChange listener = Robolectric.buildService(NotificationServiceChange.class).create().get();

        // With the notification switch still off, nothing flashes, even for a stored app.
        listener.onNotificationPosted(posted("com.example.mail"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Flash.modes(300).isEmpty());

        sp.putBoolean("notification", true);
        // With the switch on, chat still gives no flash.
        listener.onNotificationPosted(posted("com.example.chat"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Flash.modes(300).isEmpty());

        listener.onNotificationPosted(posted("com.example.mail"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Flash.blinks(1300));
        // Removing the notification must stop its repeating alert and release the camera.
        listener.onNotificationRemoved(posted("com.example.mail"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Flash.camera());
    }

    @Test
    public void batterySaverStopsFlashingAtTheSafetyLevel() throws Exception {
        sp.putBoolean("incoming_call", true);
        sp.putBoolean("incoming_text", true);
        sp.putBoolean("battery_mode", true);
        // A safety level of 5 shows as 5 + 10 = 15% on the settings screen. At a battery level of
        // 15, neither a ring nor a text flashes; at 16, a ring does.
        sp.putInt("safely_level", 5);
        battery(15);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(Flash.camera());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        broadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        assertTrue(Flash.modes(300).isEmpty());

        battery(16);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertNotNull(Flash.camera());
    }

    @Test
    public void triggersThatAreOffGiveNoFlash() throws Exception {
        // No switch is set, so with every trigger off, a missed call and a text give no flash
        // within 500 ms.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        broadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        assertTrue(Flash.modes(500).isEmpty());
    }

    private void toFront(String pkg) throws Exception {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The event is dated 1 ms back so it is already past, and the sleep gives the service 300
        // ms to see the new foreground app.
        shadowOf(usage).addEvent(pkg, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        Thread.sleep(300);
    }

    @Test
    public void openingContactsOrMessagesStopsARepeatingAlert() throws Exception {
        repeatingMissedCall();
        assertTrue(Flash.blinks(1300));
        // Bringing contacts to the front stops the missed-call alert and shuts its scheduler down.
        toFront("com.android.contacts");
        assertNull(Flash.camera());
        assertTrue(service.get().scheduler.isShutdown());

        // Moving another app to the front first leaves contacts behind, so the text alert below
        // starts with neither contacts nor messages in front.
        toFront("com.example.launcher");
        sp.putBoolean("incoming_text", true);
        sp.putInt("flash_time_text", 2);
        sp.putInt("flash_number_text", 9);
        broadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        assertTrue(Flash.blinks(1300));
        // Opening messages stops the text alert in the same way.
        toFront("com.android.mms");
        assertNull(Flash.camera());
        assertTrue(service.get().scheduler.isShutdown());
    }
}

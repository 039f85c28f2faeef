/*
 * Exercises the home screen's four feature switches, their permission and special-access checks,
 * and the review prompt with its buttons. Permissions, rationale flags, the usage-stats app op and
 * the enabled-listener setting are set through Robolectric shadows before or between steps; the
 * tests then press switches, answer prompts or feed results back and check the switch, the
 * settings store and which dialog or settings page opened. The request codes follow the
 * assertions: 963 with the camera, 789 with READ_PHONE_STATE, 456 with RECEIVE_SMS, 20000 for
 * usage access and 1000 for listener access.
 */
package lanvitra.mobi.ringingflashlight2.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import lanvitra.mobi.ringingflashlight2.R;
import lanvitra.mobi.ringingflashlight2.util.SpUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private Application app;
    /**
     * The same store the activity writes to, so switch changes can be read back directly.
     */
    private final SpUtil sp = SpUtil.getInstance();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Usage access starts ignored, so any test that needs it grants it explicitly.
        usageAccess(AppOpsManager.MODE_IGNORED);
    }

    private void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    private void rationale(String permission) {
        // Marks the permission as one whose rationale is due; the tests show the screen then
        // prompts again instead of showing a settings dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
    }

    private void usageAccess(int mode) {
        // Sets the usage-stats app op for this app's uid and package, which is the access the
        // usage-access paths check.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode("android:get_usage_stats", Process.myUid(), app.getPackageName(), mode);
    }

    private void listenerAccess() {
        // Lists the app's notification service in the secure setting of enabled listeners, which
        // is what grants listener access here.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + app.getPackageName() + ".service.NotificationServiceChange");
    }

    private HomeActivity open() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static SwitchButton switchOf(Activity activity, int id) {
        return (SwitchButton) activity.findViewById(id);
    }

    /** Shows the dialog that the last step opened and presses its go-to-settings button. */
    private static ShadowActivity.IntentForResult goToSettings(Activity activity, int layoutMarker, int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // layoutMarker is a view that only one dialog layout has, which tells which dialog opened;
        // after the press the dialog must be closed and a settings screen started for a result.
        assertNotNull(dialog.findViewById(layoutMarker));
        dialog.findViewById(buttonId).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The system closes the pending permission prompt and reports to the activity. */
    private static void answerPrompt(Activity activity, int requestCode) throws Exception {
        // Activity keeps this flag set while a permission request is pending and starts no further
        // request until it clears; clearing it by reflection lets the screen ask again.
        Field pending = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
        pending.setAccessible(true);
        pending.setBoolean(activity, false);
        // Empty arrays are passed throughout, so every outcome checked rests on the permission
        // state set through the shadows rather than on these arrays.
        activity.onRequestPermissionsResult(requestCode, new String[0], new int[0]);
    }

    private static void assertAppDetails(ShadowActivity.IntentForResult started, int requestCode) {
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        // The details page must be the one for this app's own package.
        assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), started.intent.getDataString());
        assertEquals(requestCode, started.requestCode);
    }

    @Test
    public void incomingCallSwitchStoresItsStateWhenGranted() {
        // With both permissions the switch writes straight to the store, both on and off.
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        HomeActivity home = open();
        switchOf(home, R.id.switchIncomingCall).setChecked(true);
        assertTrue(sp.getBoolean("incoming_call"));
        switchOf(home, R.id.switchIncomingCall).setChecked(false);
        assertFalse(sp.getBoolean("incoming_call"));
    }

    @Test
    public void withoutCameraTheSwitchesShowTheCameraDialog() throws Exception {
        HomeActivity home = open();
        // Without the camera the screen asks for it as soon as it opens.
        assertEquals(963, shadowOf(home).getLastRequestedPermission().requestCode);
        answerPrompt(home, 963);
        // After the prompt is answered with no grant and no rationale due, turning the switch on
        // shows the settings dialog instead of storing the value.
        switchOf(home, R.id.switchIncomingCall).setChecked(true);
        assertAppDetails(goToSettings(home, R.id.NoteDialog, R.id.btnGotoSetting), 963);
        assertFalse(sp.getBoolean("incoming_call"));
    }

    @Test
    public void withoutPhonePermissionIncomingCallAsksForItOrShowsThePhoneDialog() {
        grant(Manifest.permission.CAMERA);
        rationale(Manifest.permission.READ_PHONE_STATE);
        HomeActivity home = open();
        // Camera is granted but the phone permission is not, and a rationale is due, so the switch
        // prompts for it.
        switchOf(home, R.id.switchIncomingCall).setChecked(true);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(789, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        // Off then on again so the switch reports a fresh change to on; with no rationale due it
        // now shows the dialog for the app's details page.
        switchOf(home, R.id.switchIncomingCall).setChecked(false);
        switchOf(home, R.id.switchIncomingCall).setChecked(true);
        assertAppDetails(goToSettings(home, R.id.NoteDialog, R.id.btnGotoSetting), 789);
        assertFalse(sp.getBoolean("incoming_call"));
    }

    @Test
    public void missedCallNeedsUsageAccess() {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        HomeActivity home = open();
        switchOf(home, R.id.switchMissed).setChecked(true);
        // The phone permission alone is not enough: the switch first opens the usage-access
        // dialog.
        ShadowActivity.IntentForResult started = goToSettings(home, R.id.NoteDialog, R.id.btnGotoSetting);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, started.intent.getAction());
        assertEquals(20000, started.requestCode);
        assertFalse(sp.getBoolean("missed_call"));

        // Usage access granted in the settings: with the phone permission already there, the
        // switch is stored on.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Returning from the settings re-checks usage access and, with the phone permission
        // already present, turns the switch on and stores it.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(switchOf(home, R.id.switchMissed).isChecked());
        assertTrue(sp.getBoolean("missed_call"));

        // Once access is there the switch stores each change directly.
        switchOf(home, R.id.switchMissed).setChecked(false);
        assertFalse(sp.getBoolean("missed_call"));
        switchOf(home, R.id.switchMissed).setChecked(true);
        assertTrue(sp.getBoolean("missed_call"));
    }

    @Test
    public void incomingTextNeedsSmsThenUsageAccess() {
        grant(Manifest.permission.CAMERA);
        rationale(Manifest.permission.RECEIVE_SMS);
        HomeActivity home = open();
        SwitchButton text = switchOf(home, R.id.switchIncomingText);
        // Without RECEIVE_SMS and with a rationale due, the switch asks for it.
        text.setChecked(true);
        assertEquals(456, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.RECEIVE_SMS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECEIVE_SMS, false);
        text.setChecked(false);
        text.setChecked(true);
        // This path uses a different dialog layout and button than the other settings dialogs.
        assertAppDetails(goToSettings(home, R.id.txtNoteDialog, R.id.GotoSetting), 456);

        text.setChecked(false);
        grant(Manifest.permission.RECEIVE_SMS);
        // SMS granted while usage access is not yet granted leads to the usage-access dialog, and
        // nothing is stored.
        text.setChecked(true);
        assertEquals(20000, goToSettings(home, R.id.NoteDialog, R.id.btnGotoSetting).requestCode);
        assertFalse(sp.getBoolean("incoming_text"));

        text.setChecked(false);
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // With both in place the switch is stored on without any dialog.
        text.setChecked(true);
        assertTrue(sp.getBoolean("incoming_text"));
    }

    @Test
    public void notificationSwitchFollowsListenerAccess() {
        HomeActivity home = open();
        SwitchButton notification = switchOf(home, R.id.switchNotification);
        notification.setChecked(true);
        // Listener access goes through its own settings page and request code.
        ShadowActivity.IntentForResult started = goToSettings(home, R.id.NoteDialog, R.id.btnGotoSetting);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", started.intent.getAction());
        assertEquals(1000, started.requestCode);

        // Coming back without the listener setting turns the switch off again.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertFalse(notification.isChecked());
        assertFalse(sp.getBoolean("notification"));

        notification.setChecked(true);
        started = goToSettings(home, R.id.NoteDialog, R.id.btnGotoSetting);
        // The setting is written before the result arrives, so the re-check finds access.
        listenerAccess();
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(notification.isChecked());
        assertTrue(sp.getBoolean("notification"));
    }

    @Test
    public void permissionResultsCompleteOrUndoTheSwitches() {
        // Camera only; the phone and SMS permissions are granted or denied step by step below.
        grant(Manifest.permission.CAMERA);
        HomeActivity home = open();
        String[] none = new String[0];

        // 789 from the prompt: the phone grant turns incoming call on, and a denial turns it off.
        home.clickFunction = "incoming_call";
        grant(Manifest.permission.READ_PHONE_STATE);
        home.onRequestPermissionsResult(789, none, new int[0]);
        assertTrue(switchOf(home, R.id.switchIncomingCall).isChecked());
        assertTrue(sp.getBoolean("incoming_call"));
        // The feature's button is enabled together with the switch.
        assertTrue(home.imgIncommingCall.isEnabled());
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        home.onRequestPermissionsResult(789, none, new int[0]);
        assertFalse(switchOf(home, R.id.switchIncomingCall).isChecked());
        assertFalse(sp.getBoolean("incoming_call"));
        assertFalse(home.imgIncommingCall.isEnabled());

        // 789 back from the app's settings, for the missed-call switch.
        home.clickFunction = "missed_call";
        switchOf(home, R.id.switchMissed).setChecked(true);
        grant(Manifest.permission.READ_PHONE_STATE);
        // The same request code coming back from the app's settings completes the missed-call
        // switch once the permission is there.
        home.onActivityResult(789, Activity.RESULT_OK, null);
        assertTrue(switchOf(home, R.id.switchMissed).isChecked());
        assertTrue(sp.getBoolean("missed_call"));

        // 789 from the prompt for the missed-call switch: a denial turns it off, a grant back on,
        // and incoming call stays off either way.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        home.onRequestPermissionsResult(789, none, new int[0]);
        assertFalse(switchOf(home, R.id.switchMissed).isChecked());
        grant(Manifest.permission.READ_PHONE_STATE);
        home.onRequestPermissionsResult(789, none, new int[0]);
        assertTrue(sp.getBoolean("missed_call"));
        // The missed-call results leave the incoming-call switch as it was.
        assertFalse(switchOf(home, R.id.switchIncomingCall).isChecked());
        assertFalse(sp.getBoolean("incoming_call"));

        // 456: SMS granted but no usage access leads on to the usage-access dialog; denied undoes.
        grant(Manifest.permission.RECEIVE_SMS);
        home.onRequestPermissionsResult(456, none, new int[0]);
        // The granted SMS result leads on to the usage-access dialog.
        assertEquals(20000, goToSettings(home, R.id.NoteDialog, R.id.btnGotoSetting).requestCode);
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Back from settings with both SMS and usage access, incoming text is turned on and its
        // button and the missed-call button are enabled.
        home.onActivityResult(456, Activity.RESULT_OK, null);
        assertTrue(switchOf(home, R.id.switchIncomingText).isChecked());
        assertTrue(sp.getBoolean("incoming_text"));
        assertTrue(home.imgIncommingText.isEnabled());
        assertTrue(home.imgMissedCall.isEnabled());
        shadowOf(app).denyPermissions(Manifest.permission.RECEIVE_SMS);
        // The same result with SMS taken away turns the switch off and disables its button.
        home.onActivityResult(456, Activity.RESULT_OK, null);
        assertFalse(switchOf(home, R.id.switchIncomingText).isChecked());
        assertFalse(sp.getBoolean("incoming_text"));
        assertFalse(home.imgIncommingText.isEnabled());

        // 20000 without usage access turns the switch that asked for it off.
        home.clickFunction = "missed_call";
        usageAccess(AppOpsManager.MODE_IGNORED);
        // A usage-access result without access turns missed call off and disables both the
        // missed-call and notification buttons.
        home.onActivityResult(20000, Activity.RESULT_OK, null);
        assertFalse(switchOf(home, R.id.switchMissed).isChecked());
        assertFalse(home.imgMissedCall.isEnabled());
        assertFalse(home.imgNotification.isEnabled());
    }

    @Test
    public void cameraResultsAskAgainOrShowTheCameraDialog() throws Exception {
        // With a rationale due for the camera, answering the launch prompt asks again instead of
        // showing a dialog.
        rationale(Manifest.permission.CAMERA);
        HomeActivity home = open();
        ShadowActivity.PermissionsRequest atLaunch = shadowOf(home).getLastRequestedPermission();
        answerPrompt(home, 963);
        ShadowActivity.PermissionsRequest again = shadowOf(home).getLastRequestedPermission();
        // A different request object shows a second request was made, not the first one read
        // again.
        assertNotSame(atLaunch, again);
        assertEquals(963, again.requestCode);
        assertNull(ShadowDialog.getLatestDialog());

        // Granted, then taken back in the app's settings while a rationale is due: asked again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        grant(Manifest.permission.CAMERA);
        answerPrompt(home, 963);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        rationale(Manifest.permission.CAMERA);
        // Coming back from settings under the camera code re-checks the camera and, with a
        // rationale due, asks again.
        home.onActivityResult(963, Activity.RESULT_OK, null);
        assertNotSame(again, shadowOf(home).getLastRequestedPermission());
        assertEquals(963, shadowOf(home).getLastRequestedPermission().requestCode);

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        // With no rationale due, an unanswered camera prompt ends in the dialog for the app's
        // details page.
        answerPrompt(home, 963);
        assertAppDetails(goToSettings(home, R.id.NoteDialog, R.id.btnGotoSetting), 963);
    }

    @Test
    public void switchesComeBackAsStored() {
        // Everything is granted so no check can undo a stored switch; incoming_call is not stored
        // and so reads off.
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS);
        usageAccess(AppOpsManager.MODE_ALLOWED);
        listenerAccess();
        sp.putBoolean("missed_call", true);
        sp.putBoolean("incoming_text", true);
        sp.putBoolean("notification", true);
        HomeActivity home = open();
        assertFalse(switchOf(home, R.id.switchIncomingCall).isChecked());
        assertTrue(switchOf(home, R.id.switchMissed).isChecked());
        assertTrue(switchOf(home, R.id.switchIncomingText).isChecked());
        assertTrue(switchOf(home, R.id.switchNotification).isChecked());
        assertTrue(home.imgNotification.isEnabled());
        // With all access in place the screen opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private Dialog reviewDialogAtStart(int runsBefore) {
        // Stores how many starts came before, then opens the screen.
        sp.putInt("run_app", runsBefore);
        open();
        // The dialog is looked up after idling half a second, so a delayed show has already run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog with the like button is the review prompt; any other dialog counts as
        // none.
        return dialog != null && dialog.findViewById(R.id.like) != null ? dialog : null;
    }

    @Test
    public void reviewPromptShowsFromTheSixthStartUnlessTurnedOff() {
        // Four earlier starts give no prompt and five do, so the prompt shows from the sixth start
        // on.
        assertNull(reviewDialogAtStart(4));
        Dialog dialog = reviewDialogAtStart(5);
        assertNotNull(dialog);
        // The don't-show-again box stores ShowAgainDialogReviews as true.
        dialog.findViewById(R.id.checkboxNoShow).performClick();
        assertTrue(sp.getBoolean("ShowAgainDialogReviews"));
        // Clearing the last dialog makes the next check see only a newly shown one; with the box
        // set no prompt shows even after nine starts.
        ShadowDialog.reset();
        assertNull(reviewDialogAtStart(9));
    }

    @Test
    public void reviewLikeOpensTheStoreAndDislikeAnEmail() {
        Dialog dialog = reviewDialogAtStart(5);
        dialog.findViewById(R.id.like).performClick();
        // Like resets the start counter to 0 and opens the app's store page.
        assertEquals(0, sp.getInt("run_app"));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());

        dialog = reviewDialogAtStart(5);
        // Dislike also resets the counter and opens a chooser around an email SENDTO intent.
        dialog.findViewById(R.id.DisLike).performClick();
        assertEquals(0, sp.getInt("run_app"));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        HomeActivity home = open();
        // ids and screens pair up by index: each button must start the screen at the same
        // position.
        int[] ids = {R.id.imgIncommingCall, R.id.imgMissedCall, R.id.imgIncommingText, R.id.imgNotification, R.id.imgBattery};
        Class<?>[] screens = {IncommingCallActivity.class, MissedCallActivity.class, IncommingTextActivity.class,
                NotificationActivity.class, BatterySaverActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Feedback wraps an email SENDTO intent with a fixed address in a chooser.
        home.findViewById(R.id.feedback).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("feedback@app.example", email.getData().getSchemeSpecificPart());
        // The more button opens the app's store page.
        home.findViewById(R.id.imgMore).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());
    }
}

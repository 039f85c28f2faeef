/*
 * Drives the alert settings screens under Robolectric and checks them against the values kept by
 * SpUtil. The three screens with five rows share one set of parallel arrays indexed by row, and
 * each key is built as name, underscore, suffix. The incoming call screen has only the on and off
 * rows and uses image buttons, so it is checked separately. Each test builds a fresh screen
 * through controller, reads stored values back through sp, and reads the flash state through the
 * Flash helper, which looks into util.flashlight.
 */
package lanvitra.mobi.ringingflashlight2.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import lanvitra.mobi.ringingflashlight2.ListAppActivity;
import lanvitra.mobi.ringingflashlight2.R;
import lanvitra.mobi.ringingflashlight2.util.Flash;
import lanvitra.mobi.ringingflashlight2.util.SpUtil;
import lanvitra.mobi.ringingflashlight2.util.flashlight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Read and written directly by the tests, which expect keys they have not set to read as 0 or
     * false, as the first plus click and the first check of aDragIsStoredOnRelease show.
     */
    private final SpUtil sp = SpUtil.getInstance();

    /** The three screens with five settings, the suffix of their keys, in the order of the tags 0 to 4. */
    private static final Class<?>[] ALERT_SCREENS = {MissedCallActivity.class, IncommingTextActivity.class, NotificationActivity.class};
    private static final String[] SUFFIXES = {"missed", "text", "notification"};
    private static final String[] NAMES = {"on_length", "off_length", "flash_time", "alert_interval", "flash_number"};
    /**
     * Top of each bar: a plus click at this value leaves the stored value unchanged, as
     * plusAndMinusStepWithinTheBarsAndStore checks.
     */
    private static final int[] MAX = {750, 750, 9, 59, 9};
    /**
     * Minus and plus button ids for each row, in NAMES order, so one index picks the key, the
     * button, the bar and the label.
     */
    private static final int[] MINUS = {R.id.btnMinusOnLength, R.id.btnMinusOffLength, R.id.btnMinusFlashTime,
            R.id.btnMinusAlertInterVal, R.id.btnMinusStrobes};
    private static final int[] PLUS = {R.id.btnDrainOnLength, R.id.btnDrainOffLength, R.id.btnDrainFlashTime,
            R.id.btnDrainAlertInterVal, R.id.btnDrainStrobes};
    private static final int[] BARS = {R.id.seekBarOnLength, R.id.seekBarOffLength, R.id.seekBarFlashTime,
            R.id.seekBarAlertInterval, R.id.seekBarStrobes};
    /**
     * Labels show the stored value with an offset: 250 plus the value in ms for the two lengths,
     * and one more than the value for the three counts.
     */
    private static final int[] LABELS = {R.id.txtOnFlashNumber, R.id.txtOffFlashNumber, R.id.txtFlashTimeNumber,
            R.id.txtAlertIntervalNumber, R.id.txtStrobesNumber};

    /**
     * Turns the flash off after each test so that flashing started by a test, such as by a test
     * button, does not run on into the next one.
     */
    @After
    public void tearDown() {
        flashlight.OffFlash();
    }

    /**
     * The cast is unchecked because the screens are kept as Class<?>. setup() takes the activity
     * through create, start and resume and makes it visible, so clicks and seek bar listeners act
     * as they would on a device.
     */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> controller(Class<?> screen) {
        return Robolectric.buildActivity((Class<Activity>) screen).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SeekBar bar(Activity activity, int id) {
        return (SeekBar) activity.findViewById(id);
    }

    @Test
    public void screensShowTheStoredValues() {
        // Each label is the stored value plus its offset: 100 on gives 250 + 100 = 350ms, 750 off
        // gives 1000ms, and 3, 4 and 2 give 4 times, 5 min and 3 flashes.
        String[] expected = {"350ms", "1000ms", "4 times", "5 min", "3 flashes"};
        int[] stored = {100, 750, 3, 4, 2};
        for (int s = 0; s < ALERT_SCREENS.length; s++) {
            for (int row = 0; row < NAMES.length; row++) {
                sp.putInt(NAMES[row] + "_" + SUFFIXES[s], stored[row]);
            }
            // The values are stored before the screen is built, so the test checks what the screen
            // reads when it starts.
            Activity screen = controller(ALERT_SCREENS[s]).get();
            for (int row = 0; row < NAMES.length; row++) {
                assertEquals(ALERT_SCREENS[s].getSimpleName(), expected[row], text(screen, LABELS[row]));
                assertEquals(stored[row], bar(screen, BARS[row]).getProgress());
            }
        }
        // The call screen reads its own keys: on length is unset, so it shows 250 + 0 = 250ms, and
        // 750 off gives 1000ms.
        sp.putInt("off_length_incomming_call", 750);
        Activity call = controller(IncommingCallActivity.class).get();
        assertEquals("250ms", text(call, R.id.txtOnFlashNumber));
        assertEquals("1000ms", text(call, R.id.txtOffFlashNumber));
    }

    @Test
    public void plusAndMinusStepWithinTheBarsAndStore() {
        for (int s = 0; s < ALERT_SCREENS.length; s++) {
            Activity screen = controller(ALERT_SCREENS[s]).get();
            for (int row = 0; row < NAMES.length; row++) {
                String key = NAMES[row] + "_" + SUFFIXES[s];
                // From 0, one plus click stores 1 and moves the bar to 1; on the on-length row the
                // label shows 250 + 1 = 251ms.
                screen.findViewById(PLUS[row]).performClick();
                assertEquals(key, 1, sp.getInt(key));
                assertEquals(1, bar(screen, BARS[row]).getProgress());
                if (row == 0) {
                    assertEquals("251ms", text(screen, LABELS[row]));
                }
                // Two minus clicks from 1 must end at 0, not -1, so the lower end holds.
                screen.findViewById(MINUS[row]).performClick();
                screen.findViewById(MINUS[row]).performClick();
                assertEquals(key, 0, sp.getInt(key));
                assertEquals(0, bar(screen, BARS[row]).getProgress());
                // Storing the top by hand and then pressing plus checks the upper end: the value
                // stays at MAX[row], for example 750 on the on-length row.
                sp.putInt(key, MAX[row]);
                screen.findViewById(PLUS[row]).performClick();
                assertEquals(key, MAX[row], sp.getInt(key));
            }
        }
        // The call screen has image buttons with their own ids, but the steps and both ends are
        // the same.
        Activity call = controller(IncommingCallActivity.class).get();
        call.findViewById(R.id.imgDrainOnLength).performClick();
        assertEquals(1, sp.getInt("on_length_incomming_call"));
        assertEquals("251ms", text(call, R.id.txtOnFlashNumber));
        call.findViewById(R.id.imgMinusOffLength).performClick();
        assertEquals(0, sp.getInt("off_length_incomming_call"));
        sp.putInt("off_length_incomming_call", 750);
        call.findViewById(R.id.imgDrainOffLength).performClick();
        assertEquals(750, sp.getInt("off_length_incomming_call"));
        call.findViewById(R.id.imgMinusOnLength).performClick();
        call.findViewById(R.id.imgMinusOnLength).performClick();
        assertEquals(0, sp.getInt("on_length_incomming_call"));
    }

    @Test
    public void aDragIsStoredOnRelease() {
        for (int s = 0; s < ALERT_SCREENS.length; s++) {
            Activity screen = controller(ALERT_SCREENS[s]).get();
            for (int row = 0; row < NAMES.length; row++) {
                SeekBar seekBar = bar(screen, BARS[row]);
                // setProgress alone must not store anything. Only onStopTrackingTouch, called here
                // through the listener the shadow keeps, writes MAX[row] - 1, for example 749 on
                // the on-length row.
                seekBar.setProgress(MAX[row] - 1);
                assertEquals(0, sp.getInt(NAMES[row] + "_" + SUFFIXES[s]));
                shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
                assertEquals(MAX[row] - 1, sp.getInt(NAMES[row] + "_" + SUFFIXES[s]));
            }
        }
        Activity call = controller(IncommingCallActivity.class).get();
        // On the call screen both length bars are dragged to 500 and released, and each must store
        // under its own incomming_call key.
        for (int id : new int[]{R.id.seekBarOnLength, R.id.seekBarOffLength}) {
            bar(call, id).setProgress(500);
            shadowOf(bar(call, id)).getOnSeekBarChangeListener().onStopTrackingTouch(bar(call, id));
        }
        assertEquals(500, sp.getInt("on_length_incomming_call"));
        assertEquals(500, sp.getInt("off_length_incomming_call"));
    }

    /**
     * Checks the test button by the drawable its background was made from and by its text.
     */
    private static void assertTestButton(Activity screen, int drawable, int text) {
        assertEquals(drawable, shadowOf(screen.findViewById(R.id.btnTest).getBackground()).getCreatedFromResId());
        assertEquals(screen.getString(text), text(screen, R.id.btnTest));
    }

    @Test
    public void testButtonFlashesWithTheStoredLengthsUntilPressedAgain() throws Exception {
        // The call screen is included here, so these suffixes differ from SUFFIXES.
        Class<?>[] screens = {IncommingCallActivity.class, MissedCallActivity.class, IncommingTextActivity.class, NotificationActivity.class};
        String[] suffixes = {"incomming_call", "missed", "text", "notification"};
        for (int s = 0; s < screens.length; s++) {
            // Lengths differ per screen so each screen proves it reads its own keys: for s = 3 the
            // flash runs 250 + 30 = 280 ms on and 250 + 60 = 310 ms off.
            sp.putInt("on_length_" + suffixes[s], 10 * s);
            sp.putInt("off_length_" + suffixes[s], 20 * s);
            Activity screen = controller(screens[s]).get();
            // When idle, the button shows round_button_on with test_on; while flashing it shows
            // round_button with test_off.
            assertTestButton(screen, R.drawable.round_button_on, R.string.test_on);
            screen.findViewById(R.id.btnTest).performClick();
            assertTestButton(screen, R.drawable.round_button, R.string.test_off);
            assertArrayEquals(new int[]{250 + 10 * s, 250 + 20 * s}, Flash.lengths());
            // blinks needs torch, off, torch, off within 1300 ms; for s = 3, two cycles take 2 ×
            // (280 + 310) = 1180 ms.
            assertTrue(screens[s].getSimpleName(), Flash.blinks(1300));
            // The camera is kept before the second click because flashlight drops it. Afterwards
            // Flash.camera() returns null, and only this reference can show that the camera was
            // released.
            Camera camera = Flash.camera();
            screen.findViewById(R.id.btnTest).performClick();
            assertTestButton(screen, R.drawable.round_button_on, R.string.test_on);
            assertTrue(shadowOf(camera).isReleased());
            assertNull(Flash.camera());
        }
    }

    @Test
    public void backAChangeOrLeavingStopsTheTest() throws Exception {
        Class<?>[] screens = {IncommingCallActivity.class, MissedCallActivity.class, IncommingTextActivity.class, NotificationActivity.class};
        // The change made during a test is a plus click: the on-length image button on the call
        // screen and the strobes button on the others.
        int[] plus = {R.id.imgDrainOnLength, R.id.btnDrainStrobes, R.id.btnDrainStrobes, R.id.btnDrainStrobes};
        for (int s = 0; s < screens.length; s++) {
            ActivityController<Activity> controller = controller(screens[s]);
            Activity screen = controller.get();
            screen.findViewById(R.id.btnTest).performClick();
            Camera camera = Flash.camera();
            // Each of the three stops checked here must release the camera and reset the button: a
            // setting change, a pause, and the back button.
            screen.findViewById(plus[s]).performClick();
            assertTrue(shadowOf(camera).isReleased());
            assertTestButton(screen, R.drawable.round_button_on, R.string.test_on);

            screen.findViewById(R.id.btnTest).performClick();
            camera = Flash.camera();
            controller.pause();
            assertTrue(shadowOf(camera).isReleased());
            assertTestButton(screen, R.drawable.round_button_on, R.string.test_on);
            // Resuming brings the screen back to the foreground so the next click starts a new
            // test.
            controller.resume();

            screen.findViewById(R.id.btnTest).performClick();
            camera = Flash.camera();
            // Back both stops the test and finishes the screen.
            screen.findViewById(R.id.imgButtonBack).performClick();
            assertTrue(shadowOf(camera).isReleased());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void notificationScreenOpensTheAppPicker() {
        Activity screen = controller(NotificationActivity.class).get();
        screen.findViewById(R.id.btnListApp).performClick();
        // The list button must start ListAppActivity; the shadow records the started intent rather
        // than launching it.
        assertEquals(ListAppActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void batterySaverStoresItsSwitchAndSafetyLevel() {
        Activity screen = controller(BatterySaverActivity.class).get();
        SwitchButton mode = (SwitchButton) screen.findViewById(R.id.switchBattery);
        SeekBar level = bar(screen, R.id.seekBarBattery);
        // With the switch off, the bar is disabled and dimmed to 0.25 alpha. Its label shows
        // progress plus 10, so 0 reads 10%.
        assertFalse(level.isEnabled());
        assertEquals(0.25f, level.getAlpha(), 0f);
        assertEquals("10%", text(screen, R.id.txtBatteryNumber));

        // Checking the switch stores battery_mode, enables the bar and buttons, and restores full
        // alpha.
        mode.setChecked(true);
        assertTrue(sp.getBoolean("battery_mode"));
        assertTrue(level.isEnabled());
        assertTrue(screen.findViewById(R.id.imgPlusBattery).isEnabled());
        assertEquals(1f, level.getAlpha(), 0f);
        assertEquals(screen.getString(R.string.turn_on_battery_mode), text(screen, R.id.txtTurnOnOffBatteryMode));

        // Minus at 0 stays at 0; one plus click then gives 1, shown as 1 + 10 = 11%.
        screen.findViewById(R.id.imgMinusBattery).performClick();
        assertEquals(0, sp.getInt("safely_level"));
        screen.findViewById(R.id.imgPlusBattery).performClick();
        assertEquals(1, sp.getInt("safely_level"));
        assertEquals("11%", text(screen, R.id.txtBatteryNumber));
        // After a drag to 40 is stored on release, plus leaves it at 40, so 40 is the top of the
        // bar, shown as 50%.
        level.setProgress(40);
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        screen.findViewById(R.id.imgPlusBattery).performClick();
        assertEquals(40, sp.getInt("safely_level"));
        assertEquals("50%", text(screen, R.id.txtBatteryNumber));

        // A new screen reads the stored switch and level back, and the bar stays enabled because
        // the switch is on.
        Activity again = controller(BatterySaverActivity.class).get();
        assertTrue(((SwitchButton) again.findViewById(R.id.switchBattery)).isChecked());
        assertEquals(40, bar(again, R.id.seekBarBattery).getProgress());
        assertEquals("50%", text(again, R.id.txtBatteryNumber));
        assertTrue(bar(again, R.id.seekBarBattery).isEnabled());

        ((SwitchButton) again.findViewById(R.id.switchBattery)).setChecked(false);
        // Unchecking stores false, disables the buttons again and swaps the label text.
        assertFalse(sp.getBoolean("battery_mode"));
        assertFalse(again.findViewById(R.id.imgMinusBattery).isEnabled());
        assertEquals(again.getString(R.string.turn_off_battery_mode), text(again, R.id.txtTurnOnOffBatteryMode));
    }
}

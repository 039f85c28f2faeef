package lanvitra.mobi.ringingflashlight2.util;

import android.hardware.Camera;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Looks at the camera that util.flashlight drives: Robolectric's camera keeps the flash mode that
 * was last set on it.
 */
public final class Flash {
    private Flash() {
    }

    /** The camera that flashlight holds now, or null when it has none. */
    public static Camera camera() throws Exception {
        // Reads flashlight's static field "camera" by name. Renaming that field breaks camera(),
        // modes() and blinks().
        Field field = flashlight.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(null);
    }

    /** The on and off lengths, in ms, of the flashing that was started last. */
    public static int[] lengths() {
        return new int[]{flashlight.delayOn, flashlight.delayOff};
    }

    /** The flash modes that the camera goes through within the given time, each change once. */
    public static List<String> modes(long millis) throws Exception {
        List<String> modes = new ArrayList<>();
        long end = System.currentTimeMillis() + millis;
        // Polls every 5 ms, so a mode held for less than that can be missed.
        while (System.currentTimeMillis() < end) {
            Camera camera = camera();
            String mode = camera == null ? null : camera.getParameters().getFlashMode();
            // A null camera is skipped and repeats are dropped, so torch, off, torch gives three
            // entries.
            if (mode != null && (modes.isEmpty() || !mode.equals(modes.get(modes.size() - 1)))) {
                modes.add(mode);
            }
            Thread.sleep(5);
        }
        return modes;
    }

    /** Whether the flash goes torch, off, torch, off within the given time. */
    public static boolean blinks(long millis) throws Exception {
        // Needs two whole on/off cycles inside the window.
        return Collections.indexOfSubList(modes(millis), Arrays.asList("torch", "off", "torch", "off")) >= 0;
    }
}

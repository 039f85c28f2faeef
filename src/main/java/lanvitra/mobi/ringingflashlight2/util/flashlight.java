/*
 * Drives the camera flash as a strobe through the legacy android.hardware.Camera API, keeping one
 * camera, its parameters, a worker thread and the on/off delays in static state shared by every
 * method. StartCamera must run first, because each worker reads p before its loop starts. The
 * OnFlash overloads store the delays and start a fresh worker, which toggles torch mode and the
 * preview for as long as it is still the current mThread. OffFlash() clears mThread so the loop
 * ends, then turns the flash off and releases the camera; the replay worker calls it itself after
 * the given number of cycles and then posts to MyService.handler.
 */
package lanvitra.mobi.ringingflashlight2.util;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

import lanvitra.mobi.ringingflashlight2.service.MyService;

public class flashlight {

    /**
     * Null whenever no camera is open; StopCamera resets it so that StartCamera opens the camera
     * again.
     */
    private static Camera camera = null;
    /**
     * Fetched once when the camera opens, then changed and written back with setParameters on
     * every toggle.
     */
    static Camera.Parameters p;

    /**
     * Volatile so each worker sees OnFlash and OffFlash replace or clear it; a worker keeps
     * looping only while this still refers to itself.
     */
    static volatile Thread mThread;
    /**
     * These are read on every cycle by whichever worker is running, and each sleep uses them in
     * milliseconds.
     */
    static int delayOn = 0, delayOff = 0;

	public flashlight() {

	}

	/**
	 * Opens the default camera only when none is open; if opening fails, the exception is
	 * swallowed and camera stays null.
	 */
	public static void StartCamera() {
        // an already open camera only gets its flash turned off
        if (camera != null)
            OffFlash(150);

		// OffFlash(150) leaves the camera open, so this block only runs when camera was already
		// null on entry.
		if (camera == null) {
			try {
				camera = Camera.open();
				p = camera.getParameters();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * The preview is stopped before release, and camera is set to null so the null guards
	 * elsewhere skip it.
	 */
	private static void StopCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}

	}

	/**
	 * Needs camera and p to be non-null, and blocks the calling thread for delay milliseconds.
	 */
	private void OnFlash(int delay) {
		p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(p);
		camera.startPreview();
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
	}

    /**
     * Keeps the camera open and blocks the caller for delay milliseconds, unlike OffFlash(), which
     * releases the camera.
     */
    private static void OffFlash(int delay) {
        if (camera != null && p != null) {
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
            camera.stopPreview();
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
	/**
	 * Only builds and assigns mThread; the caller must start it, and assigning first makes the
	 * loop condition true for the new thread.
	 */
	private static void CreateThread() {

		mThread = new Thread(new Runnable() {
			public void run() {
				try {
					// use the lowest supported preview resolution
					List<Camera.Size> sizes = p.getSupportedPreviewSizes();
					// An empty size list throws here, and the catch below ends the thread with a
					// log line.
					Camera.Size targetSize = sizes.get(0);
					for (int i = 1; i < sizes.size(); i++) {
						if ((sizes.get(i).width) < (targetSize.width)) {
							// find lowest width, match height
							targetSize = sizes.get(i);
						}
					}

					p.setPreviewSize(targetSize.width, targetSize.height);

					// An interrupt during either sleep throws InterruptedException, which leaves
					// the loop at once through the catch.
					while (mThread == Thread.currentThread()) {
                        if (camera != null && p != null) {
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(p);
                            camera.startPreview();
                            // With delayOn 100 and delayOff 200, each cycle takes at least 300 ms.
                            Thread.sleep(delayOn);
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(p);
                            camera.stopPreview();
                            Thread.sleep(delayOff);

                        }
					}
				} catch (Exception e) {
					Log.d("ContentValues", "Flasher interrupted");
				}

			};
		});

    }

    private static void CreateThread(final int replay) {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // iR starts at 1, so the check iR > replay first passes after replay cycles
                    // have finished.
                    int iR = 1;
					// use the lowest supported preview resolution
                    List<Camera.Size> sizes = p.getSupportedPreviewSizes();
                    Camera.Size targetSize = sizes.get(0);
                    for (int i = 1; i < sizes.size(); i++) {
                        if ((sizes.get(i).width) < (targetSize.width)) {
                            // find lowest width, match height
                            targetSize = sizes.get(i);
                        }
                    }
                    p.setPreviewSize(targetSize.width, targetSize.height);
					while (mThread == Thread.currentThread()) {
						if (camera != null && p != null) {
                            // With replay 2, iR goes 1 then 2 through two flash cycles, and
                            // reaches 3 on the third check, which stops the strobe.
                            if(iR > replay){
                                // This sets mThread to null and releases the camera, so the loop
                                // condition fails after the message is posted and the thread ends.
                                OffFlash();
                                MyService.handler.sendEmptyMessage(0);
                            }
                            else {
                                iR ++;
                                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                camera.setParameters(p);
                                camera.startPreview();
                                Thread.sleep(delayOn);
                                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                camera.setParameters(p);
                                camera.stopPreview();
                                Thread.sleep(delayOff);
                                Log.e("OnFlashThread", "on: " + delayOn + " off: " + delayOff);
                            }
						}
					}
				} catch (Exception e) {
					Log.d("ContentValues", "Flasher interrupted");
				}

			};
		});

	}

    /**
     * Each call interrupts and replaces mThread, so a thread that is already running stops at once.
     */
    public static void OnFlash(int timeOn, int timeOff) {
        if (mThread != null) {
            mThread.interrupt();
        }
        delayOn = timeOn;
        delayOff = timeOff;
        CreateThread();
        mThread.start();
    }

    /**
     * With replay 0 or less, the worker's first check finds 1 > replay and stops without flashing.
     */
    public static void OnFlash(int timeOn, int timeOff, int replay) {
        if (mThread != null) {
            mThread.interrupt();
        }
        delayOn = timeOn;
        delayOff = timeOff;
        Log.e("OnFlash", "on: " + delayOn + " off: " + delayOff);
        CreateThread(replay);
        mThread.start();
    }
	/**
	 * Turns the flash off only when a worker exists, but always calls StopCamera, so it also
	 * releases a camera that has no worker running.
	 */
	public static void OffFlash() {
		try {
			// if flasher is running, interrupt it
			if (mThread != null) {
                if (camera != null && p != null) {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);// In case its not off
                    camera.setParameters(p);
                    camera.stopPreview();
                }
				Thread moribund = mThread;// get flasher
				// Clearing mThread before the interrupt makes the loop condition fail even if the
				// interrupt arrives while the worker is not sleeping.
				mThread = null;// null the flasher
				moribund.interrupt();// pull the flash plug
			}
			StopCamera();
		} catch (Exception e) {
			Log.e("e", e.getMessage());
		}
	}
}

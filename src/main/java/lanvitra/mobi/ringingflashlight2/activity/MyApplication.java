/*
 * Sets up process-wide state each time the app process starts. onCreate calls init, which creates
 * the database table, prepares the SpUtil preference singleton, starts MyService and seeds the
 * flash-timing preference keys. It then calls initFonts, which loads two typefaces from assets
 * into static fields. The fonts are static so views can read them without a context;
 * AppListAdapter, for instance, applies font_Nexa_L to every row it builds.
 */
package lanvitra.mobi.ringingflashlight2.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;

import lanvitra.mobi.ringingflashlight2.database.Table;
import lanvitra.mobi.ringingflashlight2.service.MyService;
import lanvitra.mobi.ringingflashlight2.util.Common;
import lanvitra.mobi.ringingflashlight2.util.SpUtil;

public class MyApplication extends Application {

    /**
     * Set once in initFonts during onCreate; views that read them before then get null and keep the
     * default typeface.
     */
    public static Typeface font_Nexa_B = null, font_Nexa_L = null;
    /**
     * Holds the Table created in init for the life of the process; it is assigned before MyService
     * is started.
     */
    public Table table;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
        initFonts();
    }

    private void init() {
        // CreateTable runs on every process start, directly after construction and before the
        // service is started below.
        table = new Table(this);
        table.CreateTable();
        // SpUtil is given the application context before any getInt or putInt call in this method,
        // because all of those calls go through the same singleton.
        SpUtil.getInstance().init(getApplicationContext());
        startService(new Intent(this, MyService.class));

        // For each notification, call and text key, a stored value of 0 is written back as 0
        // through putInt, so every one of these keys is explicitly written on launch whenever it
        // reads 0.
        if (SpUtil.getInstance().getInt(Common.ON_LENGTH_NOTIFICATION) == 0) {
            SpUtil.getInstance().putInt(Common.ON_LENGTH_NOTIFICATION, 0);
        }
        if (SpUtil.getInstance().getInt(Common.OFF_LENGTH_NOTIFICATION) == 0) {
            SpUtil.getInstance().putInt(Common.OFF_LENGTH_NOTIFICATION, 0);
        }
        if (SpUtil.getInstance().getInt(Common.ALERT_INTERVAL_NOTIFICATION) == 0) {
            SpUtil.getInstance().putInt(Common.ALERT_INTERVAL_NOTIFICATION, 0);
        }
        if (SpUtil.getInstance().getInt(Common.FLASH_TIME_NOTIFICATION) == 0) {
            SpUtil.getInstance().putInt(Common.FLASH_TIME_NOTIFICATION, 0);
        }
        if (SpUtil.getInstance().getInt(Common.FLASH_NUMBER_NOTIFICATION) == 0) {
            SpUtil.getInstance().putInt(Common.FLASH_NUMBER_NOTIFICATION, 0);
        }

        // The five missed-call keys test with <= 0 instead of == 0, so a negative stored value is
        // also reset to 0 here. The notification, call and text keys leave negative values
        // untouched.
        if (SpUtil.getInstance().getInt(Common.ON_LENGTH_MISSED) <= 0) {
            SpUtil.getInstance().putInt(Common.ON_LENGTH_MISSED, 0);
        }
        if (SpUtil.getInstance().getInt(Common.OFF_LENGTH_MISSED) <= 0) {
            SpUtil.getInstance().putInt(Common.OFF_LENGTH_MISSED, 0);
        }
        if (SpUtil.getInstance().getInt(Common.ALERT_INTERVAL_MISSED) <= 0) {
            SpUtil.getInstance().putInt(Common.ALERT_INTERVAL_MISSED, 0);
        }
        if (SpUtil.getInstance().getInt(Common.FLASH_TIME_MISSED) <= 0) {
            SpUtil.getInstance().putInt(Common.FLASH_TIME_MISSED, 0);
        }
        if (SpUtil.getInstance().getInt(Common.FLASH_NUMBER_MISSED) <= 0) {
            SpUtil.getInstance().putInt(Common.FLASH_NUMBER_MISSED, 0);
        }
        if (SpUtil.getInstance().getInt(Common.ON_LENGTH_CALL) == 0) {
            SpUtil.getInstance().putInt(Common.ON_LENGTH_CALL, 0);
        }
        if (SpUtil.getInstance().getInt(Common.OFF_LENGTH_CALL) == 0) {
            SpUtil.getInstance().putInt(Common.OFF_LENGTH_CALL, 0);
        }
        if (SpUtil.getInstance().getInt(Common.ON_LENGTH_TEXT) == 0) {
            SpUtil.getInstance().putInt(Common.ON_LENGTH_TEXT, 0);
        }
        if (SpUtil.getInstance().getInt(Common.OFF_LENGTH_TEXT) == 0) {
            SpUtil.getInstance().putInt(Common.OFF_LENGTH_TEXT, 0);
        }
        if (SpUtil.getInstance().getInt(Common.ALERT_INTERVAL_TEXT) == 0) {
            SpUtil.getInstance().putInt(Common.ALERT_INTERVAL_TEXT, 0);
        }
        if (SpUtil.getInstance().getInt(Common.FLASH_TIME_TEXT) == 0) {
            SpUtil.getInstance().putInt(Common.FLASH_TIME_TEXT, 0);
        }
        if (SpUtil.getInstance().getInt(Common.FLASH_NUMBER_TEXT) == 0) {
            SpUtil.getInstance().putInt(Common.FLASH_NUMBER_TEXT, 0);
        }
    }

    /**
     * Typeface.createFromAsset reads from the APK assets folder. The paths must match the asset
     * file names exactly, including the space and hyphen in the light font's name.
     */
    private void initFonts() {
        // load font
        font_Nexa_B = Typeface.createFromAsset(getAssets(),
                "fonts/SVN_Nexa_Bold.ttf");
        font_Nexa_L = Typeface.createFromAsset(getAssets(),
                "fonts/SVN-Nexa Light.ttf");
    }
}

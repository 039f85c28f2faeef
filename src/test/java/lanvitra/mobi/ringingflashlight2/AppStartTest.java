/*
 * Checks the app start as a launcher performs it: the application built from the manifest sets its
 * font field, starts the service and creates the apps table, and the launch activity then shows
 * the stored switch states.
 */
package lanvitra.mobi.ringingflashlight2;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lanvitra.mobi.ringingflashlight2.activity.HomeActivity;
import lanvitra.mobi.ringingflashlight2.activity.MyApplication;
import lanvitra.mobi.ringingflashlight2.database.DatabaseSqlite;
import lanvitra.mobi.ringingflashlight2.service.MyService;
import lanvitra.mobi.ringingflashlight2.util.SpUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startFromManifestCreatesTableStartsServiceAndShowsStoredSwitches() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertNotNull(MyApplication.font_Nexa_B);

        // The first service the application started must be MyService.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        // sqlite_master lists every table in the database, so a row named apps means the table
        // exists.
        Cursor cursor = new DatabaseSqlite(app).GetDataSQLite(
                "select name from sqlite_master where type = 'table' and name = 'apps'");
        assertTrue(cursor.moveToNext());

        // Both permissions are granted before the screen opens, so the incoming-call switch can
        // stay on instead of being turned off or sent to a permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // Stored before the activity is built, so the screen reads it while being set up; the
        // other three keys stay unset and so read false.
        SpUtil.getInstance().putBoolean("incoming_call", true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

        assertTrue(((SwitchButton) home.findViewById(R.id.switchIncomingCall)).isChecked());
        assertFalse(((SwitchButton) home.findViewById(R.id.switchMissed)).isChecked());
        assertFalse(((SwitchButton) home.findViewById(R.id.switchIncomingText)).isChecked());
        assertFalse(((SwitchButton) home.findViewById(R.id.switchNotification)).isChecked());
        // Opening the screen leaves the stored value as it was.
        assertTrue(SpUtil.getInstance().getBoolean("incoming_call"));
    }
}

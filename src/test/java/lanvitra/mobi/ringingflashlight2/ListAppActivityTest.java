/*
 * Drives the app-choice screen against a fake package manager holding two installed launcher apps
 * besides the app under test. Each test opens the screen and then compares the apps table, the
 * chosen/total counter, each row's checkbox and the select-all icon. In the table an
 * isNotification of 1 marks a chosen app and 2 an unchosen one, as the assertions show.
 */
package lanvitra.mobi.ringingflashlight2;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lanvitra.mobi.ringingflashlight2.database.Table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListAppActivityTest {
    /**
     * Writes rows straight into the apps table, so a test can set up stored choices before the
     * screen opens.
     */
    private final Table.TableApps apps = new Table.TableApps();

    @Before
    public void setUp() {
        // The scan runs as soon as it is started, so that its result is there when the screen is.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        install("com.example.mail", "Mail");
        install("com.example.chat", "Chat");
    }

    @After
    public void tearDown() {
        // Puts back the normal AsyncTask executor, so the direct one set up before each test does
        // not carry into other tests.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Registers the package with a label and icon and gives it a main activity with a
     * MAIN/LAUNCHER filter; the filter is what makes it a launcher app.
     */
    private static void install(String pkg, String label) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(info);
        shadowOf(pm).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
    }

    private static ListAppActivity open() {
        // setup() runs create, start, resume and makes the activity visible, so the list has been
        // laid out when this returns.
        return Robolectric.buildActivity(ListAppActivity.class).setup().get();
    }

    /** What the apps table holds: package name to isNotification. */
    private static Map<String, Integer> stored() {
        Map<String, Integer> rows = new HashMap<>();
        Cursor cursor = new Table.TableApps().Select();
        while (cursor.moveToNext()) {
            // A package stored twice keeps only the last row read.
            rows.put(cursor.getString(cursor.getColumnIndex("packageName")), cursor.getInt(cursor.getColumnIndex("isNotification")));
        }
        return rows;
    }

    /**
     * Finds the row by its shown name among the list's attached child views only; a row that was
     * never laid out counts as absent and fails the test.
     */
    private static RecyclerView.ViewHolder row(ListAppActivity screen, String name) {
        RecyclerView list = screen.recyclerListApp;
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (name.equals(((TextView) holder.itemView.findViewById(R.id.txtNameApp)).getText().toString())) {
                return holder;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static boolean checked(ListAppActivity screen, String name) {
        return ((CheckBox) row(screen, name).itemView.findViewById(R.id.cbSelect)).isChecked();
    }

    private static int selectAllIcon(ListAppActivity screen) {
        // Gives the drawable resource the icon was loaded from, so the icon can be compared by id.
        return shadowOf(screen.imgSelectAll.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstOpeningScansTheLauncherAppsAndStoresThemUnchosen() {
        ListAppActivity screen = open();
        Map<String, Integer> rows = stored();
        // Three rows: the two installed apps plus the app under test, which has its own launcher
        // activity.
        assertEquals(3, rows.size());
        assertEquals(Integer.valueOf(2), rows.get("com.example.mail"));
        assertEquals(Integer.valueOf(2), rows.get("com.example.chat"));
        assertEquals(Integer.valueOf(2), rows.get(screen.getPackageName()));
        // The counter reads chosen/total, so none chosen out of three gives 0/3.
        assertEquals("0/3", screen.numberApp.getText().toString());
        assertEquals(3, screen.recyclerListApp.getChildCount());
        assertFalse(checked(screen, "Mail"));
        assertNotNull(((ImageView) row(screen, "Chat").itemView.findViewById(R.id.imgIcon)).getDrawable());
        assertEquals(R.drawable.uncheckall, selectAllIcon(screen));
    }

    @Test
    public void laterOpeningsReadTheChoicesBack() {
        // With rows already stored the screen takes its list from the table: the app under test is
        // not among them, so the total is 2, and Mail's 1 makes it the one chosen.
        apps.Insert("com.example.mail", "Mail", 1);
        apps.Insert("com.example.chat", "Chat", 2);
        ListAppActivity screen = open();
        assertEquals("1/2", screen.numberApp.getText().toString());
        assertTrue(checked(screen, "Mail"));
        assertFalse(checked(screen, "Chat"));
    }

    @Test
    public void aStoredAppThatIsGoneIsLeftOut() {
        apps.Insert("com.example.mail", "Mail", 1);
        // Gone is stored as chosen but not installed, so it is dropped from both the rows and the
        // count, giving 1/2 rather than 2/3.
        apps.Insert("com.example.gone", "Gone", 1);
        apps.Insert("com.example.chat", "Chat", 2);
        ListAppActivity screen = open();
        assertEquals("1/2", screen.numberApp.getText().toString());
        assertEquals(2, screen.recyclerListApp.getChildCount());
        assertTrue(checked(screen, "Mail"));
    }

    @Test
    public void tappingARowOrItsCheckboxFlipsTheChoice() {
        ListAppActivity screen = open();
        // A tap on the row toggles the choice and writes 1 back to the table at once.
        row(screen, "Mail").itemView.performClick();
        assertTrue(checked(screen, "Mail"));
        assertEquals(Integer.valueOf(1), stored().get("com.example.mail"));
        assertEquals("1/3", screen.numberApp.getText().toString());
        assertTrue(apps.isNotification("com.example.mail"));

        // The checkbox itself toggles the same way, back to 2 and 0/3.
        row(screen, "Mail").itemView.findViewById(R.id.cbSelect).performClick();
        assertFalse(checked(screen, "Mail"));
        assertEquals(Integer.valueOf(2), stored().get("com.example.mail"));
        assertEquals("0/3", screen.numberApp.getText().toString());
    }

    @Test
    public void selectAllChoosesEveryAppThenClearsThem() {
        ListAppActivity screen = open();
        row(screen, "Chat").itemView.performClick();
        // Chat is already chosen here, so select-all has to handle a partly chosen list; idling
        // the main looper lets posted updates reach the views.
        screen.imgSelectAll.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("3/3", screen.numberApp.getText().toString());
        assertEquals(R.drawable.ic_check_all, selectAllIcon(screen));
        assertTrue(checked(screen, "Mail") && checked(screen, "Chat"));
        // No value 2 left means every stored app is now chosen.
        assertFalse(stored().containsValue(2));

        screen.imgSelectAll.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("0/3", screen.numberApp.getText().toString());
        assertEquals(R.drawable.uncheckall, selectAllIcon(screen));
        assertFalse(checked(screen, "Mail") || checked(screen, "Chat"));
        // The second press returns every row to 2.
        assertFalse(stored().containsValue(1));
    }

    @Test
    public void backClosesTheScreen() {
        ListAppActivity screen = open();
        // The back button finishes the activity.
        screen.imgButtonBack.performClick();
        assertTrue(screen.isFinishing());
    }
}

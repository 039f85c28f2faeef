/*
 * Builds the list of launcher apps off the main thread and hands it to appListInterface, which
 * must be set before execute. If the apps table already has rows, the list is rebuilt from them
 * with their saved selection; otherwise the system is queried and the result is written to the
 * table, so the next run takes the stored path. numberAppSelected is filled while rows are read
 * and is delivered together with the list in onPostExecute.
 */
package lanvitra.mobi.ringingflashlight2.asynctask;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import lanvitra.mobi.ringingflashlight2.database.Table;
import lanvitra.mobi.ringingflashlight2.myinterface.AppListInterface;
import lanvitra.mobi.ringingflashlight2.object.AppListObject;

public class GetAppListAsynctask extends AsyncTask<Context, Void, ArrayList> {
    Context context;
    public AppListInterface appListInterface;
    /**
     * Only getAppSQL increments this, so on the first run, when rows come from the system query,
     * the listener receives 0.
     */
    int numberAppSelected =0;
    @Override
    protected ArrayList doInBackground(Context... contexts) {
        ArrayList arrayList = new ArrayList();
        context = contexts[0];
        // This cursor only tests whether the table holds any row; getAppSQL opens its own cursor
        // to read them.
        Cursor cursor = new Table.TableApps().Select();
        // One stored row is enough to use the table, so apps installed after the first run are not
        // added by this task.
        if(cursor.moveToNext()){
            try {
                arrayList=getAppSQL();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }else {
            arrayList=getApp();
        }
        cursor.close();

        return arrayList;
    }

    /**
     * Each ResolveInfo from the launcher query becomes one unselected entry, so a package with two
     * launcher activities gives two entries.
     */
    private ArrayList getApp(){
        ArrayList<AppListObject> appListObjects = new ArrayList<>();
        String mPackageName = context.getPackageName();
        PackageManager manager = context.getPackageManager();
        List lstApp = manager.getInstalledApplications(0);

        ArrayList<Drawable> arrIcons = new ArrayList<Drawable>();
        // ACTION_MAIN with CATEGORY_LAUNCHER matches the activities shown in the home launcher,
        // not every installed package.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        for (ResolveInfo app : pkgAppsList) {
            String nameApp = app.loadLabel(manager).toString();
            String pkg = app.activityInfo.packageName;
            Drawable imgApp = app.loadIcon(manager);
            appListObjects.add(new AppListObject(imgApp,nameApp,pkg,false));
            Log.e("ResolveInfo",nameApp);

        }
        // Every entry is unselected here, so all rows are stored with isNotification 2.
        new Table.TableApps().Insert(appListObjects);
        return appListObjects;
    }
    /**
     * Rebuilds entries from stored rows. Only isNotification 1 counts as selected, and each
     * selected row that is still installed adds one to numberAppSelected.
     */
    private ArrayList getAppSQL() throws PackageManager.NameNotFoundException {
        ArrayList<AppListObject> appListObjects = new ArrayList<>();
        Cursor cursor = new Table.TableApps().Select();
        if(cursor.moveToNext()){
            do{
                String pkg = cursor.getString(cursor.getColumnIndex("packageName"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                // Any value other than 1, including the 2 that Insert and Update write, reads as
                // not selected.
                boolean isSelect = cursor.getInt(cursor.getColumnIndex("isNotification")) ==1;
                // A stored package that is no longer installed is left out.
                Drawable imgApp;
                try {
                    imgApp = context.getPackageManager().getApplicationIcon(pkg);
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
                appListObjects.add(new AppListObject(imgApp,name,pkg,isSelect));
                if (isSelect) numberAppSelected++;
            }while (cursor.moveToNext());
        }
        cursor.close();
        return appListObjects;
    }

    /**
     * Returns true only when neither the system flag nor the updated-system flag is set, e.g.
     * flags 0 gives true.
     */
    private boolean isUserApp(ApplicationInfo ai) {
        int mask = ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM;
        return (ai.flags & mask) == 0;
    }

    @Override
    protected void onPostExecute(ArrayList arrayList) {
        super.onPostExecute(arrayList);
        // Runs on the main thread after doInBackground, so the listener can update views directly.
        appListInterface.ListApp(arrayList,numberAppSelected);
    }
}

/*
 * Stores app rows in the apps table. The constructor sets the static databaseSqlite that every
 * TableApps method uses, so a Table must be built before any TableApps call. The isNotification
 * column holds 1 for selected and 2 for not selected. Select reads every row, Select(pkg) and
 * isNotification look one package up, and Update flips a package between the two values.
 */
package lanvitra.mobi.ringingflashlight2.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import lanvitra.mobi.ringingflashlight2.object.AppListObject;

public class Table {
    /**
     * Static so that the nested TableApps instances can reach it; each new Table replaces it.
     */
    private static DatabaseSqlite databaseSqlite;
    private Context context;
    public Table(Context context) {
        this.context = context;
        databaseSqlite = new DatabaseSqlite(context);
    }
    public void CreateTable(){
        // "if not exists" keeps repeated calls from failing once the table is there.
        databaseSqlite.QueryData("create table if not exists apps(_id integer primary key, packageName varchar(250), name varchar(250) , isNotification integer)");
        DataDefault();
    }
    private  void  DataDefault(){

    }
    public static class TableApps{
        public void Insert(String pkg , String  name ,  int isNotification){
            // Passing null for the integer primary key lets SQLite assign _id, and the other
            // values are bound as arguments rather than joined into the SQL.
            databaseSqlite.sqLiteDatabase().execSQL("insert into apps values(null, ?, ? , ? )", new Object[]{pkg, name, isNotification});
        }
        public void Insert(ArrayList<AppListObject> arrayList){
            for (AppListObject object : arrayList){
                String pkg = object.getPkg();
                String name = object.getNameApp();
                int isNotifi = object.isSelect() ? 1 : 2;
                Insert(pkg,name,isNotifi);
            }
        }
        public Cursor Select(){
            return databaseSqlite.GetDataSQLite("select * from apps");
        }
        /**
         * String.valueOf turns a null package into the text "null", which then matches no stored
         * package.
         */
        public Cursor Select(String pkg){
            return databaseSqlite.sqLiteDatabase().rawQuery("select * from apps where packageName = ?", new String[]{String.valueOf(pkg)});
        }
        /**
         * Only the first matching row is read; with no row the result is false.
         */
        public boolean isNotification(String pkg){
            boolean isNotifi = false;
            Cursor cursor = Select(pkg);
            if (cursor.moveToNext()){
                isNotifi = cursor.getInt(cursor.getColumnIndex("isNotification")) == 1;
            }
            cursor.close();
            return isNotifi;
        }
        /**
         * Every row with this package is changed, e.g. true stores 1 and false stores 2.
         */
        public void Update(String pkg , boolean isSelect){
            int x = isSelect ? 1 : 2;
            databaseSqlite.sqLiteDatabase().execSQL("update apps set isNotification = ? where packageName = ?", new Object[]{x, String.valueOf(pkg)});
        }
    }
}

/*
 * Opens the LockApp.sqlite database at version 1 through SQLiteOpenHelper. onCreate and onUpgrade
 * are empty, so the schema comes from Table.CreateTable. Each helper asks for the writable
 * database on every call.
 */
package lanvitra.mobi.ringingflashlight2.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseSqlite extends SQLiteOpenHelper {

    public static final String dt_name = "LockApp.sqlite";
    public static final int dt_version = 1;

    public DatabaseSqlite(Context context) {
        super(context, dt_name, null, dt_version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }
    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor GetDataSQLite(String sql){
        return getWritableDatabase().rawQuery(sql,null);
    }
    /**
     * Runs a statement that returns no rows, such as create or update.
     */
    public void QueryData(String sql){
        getWritableDatabase().execSQL(sql);
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
    public SQLiteDatabase sqLiteDatabase(){
        return getWritableDatabase();
    }
}

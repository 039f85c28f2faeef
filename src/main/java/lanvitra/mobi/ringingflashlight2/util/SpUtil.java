/*
 * Keeps the app's settings in one private preferences file behind an eagerly built singleton;
 * unset integers read as 0, and unset booleans as false or the given default.
 */
package lanvitra.mobi.ringingflashlight2.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store over one SharedPreferences file. init must run before any get or put.
 */
public class SpUtil {
    private static final SpUtil instance = new SpUtil();
    private SharedPreferences sharedPreferences;

    public static SpUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context is used so the store does not keep the caller's activity; until
        // this runs the field is null and every get or put fails.
        sharedPreferences = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        // apply() updates the in-memory values at once and writes the file later, so a get right
        // after a put sees the new value.
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}

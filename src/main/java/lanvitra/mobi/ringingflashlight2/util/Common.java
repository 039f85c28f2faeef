/*
 * Holds the app's shared constants as static fields with no behaviour: string keys, integer
 * request codes and levels, and two Android notification-listener setting identifiers.
 */
package lanvitra.mobi.ringingflashlight2.util;

public class Common {
    // begin: ShowAgain Dialog Common values
    public static final String ShowAgainDialogReviews = "ShowAgainDialogReviews";
    /**
     * The four PERMISSION_ codes (789, 963, 11111, 456) all differ from one another, and the three
     * LEVEL_ values run from 1 to 3.
     */
    public static final int PERMISSION_PHONE = 789,PERMISSION_CAMERA = 963,
                                PERMISSION_ALL = 11111, LEVEL_NOTIFICATION = 1,
            RUN_APP = 5,PERMISSION_SMS = 456,LEVEL_SMS = 2,LEVEL_MISSCALL = 3;
    public static final String PERMISSION = "permission_get_app",
            NUMBER_RUN_APP = "run_app",
            INCOMING_CALL = "incoming_call",INCOMING_TEXT = "incoming_text",
            NOTIFICATION = "notification",MISSEDCALL = "missed_call";
    /**
     * These fields are not final, so assigning one at runtime changes the key that every reader of
     * the field sees.
     */
    public static String ON_LENGTH_TEXT = "on_length_text",OFF_LENGTH_TEXT = "off_length_text"
                        ,ALERT_INTERVAL_TEXT = "alert_interval_text",FLASH_NUMBER_TEXT = "flash_number_text",
                        FLASH_TIME_TEXT = "flash_time_text", FLASH_NUMBER_MISSED = "flash_number_missed";
    public static final String ON_LENGTH_MISSED = "on_length_missed",OFF_LENGTH_MISSED = "off_length_missed",
                        ALERT_INTERVAL_MISSED = "alert_interval_missed",FLASH_TIME_MISSED = "flash_time_missed";

    /**
     * The string values, not the field names, are what any stored data is keyed by; the CALL
     * pair's values are spelled differently from their field names.
     */
    public static final String ON_LENGTH_CALL = "on_length_incomming_call", OFF_LENGTH_CALL = "off_length_incomming_call",
                                NO_SHOW_CAMERA = "no_show_camera",NO_SHOW_INCOMING_TEXT = "no_show_incoming_text",
                                NO_SHOW_INCOMING_CALL = "no_show_incoming_call";
    /**
     * These are also not final and can be reassigned at runtime.
     */
    public static String ON_LENGTH_NOTIFICATION = "on_length_notification",OFF_LENGTH_NOTIFICATION = "off_length_notification",
                         ALERT_INTERVAL_NOTIFICATION = "alert_interval_notification", FLASH_NUMBER_NOTIFICATION = "flash_number_notification",
                         FLASH_TIME_NOTIFICATION = "flash_time_notification";

   public static String SAFELY_LEVEL = "safely_level", BATTERY_MODE = "battery_mode";

    // for notification listener access -----
    public static final String ENABLED_NOTIFICATION_LISTENERS =
            "enabled_notification_listeners";
    /**
     * This string equals Android's intent action for the notification listener settings screen.
     */
    public static final String ACTION_NOTIFICATION_LISTENER_SETTINGS =
            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
}

package fusion.lm.communal.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fusion.lm.communal.utils.various.LmGameLogger;

/**
 * The SDK's own database, {@link #DB_NAME}. It holds {@link #TABLE_CHECK_LIST}: the orders whose
 * payment result is still to be polled, one row per platform order id.
 */
public class JGDbHelper {
    private static final String TAG = "lmgame_sdk_JGDbHelper";
    public static final String DB_NAME = "fusion_lm_sdk.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE_CHECK_LIST = "check_list_log";
    public static final String COLUMN_NAF_ORDER_ID = "naf_orderId";
    public static final String COLUMN_CP_ORDER_ID = "cp_orderId";

    private static final JGDbHelper instance = new JGDbHelper();
    private OpenHelper openHelper;

    public static JGDbHelper getInstance() {
        return instance;
    }

    /**
     * Binds the database to the application. Nothing is opened here; the file is created on first
     * use. A call with another application (a new test run) closes the old binding.
     */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (openHelper != null && openHelper.context == app) {
            return;
        }
        if (openHelper != null) {
            openHelper.close();
        }
        openHelper = new OpenHelper(app);
    }

    /** The writable database, or null before init or when it cannot be opened. */
    public synchronized SQLiteDatabase getDatabase() {
        if (openHelper == null) {
            LmGameLogger.e(TAG, "getDatabase before init");
            return null;
        }
        try {
            return openHelper.getWritableDatabase();
        } catch (Exception e) {
            LmGameLogger.Ex(TAG, e);
            return null;
        }
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        final Context context;

        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_CHECK_LIST + " ("
                    + COLUMN_NAF_ORDER_ID + " TEXT PRIMARY KEY, "
                    + COLUMN_CP_ORDER_ID + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists.
        }
    }
}

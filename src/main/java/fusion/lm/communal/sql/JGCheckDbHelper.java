package fusion.lm.communal.sql;

import android.database.sqlite.SQLiteDatabase;

import fusion.lm.communal.utils.various.LmGameLogger;

/**
 * The pending-order logs in {@link JGDbHelper#TABLE_CHECK_LIST}.
 */
public class JGCheckDbHelper {
    private static final String TAG = "lmgame_sdk_JGCheckDbHelper";
    private static final JGCheckDbHelper instance = new JGCheckDbHelper();

    public static JGCheckDbHelper getInstance() {
        return instance;
    }

    /**
     * Deletes the log of this platform order id. Returns the rows deleted: 1 when it was there, 0
     * when it was not, when the id is null or when the database is not open.
     */
    public int removeLog(String nafOrderId) {
        if (nafOrderId == null) {
            return 0;
        }
        SQLiteDatabase db = JGDbHelper.getInstance().getDatabase();
        if (db == null) {
            return 0;
        }
        try {
            return db.delete(JGDbHelper.TABLE_CHECK_LIST, JGDbHelper.COLUMN_NAF_ORDER_ID + " = ?",
                    new String[]{nafOrderId});
        } catch (Exception e) {
            LmGameLogger.Ex(TAG, e);
            return 0;
        }
    }
}

package fusion.lm.communal.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.util.ArrayList;
import java.util.List;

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
     * Stores an order to poll (replacing an older log of the same platform order id). Does
     * nothing when the database is not open.
     */
    public void addLog(CheckListLog log) {
        SQLiteDatabase db = JGDbHelper.getInstance().getDatabase();
        if (db == null) {
            return;
        }
        try {
            db.execSQL("INSERT OR REPLACE INTO " + JGDbHelper.TABLE_CHECK_LIST + " ("
                    + JGDbHelper.COLUMN_NAF_ORDER_ID + ", " + JGDbHelper.COLUMN_CP_ORDER_ID + ") VALUES (?, ?)",
                    new Object[]{log.naf_orderId, log.cp_orderId});
        } catch (Exception e) {
            LmGameLogger.Ex(TAG, e);
        }
    }

    /**
     * The orders still to poll, the newest first; empty when the database is not open.
     */
    public List<CheckListLog> getLogs() {
        List<CheckListLog> logs = new ArrayList<>();
        SQLiteDatabase db = JGDbHelper.getInstance().getDatabase();
        if (db == null) {
            return logs;
        }
        try (Cursor cursor = db.rawQuery("SELECT " + JGDbHelper.COLUMN_NAF_ORDER_ID + ", " + JGDbHelper.COLUMN_CP_ORDER_ID
                + " FROM " + JGDbHelper.TABLE_CHECK_LIST + " ORDER BY rowid DESC", null)) {
            while (cursor.moveToNext()) {
                CheckListLog log = new CheckListLog();
                log.naf_orderId = cursor.getString(0);
                log.cp_orderId = cursor.getString(1);
                logs.add(log);
            }
        } catch (Exception e) {
            LmGameLogger.Ex(TAG, e);
        }
        return logs;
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

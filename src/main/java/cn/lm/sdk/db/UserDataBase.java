/*
 * Keeps one row per user name in a single SQLite table, holding the session id, password and last
 * update time. update writes or replaces a row and stamps it with the current time. getAllSessions
 * reads the rows back newest first, so the account saved last is at index 0. One process-wide
 * instance serves all callers, and both methods are synchronized on it.
 */
package cn.lm.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.lm.sdk.entry.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录过的账号会话, 按用户名一条, 最近更新的在前
 */
public class UserDataBase extends SQLiteOpenHelper {
    private static final String DB_NAME = "lmsdk_user.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "session";

    private static UserDataBase instance;

    private UserDataBase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized UserDataBase getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the singleton does not keep the Activity that first
            // asked for it.
            instance = new UserDataBase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (user_name TEXT PRIMARY KEY, session_id TEXT, password TEXT, update_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 全部会话, 最近更新的在前; 没有时为空数组
     */
    public synchronized Session[] getAllSessions() {
        List<Session> sessions = new ArrayList<>();
        // The cursor closes with the try block. Column indexes 0 to 2 follow this projection's
        // order, and only these three Session fields are filled; the rest keep their defaults.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"user_name", "session_id", "password"},
                null, null, null, null, "update_time DESC")) {
            while (cursor.moveToNext()) {
                Session session = new Session();
                session.userName = cursor.getString(0);
                session.sessionId = cursor.getString(1);
                session.password = cursor.getString(2);
                sessions.add(session);
            }
        }
        return sessions.toArray(new Session[0]);
    }

    /**
     * 新增或覆盖该用户名的会话并记为最近使用; 没有用户名的会话不保存
     */
    public synchronized void update(Session session) {
        if (session == null || TextUtils.isEmpty(session.userName)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("user_name", session.userName);
        values.put("session_id", session.sessionId);
        values.put("password", session.password);
        values.put("update_time", System.currentTimeMillis());
        // user_name is the primary key, so saving an existing name replaces its row and refreshes
        // update_time instead of adding a duplicate.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}

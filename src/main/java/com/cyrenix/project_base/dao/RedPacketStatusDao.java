/*
 * Stores one status code per message uuid in a one-table SQLite database, shared through a single
 * helper.
 */
package com.cyrenix.project_base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.http.bean.RedPacketStatus;

/** The last known state of each red packet / transfer message, by message uuid (SQLite, kept across screens). */
public class RedPacketStatusDao extends SQLiteOpenHelper {

    private static RedPacketStatusDao instance;
    private final Context context;

    private RedPacketStatusDao(Context context) {
        super(context, "red_packet_status.db", null, 1);
        this.context = context;
    }

    /** One helper per application context (a new Application under tests gets a new one). */
    public static synchronized RedPacketStatusDao getInstance() {
        // When the application context differs, the old helper is closed and a new one is opened
        // on the current context.
        if (instance == null || instance.context != AppClient.getAppContext()) {
            if (instance != null) instance.close();
            instance = new RedPacketStatusDao(AppClient.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE red_status (uuid TEXT PRIMARY KEY, status INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void updateStatus(String uuid, RedPacketStatus status) {
        if (uuid == null) return;
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        // Stored as the enum's server code, so RedPacketStatus.valueOf(int) maps it back, giving
        // NONE for a code it does not know.
        values.put("status", status.code);
        // CONFLICT_REPLACE makes this an upsert: a uuid saved as UNRECEIVE (10133) and then as
        // RECEIVE ends up as one row holding 10131.
        getWritableDatabase().insertWithOnConflict("red_status", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}

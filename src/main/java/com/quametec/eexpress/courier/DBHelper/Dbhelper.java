/*
 * Opens the app's SQLite file, which holds one table of auto-numbered blob rows, through a single
 * lazily built shared instance. Any version upgrade drops that table, so cached rows are lost.
 */
package com.quametec.eexpress.courier.DBHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 抢单列表的本地缓存库: classtable 存放序列化的OrderRob
 */
public class Dbhelper extends SQLiteOpenHelper {

    private static Dbhelper instance;

    private Dbhelper(Context context) {
        super(context, "e_express.db", null, 1);
    }

    public static synchronized Dbhelper getInstens(Context context) {
        if (instance == null) {
            // The application context is kept, so the shared helper never holds on to the activity
            // that first asked for it.
            instance = new Dbhelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table classtable (_id INTEGER PRIMARY KEY AUTOINCREMENT, classtabledata BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists classtable");
        onCreate(db);
    }
}

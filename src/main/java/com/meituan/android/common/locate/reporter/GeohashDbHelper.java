/*
 * SQLite helper for a single table that maps a geohash string to address text split into country,
 * province, city and district. The file name carries the path prefix supplied by
 * AppForegroundChecker. Any version change drops the table and creates it again, so cached rows
 * are discarded.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meituan.android.common.locate.provider.AppForegroundChecker;
import com.meituan.android.common.locate.util.LogUtils;

public class GeohashDbHelper extends SQLiteOpenHelper {
    //TableName
    public static final String TABLE_NAME = "GeohashTable";
    //Geohash
    public static final String COLUMN_GEOHASH = "GEOHASH";
    //Address
    public static final String COLUMN_ADDRESS = "ADDRESS";
    //country
    public static final String COLUMN_COUNTRY = "COUNTRY";
    //province
    public static final String COLUMN_PROVINCE = "PROVINCE";
    //city
    public static final String COLUMN_CITY = "CITY";
    //district
    public static final String COLUMN_DISTRICT = "DISTRICT";

    private static final String TAG = "GeohashDbHelper ";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which deletes all
     * stored rows.
     */
    private static final int DATABASE_VERSION = 3;

    private static final String DATABASE_NAME = "GeohashDb.db";

    public GeohashDbHelper(Context context) {
        super(context, AppForegroundChecker.getInstance(context).getDatabasePathPrefix() + DATABASE_NAME,
                null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            StringBuffer create = new StringBuffer();
            // Names are bracket-quoted; apart from the autoincrement _id, every column is nullable
            // TEXT and GEOHASH has no unique constraint, so the same geohash can appear in several
            // rows.
            create.append("CREATE TABLE IF NOT EXISTS ")
                    .append("[" + TABLE_NAME + "] (")
                    .append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
                    .append("[" + COLUMN_GEOHASH + "] TEXT,")
                    .append("[" + COLUMN_ADDRESS + "] TEXT,")
                    .append("[" + COLUMN_COUNTRY + "] TEXT,")
                    .append("[" + COLUMN_PROVINCE + "] TEXT,")
                    .append("[" + COLUMN_CITY + "] TEXT,")
                    .append("[" + COLUMN_DISTRICT + "] TEXT)");
            db.execSQL(create.toString());
            LogUtils.d(TAG + "GeohashDatabase is created");
        } catch (Exception e) {
            LogUtils.d(TAG + "create GeohashDatabase exception: " + e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion != oldVersion) {
            try {
                // The table is dropped before onCreate rebuilds it, so no data migration takes
                // place.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                onCreate(db);
                LogUtils.d(TAG + "upgrade GeohashDatabase success");
            } catch (Exception e) {
                LogUtils.d(TAG + "upgrade GeohashDatabase exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // The superclass onOpen runs first, before the message is logged.
        super.onOpen(db);
        LogUtils.d(TAG + "GeohashDatabase is Opened");
    }

}

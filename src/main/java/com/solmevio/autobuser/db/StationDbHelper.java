/*
 * Opens the app's SQLite file of stations, creates its single table on first use, and on any
 * upgrade drops and rebuilds that table. The repository in this package reaches the data through
 * getDatabase, which keeps one open handle cached and reopens it when closed.
 */
package com.solmevio.autobuser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solmevio.autobuser.util.Logger;

final class StationDbHelper extends SQLiteOpenHelper {


    /**
     * DB schema
     */
    public static String STATION_TABLE_NAME = "stations";
    /**
     * Primary key column; it holds the stop id passed in by saveStations, not a generated row
     * number.
     */
    public static String ID_FIELD = "_id";
    public static String STATION_NAME_FIELD = "name";
    /**
     * Lower-cased copy of the name; searchStations matches against this column with LIKE.
     */
    public static String STATION_NAME_LOWCASE_FIELD = "nameLowCase";
    public static String STATION_LATITUDE_FIELD = "latitude";
    public static String STATION_LONGITUDE_FIELD = "longitude";
    /**
     * Filled from the stop's extra name when stations are saved.
     */
    public static String NEXT_STATION_NAME_FIELD = "nextStationName";
    /**
     * Flag of 0 or 1 with default 0; saveStations never writes it, so a full save resets every
     * station to 0.
     */
    public static String IS_FAVORITE_FIELD = "isFavorite";

    /**
     * Cached handle returned by getDatabase; null until the first call.
     */
    private SQLiteDatabase database;

    public StationDbHelper(Context context) {
        // Raising this version number makes onUpgrade discard and recreate the table.
        this(context, "database.db", null, 2);
    }

    private StationDbHelper(Context context,
                           String name,
                           SQLiteDatabase.CursorFactory factory,
                           int version) {
        super(context, name, factory, version);
    }

    /**
     * Package-private entry point for the repository's queries; repeated calls return the same
     * open handle.
     */
    SQLiteDatabase getDatabase() {
        // the cached database is closed after a bulk save, so reopen it then
        if (database == null || !database.isOpen()) database = getWritableDatabase();
        return database;
    }

    /**
     * Built once at class load from the constants above, which are declared earlier and so are
     * already set; the column order is id, name, lower-case name, latitude, longitude,
     * next-station name, favorite flag.
     */
    private static String createTableSql = String.format(
            "create table %s ("
                    + "%s long primary key, "
                    + "%s text, "
                    + "%s text, "
                    + "%s real, "
                    + "%s real, "
                    + "%s integer, "
                    + "%s integer default 0"
                    + ")",
            STATION_TABLE_NAME, ID_FIELD, STATION_NAME_FIELD, STATION_NAME_LOWCASE_FIELD,
            STATION_LATITUDE_FIELD, STATION_LONGITUDE_FIELD, NEXT_STATION_NAME_FIELD,
            IS_FAVORITE_FIELD);

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug("DatabaseHelper", "onCreate");
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored station and favorite flag is lost here, so the station list must be saved
        // again after an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + STATION_TABLE_NAME);
        onCreate(db);
    }
}

/*
 * Wraps the stations table with synchronized queries and writes. Queries return open Cursors over
 * the rows, the bulk save replaces the whole table, and favorites are set one station at a time.
 * The shared instance from getInstance sends every caller through the same helper and cached
 * handle.
 */
package com.solmevio.autobuser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;

import com.solmevio.transit.StopInfo;

import java.util.ArrayList;

public class StationRepository {

    /**
     * Owns the database file and the cached handle that all methods use.
     */
    private StationDbHelper dbHelper;

    private static volatile StationRepository INSTANCE;

    public StationRepository(Context context) {
        dbHelper = new StationDbHelper(context);
    }

    /**
     * Double-checked lazy singleton. The volatile field lets the unlocked first check see a fully
     * built instance, and the application context keeps the instance from holding an activity.
     */
    public static StationRepository getInstance(Context context) {
        if (INSTANCE != null) return INSTANCE;
        synchronized (StationRepository.class) {
            if (INSTANCE == null) {
                INSTANCE = new StationRepository(context.getApplicationContext());
                return INSTANCE;
            }
        }
        return INSTANCE;
    }

    public synchronized Cursor getAllStations() {
        // Ordered by name with SQLite's default binary collation, so upper-case names sort before
        // lower-case ones.
        return dbHelper.getDatabase().rawQuery("select * from stations order by name", null);
    }

    /**
     * The bounds are strict, so a station exactly on an edge is left out. Each min must be below
     * its max or no rows match.
     */
    public synchronized Cursor getStationsInBounds(double minLong,
                                                   double maxLong,
                                                   double minLat,
                                                   double maxLat) {
        String query = "select * from stations where longitude > " + minLong
                + " and longitude < " + maxLong
                + " and latitude > " + minLat
                + " and latitude < " + maxLat;
        return dbHelper.getDatabase().rawQuery(query, null);
    }

    /**
     * The text is appended straight after the table name with no space, so it must start with its
     * own space, as in " where isFavorite=1"; null returns every row.
     */
    public synchronized Cursor getStationsWhere(String where) {
        String query = "select * from stations";
        if (where != null) query += where;
        return dbHelper.getDatabase().rawQuery(query, null);
    }

    /**
     * The flag is stored as the text "1" or "0". The column's integer affinity turns it into a
     * number, so the isFavorite=1 query still matches. An unknown id updates nothing.
     */
    public synchronized void setFavorite(long stationId, boolean fav) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("isFavorite", fav ? "1" : "0");
        dbHelper.getDatabase().update("stations", contentValues, "_id" + "=" + stationId, null);
    }

    /**
     * Clears the table, then inserts each stop inside one transaction. A null name throws at
     * toLowerCase. On a duplicate id, insert returns -1 for that row and the loop goes on.
     */
    public synchronized void saveStations(ArrayList<StopInfo> stations) {
        ContentValues contentValues = new ContentValues();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("stations", null, null);
        db.beginTransaction();
        for (StopInfo station : stations) {
            // One ContentValues object is reused, and each put overwrites the previous station's
            // value for that key.
            contentValues.put("_id", station.getId());
            contentValues.put("name", station.getName());
            contentValues.put("nameLowCase", station.getName().toLowerCase());
            contentValues.put("latitude", station.getLatitude());
            contentValues.put("longitude", station.getLongitude());
            contentValues.put("nextStationName", station.getExtraName());
            db.insert("stations", null, contentValues);
        }
        // Marks success so endTransaction commits all inserts together; without this they would be
        // rolled back.
        db.setTransactionSuccessful();
        db.endTransaction();
        dbHelper.close();
    }

    public synchronized Cursor getFavoriteStations() {
        return dbHelper.getDatabase().rawQuery("select * from stations where isFavorite=1 order by name", null);
    }

    /**
     * Case-insensitive substring search: both sides are lower-cased, so "Len" becomes the bound
     * pattern "%len%". A % or _ inside the constraint acts as a wildcard.
     */
    public synchronized Cursor searchStations(String constraint) {
        String sql = String.format("select * from %s where %s like ?",
                StationDbHelper.STATION_TABLE_NAME, StationDbHelper.STATION_NAME_LOWCASE_FIELD);
        return dbHelper.getDatabase().rawQuery(sql, new String[]{"%" + constraint.toLowerCase() + "%"});
    }

    /**
     * Returns null for an empty list, so callers must check. It runs one query per id and merges
     * the results in list order, which keeps the caller's ordering. An id with no row adds
     * nothing.
     */
    public synchronized Cursor getStationsByIds(ArrayList<Long> ids) {
        if (ids.size() == 0) return null;
        SQLiteDatabase db = dbHelper.getDatabase();
        Cursor[] cursors = new Cursor[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            cursors[i] = db.rawQuery("select * from stations where _id=" + ids.get(i), null);
        }
        return new MergeCursor(cursors);
    }
}

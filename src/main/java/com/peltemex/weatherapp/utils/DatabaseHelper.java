/*
 * Process-wide SQLite store of saved weather stations, each a name, latitude and longitude keyed
 * by an autoincrement _id. getInstance lazily creates a single helper on the application context.
 * getAllStations reads the rows back as WeatherStation objects, while addStation and removeStation
 * write to the table and then tell the one registered OnStationAddOrRemoveListener. A station's
 * index carries its row id: it is set on read and on insert, and used to find the row on delete.
 */
package com.peltemex.weatherapp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peltemex.weatherapp.datamodel.WeatherStation;
import com.peltemex.weatherapp.interfaces.OnStationAddOrRemoveListener;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TABLE_STATIONS = "stations";

    /**
     * Built from the application context, so the singleton does not hold on to whichever activity
     * first asked for it.
     */
    private static DatabaseHelper sInstance;

    private OnStationAddOrRemoveListener mListener;

    private DatabaseHelper(Context context) {
        super(context, "weather_stations.db", null, 1);
    }

    /**
     * Synchronized so that two threads racing on the first call cannot create two helpers.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order _id, name, latitude, longitude is what getAllStations relies on when it
        // reads columns 0 to 3 by position.
        db.execSQL("CREATE TABLE " + TABLE_STATIONS
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, latitude REAL, longitude REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void setOnStationAddOrRemoveListener(OnStationAddOrRemoveListener listener) {
        mListener = listener;
    }

    public ArrayList<WeatherStation> getAllStations() {
        ArrayList<WeatherStation> stations = new ArrayList<>();
        // Null columns select every column; ordering by _id returns stations in insertion order
        // because autoincrement ids only grow, and try-with-resources closes the cursor.
        try (Cursor cursor = getReadableDatabase().query(TABLE_STATIONS, null, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                WeatherStation station = new WeatherStation(cursor.getString(1), cursor.getDouble(2), cursor.getDouble(3));
                station.setIndex(cursor.getInt(0));
                stations.add(station);
            }
        }
        return stations;
    }

    public void addStation(WeatherStation station) {
        ContentValues values = new ContentValues();
        values.put("name", station.getName());
        values.put("latitude", station.getLatitude());
        values.put("longitude", station.getLongitude());
        // insert returns the new row id, or -1 if it fails, and that value becomes the station's
        // index; the listener is told in either case.
        station.setIndex((int) getWritableDatabase().insert(TABLE_STATIONS, null, values));
        notifyListener(OnStationAddOrRemoveListener.ACTION.ADDED, station);
    }

    public void removeStation(WeatherStation station) {
        // Deletes by the stored index; if no row matches, nothing is deleted but the listener
        // still hears REMOVED.
        getWritableDatabase().delete(TABLE_STATIONS, "_id = ?", new String[]{String.valueOf(station.getIndex())});
        notifyListener(OnStationAddOrRemoveListener.ACTION.REMOVED, station);
    }

    /**
     * Only one listener is kept, and each setOnStationAddOrRemoveListener call replaces the
     * previous one.
     */
    private void notifyListener(OnStationAddOrRemoveListener.ACTION action, WeatherStation station) {
        if (mListener != null) {
            mListener.onStationAddedOrRemoved(action, station);
        }
    }
}

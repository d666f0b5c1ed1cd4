/*
 * Fetches a text resource by URL on a background thread and passes its non-blank lines to a
 * RadarPreLoadedListener on the main thread. The static readLines does the reading and is also
 * used by RadarLoader in the same package.
 */
package com.peltemex.weatherapp.apiutils;

import android.os.AsyncTask;
import android.util.Log;

import com.peltemex.weatherapp.interfaces.api_interfaces.RadarPreLoadedListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

public class RadarLocationLoaderTask extends AsyncTask<Void, Void, ArrayList<String>> {

    private static final String TAG = RadarLocationLoaderTask.class.getName();

    private String url;
    private RadarPreLoadedListener radarPreLoadedListener;

    public RadarLocationLoaderTask(String url, RadarPreLoadedListener radarPreLoadedListener) {
        this.url = url;
        this.radarPreLoadedListener = radarPreLoadedListener;
    }

    /**
     * Trims every line and drops those that are empty after trimming, so "  a ", "", " b" become
     * ["a", "b"]. The platform default charset is used. Any network or read failure throws
     * IOException after try-with-resources closes the reader.
     */
    static ArrayList<String> readLines(String url) throws IOException {
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        return lines;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... voids) {
        try {
            return readLines(url);
        } catch (IOException e) {
            Log.d(TAG, "doInBackground: " + e.getLocalizedMessage());
            // A failure reaches the listener as an empty list, not null, so the listener sees it
            // the same as an empty file.
            return new ArrayList<>();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<String> lines) {
        // Called on the main thread with whatever doInBackground returned, including an empty
        // list.
        radarPreLoadedListener.onRadarLocationLoaded(lines);
    }
}

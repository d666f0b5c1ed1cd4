/*
 * Downloads the frames of a radar loop for one radar product and site, then hands the decoded
 * images and the georeference lines to a listener on the main thread. Each loadRadar call starts a
 * new background task. That task reads the cancel flag before every frame and again before the
 * callback, so setting it true stops further downloads and suppresses the result. The flag stays
 * set until setCancel(false) is called, and while it is set a loadRadar call delivers nothing.
 */
package com.peltemex.weatherapp.apiutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.peltemex.weatherapp.interfaces.api_interfaces.RadarImageDownloadListener;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RadarLoader {

    private static final String TAG = RadarLoader.class.getName();

    private Context context;
    private RadarImageDownloadListener radarImageDownloadListener;
    /**
     * Read by the background task before each frame download and in onPostExecute.
     */
    private boolean cancel = false;

    public RadarLoader(Context context) {
        this.context = context;
    }

    public void setRadarImageDownloadListener(RadarImageDownloadListener radarImageDownloadListener) {
        this.radarImageDownloadListener = radarImageDownloadListener;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public void loadRadar(String radarType, String code) {
        // For example, radar type "N0R" and code "ABC" give the radar base URL followed by
        // "N0R/ABC/". The frame listing and every frame file are fetched under that URL.
        final String framesUrl = Urls.getRadarBaseUrl() + radarType + "/" + code + "/";
        new AsyncTask<Void, Void, Void>() {
            ArrayList<Bitmap> images = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // The frame list names each frame's image; an HTML listing names it twice.
                    Set<String> frames = new LinkedHashSet<>();
                    // The lines are rejoined with newlines so one matcher scans the whole listing
                    // for names ending in .gif.
                    Matcher matcher = Pattern.compile("\\w+\\.gif")
                            .matcher(String.join("\n", RadarLocationLoaderTask.readLines(framesUrl)));
                    while (matcher.find()) {
                        frames.add(matcher.group());
                    }
                    for (String frame : frames) {
                        if (cancel) {
                            return null;
                        }
                        try (InputStream in = new URL(framesUrl + frame).openStream()) {
                            Bitmap image = BitmapFactory.decodeStream(in);
                            // A frame that fails to decode is skipped, so images can hold fewer
                            // entries than frames.
                            if (image != null) {
                                images.add(image);
                            }
                        }
                    }
                    if (!frames.isEmpty()) {
                        // The world file shares the first frame's name, with .gfw in place of
                        // .gif; its trimmed non-blank lines become values. It is read only when at
                        // least one frame was named.
                        values = RadarLocationLoaderTask.readLines(framesUrl + frames.iterator().next().replace(".gif", ".gfw"));
                    }
                } catch (Exception e) {
                    // Any failure ends the work early, but the images and values collected so far
                    // are still delivered by onPostExecute.
                    Log.d(TAG, "loadRadar: " + e.getLocalizedMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (!cancel && radarImageDownloadListener != null) {
                    radarImageDownloadListener.onDownloadCompleted(images, values);
                }
            }
        }.execute();
    }
}

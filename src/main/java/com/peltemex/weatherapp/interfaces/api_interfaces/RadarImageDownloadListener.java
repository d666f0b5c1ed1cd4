/*
 * Callback for a finished download of radar bitmaps, with one overload that also passes a second
 * list of strings.
 */
package com.peltemex.weatherapp.interfaces.api_interfaces;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface RadarImageDownloadListener {

    void onDownloadCompleted(ArrayList<Bitmap> images);

    void onDownloadCompleted(ArrayList<Bitmap> images, ArrayList<String> latLongList);
}

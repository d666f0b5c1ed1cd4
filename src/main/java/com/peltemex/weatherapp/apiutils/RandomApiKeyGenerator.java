/*
 * Picks one entry of the api_keys string-array resource uniformly at random on each call; the
 * array must hold at least one entry, because nextInt(0) throws.
 */
package com.peltemex.weatherapp.apiutils;

import android.content.Context;

import com.peltemex.weatherapp.R;

import java.util.Random;

public class RandomApiKeyGenerator {

    public String getApiKey(Context context) {
        String[] keys = context.getResources().getStringArray(R.array.api_keys);
        return keys[new Random().nextInt(keys.length)];
    }
}

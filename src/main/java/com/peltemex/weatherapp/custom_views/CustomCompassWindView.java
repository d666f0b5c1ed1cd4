/*
 * Draws the wind image in a square of side 2 × arcRadius around (cx, cy), turned by the wind
 * bearing. setWindBearing stores a new bearing and triggers a redraw with postInvalidate, which
 * may be called from any thread.
 */
package com.peltemex.weatherapp.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.peltemex.weatherapp.R;

public class CustomCompassWindView extends CustomMainView {


    private static String TAG = CustomCompassWindView.class.getName();

    Drawable drawableCompassWind = null;

    private float windBearing = 0;

    public CustomCompassWindView(Context context) {
        super(context);
        init();
    }


    public CustomCompassWindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomCompassWindView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        drawableCompassWind = ResourcesCompat.getDrawable(getResources(), R.drawable.windspeed, null);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Example: a bearing of 45 rotates the canvas 315 degrees clockwise around the centre,
        // which is 45 counter-clockwise. Save and restore keep the turn to this image only.
        canvas.rotate(360 - windBearing, cx, cy);
        drawableCompassWind.setBounds((int)(cx-arcRadius), (int)(cy-arcRadius), (int)(cx+arcRadius), (int)(cy+arcRadius));
        drawableCompassWind.draw(canvas);
        canvas.restore();


    }


    public void setWindBearing(float windBearing) {
        this.windBearing = windBearing;
        postInvalidate();
    }
}

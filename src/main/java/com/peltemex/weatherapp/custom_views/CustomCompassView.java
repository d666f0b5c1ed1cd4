/*
 * Draws the compass image scaled to a square of side 2 × arcRadius centred on (cx, cy), rotated
 * against the stored north heading. setNorth stores a new heading and asks for a redraw through
 * postInvalidate, which may be called from any thread.
 */
package com.peltemex.weatherapp.custom_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.peltemex.weatherapp.R;

public class CustomCompassView extends CustomMainView {


    private static String TAG = CustomCompassView.class.getName();

    Bitmap bitmap;
    Paint transparentPaint;
    Drawable drawableCompass = null;


    private float north = 0;

    public CustomCompassView(Context context) {
        super(context);
        init();
    }


    public CustomCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomCompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        transparentPaint = new Paint();
        transparentPaint.setAntiAlias(true);

        drawableCompass = ResourcesCompat.getDrawable(getResources(), R.drawable.compass, null);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Rotation is clockwise in degrees, so north = 90 turns the image by 270, the same as 90
        // counter-clockwise. A heading of 0 or 360 leaves it unrotated.
        canvas.rotate(360 - north, cx, cy);
        drawableCompass.setBounds((int)(cx-arcRadius), (int)(cy-arcRadius), (int)(cx+arcRadius), (int)(cy+arcRadius));
        drawableCompass.draw(canvas);
        canvas.restore();

    }


    public void setNorth(float north) {
        this.north = north;
        postInvalidate();
    }

}

/*
 * Base view for round widgets. It keeps the centre, two radii of the largest circle that fits its
 * size and a stroke width for subclasses to draw with, and offers helpers that make image and text
 * views. The geometry is set only in onSizeChanged, so before the first layout the centre and both
 * radii are zero.
 */
package com.peltemex.weatherapp.custom_views;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomMainView extends View {

    protected float cx;
    protected float cy;
    protected float radius;
    protected float arcRadius;
    protected float strokeWidth;

    public CustomMainView(Context context) {
        this(context, null);
    }

    public CustomMainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Two density-independent pixels converted to pixels, for example 4 on a screen of density
        // 2.
        strokeWidth = 2 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cx = w / 2f;
        cy = h / 2f;
        // The arc is inset by one stroke width so it stays inside the view. For example, a 300 by
        // 200 view with a stroke of 4 gives centre 150,100, arc radius 96 and inner radius 67.2,
        // which is 70% of the arc radius.
        arcRadius = Math.min(cx, cy) - strokeWidth;
        radius = arcRadius * 0.7f;
    }

    protected ImageView getImageView(int icon) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(icon);
        return imageView;
    }

    protected TextView getTextView() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    protected void setText(ViewGroup layout, int id, String text) {
        TextView textView = layout.findViewById(id);
        if (textView != null && text != null) {
            // The text is parsed as HTML, so its markup renders as styling; a missing view or null
            // text leaves the view unchanged.
            textView.setText(Html.fromHtml(text));
        }
    }
}

/*
 * Draws a translucent filled circle with a stroked outline, and on top a small vertical layout of
 * an icon, a temperature and a date, built in code rather than inflated. The geometry (cx, cy,
 * radius, strokeWidth) comes from CustomMainView. The layout is created on the first draw and
 * reused after that, and its text views are refilled from the current fields on every draw.
 * setIcon discards the layout so that the next draw builds a new one with the new icon.
 */
package com.peltemex.weatherapp.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.peltemex.weatherapp.R;

public class CustomCircleView extends CustomMainView
{

    private static String TAG = CustomCircleView.class.getName();

    private LinearLayout layout;

    private String temperature = "";
    private String date = "";
    private int icon = R.drawable.icon_clear_day;

    private Paint paintCircle = null;

    private Paint paintCircleStroke = null;

    public CustomCircleView(Context context) {
        super(context);
        init();
    }

    public CustomCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public CustomCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // Built lazily on the first draw, since the text width depends on radius. The icon is read
        // only at that point, so setIcon drops it for the next draw to rebuild.
        layout = null;

        paintCircle = new Paint();
        paintCircle.setColor(ResourcesCompat.getColor(getResources(), R.color.app_transparent_bg, null));
        paintCircle.setAntiAlias(true);


        paintCircleStroke = new Paint();
        paintCircleStroke.setColor(ResourcesCompat.getColor(getResources(), R.color.app_transparent_white, null));
        paintCircleStroke.setAntiAlias(true);
        paintCircleStroke.setStyle(Paint.Style.STROKE);
        // strokeWidth is read once here, so a later change to the field does not reach this paint.
        paintCircleStroke.setStrokeWidth(strokeWidth);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(
                cx,
                cy,
                radius,
                paintCircle
        );
        canvas.drawCircle(
                cx,
                cy,
                radius,
                paintCircleStroke
        );

        canvas.save();
        if(layout == null)
            layout = getLayout();
        // Refreshing the text on each draw makes setTemperature and setDate take effect on the
        // next draw without rebuilding the layout.
        setText();

        layout.measure((int) cx,(int) cy);
        layout.layout(0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shifting the canvas puts the layout's top-left corner at the circle centre, and save and
        // restore keep the shift from leaking into later drawing.
        canvas.translate(cx, cy);
        layout.draw(canvas);
        canvas.restore();

    }

    private void setText(){
        if(layout!=null) {
            setText(layout, R.id.txt_temperature, temperature);
            setText(layout, R.id.txt_date, date);
        }
    }


    private LinearLayout getLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        layout.addView(getImageView(icon));

        // Keeps the text width just inside the circle: for a radius of 50 it is 2 × 50 − 15 = 85
        // pixels, while the height wraps the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) (2 * radius - 15),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView txtTemp = getTextView();
        txtTemp.setId(R.id.txt_temperature);
        txtTemp.setLayoutParams(params);
        // Strings are parsed as HTML, so any markup in the temperature or date text is rendered
        // rather than shown. A null value leaves the view empty.
        if (temperature != null)
            txtTemp.setText(Html.fromHtml(temperature));
        layout.addView(txtTemp);

        TextView txtTime = getTextView();
        txtTime.setId(R.id.txt_date);
        if (date != null)
            txtTime.setText(Html.fromHtml(date));
        layout.addView(txtTime);


        return layout;

    }



    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setIcon(int icon) {
        this.icon = icon;
        layout = null;
    }

    public void setDate(String date) {
        this.date = date;
    }

}

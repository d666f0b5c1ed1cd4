package com.peltemex.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.peltemex.weatherapp.activity.MainActivity;
import com.peltemex.weatherapp.adapters.ScreenSlidePagerAdapter;
import com.peltemex.weatherapp.datamodel.WeatherStation;
import com.peltemex.weatherapp.datamodel.weather_models.Currently;
import com.peltemex.weatherapp.fragments.WeatherFragment;
import com.peltemex.weatherapp.utils.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import weatherstub.StubServer;

/**
 * Also the app's start: leaves a picture of the first page in target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherPagesTest extends AppTest {

    @Test
    public void pagesShowTheServersWeatherForEachStation() throws Exception {
        addPlace("Berlin", "Berlin", "Germany", 52.52, 13.40);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).addStation(new WeatherStation("Oslo, Norway", 59.91, 10.75));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        moveDevice(52.52, 13.40);

        ViewPager pager = activity.findViewById(R.id.pager);
        WeatherFragment current = (WeatherFragment) ((ScreenSlidePagerAdapter) pager.getAdapter()).getItem(0);
        WeatherFragment stored = (WeatherFragment) ((ScreenSlidePagerAdapter) pager.getAdapter()).getItem(1);
        waitFor(() -> current.getWeatherStation().getName().equals("Berlin, Germany")
                && stored.getWeatherStation().getWeatherData() != null
                && ((ImageView) current.getView().findViewById(R.id.img_radar)).getDrawable() != null);

        Currently now = current.getWeatherStation().getWeatherData().getCurrently();
        assertEquals(StubServer.temperature(52.52, 13.40, now.getTime()), now.getTemperature(), 0.001);
        Currently oslo = stored.getWeatherStation().getWeatherData().getCurrently();
        assertEquals(StubServer.temperature(59.91, 10.75, oslo.getTime()), oslo.getTemperature(), 0.001);

        // Each new day's first hour follows its date.
        LinearLayout hourly = current.getView().findViewById(R.id.layout_hourly);
        int dates = 0;
        for (int i = 0; i < hourly.getChildCount(); i++) {
            String text = ((TextView) hourly.getChildAt(i)).getText().toString();
            if (!text.contains("\n")) {
                dates++;
                assertTrue(((TextView) hourly.getChildAt(i + 1)).getText().toString().startsWith("00:00"));
            }
        }
        assertEquals(48 + dates, hourly.getChildCount());
        assertTrue(dates > 0);

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Robolectric tests that start MainActivity against the local weather stub and check what its
 * pages show. Tests store places or move the device through AppTest helpers, start the activity,
 * and then poll with waitFor until the asynchronous downloads land. RAIN and countPixels read the
 * radar ImageView's bitmap to tell the rain and radar layers apart by colour. Expected
 * temperatures come from StubServer.temperature, which is the formula the server answers with.
 */
package com.peltemex.weatherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.weatherapp.activity.MainActivity;
import com.peltemex.weatherapp.apiutils.ServiceTask;
import com.peltemex.weatherapp.apiutils.Urls;
import com.peltemex.weatherapp.datamodel.WeatherStation;
import com.peltemex.weatherapp.datamodel.weather_models.Currently;
import com.peltemex.weatherapp.fragments.WeatherFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;

import weatherstub.StubServer;

/**
 * Also the app's start: leaves a picture of the first page in target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherPagesTest extends AppTest {

    /**
     * A pixel counts as rain when its blue channel exceeds its red channel by more than 20: red 48
     * with blue 255 passes, while a grey of 128/128 does not.
     */
    private static final IntPredicate RAIN = pixel -> Color.blue(pixel) > Color.red(pixel) + 20;

    @Test
    public void pagesShowTheServersWeatherForEachStation() throws Exception {
        addPlace("Berlin", "Berlin", "Germany", 52.52, 13.40);
        store("Oslo, Norway", 59.91, 10.75);
        MainActivity activity = start();
        moveDevice(52.52, 13.40);

        WeatherFragment current = page(activity, 0);
        WeatherFragment stored = page(activity, 1);
        // Waits until the current page has resolved the moved position to Berlin, the stored page
        // has data, and the radar shows rain, so the checks below do not race the downloads.
        waitFor(() -> current.getWeatherStation().getName().equals("Berlin, Germany")
                && stored.getWeatherStation().getWeatherData() != null
                && countPixels(current, RAIN) > 0);

        Currently now = current.getWeatherStation().getWeatherData().getCurrently();
        // The expected value is recomputed with the server's formula at the time the data reports,
        // so it matches to 0.001 whenever the test runs.
        assertEquals(StubServer.temperature(52.52, 13.40, now.getTime()), now.getTemperature(), 0.001);
        Currently oslo = stored.getWeatherStation().getWeatherData().getCurrently();
        assertEquals(StubServer.temperature(59.91, 10.75, oslo.getTime()), oslo.getTemperature(), 0.001);

        // Each new day's first hour follows its date.
        LinearLayout hourly = current.getView().findViewById(R.id.layout_hourly);
        int dates = 0;
        for (int i = 0; i < hourly.getChildCount(); i++) {
            String text = ((TextView) hourly.getChildAt(i)).getText().toString();
            // Hour rows hold a newline, so a row without one is a date header, and the row after
            // it must be that day's 00:00.
            if (!text.contains("\n")) {
                dates++;
                assertTrue(((TextView) hourly.getChildAt(i + 1)).getText().toString().startsWith("00:00"));
            }
        }
        // There are 48 hourly rows plus one header per date, so three headers give 51 children.
        assertEquals(48 + dates, hourly.getChildCount());
        assertTrue(dates > 0);

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // Fails with FileNotFoundException if the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static int countPixels(WeatherFragment page, IntPredicate colour) {
        ImageView image = page.getView().findViewById(R.id.img_radar);
        // Gives 0 until the radar image is set, so polling conditions stay false instead of
        // throwing; once set, the drawable is cast to BitmapDrawable.
        if (image.getDrawable() == null) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return (int) Arrays.stream(pixels).filter(colour).count();
    }

    @Test
    public void radarSnapshotLayersMapRainAndUsRadar() throws Exception {
        IntPredicate radar = pixel -> Color.red(pixel) > 120 && Color.green(pixel) < 80;
        store("Birmingham, Alabama, United States", 33.52, -86.8);
        store("Madrid, Spain", 40.42, -3.7);
        MainActivity activity = start();
        WeatherFragment us = page(activity, 1);
        WeatherFragment spain = page(activity, 2);
        // Only the US station is expected to gain radar-coloured pixels, while Madrid must show
        // rain tiles without them.
        waitFor(() -> countPixels(us, radar) > 0 && countPixels(us, RAIN) > 0 && countPixels(spain, RAIN) > 0);
        assertEquals(0, countPixels(spain, radar));
        assertEquals(View.INVISIBLE, us.getView().findViewById(R.id.progress_map).getVisibility());
    }

    @Test
    public void failedRadarDownloadHidesTheProgress() throws Exception {
        store("Tulsa, Oklahoma, United States", 36.15, -95.99);
        WeatherFragment us = page(start(), 1);
        waitFor(() -> us.getWeatherStation().getWeatherData() != null);
        // Appending gone/ to the base URL sends later requests to paths the stub answers with 404,
        // yet the image must still be set and the progress hidden.
        System.setProperty(Urls.BASE_URL_SETTING, System.getProperty(Urls.BASE_URL_SETTING) + "gone/");
        ImageView image = us.getView().findViewById(R.id.img_radar);
        waitFor(() -> image.getDrawable() != null);
        waitFor(() -> us.getView().findViewById(R.id.progress_map).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void stationWithoutPositionStillReportsBack() throws Exception {
        WeatherStation station = new WeatherStation("Nowhere", null, null);
        List<WeatherStation> updated = new ArrayList<>();
        // The station has no position, but the task must still hand it to the callback, and its
        // weather data stays null.
        new ServiceTask(start(), station, updated::add).execute();
        waitFor(() -> updated.contains(station));
        assertNull(station.getWeatherData());
    }
}

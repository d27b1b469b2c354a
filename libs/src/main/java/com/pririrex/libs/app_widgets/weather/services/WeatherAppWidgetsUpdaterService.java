/*
 * Redraws a set of weather app widgets as a scheduled job. onStartJob takes the widget ids from
 * the job's extras and builds one RemoteViews per id on a worker thread. For each id, newViews
 * applies the theme, finds the city through findCity, downloads its weather through fetchWeather
 * and formats it with formatTemperature and formatWindSpeed. The finished views are posted to the
 * main thread, which pushes them to the AppWidgetManager and only then ends the job. Per-widget
 * choices come from LibSettings and the alternate look from CommonSettings.
 */
package com.pririrex.libs.app_widgets.weather.services;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.pririrex.libs.app_widgets.weather.R;
import com.pririrex.libs.app_widgets.weather.activities.ActivityAppWidgetSettings;
import com.pririrex.libs.app_widgets.weather.providers.OpenWeatherMapCitiesProvider;
import com.pririrex.libs.app_widgets.weather.utils.LibSettings;
import com.pririrex.libs.commons.appwidgets.AppWidgetUtils;
import com.pririrex.libs.commons.services.JobSchedulerService;
import com.pririrex.libs.commons.utils.CommonSettings;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import bratania.android.simpleprovider.SimpleContract;

/**
 * Draws the weather app widgets: the current weather of each one's city (the chosen one, or the
 * one nearest to the last known location) from the weather service, in the chosen units and the
 * app widget's theme; a plain "no data" text when the city or the weather can't be had.
 */
public class WeatherAppWidgetsUpdaterService extends JobService {

    private static final String CLASSNAME = WeatherAppWidgetsUpdaterService.class.getName();

    /**
     * Schedules this service as a job for the given app widgets through JobSchedulerService's
     * builder.
     */
    public static void scheduleAppWidgetsUpdater(Context context, int[] appWidgetIds) {
        new JobSchedulerService.Builder(context, WeatherAppWidgetsUpdaterService.class)
                .appWidgetIds(appWidgetIds)
                .schedule();
    }

    @Override
    public boolean onStartJob(final JobParameters job) {
        final int[] appWidgetIds = job.getExtras().getIntArray(JobSchedulerService.EXTRA_APP_WIDGET_IDS);
        // Without ids there is nothing to draw; returning false tells the dispatcher that no work
        // is still running.
        if (appWidgetIds == null) return false;

        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // The service and the city database are read off the main thread; the app widgets are
        // updated on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RemoteViews[] views = new RemoteViews[appWidgetIds.length];
                // Views are built one after another, each waiting on the network. newViews catches
                // its own failures, so one bad widget gets a "no data" view and does not stop the
                // rest.
                for (int i = 0; i < appWidgetIds.length; i++) views[i] = newViews(appWidgetIds[i]);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                        for (int i = 0; i < appWidgetIds.length; i++) appWidgetManager.updateAppWidget(appWidgetIds[i], views[i]);
                        // Called only after every widget has been updated; false asks for no
                        // retry.
                        jobFinished(job, false);
                    }
                });
            }
        }).start();
        // True tells the dispatcher the work goes on in the background, so the job stays open
        // until jobFinished is called.
        return true;
    }

    /**
     * Returns the widget's city in one of two ways. With the use-location setting, it takes the
     * newest last known fix across every listed provider and picks the nearest city. Otherwise it
     * looks up the stored city id. It returns null when there is no fix or no matching row, for
     * example with the default id -1.
     */
    private OpenWeatherMapCitiesProvider.City findCity(int appWidgetId) {
        if (LibSettings.AppWidgets.isUseLocation(this, appWidgetId)) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Location last = null;
            try {
                for (String provider : locationManager.getAllProviders()) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    // Keeps the most recent fix: one with time 2000 replaces one with time 1000.
                    if (location != null && (last == null || location.getTime() > last.getTime())) last = location;
                }
            } catch (SecurityException e) {
                // A missing location permission ends the loop at that provider; any fix already
                // picked is still used.
                Log.e(CLASSNAME, e.getMessage(), e);
            }
            return last == null ? null : OpenWeatherMapCitiesProvider.findNearestCity(this, last);
        }

        Cursor cursor = getContentResolver().query(ContentUris.withAppendedId(SimpleContract.getContentUri(this,
                OpenWeatherMapCitiesProvider.class, OpenWeatherMapCitiesProvider.Cities.class),
                LibSettings.AppWidgets.getCityId(this, appWidgetId)), null, null, null, null);
        try {
            return cursor.moveToFirst() ? OpenWeatherMapCitiesProvider.cursorToCity(cursor) : null;
        } finally {
            // Closed in finally, so the cursor is released even when cursorToCity throws.
            cursor.close();
        }
    }

    /**
     * The current weather of a city: kelvin and metres per second.
     */
    private JSONObject fetchWeather(long cityId) throws Exception {
        // The API key is URL-encoded and the city id appended to the configured base URL. The
        // whole body is read into memory and parsed as UTF-8 JSON.
        URL url = new URL(LibSettings.getWeatherServiceBaseUrl(this) + "/weather?id=" + cityId
                + "&appid=" + URLEncoder.encode(getString(R.string.nw__weather_app_widget__api_key), "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Any status but 200 throws, which newViews turns into the "no data" view.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IllegalStateException(url + " answered " + connection.getResponseCode());
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1; a zero-length read writes nothing.
            for (int n; (n = in.read(buffer)) >= 0; ) body.write(buffer, 0, n);
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            // Disconnects in finally, also when the status check or parsing throws.
            connection.disconnect();
        }
    }

    /**
     * Colours and the tap action are set before any lookup, so even a "no data" widget gets its
     * theme and opens its settings.
     */
    private RemoteViews newViews(int appWidgetId) {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.nw__weather_app_widget__app_widget);
        TypedArray backgrounds = getResources().obtainTypedArray(R.array.nw__weather_app_widget__theme_backgrounds);
        TypedArray texts = getResources().obtainTypedArray(R.array.nw__weather_app_widget__theme_texts);
        // Clamps an out-of-range saved index: with 3 backgrounds, a saved index of 5 becomes 2.
        int theme = Math.min(LibSettings.AppWidgets.getThemeIndex(this, appWidgetId), backgrounds.length() - 1);
        int background = backgrounds.getColor(theme, 0);
        int text = texts.getColor(theme, 0);
        backgrounds.recycle();
        texts.recycle();
        // The alternate look is the theme's background at half opacity.
        if (CommonSettings.isAppWidgetAlternate(appWidgetId)) background = background & 0x00ffffff | 0x80000000;
        views.setInt(R.id.nw__weather_app_widget__root, AppWidgetUtils.METHOD_NAME_setBackgroundColor, background);
        int[] textIds = {R.id.nw__weather_app_widget__text__city, R.id.nw__weather_app_widget__text__temperature,
                R.id.nw__weather_app_widget__text__wind, R.id.nw__weather_app_widget__text__description};
        for (int id : textIds) views.setTextColor(id, text);
        // Tapping anywhere on the widget opens the settings screen for this widget id.
        views.setOnClickPendingIntent(R.id.nw__weather_app_widget__root, PendingIntent.getActivity(this, 0,
                ActivityAppWidgetSettings.newIntentToUpdateAppWidget(this, appWidgetId), 0));

        // Slots match textIds: city, temperature, wind, description. A slot left null is hidden.
        String[] values = new String[textIds.length];
        try {
            OpenWeatherMapCitiesProvider.City city = findCity(appWidgetId);
            if (city != null) {
                JSONObject weather = fetchWeather(city.id);
                values[0] = city.name;
                values[1] = formatTemperature(weather.getJSONObject("main").getDouble("temp"));
                values[2] = formatWindSpeed(weather.getJSONObject("wind").getDouble("speed"));
                values[3] = weather.getJSONArray("weather").getJSONObject(0).getString("description");
            }
        } catch (Exception e) {
            Log.e(CLASSNAME, e.getMessage(), e);
            // Any failure discards partial values, so a widget never shows a city name with, say,
            // a missing temperature.
            values = new String[textIds.length];
        }
        // Without a city name, only the temperature slot is shown, holding the "no data" text; the
        // other three are hidden.
        if (values[0] == null) values[1] = getString(R.string.nw__weather_app_widget__no_data);
        for (int i = 0; i < textIds.length; i++) {
            views.setTextViewText(textIds[i], values[i]);
            views.setViewVisibility(textIds[i], values[i] == null ? View.GONE : View.VISIBLE);
        }
        return views;
    }

    /**
     * For example, 300 K gives 300*9/5-459.67 = 80.33, shown as 80 °F, or 300-273.15 = 26.85,
     * shown as 27 °C.
     */
    private String formatTemperature(double kelvin) {
        return LibSettings.AppWidgets.getMeasurementSystem(this) == LibSettings.AppWidgets.MeasurementSystem.IMPERIAL
                ? getString(R.string.nw__weather_app_widget__fahrenheit, Math.round(kelvin * 9 / 5 - 459.67))
                : getString(R.string.nw__weather_app_widget__celsius, Math.round(kelvin - 273.15));
    }

    /**
     * For example, 10 m/s gives 36 km/h, or 36000/1609.344 = 22.37, shown as 22 mph.
     * METERS_PER_SECOND falls to the default branch and is only rounded.
     */
    private String formatWindSpeed(double metersPerSecond) {
        switch (LibSettings.AppWidgets.getWindSpeed(this)) {
            case KILOMETERS_PER_HOUR:
                return getString(R.string.nw__weather_app_widget__kilometers_per_hour, Math.round(metersPerSecond * 3.6));
            case MILES_PER_HOUR:
                return getString(R.string.nw__weather_app_widget__miles_per_hour, Math.round(metersPerSecond * 3600 / 1609.344));
            default:
                return getString(R.string.nw__weather_app_widget__meters_per_second, Math.round(metersPerSecond));
        }
    }
}

/*
 * Tests the weather widget, its settings activity and the cities provider under Robolectric
 * against a local HTTP server that WeatherService starts from a data file for each test. Widgets
 * are created through the shadow AppWidgetManager with a city id stored in LibSettings.
 * WeatherAppWidgetsUpdaterService is then run by hand through TestSupport.runService, and the
 * texts of the drawn views are compared. Units and wind speed are stored without a widget id, so
 * they apply to every weather widget, while city, location use and theme are stored per widget.
 */
package com.pririrex.libs.app_widgets.weather;

import static com.pririrex.TestSupport.runService;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pririrex.libs.app_widgets.weather.activities.ActivityAppWidgetSettings;
import com.pririrex.libs.app_widgets.weather.fragments.AppWidgetExtraSettingsFragment;
import com.pririrex.libs.app_widgets.weather.providers.OpenWeatherMapCitiesProvider;
import com.pririrex.libs.app_widgets.weather.receivers.WeatherAppWidgetProvider;
import com.pririrex.libs.app_widgets.weather.receivers.WeatherAppWidgetProvider__Alt;
import com.pririrex.libs.app_widgets.weather.services.WeatherAppWidgetsUpdaterService;
import com.pririrex.libs.app_widgets.weather.utils.LibSettings;
import com.pririrex.libs.commons.services.CPOExecutor;
import com.pririrex.libs.commons.services.JobSchedulerService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;

import weatherservice.WeatherService;

/**
 * The weather widget, its settings screen and the cities provider, with the
 * weather service's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {

    private static final long LONDON = 2643743;
    private static final long BERLIN = 2950159;

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager mAppWidgets = shadowOf(AppWidgetManager.getInstance(mApp));
    private HttpServer mWeatherService;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the base URL. The
        // data file path is relative to the working directory.
        mWeatherService = WeatherService.start(new File("../stubs/weather-service/weather.txt"), 0);
        LibSettings.setWeatherServiceBaseUrl(mApp, "http://127.0.0.1:" + mWeatherService.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // Stopping with no delay frees the port before the next test starts its own server.
        mWeatherService.stop(0);
    }

    private void runUpdater() throws InterruptedException {
        runService(Robolectric.buildService(WeatherAppWidgetsUpdaterService.class).create());
    }

    /**
     * Adds an app widget (whose first update is still to run) with the given city.
     */
    private int addWidget(Class<? extends WeatherAppWidgetProvider> provider, long cityId) {
        int appWidgetId = mAppWidgets.createWidget(provider, R.layout.nw__weather_app_widget__app_widget);
        LibSettings.AppWidgets.setCityId(mApp, appWidgetId, cityId);
        return appWidgetId;
    }

    private String text(int appWidgetId, int viewId) {
        return ((TextView) mAppWidgets.getViewFor(appWidgetId).findViewById(viewId)).getText().toString();
    }

    private String weather(int appWidgetId) {
        // Joins city, temperature, wind and description with single spaces, giving for example
        // "London 15°C 5 m/s light rain".
        return text(appWidgetId, R.id.nw__weather_app_widget__text__city) + " "
                + text(appWidgetId, R.id.nw__weather_app_widget__text__temperature) + " "
                + text(appWidgetId, R.id.nw__weather_app_widget__text__wind) + " "
                + text(appWidgetId, R.id.nw__weather_app_widget__text__description);
    }

    @Test
    public void findsTheNearestCity() {
        // The nearest city is found from coordinates alone: 51.5, -0.2 lies by London and 35.6,
        // 139.8 by Tokyo.
        assertEquals("London", OpenWeatherMapCitiesProvider.findNearestCity(mApp, 51.5, -0.2).name);
        assertEquals("Tokyo", OpenWeatherMapCitiesProvider.findNearestCity(mApp, 35.6, 139.8).name);
    }

    @Test
    public void showsTheCityWeatherInTheChosenUnits() throws Exception {
        int appWidgetId = addWidget(WeatherAppWidgetProvider.class, LONDON);
        runUpdater();
        assertEquals("London 15°C 5 m/s light rain", weather(appWidgetId));

        // Neither setter takes a widget id, so together they change the units of every widget.
        LibSettings.AppWidgets.setMeasurementSystem(mApp, LibSettings.AppWidgets.MeasurementSystem.IMPERIAL);
        LibSettings.AppWidgets.setWindSpeed(mApp, LibSettings.AppWidgets.WindSpeed.MILES_PER_HOUR);
        // The update broadcast names this widget, and the runUpdater call that follows performs
        // its refresh.
        mApp.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(mApp, WeatherAppWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId}));
        runUpdater();
        // Worked through: 15 °C × 9/5 + 32 = 59 °F, and 5 m/s × 2.237 ≈ 11.2, shown as 11 mph.
        assertEquals("London 59°F 11 mph light rain", weather(appWidgetId));
    }

    @Test
    public void aWidgetUsingTheLocationShowsTheNearestCity() throws Exception {
        // City id -1 is the same value that getCityId returns after a deletion, and the location
        // setting is expected to supply the city instead.
        int appWidgetId = addWidget(WeatherAppWidgetProvider.class, -1);
        LibSettings.AppWidgets.setUseLocation(mApp, appWidgetId, true);
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(35.6);
        location.setLongitude(139.8);
        location.setTime(System.currentTimeMillis());
        // The simulated GPS fix is placed at the Tokyo coordinates used in findsTheNearestCity, so
        // the nearest-city lookup yields Tokyo.
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        runUpdater();
        assertEquals("Tokyo 20°C 3 m/s clear sky", weather(appWidgetId));
    }

    @Test
    public void anUnknownCityGivesNoDataAndTheAlternateWidgetIsSeeThrough() throws Exception {
        int appWidgetId = addWidget(WeatherAppWidgetProvider__Alt.class, BERLIN);
        runUpdater();
        // The test expects no weather data for BERLIN, so the temperature field shows the no-data
        // string.
        assertEquals(mApp.getString(R.string.nw__weather_app_widget__no_data),
                text(appWidgetId, R.id.nw__weather_app_widget__text__temperature));
        // Alpha 0x80 is 128 of 255, the half-transparent background expected from the alternate
        // provider.
        assertEquals(0x80, ((ColorDrawable) mAppWidgets.getViewFor(appWidgetId).getBackground()).getAlpha());
    }

    @Test
    public void deletingAWidgetDeletesItsSettings() throws Exception {
        int appWidgetId = addWidget(WeatherAppWidgetProvider.class, LONDON);
        int other = addWidget(WeatherAppWidgetProvider.class, LONDON);
        mApp.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(mApp, WeatherAppWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        // CPOExecutor is run on the start intents queued so far before the settings are read, and
        // the other widget's city must survive the deletion.
        runService(Robolectric.buildService(CPOExecutor.class).create());
        assertEquals(-1, LibSettings.AppWidgets.getCityId(mApp, appWidgetId));
        assertEquals(LONDON, LibSettings.AppWidgets.getCityId(mApp, other));
    }

    private FragmentActivity openSettings(int appWidgetId) {
        FragmentActivity settings = Robolectric.buildActivity(ActivityAppWidgetSettings.class,
                ActivityAppWidgetSettings.newIntentToUpdateAppWidget(mApp, appWidgetId)).setup().get();
        // Idling lets the settings activity's fragments attach before views inside them are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
    }

    @Test
    public void settingsOkNeedsACityThenStoresBothTabsAndRefreshes() throws Exception {
        int other = addWidget(WeatherAppWidgetProvider.class, LONDON);
        // The widget under test has no city yet (-1), so the first OK must not close the screen.
        int appWidgetId = addWidget(WeatherAppWidgetProvider.class, -1);
        runUpdater();
        FragmentActivity settings = openSettings(appWidgetId);

        click(settings, R.id.nw__weather_app_widget__button__ok);
        assertFalse(settings.isFinishing());

        // onSearchRequested moves focus to the city search field, and typing "Lon" leaves exactly
        // one city in the list.
        settings.onSearchRequested();
        EditText search = (EditText) settings.findViewById(R.id.nw__weather_app_widget__edit__search);
        assertTrue(search.hasFocus());
        search.setText("Lon");
        ListView cities = (ListView) settings.findViewById(R.id.nw__weather_app_widget__list__cities);
        assertEquals(1, cities.getAdapter().getCount());
        cities.performItemClick(null, 0, 0);
        click(settings, R.id.nw__weather_app_widget__radio__imperial);
        // The extra settings fragment's root view is the RadioGroup, and checking id 2 there is
        // expected to store theme index 1.
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments())
            if (fragment instanceof AppWidgetExtraSettingsFragment) ((RadioGroup) fragment.getView()).check(2);
        click(settings, R.id.nw__weather_app_widget__button__ok);

        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(appWidgetId, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals(LONDON, LibSettings.AppWidgets.getCityId(mApp, appWidgetId));
        assertEquals(1, LibSettings.AppWidgets.getThemeIndex(mApp, appWidgetId));
        // A change of units refreshes every weather widget, this one first.
        assertArrayEquals(new int[]{appWidgetId, other},
                shadowOf(mApp).peekNextStartedService().getIntArrayExtra(JobSchedulerService.EXTRA_APP_WIDGET_IDS));
        runUpdater();
        // Only the measurement system changed, so the temperature turns to 59 °F while the wind
        // stays in m/s.
        assertEquals("London 59°F 5 m/s light rain", weather(appWidgetId));

        settings = openSettings(appWidgetId);
        // Pressing OK with the city and units unchanged refreshes only this widget, and
        // getNextStartedService takes that intent off the queue.
        click(settings, R.id.nw__weather_app_widget__button__ok);
        assertArrayEquals(new int[]{appWidgetId},
                shadowOf(mApp).getNextStartedService().getIntArrayExtra(JobSchedulerService.EXTRA_APP_WIDGET_IDS));

        settings = openSettings(appWidgetId);
        click(settings, R.id.nw__weather_app_widget__button__cancel);
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
    }
}
